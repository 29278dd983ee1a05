/*
 * Stand-in for the maker's guiButtonGroup (thunderheadeng.gui is not served): makes the given
 * buttons mutually exclusive.
 */
package thunderheadeng.gui;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class guiButtonGroup extends ButtonGroup
{
  private static final long serialVersionUID = 1L;

  public guiButtonGroup(AbstractButton... buttons)
  {
    for (AbstractButton b : buttons)
      add(b);
  }
}
