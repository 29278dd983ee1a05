package evdator.feature.simparams;

import java.io.Serializable;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

/**
 * The model's simulation parameters; a junction whose temperature is not set locally takes the
 * default zone temperature.
 */
public class SimParamsProps implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final TypedProp<UnitDouble> defaultZoneTemp = TypedProps.newProp("SimParamsProps.defaultZoneTemp", new UnitDouble(20, SI.CELSIUS));

	private final PropertySet d_properties = new PropertySet();

	public <T> T get(TypedProp<T> prop)
	{
		return d_properties.get(prop);
	}

	public <T> void set(TypedProp<T> prop, T value)
	{
		d_properties.set(prop, value);
	}
}
