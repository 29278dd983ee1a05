package evdator.data.stat;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import thunderheadeng.util.stat.ICurve;

/**
 * A curve that is switched off: it keeps only its unit and gives no values.
 */
public record DisabledCurve(Unit<?> unit) implements ICurve, Serializable
{
	public double mean()
	{
		return Double.NaN;
	}

	public double stdDev()
	{
		return Double.NaN;
	}
}
