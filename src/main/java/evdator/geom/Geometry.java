package evdator.geom;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

/**
 * The model's geometry conventions: every coordinate of the model's geometry (points,
 * outlines, elevations) is a plain number in LENGTH_UNIT.
 */
public final class Geometry
{
	/** The unit of every geometry coordinate. */
	public static final Unit<?> LENGTH_UNIT = SI.METER;

	private Geometry()
	{
	}
}
