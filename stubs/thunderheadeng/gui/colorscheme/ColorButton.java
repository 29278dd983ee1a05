/*
 * Stand-in for the maker's ColorButton (thunderheadeng.gui.colorscheme is not served): a button
 * showing a color; a click lets the user choose another one.
 */
package thunderheadeng.gui.colorscheme;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import thunderheadeng.Intl;
import thunderheadeng.gui.ColorIcon;

public class ColorButton extends JButton
{
  private static final long serialVersionUID = 1L;

  private Color d_color;

  public ColorButton()
  {
    setColor(Color.BLACK);
    addActionListener(e ->
    {
      Color c = JColorChooser.showDialog(this, Intl.intl("Choose Color"), d_color);
      if (c != null)
        setColor(c);
    });
  }

  public Color getColor()
  {
    return d_color;
  }

  public void setColor(Color color)
  {
    d_color = color;
    setIcon(new ColorIcon(color, 24, 12, 1));
  }
}
