/*
 * Stand-in for the maker's FileFilters (thunderheadeng.util is not served): the file type filters
 * offered by file choosers.
 */
package thunderheadeng.util;

import javafx.stage.FileChooser;

public final class FileFilters
{
  private FileFilters() { }

  public static final FileChooser.ExtensionFilter EXT_FILTER_TEXT = new FileChooser.ExtensionFilter("Text Files (*.txt)", "*.txt");
  public static final FileChooser.ExtensionFilter EXT_FILTER_CONTAM = new FileChooser.ExtensionFilter("CONTAM Project Files (*.prj)", "*.prj");
}
