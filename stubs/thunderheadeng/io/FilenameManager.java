/*
 * Stand-in for the maker's FilenameManager (thunderheadeng.io is not served): splits a file name
 * into its part before the extension and its extension.
 */
package thunderheadeng.io;

import java.io.File;

public class FilenameManager
{
  /**
   * Gives {everything before the extension's dot, the extension without the dot}; a name whose
   * last path part has no dot gives {name, ""}. "dir/model.vnts" gives {"dir/model", "vnts"}.
   */
  public static String[] splitFilename(String filename)
  {
    int dot = filename.lastIndexOf('.');
    int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf(File.separatorChar));
    if (dot <= sep + 1)
      return new String[]{filename, ""};
    return new String[]{filename.substring(0, dot), filename.substring(dot + 1)};
  }
}
