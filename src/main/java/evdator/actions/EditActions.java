package evdator.actions;

import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.vecmath.Point2d;

import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

import evdator.EntryPoint;
import evdator.EntryPointFactory;
import evdator.EvdatorApp;
import evdator.Intl;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.GeomComposite;
import evdator.data.IMerlinObj;
import evdator.data.schematics.Floor;
import evdator.data.schematics.Floors;
import evdator.data.schematics.geom.SchematicRoom;
import evdator.gui.MaterialDlg;
import evdator.unitsystem.EnglishUS;
import evdator.unitsystem.SIUS;
import evdator.unitsystem.UnitSystem;
import evdator.util.MerlinUtil;

/**
 * The plain ops of the File, Edit and Model menus and of the model tree's context menu, one
 * UIHook each. The ops that work on the selection are enabled only while it suits them.
 */
public class EditActions
{
  public static final UIHook SAVE_AS = new UIHook(new MerlinOpImpl((app, md) -> Save.saveToFile(app, md, true)),
    Intl.intl("Save &As...,-,Save model as,Save the current model under a new name"));
  public static final UIHook UNDO = new UIHook(new MerlinOpImpl((app, md) -> locked(md, () -> Undo.undo(md))), Intl.intl("&Undo,Z"));
  public static final UIHook REDO = new UIHook(new MerlinOpImpl((app, md) -> locked(md, () -> Undo.redo(md))), Intl.intl("&Redo,Y"));
  public static final UIHook DELETE = selHook(Intl.intl("&Delete,-,Delete selected objects"),
    md -> ! getDeletable(md).isEmpty(), (app, md) -> Delete.uiDelete(app, md, getDeletable(md), true));
  public static final UIHook NEW_GROUP = selHook(Intl.intl("New &Group,-,Make a new group in the selected group"),
    md -> getGroupParent(md) != null, EditActions::newGroup);
  public static final UIHook MOVE_UP = selHook(Intl.intl("Move &Up"), md -> getMoveIndex(md, -1) >= 0, (app, md) -> move(md, -1));
  public static final UIHook MOVE_DOWN = selHook(Intl.intl("Move Do&wn"), md -> getMoveIndex(md, 1) >= 0, (app, md) -> move(md, 1));
  public static final UIHook ADD_LEVEL = new UIHook(new MerlinOpImpl(EditActions::addLevel), Intl.intl("Add &Level,-,Add a level above the top one"));
  public static final UIHook MAKE_LEVEL_ACTIVE = selHook(Intl.intl("Make Level &Active,-,Make the selected level the one the tools work on"),
    md -> md.selection.isSingleExclusive(Floor.class), (app, md) -> makeActive(md, md.selection.getSelected(Floor.class).iterator().next()));
  public static final UIHook ADD_ZONE = new UIHook(new MerlinOpImpl(EditActions::addZone), Intl.intl("Add &Zone,-,Add a rectangular zone on the active level"));
  public static final UIHook SET_WORKING_GROUP = selHook(Intl.intl("Set as &Working Group,-,New zones of the level go into the selected group"),
    md -> getWorkingGroupLevel(md) != null, EditActions::setWorkingGroup);
  public static final UIHook MATERIALS = new UIHook(new MerlinOpImpl((app, md) -> new MaterialDlg(app.getMainFrame(), md.materials, null, false).setVisible(true)),
    Intl.intl("&Materials...,-,Create and edit the materials of the model"));
  public static final UIHook SI_UNITS = new UIHook(new MerlinOpImpl((app, md) -> setUnits(md, SIUS.getInstance())), Intl.intl("&SI Units"));
  public static final UIHook ENGLISH_UNITS = new UIHook(new MerlinOpImpl((app, md) -> setUnits(md, EnglishUS.getInstance())), Intl.intl("&English Units"));

  static
  {
    DELETE.getAction().putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
  }

  /** An op enabled while enabled accepts the model; it is checked again on each selection or composite change. */
  private static UIHook selHook(String text, Predicate<EvdatorData> enabled, BiConsumer<EvdatorApp, EvdatorData> run)
  {
    class SelOp extends MerlinOpImpl implements IEventObserver
    {
      SelOp()
      {
        super(run);
      }

      @Override
      public void update(Events events)
      {
        setEnabled(enabled.test(EvdatorApp.getAppData()));
      }
    }
    SelOp op = new SelOp();
    SelectionObserver.add(op, Object.class);
    // A reorder or removal in a composite can change what the selection allows.
    EvdatorApp.getAppData().getEvents().addObserverInDomain(op, Composite.class, true, true);
    op.update(null);
    return new UIHook(op, text);
  }

