package evdator.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import thunderheadeng.util.EventChannel;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.theUtil;

import evdator.feature.props.PropertyDefs;

/**
 * Base of the model's objects: props read and written through the object's PropertyDefs, change
 * events on the model the object is in, its parent in the model tree, and cloning.
 */
public abstract class AMerlinObj implements IMerlinObj, Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private transient EvdatorData d_domain;
	transient IMerlinObj d_parent;
	private transient int d_pauseDepth;
	private transient EventChannel d_pausedEvents;

	@Override
	public abstract PropertyDefs<? extends IMerlinObj> getPropertyDefs();

	@Override
	public <T> T get(TypedProp<T> prop)
	{
		return getPropertyDefs().get(this, prop);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void set(TypedProp<T> prop, Object value)
	{
		// The framework fires the events of setters and attrFireEvents props itself.
		if (getPropertyDefs().set(this, prop, (T)value))
			changedEvt(prop);
	}

	@Override
	public EvdatorData getDomain()
	{
		return d_domain;
	}

	@Override
	public IMerlinObj getParent()
	{
		return d_parent;
	}

	/** Puts this object in the model under parent and reports it added. */
	protected void addToDomain(EvdatorData domain, IMerlinObj parent)
	{
		d_domain = domain;
		d_parent = parent;
		domain.getEvents().added(this);
	}

	/** Takes this object out of the model and reports it removed. */
	protected void removeFromDomain(EvdatorData domain, IMerlinObj parent)
	{
		domain.getEvents().removed(this);
		d_domain = null;
	}

	private EventChannel getEvents()
	{
		return d_domain == null ? null : d_domain.getEvents();
	}

	@Override
	public void changedEvt()
	{
		EventChannel events = getEvents();
		if (events != null)
			events.changed(this);
	}

	@Override
	public void changedEvt(Object prop, Object... keys)
	{
		EventChannel events = getEvents();
		if (events == null)
			return;
		List<Object> all = new ArrayList<>();
		all.add(prop);
		// Read-only props computed from prop change with it.
		if (prop instanceof TypedProp<?> p && getPropertyDefs().has(p))
			all.addAll(getPropertyDefs().getDependents(p));
		all.addAll(List.of(keys));
		events.changed(this, all.toArray());
	}

	@Override
	public void pauseUpdates()
	{
		// The channel paused is kept, so the resume matches it even if the object changes model.
		if (d_pauseDepth++ == 0 && (d_pausedEvents = getEvents()) != null)
			d_pausedEvents.pause();
	}

	@Override
	public void resumeUpdates()
	{
		if (--d_pauseDepth == 0 && d_pausedEvents != null)
		{
			EventChannel events = d_pausedEvents;
			d_pausedEvents = null;
			events.resume();
		}
	}

	/** Copies the values of every prop of src that holds a value of its own. */
	@Override
	public void restoreFrom(Object src)
	{
		PropertyDefs<? extends IMerlinObj> defs = getPropertyDefs();
		pauseUpdates();
		for (TypedProp<?> prop : defs.getValueProps())
			set(prop, ((IMerlinObj)src).get(prop));
		resumeUpdates();
	}

	/**
	 * Objects of the same class whose compared props are equal; references to surrogate objects
	 * are compared by content, with comparedSet ending cycles.
	 */
	public boolean cyclicEquals(Object obj, HashSet<UnorderedPair<Object, Object>> comparedSet)
	{
		if (obj == this)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		return getPropertyDefs().surrogateEquals(this, obj, (a, b) -> theUtil.equal(a, b, comparedSet));
	}

	/**
	 * A copy outside any model, with its own prop storage and the values that each prop's clone
	 * function gives.
	 */
	@Override
	public AMerlinObj clone()
	{
		try
		{
			AMerlinObj copy = (AMerlinObj)super.clone();
			copy.d_domain = null;
			copy.d_parent = null;
			copy.d_pauseDepth = 0;
			copy.d_pausedEvents = null;
			getPropertyDefs().cloneInto(d_domain, this, copy);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
