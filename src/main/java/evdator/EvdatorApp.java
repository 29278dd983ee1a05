package evdator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import thunderheadeng.util.GroupedSequence;

import evdator.actions.UIHook;
import evdator.data.EvdatorData;
import evdator.feature.Feature;
import evdator.feature.comps.IAppMenuItem;
import evdator.feature.help.SupportSiteFeature;
import evdator.feature.help.UserManualFeature;

/**
 * The program's start: creates the model and the features, hands each feature's components to the
 * parts that use them and opens the main window.
 */
public class EvdatorApp
{
  private static EvdatorApp s_app;

  private final EvdatorData d_data;
  private final List<Feature> d_features = new ArrayList<>();
  private final JFrame d_frame;

  private EvdatorApp()
  {
    s_app = this;
    d_data = new EvdatorData();
    d_features.add(UserManualFeature.create());
    d_features.add(SupportSiteFeature.create());

    d_frame = new JFrame(Intl.intl("Evdator"));
    d_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    d_frame.setJMenuBar(createMenuBar());
    d_frame.setPreferredSize(new Dimension(1200, 800));
    d_frame.pack();
  }

  public static void main(String[] args) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> new EvdatorApp().d_frame.setVisible(true));
  }

  private JMenuBar createMenuBar()
  {
    GroupedSequence root = new GroupedSequence("menubar", null);
    root.add(0, new GroupedSequence("file", Intl.intl("&File")));
    root.getNode("file").add(50, new GroupedSequence("export", Intl.intl("&Export")));
    root.add(1, new GroupedSequence("edit", Intl.intl("&Edit")));
    root.add(2, new GroupedSequence("model", Intl.intl("&Model")));
    root.add(3, new GroupedSequence("view", Intl.intl("&View")));
    root.add(4, new GroupedSequence("help", Intl.intl("&Help")));
    for (IAppMenuItem item : getComponents(IAppMenuItem.class))
      item.addMenuItems(root);

    JMenuBar bar = new JMenuBar();
    for (Object node : root.getItems())
      bar.add(createMenu((GroupedSequence)node));
    return bar;
  }

  private static JMenu createMenu(GroupedSequence node)
  {
    String label = String.valueOf(node.getValue());
    int amp = label.indexOf('&');
    JMenu menu = new JMenu(label.replace("&", ""));
    if (amp >= 0)
      menu.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(label.charAt(amp + 1)));
    for (Object item : node.getItems())
    {
      if (item instanceof GroupedSequence sub)
        menu.add(createMenu(sub));
      else if (item instanceof UIHook hook)
        menu.add(hook.getMenuItem());
      else if (item instanceof JMenuItem mi)
        menu.add(mi);
      else
        menu.add((Component)item);
    }
    return menu;
  }

  public static EvdatorApp getApp()
  {
    return s_app;
  }

  public static EvdatorData getAppData()
  {
    return s_app == null ? null : s_app.d_data;
  }

  public EvdatorData getData()
  {
    return d_data;
  }

  public evdator.unitsystem.UnitSystem getUnitSystem()
  {
    return getData().getUnitSystem();
  }

  public JFrame getMainFrame()
  {
    return d_frame;
  }

  /** Every component of the given type that the features hand in, in feature order. */
  public <T> List<T> getComponents(Class<T> type)
  {
    List<T> comps = new ArrayList<>();
    for (Feature f : d_features)
      comps.addAll(f.getComponents(type));
    return comps;
  }

  /** Tells the user of an error. */
  public void error(String title, String message)
  {
    System.err.printf("%s: %s%n", title, message);
    JOptionPane.showMessageDialog(d_frame, message, title, JOptionPane.ERROR_MESSAGE);
  }
}
