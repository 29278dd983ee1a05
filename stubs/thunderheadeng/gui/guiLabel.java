/*
 * Stand-in for the maker's guiLabel (thunderheadeng.gui is not served): a plain label.
 */
package thunderheadeng.gui;

import javax.swing.JLabel;

public class guiLabel extends JLabel
{
  private static final long serialVersionUID = 1L;

  public guiLabel(String text)
  {
    super(text);
  }
}
