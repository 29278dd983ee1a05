/*
 * Stand-in for the maker's DisplayGeom (thunderheadeng.scene3d is not served): a geometry tree
 * with the props it is drawn with.
 */
package thunderheadeng.scene3d.geom;

import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;

public record DisplayGeom(IGeomNode geom, IDisplayProps props)
{
  /** Nothing to draw. */
  public static final DisplayGeom EMPTY = new DisplayGeom(GeomNodeUtil.EMPTY_NODE, new PropsBuilder());

  public DisplayGeom(IGeomNode geom, PropsBuilder props)
  {
    this(geom, props.finalizeProps());
  }
}
