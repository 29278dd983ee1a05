/*
 * Stand-in for the maker's IPrimProps (thunderheadeng.scene3d is not served): how one kind of
 * primitive (points, edges or faces) of a displayed geometry is drawn.
 */
package thunderheadeng.scene3d.geom;

import java.awt.Color;
import java.io.Serializable;

public interface IPrimProps
{
  /** Solid line. */
  Stipple DEF_STIPPLE = new Stipple(1, (short) 0xffff);

  /**
   * A line pattern: the 16 bits of pattern, lowest first, each drawn (1) or left out (0) along
   * factor pixels, repeated along the line.
   */
  record Stipple(int factor, short pattern) implements Serializable {}

  /** Points drawn as dots of the given size in pixels. */
  record Vertex(Color color, double size) implements IPrimProps {}

  /** Edges drawn as lines of the given width in pixels; offset moves them towards the viewer in depth. */
  record Edge(Color color, double width, Stipple stipple, int offset) implements IPrimProps
  {
    public static Stipple makeStipple(int factor, short pattern)
    {
      return new Stipple(factor, pattern);
    }
  }

  /** Faces filled with color, their back sides with backColor (null: color); offset as for edges. */
  record Face(Color color, Color backColor, int offset) implements IPrimProps {}
}
