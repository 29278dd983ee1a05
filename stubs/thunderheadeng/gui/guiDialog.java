/*
 * Stand-in for the maker's guiDialog (thunderheadeng.gui is not served): a modal dialog with a
 * content pane and the buttons its flags ask for (OK = 1, CANCEL = 8). OK closes the dialog only
 * when validateData passes, then tells the listeners; Cancel, Escape and the close box close it
 * without. doModal shows it and gives 1 after OK, 0 otherwise.
 */
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import thunderheadeng.Intl;

public class guiDialog extends JDialog
{
  private static final long serialVersionUID = 1L;

  public static final int OK = 1;
  public static final int CANCEL = 8;

  private final guiPanel d_pane = new guiPanel();
  private final List<AbstractDlgListener> d_listeners = new ArrayList<>();
  private int d_result = 0;

  public guiDialog(Window owner, String title, int buttons)
  {
    super(owner, title, ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    d_pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    guiPanel btns = new guiPanel(new FlowLayout(FlowLayout.RIGHT));
    if ((buttons & OK) != 0)
    {
      JButton ok = new JButton(Intl.intl("OK"));
      ok.addActionListener(e -> okPressed());
      btns.add(ok);
      getRootPane().setDefaultButton(ok);
    }
    if ((buttons & CANCEL) != 0)
    {
      JButton cancel = new JButton(Intl.intl("Cancel"));
      cancel.addActionListener(e -> dispose());
      btns.add(cancel);
    }
    getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    getContentPane().add(d_pane, BorderLayout.CENTER);
    getContentPane().add(btns, BorderLayout.SOUTH);
  }

  /** The panel that holds the dialog's own fields. */
  public guiPanel getDialogPane()
  {
    return d_pane;
  }

  public void addDlgListener(AbstractDlgListener listener)
  {
    d_listeners.add(listener);
  }

  /**
   * Whether the entered data may be taken; showWarn asks for a message on a problem, allowModify
   * lets the check correct the data. Everything passes here.
   */
  public boolean validateData(boolean showWarn, boolean allowModify)
  {
    return true;
  }

  public void showMessageBox(String message)
  {
    JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
  }

  /** Shows the dialog and waits until it is closed: 1 after OK, 0 otherwise. */
  public int doModal()
  {
    d_result = 0;
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return d_result;
  }

  private void okPressed()
  {
    if ( ! validateData(true, true))
      return;
    d_result = 1;
    dispose();
    for (AbstractDlgListener l : d_listeners)
      l.okPressed();
  }
}
