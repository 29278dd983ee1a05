/*
 * Stand-in for the maker's Events (thunderheadeng.util is not served): one batch of model events
 * as delivered by an EventChannel: the objects added, removed and changed (with their change keys),
 * in report order. New events reported through it go to the channel it came from.
 */
package thunderheadeng.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Events
{
  private final EventChannel d_channel;
  private final Set<Object> d_added = new LinkedIdentityHashSet<>();
  private final Set<Object> d_removed = new LinkedIdentityHashSet<>();
  private final Map<Object, Set<Object>> d_changed = new LinkedIdentityHashMap<>();
  private final Map<Class<?>, IEventRecord<?>> d_records = new HashMap<>();

  Events(EventChannel channel)
  {
    d_channel = channel;
  }

  void addAdded(Object obj) { d_added.add(obj); }

  void addRemoved(Object obj) { d_removed.add(obj); }

  void addChanged(Object obj, Object[] keys)
  {
    Set<Object> set = d_changed.computeIfAbsent(obj, o -> new LinkedHashSet<>());
    if (keys == null || keys.length == 0)
      set.add(EventChannel.EVT_GENERAL);
    else
      Collections.addAll(set, keys);
  }

  /** The events about the objects that are instances of the type. */
  @SuppressWarnings("unchecked")
  public synchronized <T> IEventRecord<T> getEvents(Class<T> type)
  {
    return (IEventRecord<T>) d_records.computeIfAbsent(type, t -> new Record<>(type));
  }

  /** True when the object (the same instance) was changed with the key; false for null. */
  public boolean isChanged(Object obj, Object key)
  {
    Set<Object> keys = obj == null ? null : d_changed.get(obj);
    return keys != null && keys.contains(key);
  }

  /** Reports a new change on this batch's channel. */
  public void changed(Object obj, Object... keys) { d_channel.changed(obj, keys); }

  private class Record<T> implements IEventRecord<T>
  {
    private final Set<T> d_recAdded = new LinkedIdentityHashSet<>();
    private final Set<T> d_recRemoved = new LinkedIdentityHashSet<>();
    private final Map<T, Set<Object>> d_recChanged = new LinkedIdentityHashMap<>();

    Record(Class<T> type)
    {
      for (Object o : d_added)
        if (type.isInstance(o))
          d_recAdded.add(type.cast(o));
      for (Object o : d_removed)
        if (type.isInstance(o))
          d_recRemoved.add(type.cast(o));
      for (Map.Entry<Object, Set<Object>> e : d_changed.entrySet())
        if (type.isInstance(e.getKey()))
          d_recChanged.put(type.cast(e.getKey()), Collections.unmodifiableSet(e.getValue()));
    }

    @Override public Set<T> getAddedObjs() { return Collections.unmodifiableSet(d_recAdded); }

    @Override public Set<T> getRemovedObjs() { return Collections.unmodifiableSet(d_recRemoved); }

    @Override public Set<T> getChangedObjs() { return Collections.unmodifiableSet(d_recChanged.keySet()); }

    @Override
    public Set<T> getChangedObjs(Object key)
    {
      Set<T> objs = new LinkedIdentityHashSet<>();
      d_recChanged.forEach((o, keys) -> { if (keys.contains(key)) objs.add(o); });
      return objs;
    }
  }
}
