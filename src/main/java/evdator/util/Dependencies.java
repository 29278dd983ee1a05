package evdator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import thunderheadeng.dependencies.DLink;
import thunderheadeng.dependencies.DepCallback;
import thunderheadeng.dependencies.IDirectDependent;
import thunderheadeng.util.LinkedIdentityHashSet;
import thunderheadeng.util.Predicates;
import thunderheadeng.util.TypedProp;

import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.feature.props.PropertyDefs;

/**
 * The links between the model's objects. A prop declares what its object depends on with
 * attrDependency and one of the DepCallbacks made here; only objects that are IDirectDependent
 * are searched.
 */
public final class Dependencies
{
	/** Told of each reference found: referrer depends on referenced through dep. */
	@FunctionalInterface
	public interface IRefCallback
	{
		void found(IMerlinObj referrer, DepCallback<?, ?, ?> dep, Object referenced);
	}

	private Dependencies()
	{
	}

	/**
	 * The object depends on the value of prop, when that value is a T passing filter. With a
	 * STRONG link the object goes when the value goes.
	 */
	public static <T> DepCallback<EvdatorData, IMerlinObj, T> newDependencyAsValue(TypedProp<? extends T> prop, DLink link, Class<T> type, Predicate<? super T> filter)
	{
		return new DepCallback<>(link, type, (md, obj, value) -> Stream.ofNullable(obj.get(prop)), filter);
	}

	/**
	 * The object depends on the T that contains it, held as the prop's value. The link is WEAK:
	 * the object stays when its container goes.
	 */
	public static <T> DepCallback<EvdatorData, IMerlinObj, T> newDependencyContainedBy(Class<T> type)
	{
		return new DepCallback<>(DLink.WEAK, type, (md, obj, value) -> Stream.ofNullable(value).filter(type::isInstance).map(type::cast), Predicates.alwaysTrue());
	}

	/**
	 * Calls back for every reference in the model to an object isReferenced accepts, in model
	 * order: once per referrer, dependency and referenced object.
	 */
	@SuppressWarnings("unchecked")
	public static void getObjReferences(EvdatorData md, Predicate<Object> isReferenced, IRefCallback callback)
	{
		for (IMerlinObj obj : allObjects(md))
		{
			if (!(obj instanceof IDirectDependent<?>))
				continue;
			PropertyDefs<? extends IMerlinObj> defs = obj.getPropertyDefs();
			for (TypedProp<?> prop : defs.getProps())
			{
				if (!(defs.getDependency(prop) instanceof DepCallback<?, ?, ?> dep))
					continue;
				for (Object referenced : ((DepCallback<EvdatorData, IMerlinObj, ?>)dep).getDependees(md, obj, obj.get(prop)))
				{
					if (isReferenced.test(referenced))
						callback.found(obj, dep, referenced);
				}
			}
		}
	}

	/**
	 * objs and, over and over, every object that depends on one of them or on one of their
	 * members through a STRONG link: what must be deleted with objs. Objects inside a composite
	 * already in the result are not listed again.
	 */
	public static Set<IMerlinObj> withStrongDependents(EvdatorData md, Collection<? extends IMerlinObj> objs)
	{
		Set<IMerlinObj> result = new LinkedIdentityHashSet<>();
		Set<Object> gone = new LinkedIdentityHashSet<>();
		for (IMerlinObj obj : objs)
		{
			result.add(obj);
			gone.addAll(deep(obj));
		}
		int size;
		do
		{
			size = gone.size();
			List<IMerlinObj> found = new ArrayList<>();
			getObjReferences(md, gone::contains, (r, dep, e) ->
			{
				if (dep.getLink() == DLink.STRONG && !gone.contains(r))
					found.add(r);
			});
			for (IMerlinObj r : found)
			{
				if (gone.contains(r))
					continue;
				result.add(r);
				gone.addAll(deep(r));
			}
		}
		while (gone.size() != size);
		return result;
	}

	/**
	 * Every object that stays but refers to one of the removed objects (or their members) through
	 * a WEAK link has that reference replaced by nothing, through its dependency's ReplaceDep
	 * (which records the undo entry, so call it inside an undo step, before the removal).
	 */
	@SuppressWarnings("unchecked")
	public static void replaceReferences(EvdatorData md, Collection<? extends IMerlinObj> removed)
	{
		Set<Object> gone = new LinkedIdentityHashSet<>();
		for (IMerlinObj obj : removed)
			gone.addAll(deep(obj));
		List<Runnable> replacements = new ArrayList<>();
		getObjReferences(md, gone::contains, (r, dep, e) ->
		{
			if (dep.getLink() == DLink.WEAK && !gone.contains(r))
				replacements.add(() -> ((DepCallback<EvdatorData, IMerlinObj, Object>)dep).replace(md, r, e, null));
		});
		replacements.forEach(Runnable::run);
	}

	/** Every model object: the roots of the model and all their members. */
	private static List<IMerlinObj> allObjects(EvdatorData md)
	{
		List<IMerlinObj> objs = new ArrayList<>();
		for (Object child : md.getChildren())
		{
			if (child instanceof IMerlinObj obj)
				objs.addAll(deep(obj));
		}
		return objs;
	}

	/** The object and, for a composite, all its members. */
	private static List<IMerlinObj> deep(IMerlinObj obj)
	{
		return obj instanceof Composite<?> c ? c.flatten(IMerlinObj.class) : List.of(obj);
	}
}
