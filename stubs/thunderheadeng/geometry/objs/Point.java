/*
 * Stand-in for the maker's Point (thunderheadeng.geometry is not served): a single point in space.
 */
package thunderheadeng.geometry.objs;

import java.util.function.Consumer;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.manip.IManipulatable;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class Point implements IGeom, IManipulatable, Cloneable
{
  private static final long serialVersionUID = 1L;

  public Point3d loc;

  public Point(Point3d loc)
  {
    this.loc = loc;
  }

  /** A copy of this point (of the same class) moved by the transform. */
  @Override
  public IGeom transform(TransformInfo ti, int options)
  {
    if (ti.isIdentity())
      return this;
    try
    {
      Point p = (Point) clone();
      p.loc = Util3D.xform(ti.getMatrix(), loc);
      return p;
    }
    catch (CloneNotSupportedException e)
    {
      throw new AssertionError(e);
    }
  }

  @Override
  public void visitPrims(IPrimVisitor visitor)
  {
    visitor.vertex(loc);
  }

  /** A plain point offers no handles; point kinds that can be dragged hand out theirs. */
  @Override
  public void generateManipHandles(Consumer<? super IHandle> handles) {}
}
