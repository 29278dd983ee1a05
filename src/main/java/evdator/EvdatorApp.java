/*
 * Builds the program and its main window. The constructor makes the model data and the feature
 * list, then gathers components of each type from the features, in feature order, and hands them
 * to the parts that use them: event observers to the data, scene items, tools and hotkeys to the
 * model view, data models to the tree, and menu items to the menu bar. The order matters:
 * observers and the view exist before each data model inits the data, and the view exists before
 * the menu bar asks it for filter items. Only one instance is made, from main, and the static
 * getters reach it through s_app.
 */
package evdator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import thunderheadeng.gui.OutputLog;
import thunderheadeng.util.GroupedSequence;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IEventRecord;

import evdator.actions.CheckModelAction;
import evdator.actions.EditActions;
import evdator.actions.ImportGeometryAction;
import evdator.actions.Open;
import evdator.actions.RemoveImportedUVAction;
import evdator.actions.RenameAction;
import evdator.actions.Save;
import evdator.actions.SaveOutputLogAction;
import evdator.actions.SetVolumeAction;
import evdator.actions.UIHook;
import evdator.actions.copypaste.CopyPaste;
import evdator.data.EvdatorData;
import evdator.data.schematics.ISchematicObj;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.data.schematics.geom.ZoneSceneItem;
import evdator.feature.Feature;
import evdator.feature.comps.IAppMenuItem;
import evdator.feature.comps.IContextMenuItem;
import evdator.feature.comps.IDataModel;
import evdator.feature.comps.IDefaultAction;
import evdator.feature.comps.IHotkey;
import evdator.feature.comps.ISceneItem;
import evdator.feature.comps.ITool;
import evdator.feature.comps.ISelectionRibbon;
import evdator.feature.ducts.DuctsFeature;
import evdator.feature.export.ExportFeature;
import evdator.feature.help.SupportSiteFeature;
import evdator.feature.help.UserManualFeature;
import evdator.feature.results.ResultsFeature;
import evdator.feature.simparams.SimParamsFeature;
import evdator.feature.weather.WeatherFeature;
import evdator.feature.windprofiles.WindProfileFeature;
import evdator.gui.ContextMenuUtils.ContextMenuNode;
import evdator.gui.ModelTree;
import evdator.mv.ModelView;
import evdator.mv.gui.SelectionEditorPanel;
import evdator.util.MerlinUtil;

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
  private final ModelView d_mv;

  private EvdatorApp()
  {
    // Set before anything else, so code run while the rest of the constructor runs can already
    // reach the app through getApp.
    s_app = this;
    d_data = new EvdatorData();
    d_features.add(createCoreFeature());
    d_features.add(UserManualFeature.create());
    d_features.add(SupportSiteFeature.create());
    d_features.add(SimParamsFeature.create());
    d_features.add(WeatherFeature.create());
    d_features.add(WindProfileFeature.create());
    d_features.add(DuctsFeature.create());
    d_features.add(ExportFeature.create());
    d_features.add(ResultsFeature.create());
    // Observers are added before the data models init the data, so they receive the events of that
    // init.
    for (IEventObserver obs : getComponents(IEventObserver.class))
      d_data.getEvents().addObserver(obs);
    // The view's builders learn the model's objects from the events of the data's init below.
    d_mv = new ModelView(d_data, getComponents(ISceneItem.class), getComponents(ITool.class), getComponents(IHotkey.class));
    // Each data model registers its entry points and then inits its part of the data, one model at
    // a time, in feature order.
    for (IDataModel dm : getComponents(IDataModel.class))
    {
      dm.registerEntryPointData();
      dm.init(d_data);
    }

    d_frame = new JFrame(Intl.intl("Evdator"));
    d_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    d_frame.setJMenuBar(createMenuBar());
    ModelTree tree = new ModelTree(d_data, getComponents(IDataModel.class), getComponents(IContextMenuItem.class),
      getComponents(IDefaultAction.class));
    JPanel view = new JPanel(new BorderLayout());
    // Sections wider than the view scroll sideways rather than squeeze their fields; the pane's height follows the ribbon's.
    view.add(new JScrollPane(new SelectionEditorPanel(d_data, getComponents(ISelectionRibbon.class)), JScrollPane.VERTICAL_SCROLLBAR_NEVER,
      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED)
    {
      // A plain scroll pane is a validate root, so its size would not be recomputed when the
      // scroll bar comes and goes; returning false passes revalidation up to the panel, whose
      // BorderLayout then gives the pane its new height.
      @Override
      public boolean isValidateRoot()
      {
        return false;
      }

      @Override
      public Dimension getPreferredSize()
      {
        // When the ribbon is wider than the viewport, the bar's height is added so the bar does
        // not cover the fields; e.g. a view 900 wide in a viewport 800 wide gets the extra height,
        // one 700 wide does not.
        Dimension d = super.getPreferredSize();
        if (getViewport().getView().getPreferredSize().width > getViewport().getWidth())
          d.height += getHorizontalScrollBar().getPreferredSize().height;
        return d;
      }
    }, BorderLayout.NORTH);
    view.add(d_mv, BorderLayout.CENTER);
    JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, view, createLogPane());
    // Extra height is split 80 to 20 between the view and the log when the split pane is resized.
    main.setResizeWeight(0.8);
    d_frame.add(d_mv.createToolBar(), BorderLayout.NORTH);
    d_frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, main));
    d_frame.setPreferredSize(new Dimension(1200, 800));
    // pack lays the frame out at the preferred size set just above.
    d_frame.pack();
  }

  public static void main(String[] args) throws Exception
  {
    OutputLog.start();
    // The window is built and shown on Swing's event thread, and main waits until that is done.
    SwingUtilities.invokeAndWait(() -> new EvdatorApp().d_frame.setVisible(true));
  }

  /**
   * The program's own file, edit, level and unit items, in the menus and the tree's context menu,
   * and the zones' plan display.
   */
  private Feature createCoreFeature()
  {
    // Model objects that observe events, such as a segment following its junctions, get each
    // batch; schematic objects let go of removed zones, and those added or changed, or all of them
    // when a zone changes, work out their topology again.
    IEventObserver modelObserver = events -> {
      IEventRecord<ISchematicRoom> zones = events.getEvents(ISchematicRoom.class);
      // True when any zone was added or removed or had its topology changed; then every schematic
      // object that is not a zone updates its topology, not just the added or changed ones.
      boolean zonesChanged = zones.hasAddedObjs() || zones.hasRemovedObjs() || zones.hasChangedObjs(EvdatorData.TOPOLOGY);
      IEventRecord<ISchematicObj> objs = events.getEvents(ISchematicObj.class);
      // Walks every object of the model, groups flattened, so nested objects also get the batch.
      for (Object obj : MerlinUtil.flatten(d_data.getChildren()))
      {
        if (obj instanceof IEventObserver o)
          o.update(events);
        if (obj instanceof ISchematicObj so)
          for (ISchematicRoom zone : zones.getRemovedObjs())
            zone.disconnectFrom(so);
        // Zones themselves are left out of the topology update; other objects update only if zones
        // changed or they were added or changed in this batch.
        if (obj instanceof ISchematicObj so && !(obj instanceof ISchematicRoom)
          && (zonesChanged || objs.getAddedObjs().contains(so) || objs.getChangedObjs().contains(so)))
          so.updateTopo();
      }
    };
    // The "file", "import" and "model" nodes used here already exist, because createMenuBar makes
    // them before it calls each menu item component.
    IAppMenuItem menu = root -> {
      GroupedSequence file = root.getNode("file");
      file.add(10, Open.UI_HOOK);
      file.add(20, Save.UI_HOOK);
      file.add(20, EditActions.SAVE_AS);
      file.getNode("import").add(ImportGeometryAction.UI_HOOK);
      file.add(60, SaveOutputLogAction.UI_HOOK);
      GroupedSequence edit = root.getNode("edit");
      for (UIHook hook : List.of(EditActions.UNDO, EditActions.REDO, CopyPaste.COPY, CopyPaste.PASTE, RenameAction.UI_HOOK,
        EditActions.DELETE, EditActions.NEW_GROUP))
        edit.add(hook);
      for (UIHook hook : List.of(EditActions.ADD_LEVEL, EditActions.MAKE_LEVEL_ACTIVE, EditActions.ADD_ZONE, EditActions.MATERIALS))
        root.getNode("model").add(10, hook);
      root.getNode("model").add(30, CheckModelAction.UI_HOOK);
      // A nested sequence becomes a submenu, so Units appears as a submenu of View holding the two
      // unit choices.
      GroupedSequence units = new GroupedSequence("units", Intl.intl("&Units"));
      units.add(EditActions.SI_UNITS);
      units.add(EditActions.ENGLISH_UNITS);
      root.getNode("view").add(90, units);
    };
    IContextMenuItem contextMenu = root -> {
      root.getNode(ContextMenuNode.UNDO.id).add(EditActions.UNDO);
      root.getNode(ContextMenuNode.UNDO.id).add(EditActions.REDO);
      root.getNode(ContextMenuNode.CREATE.id).add(EditActions.NEW_GROUP);
      root.getNode(ContextMenuNode.CREATE.id).add(EditActions.ADD_LEVEL);
      root.getNode(ContextMenuNode.EDIT.id).add(RenameAction.UI_HOOK);
      root.getNode(ContextMenuNode.EDIT.id).add(EditActions.DELETE);
      root.getNode(ContextMenuNode.EDIT.id).add(EditActions.MAKE_LEVEL_ACTIVE);
      root.getNode(ContextMenuNode.EDIT.id).add(EditActions.SET_WORKING_GROUP);
      root.getNode(ContextMenuNode.EDIT.id).add(SetVolumeAction.UI_HOOK);
      root.getNode(ContextMenuNode.EDIT.id).add(RemoveImportedUVAction.UI_HOOK);
      root.getNode(ContextMenuNode.ARRANGE.id).add(EditActions.MOVE_UP);
      root.getNode(ContextMenuNode.ARRANGE.id).add(EditActions.MOVE_DOWN);
    };
    // The feature carries the menu, context menu, observer and zone scene item; getComponents
    // later picks each out by its type.
    return new Feature(menu, contextMenu, modelObserver, new ZoneSceneItem());
  }

  /** Shows the program's output as the output log gathers it. */
  private static JScrollPane createLogPane()
  {
    JTextArea text = new JTextArea();
    text.setEditable(false);
    // The count of log bytes already shown, held in an array so the timer's lambda can update it.
    long[] read = {0};
    // Every 500 ms the timer reads only the bytes added since the last read; e.g. if the file grew
    // from 100 to 160 bytes, 60 bytes are read from offset 100 and the count becomes 160.
    new Timer(500, e -> {
      try (RandomAccessFile f = new RandomAccessFile(OutputLog.logFile, "r"))
      {
        // Nothing new has been written, so nothing is appended.
        if (f.length() <= read[0])
          return;
        byte[] b = new byte[(int)(f.length() - read[0])];
        f.seek(read[0]);
        f.readFully(b);
        read[0] += b.length;
        text.append(new String(b, StandardCharsets.UTF_8));
      }
      catch (IOException ex)
      {
        ((Timer)e.getSource()).stop();
      }
    }).start();
    return new JScrollPane(text);
  }

  private JMenuBar createMenuBar()
  {
    // The top-level menus are made first, in the order 0 to 4, so the feature components can add
    // into them by id.
    GroupedSequence root = new GroupedSequence("menubar", null);
    root.add(0, new GroupedSequence("file", Intl.intl("&File")));
    root.getNode("file").add(50, new GroupedSequence("import", Intl.intl("&Import")));
    root.getNode("file").add(50, new GroupedSequence("export", Intl.intl("&Export")));
    root.add(1, new GroupedSequence("edit", Intl.intl("&Edit")));
    root.add(2, new GroupedSequence("model", Intl.intl("&Model")));
    root.add(3, new GroupedSequence("view", Intl.intl("&View")));
    root.add(4, new GroupedSequence("help", Intl.intl("&Help")));
    for (IAppMenuItem item : getComponents(IAppMenuItem.class))
      item.addMenuItems(root);
    // Scene item filters are added to View after the features' items.
    d_mv.addFilterItems(getComponents(ISceneItem.class), root.getNode("view"));

    JMenuBar bar = new JMenuBar();
    // Each top-level item is cast to a sequence, so only sequences may be added at the root.
    for (Object node : root.getItems())
      bar.add(createMenu((GroupedSequence)node));
    return bar;
  }

  private static JMenu createMenu(GroupedSequence node)
  {
    String label = String.valueOf(node.getValue());
    // An ampersand marks the mnemonic: "&File" gives the label "File" with the key for F; every
    // ampersand is removed from the label.
    int amp = label.indexOf('&');
    JMenu menu = new JMenu(label.replace("&", ""));
    if (amp >= 0)
      menu.setMnemonic(KeyEvent.getExtendedKeyCodeForChar(label.charAt(amp + 1)));
    for (Object item : node.getItems())
    {
      // Nested sequences become submenus, hooks give their menu item, and anything else must be a
      // menu item or a Component, or the cast fails.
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
    // Null until an EvdatorApp has been made.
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

  /** The focused window of the program, or the main window when none of its windows has focus. */
  public Window getActiveFrame()
  {
    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    // The focus manager has no active window when another program has focus, so dialogs then fall
    // back to the main window.
    return w != null ? w : d_frame;
  }

  /** The folder the file choosers start in follows the model file last chosen. */
  public void setWorkingDir(String filename)
  {
    // The path is made absolute first so a bare name such as "model.evd" gives the current folder
    // instead of null; dir is null only for a root path, and then nothing is stored.
    File dir = new File(filename).getAbsoluteFile().getParentFile();
    if (dir != null)
      MerlinPrefs.set(MerlinPrefs.OPEN_DIR_PREF, dir.getPath());
  }

  public void beginWaitCursor()
  {
    d_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void endWaitCursor()
  {
    d_frame.setCursor(Cursor.getDefaultCursor());
  }

  /** Every component of the given type that the features hand in, in feature order. */
  public <T> List<T> getComponents(Class<T> type)
  {
    // A fresh list each call; features with no component of the type add nothing.
    List<T> comps = new ArrayList<>();
    for (Feature f : d_features)
      comps.addAll(f.getComponents(type));
    return comps;
  }

  /** Tells the user of an error. */
  public void error(String title, String message)
  {
    // Printed to standard error as well, then shown in a modal dialog over the main window.
    System.err.printf("%s: %s%n", title, message);
    JOptionPane.showMessageDialog(d_frame, message, title, JOptionPane.ERROR_MESSAGE);
  }
}
