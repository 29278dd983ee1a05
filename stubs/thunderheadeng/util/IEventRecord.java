/*
 * Stand-in for the maker's IEventRecord (thunderheadeng.util is not served): the part of an event
 * batch about the objects of one type: which were added, removed, and changed with which keys.
 * Sets compare by identity and keep the order the events were reported in.
 */
package thunderheadeng.util;

import java.util.Set;

public interface IEventRecord<T>
{
  Set<T> getAddedObjs();

  Set<T> getRemovedObjs();

  Set<T> getChangedObjs();

  /** The objects changed with the given key. */
  Set<T> getChangedObjs(Object key);

  default boolean hasAddedObjs() { return !getAddedObjs().isEmpty(); }

  default boolean hasRemovedObjs() { return !getRemovedObjs().isEmpty(); }

  default boolean hasChangedObjs() { return !getChangedObjs().isEmpty(); }

  default boolean hasChangedObjs(Object key) { return !getChangedObjs(key).isEmpty(); }

  /** True when some object of this record was changed with the key. */
  default boolean containsChange(Object key) { return hasChangedObjs(key); }
}
