package evdator.gui;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

import thunderheadeng.gui.framework.ObjSource;
import thunderheadeng.gui.value.ObjComboBox;

import evdator.EntryPointFactory;
import evdator.data.EvdatorData;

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

  /** A label of a prop: its name with a colon, its description as the tool tip. */
  public static thunderheadeng.gui.guiLabel lblProp(thunderheadeng.gui.framework.property.DisplayProp<?> prop)
  {
    return lbl(prop.getNameWithColon(), prop.getDisplayDesc());
  }

  public static thunderheadeng.gui.guiLabel lbl(String text, String toolTip)
  {
    thunderheadeng.gui.guiLabel lbl = new thunderheadeng.gui.guiLabel(text);
    lbl.setToolTipText(toolTip);
    return lbl;
  }

  /** Finishes a combo box row of a model object: the icon of its kind, as the model tree shows it. */
  public static <T> Component decorateComboRenderer(EvdatorData md, ObjComboBox<T> combo, JList<?> list, ObjSource.IFormat<T> format, T value, JLabel c,
      boolean isSelected, boolean cellHasFocus)
  {
    c.setIcon(value == null ? null : EntryPointFactory.get(value).tvEntryPoint.getIcon(md, value, isSelected));
    return c;
  }

  /** Tells the user of an error: the message, then the exception's. */
  public static void showError(Component parent, String title, String message, Throwable e)
  {
    e.printStackTrace();
    javax.swing.JOptionPane.showMessageDialog(parent, message + "\n" + e.getLocalizedMessage(), title, javax.swing.JOptionPane.ERROR_MESSAGE);
  }

  public static void showError(evdator.EvdatorApp app, String title, String message, Throwable e)
  {
    showError(app.getMainFrame(), title, message, e);
  }

  /** Asks a question as JOptionPane.showConfirmDialog does, with the same option and message types; gives the answer. */
  public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType)
  {
    return javax.swing.JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
  }

  /** The SVG at url drawn as a size by size icon. */
  public static ImageIcon loadIconSvg(URL url, int size)
  {
    return thunderheadeng.gui.guiUtil.loadIconSvg(url, size);
  }
}
