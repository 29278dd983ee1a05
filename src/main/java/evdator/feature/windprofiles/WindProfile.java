package evdator.feature.windprofiles;

import java.io.Serializable;

import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.feature.props.PropertyDefs;

/**
 * A named wind pressure profile that an ambient terminal junction can use for variable wind
 * pressure.
 */
public class WindProfile extends NamedMerlinObj implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<WindProfile> PROP_TYPES = PropertyDefs.defsInheritStorageAndProps(WindProfile.class, o -> {}, NamedMerlinObj.PROP_TYPES);

	public WindProfile(String name)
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
