/*
 * Stand-in for the maker's IGeom (thunderheadeng.geometry is not served): a piece of geometry that
 * can be moved by a transform and tells its points, edges and faces to whoever draws it.
 */
package thunderheadeng.geometry.objs;

import java.io.Serializable;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.objs.transform.TransformInfo;

public interface IGeom extends Serializable
{
  /**
   * This geometry moved by the transform. Geometry may return a moved copy or move itself and
   * return itself. options holds option bits for geometry kinds that know some; pass 0.
   */
  IGeom transform(TransformInfo ti, int options);

  /** Hands every point, edge and face of this geometry to the visitor. */
  void visitPrims(IPrimVisitor visitor);

  /**
   * This geometry with its face texture coordinates set by uv; geometry without faces returns
   * itself.
   */
  default IGeom initUVElements(UVGen uv)
  {
    return this;
  }

  /** Receives the primitives of a geometry, each in world coordinates. */
  interface IPrimVisitor
  {
    default void vertex(Point3d p) {}

    default void edge(Point3d a, Point3d b) {}

    /** A flat polygon, its corners in order. */
    default void face(List<Point3d> loop) {}
  }

  /** Gives the texture coordinate of a point on a face with the given unit normal. */
  interface UVGen
  {
    Point2d uv(Point3d p, Vector3d normal);
  }
}
