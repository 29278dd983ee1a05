/*
 * Stand-in for the maker's StdNormCurve (thunderheadeng.util.stat is not served): a normal
 * distribution of the given mean and standard deviation, in unit.
 */
package thunderheadeng.util.stat;

import java.io.Serializable;
import java.util.Random;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

public record StdNormCurve(double mean, double stdDev, Unit<?> unit) implements ICurve, Serializable
{
  public UnitDouble sample(Random rnd)
  {
    return new UnitDouble(mean + stdDev * rnd.nextGaussian(), unit);
  }
}
