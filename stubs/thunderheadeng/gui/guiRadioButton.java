/*
 * Stand-in for the maker's guiRadioButton (thunderheadeng.gui is not served): a plain radio
 * button.
 */
package thunderheadeng.gui;

import javax.swing.JRadioButton;

public class guiRadioButton extends JRadioButton
{
  private static final long serialVersionUID = 1L;

  public guiRadioButton(String text)
  {
    super(text);
  }
}
