/*
 * Stand-in for the maker's ISnapConstraint (thunderheadeng.scene3d is not served): turns the pick
 * hits under the pointer into the places a tool or drag may use.
 */
package thunderheadeng.scene3d.picking;

import java.util.Collection;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public interface ISnapConstraint
{
  /**
   * The allowed places for the hits snaps, seen along projectionDir (the view direction).
   * validateProgress is run once for each hit looked at.
   */
  Collection<IsectInfo> snapPoint(Runnable validateProgress, Collection<IsectInfo> snaps, Vector3d projectionDir);

  /** This constraint moved by the affine transform. */
  ISnapConstraint transform(Matrix4d xform);
}
