/*
 * Stand-in for the maker's UnitDoubleVR (thunderheadeng.units is not served): the range of values
 * a unit field accepts, each bound open or closed, or no bound.
 */
package thunderheadeng.units;

import org.jscience.physics.units.Unit;

public final class UnitDoubleVR
{
  public static final UnitDoubleVR UNBOUNDED = new UnitDoubleVR(null, true, null, true);

  /** null for no bound */
  public final UnitDouble min, max;
  public final boolean minInclusive, maxInclusive;

  private UnitDoubleVR(UnitDouble min, boolean minInclusive, UnitDouble max, boolean maxInclusive)
  {
    this.min = min;
    this.minInclusive = minInclusive;
    this.max = max;
    this.maxInclusive = maxInclusive;
  }

  public static UnitDoubleVR unbounded() { return UNBOUNDED; }

  public static UnitDoubleVR above(double min, Unit<?> unit, boolean inclusive)
  {
    return new UnitDoubleVR(new UnitDouble(min, unit), inclusive, null, true);
  }

  /** Values greater than or equal to min. */
  public static UnitDoubleVR ge(double min, Unit<?> unit) { return above(min, unit, true); }

  public static UnitDoubleVR between(double min, double max, Unit<?> unit, boolean minInclusive, boolean maxInclusive)
  {
    return new UnitDoubleVR(new UnitDouble(min, unit), minInclusive, new UnitDouble(max, unit), maxInclusive);
  }

  /** Whether val lies in this range; null never does. */
  public boolean contains(UnitDouble val)
  {
    if (val == null)
      return false;
    if (min != null && (minInclusive ? val.compareTo(min) < 0 : val.compareTo(min) <= 0))
      return false;
    return max == null || (maxInclusive ? val.compareTo(max) <= 0 : val.compareTo(max) < 0);
  }
}
