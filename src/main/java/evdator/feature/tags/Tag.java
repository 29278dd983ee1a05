package evdator.feature.tags;

import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.feature.props.PropertyDefs;

/**
 * A named label that model objects can carry in their TAGS set. Objects refer to the tag itself,
 * so a tag that is deleted or replaced is taken out of (or swapped in) their sets.
 */
public class Tag extends NamedMerlinObj
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<Tag> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(Tag.class, null, NamedMerlinObj.PROP_TYPES);

	public Tag(String name)
	{
		super(name);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
