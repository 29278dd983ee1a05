package evdator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import evdator.data.EvdatorData;
import evdator.data.GeomComposite;
import evdator.data.ImportedGeom;
import evdator.data.INamed;
import evdator.data.schematics.Floor;
import evdator.data.schematics.Floors;
import evdator.data.schematics.geom.SchematicRoom;

/**
 * Keeps the registered entry points by object class, and finds the one for an object: that of
 * its class or nearest superclass, else one made from the class itself (named by the class, with
 * renaming allowed for INamed objects).
 */
public class EntryPointFactory
{
  /** A value the program reads for one object of a model. */
  @FunctionalInterface
  public interface IGetter<T, V>
  {
    V get(EvdatorData vd, T obj);
  }

  /** The same value for every object. */
  public static class ConstantGetter<T, V> implements IGetter<T, V>
  {
    private final V d_value;

    public ConstantGetter(V value)
    {
      d_value = value;
    }

    @Override
    public V get(EvdatorData vd, T obj)
    {
      return d_value;
    }
  }

  private static final Map<Class<?>, EntryPoint> s_entryPoints = new ConcurrentHashMap<>();

  static
  {
    EntryPointHelper.rootEP(Floors.class, null, Intl.intl("Levels")).register();
    EntryPointHelper<Floor> floorHelper = EntryPointHelper.rootEP(Floor.class, null, Intl.intl("Level"));
    floorHelper.canRename = new ConstantGetter<>(true);
    floorHelper.getUniqueNameGroup = new ConstantGetter<>((EntryPoint.INameGroup)vd -> vd.floors.flatten(Floor.class));
    floorHelper.register();
    EntryPointHelper<SchematicRoom> zoneHelper = EntryPointHelper.rootEP(SchematicRoom.class, null, Intl.intl("Zone"));
    zoneHelper.canRename = new ConstantGetter<>(true);
    zoneHelper.register();
    EntryPointHelper<GeomComposite> groupHelper = EntryPointHelper.rootEP(GeomComposite.class, null, Intl.intl("Group"));
    groupHelper.canRename = new ConstantGetter<>(true);
    groupHelper.register();
    EntryPointHelper<ImportedGeom> importedHelper = EntryPointHelper.rootEP(ImportedGeom.class, null, Intl.intl("Imported Geometry"));
    importedHelper.canRename = new ConstantGetter<>(true);
    importedHelper.register();
  }

  public static void register(EntryPoint ep)
  {
    s_entryPoints.put(ep.type, ep);
  }

  public static EntryPoint get(Object obj)
  {
    for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass())
    {
      EntryPoint ep = s_entryPoints.get(c);
      if (ep != null)
        return ep;
    }
    return newDefault(obj.getClass());
  }

  private static EntryPoint newDefault(Class<?> type)
  {
    EntryPointHelper<?> helper = EntryPointHelper.rootEP(type, null, type.getSimpleName());
    helper.canRename = new ConstantGetter<>(INamed.class.isAssignableFrom(type));
    return helper.toEntryPoint();
  }
}
