package evdator.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import thunderheadeng.util.PropValue;
import thunderheadeng.util.TypedProp;

/**
 * Props read over a selection of several model objects.
 */
public class CompositePropertyUtil
{
	/**
	 * The value of prop over the objects that have it: uniform when they all hold the same value,
	 * else mixed.
	 */
	public static <T> PropValue<T> getValue(TypedProp<T> prop, Collection<? extends IMerlinObj> objs)
	{
		List<T> values = new ArrayList<>();
		for (IMerlinObj obj : objs)
			if (obj.getPropertyDefs().has(prop))
				values.add(obj.get(prop));
		return PropValue.of(values);
	}
}
