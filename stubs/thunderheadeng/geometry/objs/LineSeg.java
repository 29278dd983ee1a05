/*
 * Stand-in for the maker's LineSeg (thunderheadeng.geometry is not served): the straight line
 * between two points.
 */
package thunderheadeng.geometry.objs;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public class LineSeg implements IGeom
{
  private static final long serialVersionUID = 1L;

  public final Point3d start;
  public final Point3d end;

  public LineSeg(Point3d start, Point3d end)
  {
    this.start = start;
    this.end = end;
  }

  @Override
  public IGeom transform(TransformInfo ti, int options)
  {
    if (ti.isIdentity())
      return this;
    return new LineSeg(Util3D.xform(ti.getMatrix(), start), Util3D.xform(ti.getMatrix(), end));
  }

  @Override
  public void visitPrims(IPrimVisitor visitor)
  {
    visitor.edge(start, end);
  }
}
