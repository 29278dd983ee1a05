/*
 * Stand-in for the maker's Util3D (thunderheadeng.geometry is not served): point and vector
 * helpers on javax.vecmath.
 */
package thunderheadeng.geometry;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Util3D
{
  private Util3D() {}

  /** The point moved by the affine transform m, as a new point; p is left as it is. */
  public static Point3d xform(Matrix4d m, Point3d p)
  {
    Point3d r = new Point3d(p);
    m.transform(r);
    return r;
  }

  /** The unit vector of to - from, pointing from `from` towards `to`. */
  public static Vector3d vectorN(Point3d to, Point3d from)
  {
    Vector3d v = new Vector3d();
    v.sub(to, from);
    v.normalize();
    return v;
  }
}
