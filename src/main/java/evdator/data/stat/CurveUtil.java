package evdator.data.stat;

import java.util.List;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.ICurve;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.IUrn;
import thunderheadeng.util.stat.LogNormCurve;
import thunderheadeng.util.stat.StdNormCurve;
import thunderheadeng.util.stat.UniformCurve;

import evdator.unitsystem.SIUS;

/**
 * Converts a distribution into another type in the SI unit of a unit type (UnitSystem.LENGTH...).
 * A distribution already of that type is returned as it is; any other keeps its mean and standard
 * deviation. Null and a disabled curve count as the constant 0.
 */
public class CurveUtil
{
	public static ConstantCurve toConstantCurve(IDistributedVal<UnitDouble> d, int unitType)
	{
		if (d instanceof ConstantCurve c)
			return c;
		return new ConstantCurve(moments(d, SIUS.unit(unitType))[0], SIUS.unit(unitType));
	}

	/** Centred on the mean, sqrt(3) standard deviations to either side. */
	public static UniformCurve toUniformCurve(IDistributedVal<UnitDouble> d, int unitType)
	{
		if (d instanceof UniformCurve c)
			return c;
		double[] m = moments(d, SIUS.unit(unitType));
		double half = m[1] * Math.sqrt(3);
		return new UniformCurve(m[0] - half, m[0] + half, SIUS.unit(unitType));
	}

	public static StdNormCurve toStdNormCurve(IDistributedVal<UnitDouble> d, int unitType)
	{
		if (d instanceof StdNormCurve c)
			return c;
		double[] m = moments(d, SIUS.unit(unitType));
		return new StdNormCurve(m[0], m[1], SIUS.unit(unitType));
	}

	public static LogNormCurve toLogNormCurve(IDistributedVal<UnitDouble> d, int unitType)
	{
		if (d instanceof LogNormCurve c)
			return c;
		double[] m = moments(d, SIUS.unit(unitType));
		return new LogNormCurve(m[0], m[1], SIUS.unit(unitType));
	}

	/** The mean alone, or the mean minus and plus one standard deviation with equal weights. */
	@SuppressWarnings("unchecked")
	public static IUrn<UnitDouble> toDiscreteCurve(IDistributedVal<UnitDouble> d, int unitType)
	{
		if (d instanceof IUrn)
			return (IUrn<UnitDouble>)d;
		Unit<?> u = SIUS.unit(unitType);
		double[] m = moments(d, u);
		if (m[1] == 0)
			return IUrn.of(List.of(new UnitDouble(m[0], u)), List.of(1.));
		return IUrn.of(List.of(new UnitDouble(m[0] - m[1], u), new UnitDouble(m[0] + m[1], u)), List.of(1., 1.));
	}

	/** The mean and standard deviation of d in u. */
	@SuppressWarnings("unchecked")
	private static double[] moments(IDistributedVal<UnitDouble> d, Unit<?> u)
	{
		if (d instanceof IUrn)
		{
			IUrn<UnitDouble> urn = (IUrn<UnitDouble>)d;
			double w = 0, sum = 0, sq = 0;
			for (int i = 0; i < urn.items().size(); i++)
			{
				double x = urn.items().get(i).getValue(u), wi = urn.weights().get(i);
				w += wi;
				sum += wi * x;
				sq += wi * x * x;
			}
			double mean = sum / w;
			return new double[] { mean, Math.sqrt(Math.max(0, sq / w - mean * mean)) };
		}
		if (d == null || d instanceof DisabledCurve)
			return new double[] { 0, 0 };
		ICurve c = (ICurve)d;
		// The deviation is a difference, so only the scale of the unit change applies to it.
		double mean = new UnitDouble(c.mean(), c.unit()).getValue(u);
		return new double[] { mean, Math.abs(new UnitDouble(c.mean() + c.stdDev(), c.unit()).getValue(u) - mean) };
	}
}
