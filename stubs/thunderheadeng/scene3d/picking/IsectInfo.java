/*
 * Stand-in for the maker's IsectInfo (thunderheadeng.scene3d is not served): a pick hit: the model
 * object hit (null for none) and the point.
 */
package thunderheadeng.scene3d.picking;

import javax.vecmath.Point3d;

public class IsectInfo
{
  public final Object obj;
  public final Point3d isectPoint;

  public IsectInfo(Object obj, Point3d isectPoint)
  {
    this.obj = obj;
    this.isectPoint = isectPoint;
  }
}
