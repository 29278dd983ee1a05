package evdator.data;

import java.util.Objects;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.util.PropertySet;

import evdator.Intl;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropertyDefs;

/**
 * A model object with a name. Its definition is the root that the others inherit: subclasses
 * either share its storage or bring their own and take its props.
 */
public abstract class NamedMerlinObj extends AMerlinObj implements INamed
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<NamedMerlinObj> PROP_TYPES = PropertyDefs.defsRoot(NamedMerlinObj.class,
		PropertyDefs.<NamedMerlinObj>serializedOnly(o -> o.d_props, o -> o.d_props = new PropertySet()));

	/** The stored name; subclasses may show a decorated name from getName. */
	public static final DisplayProp<String> NAME = DisplayProps.build("NamedMerlinObj.NAME", "", Intl.intl("Name"), Intl.intl("Name of the object"))
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrGetter(o -> o.d_name)
		.attrSetter(NamedMerlinObj::setName, (o, name) -> o.d_name = name)
		.attrFinish();

	private String d_name;
	private PropertySet d_props = new PropertySet();

	public NamedMerlinObj(String name)
	{
		d_name = name;
	}

	@Override
	public String getName()
	{
		return d_name;
	}

	@Override
	public void setName(String name)
	{
		if (Objects.equals(d_name, name))
			return;
		d_name = name;
		changedEvt(NAME);
	}

	@Override
	public NamedMerlinObj clone()
	{
		return (NamedMerlinObj)super.clone();
	}
}
