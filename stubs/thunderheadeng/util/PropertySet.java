/*
 * Stand-in for the maker's PropertySet (thunderheadeng.util is not served): the values set on an
 * object, keyed by each prop's key object so that values read back from a saved file still match
 * the program's props. A prop with no value here reads as its default.
 */
package thunderheadeng.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Objects;

public class PropertySet implements IPropertySet, Serializable
{
  private static final long serialVersionUID = 1L;

  private final LinkedHashMap<Object, Object> d_values = new LinkedHashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T get(Prop<T> prop)
  {
    Object key = prop.getKey();
    return d_values.containsKey(key) ? (T) d_values.get(key) : prop.getDefault();
  }

  @Override
  public <T> void set(Prop<T> prop, T val)
  {
    d_values.put(prop.getKey(), val);
  }

  /** Sets the value, or removes it when it equals the prop's default. */
  public <T> void setIfNotDefault(Prop<T> prop, T val)
  {
    if (Objects.equals(val, prop.getDefault()))
      remove(prop);
    else
      set(prop, val);
  }

  public boolean isDefined(Prop<?> prop)
  {
    return d_values.containsKey(prop.getKey());
  }

  public void remove(Prop<?> prop)
  {
    d_values.remove(prop.getKey());
  }

  /** Copies every value of other into this set, replacing values of the same props. */
  public void merge(PropertySet other)
  {
    d_values.putAll(other.d_values);
  }
}
