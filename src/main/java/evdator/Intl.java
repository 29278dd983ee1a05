package evdator;

/**
 * Looks up the user text of the program. Only one language is shipped, so the text is its own
 * translation.
 */
public class Intl
{
  public static String intl(String text)
  {
    return text;
  }
}
