/*
 * Stand-in for the maker's TypedProps (thunderheadeng.util is not served): factories for
 * TypedProp keys, and the builder that registers a new prop with a PropertyDefsFramework.
 */
package thunderheadeng.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import thunderheadeng.gui.framework.property.PropertyDefsFramework;

@SuppressWarnings("unchecked")
public final class TypedProps
{
  private TypedProps() {}

  public static <T> TypedProp<T> newProp(Object key, Class<? super T> type)
  {
    return new TypedProp<>(key, (Class<T>) type, null, Set.of());
  }

  public static <T> TypedProp<T> newProp(Object key, T defVal, Object... markers)
  {
    return new TypedProp<>(key, classOf(defVal), defVal, Set.of(markers));
  }

  public static <T> Builder<T> build(Object key, T defVal)
  {
    return new Builder<>(key, classOf(defVal), defVal);
  }

  public static <T> Builder<T> build(Object key, Class<? super T> type)
  {
    return new Builder<>(key, (Class<T>) type, null);
  }

  public static <T> Builder<T> build(Object key, Class<? super T> type, T defVal)
  {
    return new Builder<>(key, (Class<T>) type, defVal);
  }

  public static <T> Class<T> classOf(T val)
  {
    return (Class<T>) val.getClass();
  }

  /** Holds what a new prop is made of; the attrStoreAs... calls make it and register it with defs. */
  public static abstract class ABuilder<T, P extends TypedProp<T>>
  {
    protected final Object d_key;
    protected final Class<T> d_type;
    protected final T d_defVal;
    protected final Set<Object> d_markers = new LinkedHashSet<>();

    protected ABuilder(Object key, Class<T> type, T defVal)
    {
      d_key = key;
      d_type = type;
      d_defVal = defVal;
    }

    protected abstract P create();

    public <D, ObjT> PropertyDefsFramework.PropBuilder<D, ObjT, T, P> attrStoreAsPlainOldData(PropertyDefsFramework<D, ObjT> defs)
    {
      return defs.storeAsPlainOldData(create());
    }

    public <D, ObjT> PropertyDefsFramework.PropBuilder<D, ObjT, T, P> attrStoreAsReadOnly(PropertyDefsFramework<D, ObjT> defs)
    {
      return defs.storeAsReadOnly(create());
    }

    public <D, ObjT> PropertyDefsFramework.PropBuilder<D, ObjT, T, P> attrStoreAsTopologyDirect(PropertyDefsFramework<D, ObjT> defs)
    {
      return defs.storeAsTopologyDirect(create());
    }
  }

  public static final class Builder<T> extends ABuilder<T, TypedProp<T>>
  {
    Builder(Object key, Class<T> type, T defVal)
    {
      super(key, type, defVal);
    }

    public Builder<T> attrMarkers(Object... markers)
    {
      d_markers.addAll(List.of(markers));
      return this;
    }

    @Override
    protected TypedProp<T> create()
    {
      return new TypedProp<>(d_key, d_type, d_defVal, d_markers);
    }
  }
}
