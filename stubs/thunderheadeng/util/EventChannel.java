/*
 * Stand-in for the maker's EventChannel (thunderheadeng.util is not served): the model reports
 * added, removed and changed objects here and the channel hands them to its observers as Events.
 * Between pause() and the matching resume() reports are collected and delivered once, as one
 * batch, at the outermost resume(); outside a batch each report is delivered at once. Reports made
 * while observers run are delivered after that round, by the thread that is delivering.
 */
package thunderheadeng.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class EventChannel
{
  /** Key of a change with no more specific key; changed(obj) with no keys reports it. */
  public static final Object EVT_GENERAL = new Object()
  {
    @Override public String toString() { return "EVT_GENERAL"; }
  };

  /** A registration: the observer (strong or weak) and, for domain observers, what it waits for. */
  private static final class Reg
  {
    final Object ref;  // the observer or a WeakReference to it
    final boolean inDomain;
    final Class<?> type;
    final boolean onAdded, onRemoved;
    final Object[] keys;
    volatile boolean removed;

    Reg(IEventObserver obs, boolean weak, boolean inDomain, Class<?> type, boolean onAdded, boolean onRemoved, Object[] keys)
    {
      this.ref = weak ? new WeakReference<>(obs) : obs;
      this.inDomain = inDomain;
      this.type = type;
      this.onAdded = onAdded;
      this.onRemoved = onRemoved;
      this.keys = keys;
    }

    IEventObserver get()
    {
      return ref instanceof WeakReference<?> w ? (IEventObserver) w.get() : (IEventObserver) ref;
    }

    boolean wants(Events events)
    {
      if (type == null)
        return true;
      IEventRecord<?> rec = events.getEvents(type);
      if ((onAdded && rec.hasAddedObjs()) || (onRemoved && rec.hasRemovedObjs()))
        return true;
      if (keys.length == 0)
        return rec.hasChangedObjs();
      for (Object key : keys)
        if (rec.containsChange(key))
          return true;
      return false;
    }
  }

  private final List<Reg> d_observers = new ArrayList<>();
  private Events d_batch;
  private int d_pauseCount;
  private boolean d_delivering;

  public void added(Object obj)
  {
    synchronized (this) { batch().addAdded(obj); }
    flush();
  }

  public void removed(Object obj)
  {
    synchronized (this) { batch().addRemoved(obj); }
    flush();
  }

  /** Reports the object changed with the keys; with no keys it is changed with EVT_GENERAL. */
  public void changed(Object obj, Object... keys)
  {
    synchronized (this) { batch().addChanged(obj, keys); }
    flush();
  }

  /** Starts (or nests) a batch: reports are held until the matching resume(). */
  public synchronized void pause()
  {
    d_pauseCount++;
  }

  /** Ends a batch; the outermost resume() delivers what was reported during it as one Events. */
  public void resume()
  {
    synchronized (this)
    {
      if (d_pauseCount == 0)
        throw new IllegalStateException("resume() without pause()");
      d_pauseCount--;
    }
    flush();
  }

  /** Adds an observer of every batch, held strongly. */
  public void addObserver(IEventObserver obs)
  {
    addObserver(obs, false);
  }

  public synchronized void addObserver(IEventObserver obs, boolean weakRef)
  {
    d_observers.add(new Reg(obs, weakRef, false, null, false, false, null));
  }

  /**
   * Adds an observer that gets a batch only when the batch holds an object of the type (or a
   * subtype) that was added (onAdded), removed (onRemoved) or changed with one of the keys (with
   * any key when none are given). It is held strongly until removeObserverInDomain.
   */
  public synchronized void addObserverInDomain(IEventObserver obs, Class<?> type, boolean onAdded, boolean onRemoved, Object... keys)
  {
    d_observers.add(new Reg(obs, false, true, type, onAdded, onRemoved, keys));
  }

  /** Removes every addObserverInDomain registration of the observer. */
  public synchronized void removeObserverInDomain(IEventObserver obs)
  {
    remove(r -> r.inDomain && r.get() == obs);
  }

  /** Removed registrations are marked, so a round already under way skips them. */
  private void remove(Predicate<Reg> which)
  {
    d_observers.removeIf(r -> which.test(r) && (r.removed = true));
  }

  private Events batch()
  {
    if (d_batch == null)
      d_batch = new Events(this);
    return d_batch;
  }

  /** Delivers the collected events unless a batch is open or another call is delivering. */
  private void flush()
  {
    synchronized (this)
    {
      if (d_delivering)
        return;
      d_delivering = true;
    }
    boolean done = false;
    try
    {
      while (true)
      {
        Events events;
        List<Reg> regs;
        synchronized (this)
        {
          if (d_pauseCount > 0 || d_batch == null)
          {
            // cleared in the same step as the check, so no report is left behind
            d_delivering = false;
            done = true;
            return;
          }
          events = d_batch;
          d_batch = null;
          remove(r -> r.get() == null);
          regs = new ArrayList<>(d_observers);
        }
        // an observer gets a batch once, however many of its registrations want it
        Set<IEventObserver> called = new LinkedIdentityHashSet<>();
        for (Reg r : regs)
        {
          IEventObserver obs = r.get();
          if (obs != null && !r.removed && !called.contains(obs) && r.wants(events))
          {
            called.add(obs);
            obs.update(events);
          }
        }
      }
    }
    finally
    {
      if (!done)
        synchronized (this) { d_delivering = false; }
    }
  }
}
