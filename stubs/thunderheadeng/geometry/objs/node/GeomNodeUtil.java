/*
 * Stand-in for the maker's GeomNodeUtil (thunderheadeng.geometry is not served): makes geometry
 * tree nodes.
 */
package thunderheadeng.geometry.objs.node;

import thunderheadeng.geometry.objs.EmptyGeom;
import thunderheadeng.geometry.objs.IGeom;

public final class GeomNodeUtil
{
  /** The node of empty geometry; newNode(EmptyGeom.INSTANCE) gives this very node. */
  public static final IGeomNode EMPTY_NODE = new Node(EmptyGeom.INSTANCE);

  private GeomNodeUtil() {}

  /** A node holding just geom, untransformed. */
  public static IGeomNode newNode(IGeom geom)
  {
    return geom instanceof EmptyGeom ? EMPTY_NODE : new Node(geom);
  }

  private record Node(IGeom localGeom) implements IGeomNode
  {
    @Override
    public IGeom getLocalGeom()
    {
      return localGeom;
    }

    @Override
    public IGeomNode flatten()
    {
      return this;
    }

    @Override
    public IGeomNode initUVElements(IGeom.UVGen uv)
    {
      IGeom geom = localGeom.initUVElements(uv);
      return geom == localGeom ? this : new Node(geom);
    }
  }
}
