package evdator.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;

/**
 * Observable property values, as a tool's builder and its panels and displays share them. Every
 * change is reported to the listeners with the props (or other change keys) that changed; while
 * they are told, aPropChanged asks whether one key is among them. Between pause and resume the
 * changes are gathered and told once. Not thread-safe: use it on one thread (the GUI's).
 */
public class MerlinProps implements IPropertySet
{
	/** Told of changes; arg is the unmodifiable set of the keys that changed. */
	public interface IListener
	{
		void propsChanged(MerlinProps props, Object arg);
	}

	private final PropertySet d_values = new PropertySet();
	private final List<IListener> d_listeners = new CopyOnWriteArrayList<>();
	private Set<Object> d_changed = Collections.emptySet();
	private Set<Object> d_pending = newKeySet();
	private int d_pauseDepth;
	private boolean d_locked;

	private static Set<Object> newKeySet()
	{
		return Collections.newSetFromMap(new IdentityHashMap<>());
	}

	public void addListener(IListener l)
	{
		d_listeners.add(l);
	}

	public void removeListener(IListener l)
	{
		d_listeners.remove(l);
	}

	@Override
	public <T> T get(IPropertySet.Prop<T> prop)
	{
		return d_values.get(prop);
	}

	@Override
	public <T> void set(IPropertySet.Prop<T> prop, T val)
	{
		if (!lock()) return;
		try
		{
			d_values.set(prop, val);
			firePropChanged(prop);
		}
		finally
		{
			release();
		}
	}

	/**
	 * Takes the write lock; false when it is already held, i.e. a listener told of a set tries to
	 * set again (the caller then drops its value, which ends feedback loops).
	 */
	protected boolean lock()
	{
		if (d_locked) return false;
		d_locked = true;
		return true;
	}

	protected void release()
	{
		d_locked = false;
	}

	/** Gathers the changes until the matching resume. */
	public void pause()
	{
		d_pauseDepth++;
	}

	/** Tells the changes gathered since the first pause, once. */
	public void resume()
	{
		if (--d_pauseDepth > 0 || d_pending.isEmpty()) return;
		Set<Object> changed = d_pending;
		d_pending = newKeySet();
		notifyListeners(changed);
	}

	/** Reports a change of key (a prop, or any object the listeners tell apart by identity). */
	public void firePropChanged(Object key)
	{
		if (d_pauseDepth > 0)
			d_pending.add(key);
		else
			notifyListeners(Collections.singleton(key));
	}

	/** While listeners are told of a change: whether key is among the keys that changed. */
	public boolean aPropChanged(Object key)
	{
		return d_changed.contains(key);
	}

	private void notifyListeners(Set<Object> changed)
	{
		Set<Object> outer = d_changed;
		d_changed = Collections.unmodifiableSet(changed);
		try
		{
			for (IListener l : d_listeners)
				l.propsChanged(this, d_changed);
		}
		finally
		{
			d_changed = outer;
		}
	}
}
