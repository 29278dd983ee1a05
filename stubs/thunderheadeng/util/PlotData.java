/*
 * Stand-in for the maker's PlotData (thunderheadeng.util is not served): the points of a plot as
 * interleaved x, y values with the units they are in.
 */
package thunderheadeng.util;

import org.jscience.physics.units.Unit;

public final class PlotData
{
  public final Unit<?> ux, uy;
  /** {x0, y0, x1, y1, ...} */
  public final double[] xyValues;

  /** With copy the points are copied, else the array is kept as given. */
  public PlotData(Unit<?> ux, Unit<?> uy, boolean copy, double[] xyValues)
  {
    this.ux = ux;
    this.uy = uy;
    this.xyValues = copy ? xyValues.clone() : xyValues;
  }
}
