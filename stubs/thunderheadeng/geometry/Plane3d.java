/*
 * Stand-in for the maker's Plane3d (thunderheadeng.geometry is not served): an infinite plane given
 * by a normal and a point on it, with line intersection, projection and transform.
 */
package thunderheadeng.geometry;

import java.io.Serializable;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Plane3d implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** Unit normal. */
  private final Vector3d d_normal;
  /** normal . p for every point p on the plane. */
  private final double d_offset;

  public Plane3d(Vector3d normal, Point3d point)
  {
    d_normal = new Vector3d(normal);
    d_normal.normalize();
    d_offset = d_normal.dot(new Vector3d(point));
  }

  /** Signed distance of p from the plane, positive on the side the normal points to. */
  private double distance(Point3d p)
  {
    return d_normal.dot(new Vector3d(p)) - d_offset;
  }

  /** The foot of the perpendicular from p onto the plane. */
  public Point3d project(Point3d p)
  {
    Point3d r = new Point3d(p);
    r.scaleAdd(-distance(p), d_normal, r);
    return r;
  }

  /** Where the line through origin along dir meets the plane, or null when the line runs parallel to it. */
  public Point3d intersect(Point3d origin, Vector3d dir)
  {
    double nd = d_normal.dot(dir);
    if (Math.abs(nd) < 1e-12)
      return null;
    Point3d r = new Point3d(origin);
    r.scaleAdd(-distance(origin) / nd, dir, r);
    return r;
  }

  /** This plane moved by the affine transform m: its point by m, its normal by m's inverse transpose. */
  public Plane3d transform(Matrix4d m)
  {
    Point3d p = new Point3d(d_normal);
    p.scale(d_offset);
    m.transform(p);
    Matrix3d n = new Matrix3d();
    m.getRotationScale(n);
    n.invert();
    n.transpose();
    Vector3d normal = new Vector3d(d_normal);
    n.transform(normal);
    return new Plane3d(normal, p);
  }
}
