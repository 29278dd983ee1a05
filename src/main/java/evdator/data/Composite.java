package evdator.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import evdator.Intl;
import evdator.feature.props.PropertyDefs;

/**
 * A named group of model objects, in order. Its members are objects of the group's kind and
 * subgroups (made by newGroup); members added to a composite in a model join the model.
 *
 * @param <T> the kind of object the group holds
 */
public class Composite<T extends IMerlinObj> extends NamedMerlinObj
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<Composite> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(Composite.class, null, NamedMerlinObj.PROP_TYPES);

	private ArrayList<IMerlinObj> d_members = new ArrayList<>();

	public Composite(String name)
	{
		super(name);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	/** A copy of the direct members, in order. */
	public List<IMerlinObj> getMembers()
	{
		return new ArrayList<>(d_members);
	}

	/** The direct members of the given type, in order. */
	public <X> List<X> getMembers(Class<X> type)
	{
		return d_members.stream().filter(type::isInstance).map(type::cast).toList();
	}

	/** The direct members, as the model tree sees them. */
	public List<IMerlinObj> getChildren()
	{
		return getMembers();
	}

	/** Every member under this one of the given type, depth first, members before their own members. */
	public <X> List<X> getDeepMembers(Class<X> type)
	{
		List<X> found = new ArrayList<>();
		for (IMerlinObj member : d_members)
		{
			if (member instanceof Composite<?> c)
				found.addAll(c.flatten(type));
			else if (type.isInstance(member))
				found.add(type.cast(member));
		}
		return found;
	}

	/** This composite, if of the type, followed by getDeepMembers(type). */
	public <X> List<X> flatten(Class<X> type)
	{
		List<X> found = new ArrayList<>();
		if (type.isInstance(this))
			found.add(type.cast(this));
		found.addAll(getDeepMembers(type));
		return found;
	}

	public <X> List<X> flatten(Class<X> type, Predicate<? super X> filter)
	{
		return flatten(type).stream().filter(filter).toList();
	}

	/** Appends obj; in a model it joins the model under this composite. */
	public void add(IMerlinObj obj)
	{
		d_members.add(obj);
		if (getDomain() != null && obj instanceof AMerlinObj o)
			o.addToDomain(getDomain(), this);
		else if (obj instanceof AMerlinObj o)
			o.d_parent = this;
		changedEvt(EvdatorData.CHILD_ADDED);
	}

	public void addAll(Collection<? extends IMerlinObj> objs)
	{
		pauseUpdates();
		for (IMerlinObj obj : List.copyOf(objs))
			add(obj);
		resumeUpdates();
	}

	/** Takes obj out of this composite (and out of the model). */
	public void remove(IMerlinObj obj)
	{
		if (!d_members.remove(obj))
			return;
		if (obj instanceof AMerlinObj o)
		{
			if (getDomain() != null)
				o.removeFromDomain(getDomain(), this);
			o.d_parent = null;
		}
		changedEvt(EvdatorData.CHILD_REMOVED);
	}

	public void removeAll(Collection<? extends IMerlinObj> objs)
	{
		pauseUpdates();
		for (IMerlinObj obj : List.copyOf(objs))
			remove(obj);
		resumeUpdates();
	}

	/** Removes every member. */
	public void clear()
	{
		removeAll(getMembers());
	}

	/**
	 * Puts the members in the given order. The collection is copied, so later changes to it do
	 * not reach this composite.
	 */
	public void reorder(Collection<? extends IMerlinObj> newOrder)
	{
		d_members = new ArrayList<>(newOrder);
		changedEvt();
	}

	/** Takes over the props of src and, when it is a composite, its members, which leave src. */
	@Override
	public void restoreFrom(Object src)
	{
		pauseUpdates();
		super.restoreFrom(src);
		if (src instanceof Composite<?> c)
		{
			clear();
			List<IMerlinObj> members = c.getMembers();
			c.removeAll(members);
			addAll(members);
		}
		resumeUpdates();
	}

	/** A new, empty subgroup of the kind this composite holds. */
	public Composite<?> newGroup(String name)
	{
		return new Composite<>(name);
	}

	/** The name offered for a new subgroup. */
	public String getNewGroupName()
	{
		return Intl.intl("Group");
	}

	/** Whether the user may make subgroups in this composite. */
	public boolean canAddGroup()
	{
		return true;
	}

	/** Which objects belong in this composite. */
	public Predicate<IMerlinObj> getFilter()
	{
		return obj -> true;
	}

	@Override
	protected void addToDomain(EvdatorData domain, IMerlinObj parent)
	{
		super.addToDomain(domain, parent);
		for (IMerlinObj member : d_members)
			if (member instanceof AMerlinObj o)
				o.addToDomain(domain, this);
	}

	@Override
	protected void removeFromDomain(EvdatorData domain, IMerlinObj parent)
	{
		for (IMerlinObj member : d_members)
			if (member instanceof AMerlinObj o)
				o.removeFromDomain(domain, this);
		super.removeFromDomain(domain, parent);
	}

	/** A copy of this composite's props, holding no members. */
	@Override
	public Composite<T> clone()
	{
		@SuppressWarnings("unchecked")
		Composite<T> copy = (Composite<T>)super.clone();
		copy.d_members = new ArrayList<>();
		return copy;
	}

	// the members' parent is not saved, so it is set again here
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		for (IMerlinObj member : d_members)
			if (member instanceof AMerlinObj o)
				o.d_parent = this;
	}
}
