/*
 * Stand-in for the maker's HTMLBtn (thunderheadeng.gui is not served): a flat, link-like button
 * whose text is an HTML fragment, so entities such as "&rarr;" show as their characters.
 */
package thunderheadeng.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class HTMLBtn extends JButton
{
  private static final long serialVersionUID = 1L;

  public HTMLBtn(String html)
  {
    super(html);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setForeground(new Color(0, 0, 180));
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  /** Shows the fragment as HTML; getText gives it back inside the html tags. */
  @Override
  public void setText(String html)
  {
    super.setText(html == null ? null : "<html>" + html + "</html>");
  }

  /** Runs the action listeners in the order they were added, which callers rely on (Swing runs the last added first). */
  @Override
  protected void fireActionPerformed(ActionEvent event)
  {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), event.getWhen(), event.getModifiers());
    ActionListener[] listeners = getActionListeners(); // the last added first
    for (int i = listeners.length - 1; i >= 0; i--)
      listeners[i].actionPerformed(e);
  }

  /** Removes every action listener, so that a later click runs only listeners added after this. */
  public void clearListeners()
  {
    for (ActionListener l : getActionListeners())
      removeActionListener(l);
  }
}
