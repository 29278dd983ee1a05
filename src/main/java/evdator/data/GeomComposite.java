package evdator.data;

import java.util.Collection;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.feature.props.PropertyDefs;

/**
 * A composite whose members are shown as geometry: a group that can be hidden as a whole, whose
 * members are replaced when its geometry is edited.
 */
public class GeomComposite<T extends IMerlinObj> extends Composite<T>
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<GeomComposite> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(GeomComposite.class, null, Composite.PROP_TYPES);

	/** Stored flag behind VISIBILITY. */
	public static final TypedProp<Boolean> STORED_VISIBILITY = TypedProps.build("GeomComposite.VISIBILITY", true)
		.attrMarkers(EvdatorData.VISIBILITY_MARKER)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrSurrogateEquals(null)
		.attrFinish();
	public static final DisplayProp<Boolean> VISIBILITY = PROP_TYPES.storeAsWrapper(EvdatorData.VISIBILITY)
		.attrGetter(GeomComposite::isVisible, STORED_VISIBILITY)
		.attrSetter(GeomComposite::setVisible, null)
		.attrUndoPropRestore(false, STORED_VISIBILITY)
		.attrFinish();

	public GeomComposite(String name)
	{
		super(name);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	public boolean isVisible()
	{
		return get(STORED_VISIBILITY);
	}

	public void setVisible(boolean visible)
	{
		set(STORED_VISIBILITY, visible);
	}

	/** A group made inside a level's group is a geometry group too, so it can be a working group. */
	@Override
	public Composite<?> newGroup(String name)
	{
		return new GeomComposite<IMerlinObj>(name);
	}

	public void addChildren(Collection<? extends IMerlinObj> children)
	{
		addAll(children);
	}

	public void removeChildren(Collection<? extends IMerlinObj> children)
	{
		removeAll(children);
	}

	@Override
	public GeomComposite<T> clone()
	{
		return (GeomComposite<T>)super.clone();
	}
}