  private static void locked(EvdatorData md, Runnable r)
  {
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      r.run();
    }
  }

  /** The selected objects that are members of a composite; the roots can't be deleted, nor every level (the model keeps one). */
  private static Collection<IMerlinObj> getDeletable(EvdatorData md)
  {
    Collection<IMerlinObj> objs = md.selection.get(IMerlinObj.class, o -> o.getParent() instanceof Composite);
    if (objs.containsAll(md.floors.getMembers()))
      objs.removeAll(md.floors.getMembers());
    return objs;
  }

  /** The single selected composite, if it takes new groups. */
  private static Composite<?> getGroupParent(EvdatorData md)
  {
    if ( ! md.selection.isSingleExclusive(Composite.class))
      return null;
    Composite<?> c = md.selection.getSelected(Composite.class).iterator().next();
    return c.canAddGroup() ? c : null;
  }

  private static void newGroup(EvdatorApp app, EvdatorData md)
  {
    Composite<?> parent = getGroupParent(md);
    Composite<?> group = parent.newGroup(parent.getNewGroupName());
    // The offered name, numbered from 2 where a member of the parent or an object of the group's
    // unique-name group already has it.
    Collection<?> shared = EntryPointFactory.get(group).getUniqueNameGroup(md, group) instanceof EntryPoint.INameGroup g
      ? g.getSharedNameGroupObjs(md) : List.of();
    List<String> used = Stream.concat(parent.getMembers().stream(), shared.stream()).map(MerlinUtil::getName).toList();
    for (int n = 2; used.contains(group.getName()); n++)
      group.setName(parent.getNewGroupName() + " " + n);
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(Intl.intl("New Group"));
      AddObject.add(md, parent, parent.getMembers().size(), group);
      Undo.insertUndoEntry_restoreSelection(md);
      md.selection.set(group);
      Undo.end(md);
    }
  }

  /** The index the single selected member of a composite moves to by step, or -1 when it can't. */
  private static int getMoveIndex(EvdatorData md, int step)
  {
    if ( ! md.selection.isSingleExclusive(IMerlinObj.class))
      return -1;
    IMerlinObj obj = md.selection.getSelected(IMerlinObj.class).iterator().next();
    if ( ! (obj.getParent() instanceof Composite<?> parent))
      return -1;
    int ix = parent.getMembers().indexOf(obj) + step;
    return ix >= 0 && ix < parent.getMembers().size() ? ix : -1;
  }

  private static void move(EvdatorData md, int step)
  {
    int ix = getMoveIndex(md, step);
    if (ix < 0)
      return;
    IMerlinObj obj = md.selection.getSelected(IMerlinObj.class).iterator().next();
    Composite<?> parent = (Composite<?>)obj.getParent();
    List<IMerlinObj> oldOrder = parent.getMembers(), newOrder = parent.getMembers();
    newOrder.remove(obj);
    newOrder.add(ix, obj);
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(step < 0 ? Intl.intl("Move Up") : Intl.intl("Move Down"));
      Undo.insertEntry(md, new ReorderGroupOp(parent, oldOrder, newOrder).perform());
      Undo.end(md);
    }
  }

  /** Adds a level as high as the top one, on top of it, named "Level n" with the first free n. */
  private static void addLevel(EvdatorApp app, EvdatorData md)
  {
    List<Floor> floors = md.floors.getMembers(Floor.class);
    Floor top = floors.stream().max((a, b) -> a.getWorkingZ().compareTo(b.getWorkingZ())).orElse(null);
    String name;
    for (int n = floors.size() + 1; ; n++)
    {
      name = String.format(Intl.intl("Level %d"), n);
      String candidate = name;
      if (floors.stream().noneMatch(f -> f.getBaseName().equals(candidate)))
        break;
    }
    Floor floor = top == null ? new Floor(name, Floor.WORKING_Z.defVal, Floor.HEIGHT.defVal)
      : new Floor(name, top.getWorkingZ().add(top.getHeight()), top.getHeight());
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(Intl.intl("Add Level"));
      AddObject.add(md, md.floors, floors.size(), floor);
      Undo.end(md);
    }
  }

  /** Adds a 5 m square zone as high as the active level to its working group, east of the level's zones, named "Zone n" with the first free n. */
  private static void addZone(EvdatorApp app, EvdatorData md)
  {
    Floor level = md.activeFloor();
    List<SchematicRoom> zones = md.floors.flatten(SchematicRoom.class);
    String name;
    for (int n = zones.size() + 1; ; n++)
    {
      name = String.format(Intl.intl("Zone %d"), n);
      String candidate = name;
      if (zones.stream().noneMatch(z -> z.getName().equals(candidate)))
        break;
    }
    double x = 5 * level.flatten(SchematicRoom.class).size();
    SchematicRoom zone = new SchematicRoom(name, List.of(new Point2d(x, 0), new Point2d(x + 5, 0), new Point2d(x + 5, 5), new Point2d(x, 5)), level.getHeight());
    GeomComposite<IMerlinObj> group = level.getWorkingGeomGroup();
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(Intl.intl("Add Zone"));
      AddObject.add(md, group, group.getMembers().size(), zone);
      Undo.end(md);
    }
  }

  /** The level of the single selected level or group in it, which the selection can become the working group of. */
  private static Floor getWorkingGroupLevel(EvdatorData md)
  {
    if ( ! md.selection.isSingleExclusive(GeomComposite.class))
      return null;
    for (IMerlinObj obj = md.selection.getSelected(GeomComposite.class).iterator().next(); obj != null; obj = obj.getParent())
      if (obj instanceof Floor level)
        return level;
    return null;
  }

  @SuppressWarnings("unchecked")
  private static void setWorkingGroup(EvdatorApp app, EvdatorData md)
  {
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(Intl.intl("Set Working Group"));
      SetWorkingGroup.setWorkingGroup(md, getWorkingGroupLevel(md), md.selection.getSelected(GeomComposite.class).iterator().next());
      Undo.end(md);
    }
  }

  private static void makeActive(EvdatorData md, Floor floor)
  {
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(Intl.intl("Make Level Active"));
      Undo.insertEntry(md, setActiveOp(md.floors, floor).perform());
      Undo.end(md);
    }
  }

  /** Makes floor the active level; its reverse brings back the level active before. */
  private static UndoFramework.UndoOp setActiveOp(Floors floors, Floor floor)
  {
    return () -> {
      UndoFramework.UndoOp undo = setActiveOp(floors, floors.getActive());
      floors.setActive(floor);
      return undo;
    };
  }

  private static void setUnits(EvdatorData md, UnitSystem us)
  {
    locked(md, () -> md.setUnitSystem(us));
  }
}
