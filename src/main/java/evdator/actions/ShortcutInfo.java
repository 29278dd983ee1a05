package evdator.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.swing.KeyStroke;

/**
 * Names a keyboard shortcut of the program. Its key is looked up by id in shortcuts.properties
 * beside this class (KeyStroke text, e.g. "J" or "shift S"); an id not listed there has no key.
 */
public class ShortcutInfo
{
  /** What a shortcut starts. */
  public enum Category { TOOL }

  private static final Properties s_keys = new Properties();
  static
  {
    try (InputStream in = ShortcutInfo.class.getResourceAsStream("shortcuts.properties"))
    {
      s_keys.load(in);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public final String id;
  public final Category category;

  public ShortcutInfo(String id, Category category)
  {
    this.id = id;
    this.category = category;
  }

  /** The key of this shortcut, or null when it has none. */
  public KeyStroke getKeyStroke()
  {
    String key = s_keys.getProperty(id);
    return key == null ? null : KeyStroke.getKeyStroke(key);
  }
}
