package evdator.gui;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The program's shared user interface helpers.
 */
public class guiUtil
{
  /** An icon of the look and feel, kept under the name its users read. */
  public static final class LafIcon
  {
    public final Icon icon;

    private LafIcon(String key)
    {
      icon = UIManager.getIcon(key);
    }
  }

  public static final LafIcon s_warningIcon = new LafIcon("OptionPane.warningIcon");
  public static final LafIcon s_errorIcon = new LafIcon("OptionPane.errorIcon");
}
