package evdator.actions;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import evdator.EvdatorApp;
import evdator.Intl;

/**
 * Joins an operation to the user interface. The label text is "name,accelerator,short
 * description,long description": "&" marks the mnemonic in the name, the accelerator is the key
 * that runs it with the menu shortcut modifier ("-" for none), and the descriptions are optional.
 */
public class UIHook
{
  private final AMerlinOp d_op;
  private final Action d_action;

  public UIHook(AMerlinOp op, String text)
  {
    this(op, text, null, 0);
  }

  public UIHook(AMerlinOp op, String text, Icon icon)
  {
    this(op, text, icon, 0);
  }

  public UIHook(AMerlinOp op, String text, int mnemonic)
  {
    this(op, text, null, mnemonic);
  }

  /**
   * @param mnemonic the mnemonic key used when the name marks none with "&"
   */
  public UIHook(AMerlinOp op, String text, Icon icon, int mnemonic)
  {
    d_op = op;
    String[] parts = text.split(",");
    String name = parts[0];
    int amp = name.indexOf('&');
    if (amp >= 0 && amp + 1 < name.length())
    {
      mnemonic = keyCodeFor(name.charAt(amp + 1));
      name = name.substring(0, amp) + name.substring(amp + 1);
    }
    String runName = name;
    d_action = new AbstractAction(name, icon)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        run(getComponent(e), runName, d_op, 0);
      }
    };
    if (mnemonic != 0)
      d_action.putValue(Action.MNEMONIC_KEY, mnemonic);
    if (parts.length > 1 && !parts[1].isBlank() && !parts[1].equals("-"))
      d_action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCodeFor(parts[1].charAt(0)),
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
    if (parts.length > 2)
      d_action.putValue(Action.SHORT_DESCRIPTION, parts[2]);
    if (parts.length > 3)
      d_action.putValue(Action.LONG_DESCRIPTION, parts[3]);
    op.addAction(d_action);
  }

  private static int keyCodeFor(char c)
  {
    return java.awt.event.KeyEvent.getExtendedKeyCodeForChar(c);
  }

  public AMerlinOp getOp()
  {
    return d_op;
  }

  public Action getAction()
  {
    return d_action;
  }

  /** Enables or disables the op, and with it every action made for it. */
  public void setEnabled(boolean enabled)
  {
    d_op.setEnabled(enabled);
  }

  public JMenuItem getMenuItem()
  {
    return new JMenuItem(d_action);
  }

  public static Icon loadIcon(String path)
  {
    URL url = UIHook.class.getClassLoader().getResource(path);
    return url == null ? null : new ImageIcon(url);
  }

  /** The component an event came from, or null when it came from none. */
  public static Component getComponent(ActionEvent e)
  {
    return e != null && e.getSource() instanceof Component c ? c : null;
  }

  /**
   * Runs the op on the application's model. A failure is reported to the user, never thrown.
   */
  public static void run(Component c, String name, AMerlinOp op, int flags)
  {
    EvdatorApp app = EvdatorApp.getApp();
    try
    {
      op.run(app, app.getData());
    }
    catch (RuntimeException | Error e)
    {
      e.printStackTrace();
      app.error(Intl.intl("Error"), String.format("%s: %s", name, e));
    }
  }
}
