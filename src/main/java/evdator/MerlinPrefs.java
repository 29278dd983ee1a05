package evdator;

import java.util.prefs.Preferences;

/**
 * The user's settings that outlive a run of the program, kept with java.util.prefs.
 */
public class MerlinPrefs
{
  /** The folder the file choosers start in. */
  public static final String OPEN_DIR_PREF = "openDir";

  private static final Preferences s_prefs = Preferences.userNodeForPackage(MerlinPrefs.class);

  /** The value kept under key, or null when none is kept. */
  public static Object get(String key)
  {
    return s_prefs.get(key, null);
  }

  /** Keeps value under key; null removes it. */
  public static void set(String key, Object value)
  {
    if (value == null)
      s_prefs.remove(key);
    else
      s_prefs.put(key, value.toString());
  }
}
