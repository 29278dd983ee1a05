/*
 * Stand-in for the maker's IGeomNode (thunderheadeng.geometry is not served): a node of a geometry
 * tree holding its own geometry.
 */
package thunderheadeng.geometry.objs.node;

import java.io.Serializable;

import thunderheadeng.geometry.objs.IGeom;

public interface IGeomNode extends Serializable
{
  /** The node's own geometry. */
  IGeom getLocalGeom();

  /** A node holding the whole tree's geometry; a node of one geometry gives itself. */
  IGeomNode flatten();

  /** This node itself when its geometry does not change, else a new node with uv applied. */
  IGeomNode initUVElements(IGeom.UVGen uv);
}
