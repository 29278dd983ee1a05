/*
 * Stand-in for the maker's guiDefaultTableModel (thunderheadeng.gui.table is not served): a
 * DefaultTableModel whose columns hold values of given classes, so a table edits them as such.
 */
package thunderheadeng.gui.table;

import javax.swing.table.DefaultTableModel;

public class guiDefaultTableModel extends DefaultTableModel
{
  private static final long serialVersionUID = 1L;

  private final Class<?>[] d_classes;

  public guiDefaultTableModel(Object[] columnNames, Class<?>[] columnClasses, int rowCount)
  {
    super(columnNames, rowCount);
    d_classes = columnClasses;
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
    return d_classes[column];
  }
}
