package evdator.feature.flowpaths;

import java.util.List;

import thunderheadeng.util.Predicates;
import thunderheadeng.util.PropertySet;

import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.feature.dependencies.powerlaw.IPowerlawObj;
import evdator.feature.dependencies.powerlaw.PowerlawModel;
import evdator.feature.props.PropertyDefs;

/**
 * A named airflow element of the flow paths between zones; its powerlaw model and the model's
 * inputs give its flow coefficients. It takes every powerlaw prop.
 */
public class FlowElement extends NamedMerlinObj implements IPowerlawObj
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<FlowElement> PROP_TYPES = PropertyDefs.defsInheritPropsOnlyMultiple(FlowElement.class,
		PropertyDefs.<FlowElement>serializedOnly(x -> x.d_properties, x -> x.d_properties = new PropertySet()),
		List.of(NamedMerlinObj.PROP_TYPES, IPowerlawObj.PROP_TYPES), Predicates.alwaysTrue());

	private PropertySet d_properties = new PropertySet();

	public FlowElement(String name, PowerlawModel model)
	{
		super(name);
		set(POWERLAW_MODEL, model);
		d_properties.merge(model.defaultProps);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	@Override
	public FlowElement clone()
	{
		return (FlowElement)super.clone();
	}
}
