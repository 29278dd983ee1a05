package evdator.data.stat;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import thunderheadeng.util.stat.ICurve;

/**
 * A curve that always gives the one value.
 */
public record ConstantCurve(double mean, Unit<?> unit) implements ICurve, Serializable
{
	public double stdDev()
	{
		return 0;
	}
}
