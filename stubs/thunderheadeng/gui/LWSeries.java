/*
 * Stand-in for the maker's LWSeries (thunderheadeng.gui is not served): one line of a Graph, its
 * points as interleaved x, y values, drawn in a colour with a line width (none at 0) and square
 * marks of a size in pixels at each point (none at 0).
 */
package thunderheadeng.gui;

import java.awt.Color;

public class LWSeries
{
  public final String name;
  /** {x0, y0, x1, y1, ...} */
  public final double[] xy;
  public final Color color;
  public final float lineWidth;
  public final int markSize;

  public LWSeries(String name, double[] xy, Color color, float lineWidth, int markSize)
  {
    this.name = name;
    this.xy = xy;
    this.color = color;
    this.lineWidth = lineWidth;
    this.markSize = markSize;
  }
}
