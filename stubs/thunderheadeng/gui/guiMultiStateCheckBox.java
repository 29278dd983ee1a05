/*
 * Stand-in for the maker's guiMultiStateCheckBox (thunderheadeng.gui is not served): a check box
 * that can also show a mixed state (drawn as a dash), for a selection whose objects disagree. A
 * click leaves the mixed state.
 */
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class guiMultiStateCheckBox extends JCheckBox
{
  private static final long serialVersionUID = 1L;

  private boolean d_mixed = false;

  public guiMultiStateCheckBox(String text)
  {
    super(text);
    Icon box = UIManager.getIcon("CheckBox.icon");
    setIcon(new Icon()
    {
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
        box.paintIcon(c, g, x, y);
        if (d_mixed)
        {
          g.setColor(getForeground());
          g.fillRect(x + getIconWidth() / 4, y + getIconHeight() / 2 - 1, getIconWidth() / 2, 2);
        }
      }

      public int getIconWidth()
      {
        return box.getIconWidth();
      }

      public int getIconHeight()
      {
        return box.getIconHeight();
      }
    });
  }

  /** The state: true or false, or null when mixed. */
  public Boolean getValue()
  {
    return d_mixed ? null : isSelected();
  }

  /** Sets the state; null shows the mixed state (not selected). */
  public void setValue(Boolean value)
  {
    d_mixed = value == null;
    setSelected(value != null && value);
    repaint();
  }

  /** A click ends the mixed state before any action listener hears of it. */
  @Override
  protected void fireActionPerformed(ActionEvent e)
  {
    d_mixed = false;
    super.fireActionPerformed(e);
  }
}
