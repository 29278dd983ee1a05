/*
 * Stand-in for the maker's LinkedIdentityHashSet (thunderheadeng.util is not served): a set whose
 * elements compare by identity (==), iterated in insertion order.
 */
package thunderheadeng.util;

import java.util.AbstractSet;
import java.util.Iterator;

public class LinkedIdentityHashSet<E> extends AbstractSet<E>
{
  private final LinkedIdentityHashMap<E, Boolean> d_map = new LinkedIdentityHashMap<>();

  @Override public int size() { return d_map.size(); }

  @Override public boolean contains(Object o) { return d_map.containsKey(o); }

  @Override public boolean add(E e) { return d_map.put(e, Boolean.TRUE) == null; }

  @Override public boolean remove(Object o) { return d_map.remove(o) != null; }

  @Override public void clear() { d_map.clear(); }

  @Override public Iterator<E> iterator() { return d_map.keySet().iterator(); }
}
