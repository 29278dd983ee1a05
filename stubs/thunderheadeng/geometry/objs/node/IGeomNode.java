/*
 * Stand-in for the maker's IGeomNode (thunderheadeng.geometry is not served): a node of a geometry
 * tree: its own geometry and child nodes, both placed by the node's transform.
 */
package thunderheadeng.geometry.objs.node;

import java.io.Serializable;
import java.util.List;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public interface IGeomNode extends Serializable
{
  /** The node's own geometry, before its transform. */
  IGeom getLocalGeom();

  TransformInfo getTransform();

  List<IGeomNode> getChildren();

  /**
   * A node with no children and no transform holding the whole tree's geometry, transforms
   * applied. A tree holding one geometry gives that geometry itself, however deep it sits; more
   * are gathered into a GeomGroup. A node that has no children and no transform gives itself.
   */
  IGeomNode flatten();

  /** This node itself when no geometry in the tree changes, else a new tree with uv applied. */
  IGeomNode initUVElements(IGeom.UVGen uv);
}
