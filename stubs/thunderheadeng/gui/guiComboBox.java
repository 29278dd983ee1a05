/*
 * Stand-in for the maker's guiComboBox (thunderheadeng.gui is not served): a plain combo box.
 */
package thunderheadeng.gui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;

public class guiComboBox<T> extends JComboBox<T>
{
  private static final long serialVersionUID = 1L;

  public guiComboBox()
  {
  }

  /** A combo box offering the values in their order, the first selected. */
  public guiComboBox(Collection<? extends T> values)
  {
    super(new Vector<T>(values));
  }
}
