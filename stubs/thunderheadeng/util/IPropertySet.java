/*
 * Stand-in for the maker's IPropertySet (thunderheadeng.util is not served): something that holds
 * values for typed property keys.
 */
package thunderheadeng.util;

public interface IPropertySet
{
  /** A property key: its key object names the value, and it has a default value. */
  interface Prop<T>
  {
    Object getKey();

    T getDefault();
  }

  <T> T get(Prop<T> prop);

  <T> void set(Prop<T> prop, T val);
}
