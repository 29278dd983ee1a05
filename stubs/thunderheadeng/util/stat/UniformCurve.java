/*
 * Stand-in for the maker's UniformCurve (thunderheadeng.util.stat is not served): every value
 * from min to max in unit equally likely.
 */
package thunderheadeng.util.stat;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

public record UniformCurve(double min, double max, Unit<?> unit) implements ICurve, Serializable
{
  public double mean()
  {
    return (min + max) / 2;
  }

  public double stdDev()
  {
    return (max - min) / Math.sqrt(12);
  }
}
