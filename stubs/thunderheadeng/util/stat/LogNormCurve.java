/*
 * Stand-in for the maker's LogNormCurve (thunderheadeng.util.stat is not served): a log-normal
 * distribution, whose logarithm is normal, given by its own mean and standard deviation in unit.
 */
package thunderheadeng.util.stat;

import java.io.Serializable;
import java.util.Random;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

public record LogNormCurve(double mean, double stdDev, Unit<?> unit) implements ICurve, Serializable
{
  /** mean * exp(sigma * N - sigma^2 / 2), with sigma^2 = ln(1 + (stdDev / mean)^2). */
  public UnitDouble sample(Random rnd)
  {
    double cv = mean == 0 ? 0 : stdDev / mean;
    double sigma = Math.sqrt(Math.log1p(cv * cv));
    return new UnitDouble(mean * Math.exp(sigma * rnd.nextGaussian() - sigma * sigma / 2), unit);
  }
}
