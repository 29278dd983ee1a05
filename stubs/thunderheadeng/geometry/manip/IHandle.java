/*
 * Stand-in for the maker's IHandle (thunderheadeng.geometry is not served): a drag handle of a
 * geometry. A drag runs getPickFilter and getConstraint, then begin, then modify for every new
 * place of the pointer, then end; the geometry that modify and end give replaces the dragged one.
 */
package thunderheadeng.geometry.manip;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.navtools.SnapMode;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.util.Pair;

public interface IHandle
{
  /** The geometry the handle is shown as and grabbed by. */
  IGeomNode getGeom();

  /** How the view picks under the pointer while dragging, and which hits count. */
  Pair<SnapMode, IIsectFilter> getPickFilter();

  /** The constraint that turns the picks into places for a drag starting at handleLoc. */
  ISnapConstraint getConstraint(Point3d handleLoc);

  void begin(Point3d handleLoc, ISnapConstraint constraint);

  /** The geometry moved so that the handle sits at newLoc, the constrained pick constraintInfo. */
  Object modify(IsectInfo constraintInfo, Point3d newLoc) throws ManipException;

  /** The final geometry of the drag. */
  Object end();
}
