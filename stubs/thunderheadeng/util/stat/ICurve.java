/*
 * Stand-in for the maker's ICurve (thunderheadeng.util.stat is not served): a distribution of a
 * quantity in one unit, given by a continuous curve with its mean and standard deviation.
 */
package thunderheadeng.util.stat;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

public interface ICurve extends IDistributedVal<UnitDouble>
{
  /** The unit of the mean and standard deviation. */
  Unit<?> unit();

  double mean();

  double stdDev();
}
