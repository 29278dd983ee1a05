package evdator.feature.weather;

import java.io.Serializable;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

/**
 * The model's weather parameters that set the wind speed at the building: the local terrain
 * constant, the velocity profile exponent and the roof or wall height they apply at.
 */
public class WeatherProps implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final TypedProp<Double> localTerrainConst = TypedProps.newProp("WeatherProps.localTerrainConst", 0.6);
	public static final TypedProp<Double> velocityProfileExpo = TypedProps.newProp("WeatherProps.velocityProfileExpo", 0.25);
	public static final TypedProp<UnitDouble> roofWallHeight = TypedProps.newProp("WeatherProps.roofWallHeight", new UnitDouble(10, SI.METER));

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
