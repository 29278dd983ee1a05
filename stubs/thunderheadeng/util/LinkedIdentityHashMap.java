/*
 * Stand-in for the maker's LinkedIdentityHashMap (thunderheadeng.util is not served): a map whose
 * keys compare by identity (==), iterated in insertion order.
 */
package thunderheadeng.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LinkedIdentityHashMap<K, V> extends AbstractMap<K, V>
{
  /** A key wrapper that compares by identity. */
  private record Id(Object obj)
  {
    @Override public boolean equals(Object o) { return o instanceof Id id && id.obj == obj; }

    @Override public int hashCode() { return System.identityHashCode(obj); }
  }

  private final LinkedHashMap<Id, V> d_map = new LinkedHashMap<>();

  @Override public int size() { return d_map.size(); }

  @Override public boolean containsKey(Object key) { return d_map.containsKey(new Id(key)); }

  @Override public V get(Object key) { return d_map.get(new Id(key)); }

  @Override public V put(K key, V value) { return d_map.put(new Id(key), value); }

  @Override public V remove(Object key) { return d_map.remove(new Id(key)); }

  @Override public void clear() { d_map.clear(); }

  @Override
  public Set<Map.Entry<K, V>> entrySet()
  {
    return new AbstractSet<>()
    {
      @Override public int size() { return d_map.size(); }

      @Override
      public Iterator<Map.Entry<K, V>> iterator()
      {
        Iterator<Map.Entry<Id, V>> it = d_map.entrySet().iterator();
        return new Iterator<>()
        {
          @Override public boolean hasNext() { return it.hasNext(); }

          @Override
          @SuppressWarnings("unchecked")
          public Map.Entry<K, V> next()
          {
            Map.Entry<Id, V> e = it.next();
            return new AbstractMap.SimpleEntry<>((K) e.getKey().obj(), e.getValue())
            {
              @Override
              public V setValue(V value)
              {
                super.setValue(value);
                return e.setValue(value);
              }
            };
          }

          @Override public void remove() { it.remove(); }
        };
      }
    };
  }
}
