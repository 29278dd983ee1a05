/*
 * Stand-in for the maker's DoubleVR (thunderheadeng.util is not served): a range of valid double
 * values, each end open, closed or unbounded.
 */
package thunderheadeng.util;

public class DoubleVR
{
  private final double d_min, d_max;
  private final boolean d_minIncl, d_maxIncl;

  protected DoubleVR(double min, double max, boolean minInclusive, boolean maxInclusive)
  {
    d_min = min;
    d_max = max;
    d_minIncl = minInclusive;
    d_maxIncl = maxInclusive;
  }

  public static DoubleVR between(double min, double max, boolean minInclusive, boolean maxInclusive)
  {
    return new DoubleVR(min, max, minInclusive, maxInclusive);
  }

  /** Values above min (min itself too when inclusive). */
  public static DoubleVR above(double min, boolean inclusive)
  {
    return new DoubleVR(min, Double.POSITIVE_INFINITY, inclusive, true);
  }

  /** Values greater than or equal to min. */
  public static DoubleVR ge(double min)
  {
    return above(min, true);
  }

  public boolean contains(double v)
  {
    return (d_minIncl ? v >= d_min : v > d_min) && (d_maxIncl ? v <= d_max : v < d_max);
  }
}
