/*
 * Stand-in for the maker's TypedProp (thunderheadeng.util is not served): a property key with a
 * key object (usually a string id), a value type, a default value and marker objects. Props are
 * compared by identity; stored values are looked up by the key object.
 */
package thunderheadeng.util;

import java.util.Set;

public class TypedProp<T> implements IPropertySet.Prop<T>
{
  public final Object key;
  public final Class<T> type;
  public final T defVal;
  private final Set<Object> d_markers;

  public TypedProp(Object key, Class<T> type, T defVal, Set<Object> markers)
  {
    this.key = key;
    this.type = type;
    this.defVal = defVal;
    d_markers = Set.copyOf(markers);
  }

  @Override
  public Object getKey() { return key; }

  public Class<T> getType() { return type; }

  @Override
  public T getDefault() { return defVal; }

  @Override
  public String toString() { return String.valueOf(key); }
}
