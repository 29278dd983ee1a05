package evdator.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import thunderheadeng.util.EventChannel;
import thunderheadeng.util.LinkedIdentityHashSet;

/**
 * The selected objects of a model, in the order they were selected. A change is reported as a
 * SELECTION_CHANGED change of each object selected or deselected and of the model itself.
 */
public class MerlinSelectionModel
{
	private final EvdatorData d_data;
	private Set<Object> d_selected = new LinkedIdentityHashSet<>();

	public MerlinSelectionModel(EvdatorData data)
	{
		d_data = data;
	}

	public boolean isEmpty()
	{
		return d_selected.isEmpty();
	}

	/** Every selected object, in selection order. */
	public List<Object> getAll()
	{
		return new ArrayList<>(d_selected);
	}

	/** The selected objects of the given type. */
	public <T> Set<T> getSelected(Class<T> type)
	{
		return get(type, obj -> true);
	}

	/** The selected objects of the given type that pass filter. */
	public <T> Set<T> get(Class<T> type, Predicate<? super T> filter)
	{
		Set<T> found = new LinkedHashSet<>();
		for (Object obj : d_selected)
			if (type.isInstance(obj) && filter.test(type.cast(obj)))
				found.add(type.cast(obj));
		return found;
	}

	/** The selected objects of the given type and those of that type inside selected composites. */
	public <T> Set<T> getDeepSelected(Class<T> type)
	{
		Set<T> found = new LinkedHashSet<>();
		for (Object obj : d_selected)
		{
			if (obj instanceof Composite<?> c)
				found.addAll(c.flatten(type));
			else if (type.isInstance(obj))
				found.add(type.cast(obj));
		}
		return found;
	}

	public boolean isDeepEmpty(Class<?> type)
	{
		return getDeepSelected(type).isEmpty();
	}

	/** Whether exactly one object is selected and it is of one of the given types. */
	public boolean isSingleExclusive(Class<?>... types)
	{
		if (d_selected.size() != 1)
			return false;
		Object obj = d_selected.iterator().next();
		for (Class<?> type : types)
			if (type.isInstance(obj))
				return true;
		return false;
	}

	/** Selects exactly the given objects. */
	public void set(Object... objs)
	{
		set(List.of(objs));
	}

	public void set(Collection<?> objs)
	{
		Set<Object> selected = new LinkedIdentityHashSet<>();
		selected.addAll(objs);
		change(selected);
	}

	/** Puts newObj in the place of oldObj, if oldObj is selected. */
	public void replace(Object oldObj, Object newObj)
	{
		if (!d_selected.contains(oldObj))
			return;
		Set<Object> selected = new LinkedIdentityHashSet<>();
		for (Object obj : d_selected)
			selected.add(obj == oldObj ? newObj : obj);
		change(selected);
	}

	private void change(Set<Object> selected)
	{
		Set<Object> old = d_selected;
		d_selected = selected;
		EventChannel events = d_data.getEvents();
		events.pause();
		for (Object obj : old)
			if (!selected.contains(obj))
				events.changed(obj, EvdatorData.SELECTION_CHANGED);
		for (Object obj : selected)
			if (!old.contains(obj))
				events.changed(obj, EvdatorData.SELECTION_CHANGED);
		events.changed(d_data, EvdatorData.SELECTION_CHANGED);
		events.resume();
	}
}
