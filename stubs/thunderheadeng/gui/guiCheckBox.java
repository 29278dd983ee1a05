/*
 * Stand-in for the maker's guiCheckBox (thunderheadeng.gui is not served): a plain check box.
 */
package thunderheadeng.gui;

import javax.swing.JCheckBox;

public class guiCheckBox extends JCheckBox
{
  private static final long serialVersionUID = 1L;

  public guiCheckBox(String text)
  {
    super(text);
  }
}
