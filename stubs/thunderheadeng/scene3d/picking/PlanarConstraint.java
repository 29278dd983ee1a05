/*
 * Stand-in for the maker's PlanarConstraint (thunderheadeng.scene3d is not served): keeps picked
 * places on a plane.
 */
package thunderheadeng.scene3d.picking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.Plane3d;

public class PlanarConstraint implements ISnapConstraint
{
  private final Plane3d d_plane;

  public PlanarConstraint(Plane3d plane)
  {
    d_plane = plane;
  }

  /**
   * Each hit moved along projectionDir onto the plane (straight onto it when the view runs along
   * the plane), keeping the object hit.
   */
  @Override
  public Collection<IsectInfo> snapPoint(Runnable validateProgress, Collection<IsectInfo> snaps, Vector3d projectionDir)
  {
    List<IsectInfo> result = new ArrayList<>();
    for (IsectInfo snap : snaps)
    {
      validateProgress.run();
      Point3d p = d_plane.intersect(snap.isectPoint, projectionDir);
      result.add(new IsectInfo(snap.obj, p != null ? p : d_plane.project(snap.isectPoint)));
    }
    return result;
  }

  @Override
  public ISnapConstraint transform(Matrix4d xform)
  {
    return new PlanarConstraint(d_plane.transform(xform));
  }
}
