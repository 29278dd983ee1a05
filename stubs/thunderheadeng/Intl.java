/*
 * Stand-in for the maker's Intl (not served): looks up the library's user text; only one language
 * is shipped, so the text is its own translation.
 */
package thunderheadeng;

public class Intl
{
  public static String intl(String text)
  {
    return text;
  }
}
