/*
 * Stand-in for the maker's guiTextField (thunderheadeng.gui is not served): a text field whose
 * value is its text.
 */
package thunderheadeng.gui;

import javax.swing.JTextField;

public class guiTextField extends JTextField
{
  private static final long serialVersionUID = 1L;

  public String getValue()
  {
    return getText();
  }

  public void setValue(String value)
  {
    setText(value);
  }
}
