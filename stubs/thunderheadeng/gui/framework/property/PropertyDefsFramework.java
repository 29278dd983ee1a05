/*
 * Stand-in for the maker's PropertyDefsFramework (thunderheadeng.gui is not served): the set of
 * props an object type has, and how each is held: a plain value in the object's stored
 * PropertySet (or its transient one for topology props), a read-only value computed by a getter,
 * a wrapper read and written through a getter and setter, or a direct alias of another prop.
 * Definitions can inherit the props of other definitions through a filter, and the storage of
 * one. It also gives the undo ops that restore a prop, through the program's callback.
 */
package thunderheadeng.gui.framework.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class PropertyDefsFramework<D, ObjT>
{
  /** What the program supplies: undo ops for its data, and reading and writing values on its objects. */
  public interface ICallback<D, ObjT>
  {
    Class<ObjT> getObjType();

    UndoFramework.UndoOp getUndoRestoreProp(D data, ObjT obj, Collection<? extends TypedProp<?>> props);

    UndoFramework.UndoOp getUndoRestoreAll(D data, ObjT obj);

    <T> T getObjValue(ObjT obj, TypedProp<T> prop);

    <T> void setObjValue(ObjT obj, TypedProp<T> prop, T value);

    void propAdded(PropertyDefsFramework<D, ? extends ObjT> owner, TypedProp<?> prop);
  }

  /** Where an object keeps its values: the set that is saved, the one that is not, and how to install fresh ones. */
  public interface IStorage<ObjT>
  {
    PropertySet getStored(ObjT obj);

    PropertySet getTransient(ObjT obj);

    void reset(ObjT obj);
  }

  public static class Storage<ObjT> implements IStorage<ObjT>
  {
    private final Function<? super ObjT, PropertySet> d_stored;
    private final Function<? super ObjT, PropertySet> d_transient;
    private final Consumer<? super ObjT> d_reset;

    public Storage(Function<? super ObjT, PropertySet> stored, Function<? super ObjT, PropertySet> trans, Consumer<? super ObjT> reset)
    {
      d_stored = stored;
      d_transient = trans;
      d_reset = reset;
    }

    @Override
    public PropertySet getStored(ObjT obj) { return d_stored.apply(obj); }

    @Override
    public PropertySet getTransient(ObjT obj) { return d_transient.apply(obj); }

    @Override
    public void reset(ObjT obj) { d_reset.accept(obj); }
  }

  /** Storage with a single, saved set that holds every value. */
  public static <ObjT> IStorage<ObjT> serializedOnly(Function<? super ObjT, PropertySet> stored, Consumer<? super ObjT> reset)
  {
    return new Storage<>(stored, stored, reset);
  }

  /** Settings for every prop whose value type is the given class. */
  public static class DefaultAttributes
  {
  }

  private enum Kind { PLAIN, TOPOLOGY, READ_ONLY, WRAPPER, DIRECT_WRAPPER }

  private static final class Def
  {
    final Kind kind;
    final TypedProp target;
    Function getter;
    List<TypedProp<?>> getterDeps = List.of();
    BiConsumer setter, rawSetter;
    boolean undoSelf;
    List<TypedProp<?>> undoProps;
    boolean compared = true;
    BiPredicate surrogateEquals;
    BiConsumer fireEvents;
    Function dependencyFn;
    Object dependency;
    BiFunction cloneValue;

    Def(Kind kind, TypedProp target)
    {
      this.kind = kind;
      this.target = target;
    }
  }

  /** Sets the attributes of one prop; attrFinish adds it to the definition. */
  public static final class PropBuilder<D, ObjT, T, P extends TypedProp<T>>
  {
    private final PropertyDefsFramework<D, ObjT> d_owner;
    private final P d_prop;
    private final Def d_def;

    PropBuilder(PropertyDefsFramework<D, ObjT> owner, P prop, Kind kind, TypedProp<T> target)
    {
      d_owner = owner;
      d_prop = prop;
      d_def = new Def(kind, target);
    }

    /** Reads the value with getter; it is computed from the given props, whose changes change it too. */
    public PropBuilder<D, ObjT, T, P> attrGetter(Function<? super ObjT, ? extends T> getter, Stream<? extends TypedProp<?>> deps)
    {
      d_def.getter = getter;
      d_def.getterDeps = List.copyOf(deps.toList());
      return this;
    }

    public PropBuilder<D, ObjT, T, P> attrGetter(Function<? super ObjT, ? extends T> getter, TypedProp<?>... deps)
    {
      return attrGetter(getter, Stream.of(deps));
    }

    /** Writes the value with setter; rawSetter, if given, writes it without side effects (when cloning). */
    public PropBuilder<D, ObjT, T, P> attrSetter(BiConsumer<? super ObjT, ? super T> setter, BiConsumer<? super ObjT, ? super T> rawSetter)
    {
      d_def.setter = setter;
      d_def.rawSetter = rawSetter;
      return this;
    }

    /** Undo of a change to this prop restores the given props, and this one too if includeSelf. */
    public PropBuilder<D, ObjT, T, P> attrUndoPropRestore(boolean includeSelf, TypedProp<?>... props)
    {
      d_def.undoSelf = includeSelf;
      d_def.undoProps = List.of(props);
      return this;
    }

    /** How values compare when objects are compared as surrogates; null leaves the prop out. */
    public PropBuilder<D, ObjT, T, P> attrSurrogateEquals(BiPredicate<? super T, ? super T> equals)
    {
      d_def.compared = equals != null;
      d_def.surrogateEquals = equals;
      return this;
    }

    /** Fires the events for a change of the value, instead of the ordinary change event. */
    public PropBuilder<D, ObjT, T, P> attrFireEvents(BiConsumer<? super P, ? super ObjT> fireEvents)
    {
      d_def.fireEvents = fireEvents;
      return this;
    }

    /** Makes the dependency object (of the program's dependency framework) for the prop. */
    public PropBuilder<D, ObjT, T, P> attrDependency(Function<? super P, ?> dependency)
    {
      d_def.dependencyFn = dependency;
      return this;
    }

    /** The copy a clone gets of the value: (data, value) -> copy. */
    public PropBuilder<D, ObjT, T, P> attrCloneValue(BiFunction<? super D, ? super T, ? extends T> cloneValue)
    {
      d_def.cloneValue = cloneValue;
      return this;
    }

    public PropBuilder<D, ObjT, T, P> attrComparisonEditor(IPropComparisonEditorSupplier<?, ?, T> editor)
    {
      ((DisplayProp<T>) d_prop).d_comparisonEditor = editor;
      return this;
    }

    public P attrFinish()
    {
      d_owner.d_defs.put(d_prop, d_def);
      d_owner.callback().propAdded(d_owner, d_prop);
      return d_prop;
    }
  }

  private final ICallback<D, ? super ObjT> d_callback;
  private final Class<ObjT> d_clazz;
  private final IStorage<? super ObjT> d_storage;
  private final List<PropertyDefsFramework<D, ?>> d_parents;
  private final Predicate<? super TypedProp<?>> d_filter;
  private final Map<TypedProp<?>, Def> d_defs = new LinkedHashMap<>();
  private final Map<Class<?>, DefaultAttributes> d_defaults = new LinkedHashMap<>();

  /** A root definition: only the props added to it, kept in storage. */
  protected PropertyDefsFramework(ICallback<D, ? super ObjT> callback, Class<ObjT> clazz, IStorage<? super ObjT> storage)
  {
    this(callback, clazz, storage, List.of(), p -> false);
  }

  /**
   * Uses the storage of inherited, with initLocalStorage (may be null) run after its reset, and
   * the props of inherited that pass the filter.
   */
  protected PropertyDefsFramework(ICallback<D, ? super ObjT> callback, Class<ObjT> clazz, Consumer<? super ObjT> initLocalStorage,
      PropertyDefsFramework<D, ? super ObjT> inherited, Predicate<? super TypedProp<?>> filter)
  {
    this(callback, clazz, withInit((IStorage<ObjT>) inherited.d_storage, initLocalStorage), List.of(inherited), filter);
  }

  /** Uses storage, with the props of each inherited definition that pass the filter; the first holding a prop wins. */
  protected PropertyDefsFramework(ICallback<D, ? super ObjT> callback, Class<ObjT> clazz, IStorage<? super ObjT> storage,
      Collection<? extends PropertyDefsFramework<D, ? super ObjT>> inherited, Predicate<? super TypedProp<?>> filter)
  {
    d_callback = callback;
    d_clazz = clazz;
    d_storage = storage;
    d_parents = List.copyOf(inherited);
    d_filter = filter;
  }

  private static <ObjT> IStorage<ObjT> withInit(IStorage<ObjT> storage, Consumer<? super ObjT> init)
  {
    if (init == null)
      return storage;
    return new Storage<>(storage::getStored, storage::getTransient, obj -> {
      storage.reset(obj);
      init.accept(obj);
    });
  }

  private ICallback<D, Object> callback() { return (ICallback<D, Object>) d_callback; }

  private IStorage<Object> storage() { return (IStorage<Object>) d_storage; }

  public Class<ObjT> getObjType() { return d_clazz; }

  public <T, P extends TypedProp<T>> PropBuilder<D, ObjT, T, P> storeAsPlainOldData(P prop)
  {
    return new PropBuilder<>(this, prop, Kind.PLAIN, null);
  }

  /** Kept in the transient set: a value the model's topology gives, not saved. */
  public <T, P extends TypedProp<T>> PropBuilder<D, ObjT, T, P> storeAsTopologyDirect(P prop)
  {
    return new PropBuilder<>(this, prop, Kind.TOPOLOGY, null);
  }

  public <T, P extends TypedProp<T>> PropBuilder<D, ObjT, T, P> storeAsReadOnly(P prop)
  {
    return new PropBuilder<>(this, prop, Kind.READ_ONLY, null);
  }

  public <T, P extends TypedProp<T>> PropBuilder<D, ObjT, T, P> storeAsWrapper(P prop)
  {
    return new PropBuilder<>(this, prop, Kind.WRAPPER, null);
  }

  /** prop reads and writes the value of target on the same object. */
  public <T, P extends TypedProp<T>> PropBuilder<D, ObjT, T, P> storeDirectWrapper(P prop, TypedProp<T> target)
  {
    return new PropBuilder<>(this, prop, Kind.DIRECT_WRAPPER, target);
  }

  public <ValT> PropertyDefsFramework<D, ObjT> attrDefaults(Class<ValT> clazz, Consumer<? super DefaultAttributes> mod)
  {
    mod.accept(d_defaults.computeIfAbsent(clazz, c -> new DefaultAttributes()));
    return this;
  }

  private Def def(TypedProp<?> prop)
  {
    Def def = d_defs.get(prop);
    if (def != null || !d_filter.test(prop))
      return def;
    for (PropertyDefsFramework<D, ?> parent : d_parents)
      if ((def = parent.def(prop)) != null)
        return def;
    return null;
  }

  private Def need(TypedProp<?> prop)
  {
    Def def = def(prop);
    if (def == null)
      throw new IllegalArgumentException(prop + " is not a property of " + d_clazz.getSimpleName());
    return def;
  }

  public boolean has(TypedProp<?> prop) { return def(prop) != null; }

  /** The props added here, then those inherited that pass the filter. */
  public Set<TypedProp<?>> getProps()
  {
    Set<TypedProp<?>> props = new LinkedHashSet<>(d_defs.keySet());
    for (PropertyDefsFramework<D, ?> parent : d_parents)
      for (TypedProp<?> prop : parent.getProps())
        if (d_filter.test(prop))
          props.add(prop);
    return props;
  }

  /** The props that hold a value of their own: not read-only, wrappers or direct wrappers. */
  public List<TypedProp<?>> getValueProps()
  {
    return getProps().stream().filter(p -> def(p).kind == Kind.PLAIN || def(p).kind == Kind.TOPOLOGY).toList();
  }

  /** The props kept as topology (in the transient set). */
  public List<TypedProp<?>> getTopologyProps()
  {
    return getProps().stream().filter(p -> def(p).kind == Kind.TOPOLOGY).toList();
  }

  /** The props whose getters are computed from prop, directly or through other such props. */
  public Set<TypedProp<?>> getDependents(TypedProp<?> prop)
  {
    Set<TypedProp<?>> found = new LinkedHashSet<>();
    Set<TypedProp<?>> sources = new LinkedHashSet<>(List.of(prop));
    for (boolean added = true; added; )
    {
      added = false;
      for (TypedProp<?> p : getProps())
        if (!found.contains(p) && def(p).getterDeps.stream().anyMatch(sources::contains))
        {
          found.add(p);
          sources.add(p);
          added = true;
        }
    }
    return found;
  }

  /** The dependency object made by the prop's attrDependency, or null. */
  public Object getDependency(TypedProp<?> prop)
  {
    Def def = need(prop);
    if (def.dependency == null && def.dependencyFn != null)
      def.dependency = def.dependencyFn.apply(prop);
    return def.dependency;
  }

  public <T> T get(Object obj, TypedProp<T> prop)
  {
    Def def = need(prop);
    if (def.getter != null)
      return (T) def.getter.apply(obj);
    return switch (def.kind)
    {
      case DIRECT_WRAPPER -> (T) callback().getObjValue(obj, def.target);
      case TOPOLOGY -> storage().getTransient(obj).get(prop);
      default -> storage().getStored(obj).get(prop);
    };
  }

  /**
   * Writes the value through the prop's setter or into storage. Returns true when the caller
   * must fire the ordinary change event: a stored value changed and the prop has no setter and no
   * attrFireEvents (a setter fires its own events; attrFireEvents runs here).
   */
  public <T> boolean set(Object obj, TypedProp<T> prop, T val)
  {
    Def def = writable(prop);
    if (def.kind == Kind.DIRECT_WRAPPER)
      callback().setObjValue(obj, def.target, val);
    else if (def.setter != null)
      def.setter.accept(obj, val);
    else
    {
      T old = get(obj, prop);
      store(obj, def, prop, val);
      if (Objects.equals(old, val))
        return false;
      if (def.fireEvents == null)
        return true;
      def.fireEvents.accept(prop, obj);
    }
    return false;
  }

  /** Writes the value with the raw setter, else the setter, else into storage; fires nothing itself. */
  public <T> void setDirect(Object obj, TypedProp<T> prop, T val)
  {
    Def def = writable(prop);
    if (def.kind == Kind.DIRECT_WRAPPER)
      setDirect(obj, def.target, val);
    else if (def.rawSetter != null || def.setter != null)
      (def.rawSetter != null ? def.rawSetter : def.setter).accept(obj, val);
    else
      store(obj, def, prop, val);
  }

  private Def writable(TypedProp<?> prop)
  {
    Def def = need(prop);
    if (def.kind == Kind.READ_ONLY)
      throw new UnsupportedOperationException(prop + " is read-only");
    return def;
  }

  private void store(Object obj, Def def, TypedProp prop, Object val)
  {
    (def.kind == Kind.TOPOLOGY ? storage().getTransient(obj) : storage().getStored(obj)).set(prop, val);
  }

  /**
   * Gives dst (a shallow copy of src) its own storage: resets it, copies src's stored values and
   * topology values, then gives each value prop with a clone function the copy that function
   * makes.
   */
  public void cloneInto(D data, Object src, Object dst)
  {
    PropertySet stored = storage().getStored(src);
    storage().reset(dst);
    storage().getStored(dst).merge(stored);
    for (TypedProp prop : getValueProps())
    {
      Def def = def(prop);
      if (def.cloneValue != null)
        setDirect(dst, prop, def.cloneValue.apply(data, get(src, prop)));
      else if (def.kind == Kind.TOPOLOGY)
        store(dst, def, prop, get(src, prop));
    }
  }

  /** Compares the value props of a and b, with each prop's own test or else equals; props set to null are skipped. */
  public boolean surrogateEquals(Object a, Object b, BiPredicate<Object, Object> equals)
  {
    for (TypedProp<?> prop : getValueProps())
    {
      Def def = def(prop);
      if (def.compared && !(def.surrogateEquals != null ? def.surrogateEquals : equals).test(get(a, prop), get(b, prop)))
        return false;
    }
    return true;
  }

  /**
   * The props whose values undo must restore after prop changes: those named by
   * attrUndoPropRestore, a direct wrapper's target, none for a read-only prop, else prop itself.
   */
  public List<TypedProp<?>> getUndoRestoreProps(TypedProp<?> prop)
  {
    Def def = need(prop);
    if (def.undoProps != null)
    {
      List<TypedProp<?>> props = new ArrayList<>();
      if (def.undoSelf)
        props.add(prop);
      props.addAll(def.undoProps);
      return props;
    }
    return switch (def.kind)
    {
      case DIRECT_WRAPPER -> getUndoRestoreProps(def.target);
      case READ_ONLY -> List.of();
      default -> List.of(prop);
    };
  }

  /** An op that puts back the current values of what changes to props would change on obj. */
  public UndoFramework.UndoOp getUndoRestoreOp(D data, Object obj, Collection<? extends TypedProp<?>> props)
  {
    Set<TypedProp<?>> restore = new LinkedHashSet<>();
    for (TypedProp<?> prop : props)
      restore.addAll(getUndoRestoreProps(prop));
    return callback().getUndoRestoreProp(data, obj, restore);
  }
}
