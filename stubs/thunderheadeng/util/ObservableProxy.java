/*
 * Stand-in for the maker's ObservableProxy (thunderheadeng.util is not served): keeps the
 * observers of a source object, strongly or weakly, and tells them when the source is marked
 * changed.
 */
package thunderheadeng.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ObservableProxy
{
  private final Object d_source;
  private final List<Object> d_observers = new ArrayList<>();  // IObserver or WeakReference to one

  public ObservableProxy(Object source)
  {
    d_source = source;
  }

  public synchronized void addObserver(IObserver observer, boolean weakRef)
  {
    d_observers.add(weakRef ? new WeakReference<>(observer) : observer);
  }

  public synchronized void deleteObserver(IObserver observer)
  {
    d_observers.removeIf(o -> get(o) == observer);
  }

  /** Marking the source changed tells every observer at once; false does nothing. */
  public void setChanged(boolean changed)
  {
    if (!changed)
      return;
    List<IObserver> observers = new ArrayList<>();
    synchronized (this)
    {
      d_observers.removeIf(o -> get(o) == null);
      for (Object o : d_observers)
        observers.add(get(o));
    }
    for (IObserver obs : observers)
      obs.update(d_source);
  }

  private static IObserver get(Object o)
  {
    return o instanceof WeakReference<?> w ? (IObserver) w.get() : (IObserver) o;
  }
}
