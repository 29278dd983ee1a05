/*
 * Stand-in for the maker's GeomNodeUtil (thunderheadeng.geometry is not served): makes geometry
 * tree nodes.
 */
package thunderheadeng.geometry.objs.node;

import java.util.ArrayList;
import java.util.List;

import thunderheadeng.geometry.objs.EmptyGeom;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public final class GeomNodeUtil
{
  /** The node of empty geometry; newNode(EmptyGeom.INSTANCE) gives this very node. */
  public static final IGeomNode EMPTY_NODE = new Node(EmptyGeom.INSTANCE, TransformInfo.IDENTITY, List.of());

  private GeomNodeUtil() {}

  /** A node holding just geom, untransformed. */
  public static IGeomNode newNode(IGeom geom)
  {
    return geom instanceof EmptyGeom ? EMPTY_NODE : new Node(geom, TransformInfo.IDENTITY, List.of());
  }

  public static IGeomNode newNode(IGeom geom, TransformInfo ti, List<? extends IGeomNode> children)
  {
    return new Node(geom, ti, List.copyOf(children));
  }

  private record Node(IGeom localGeom, TransformInfo transform, List<IGeomNode> children) implements IGeomNode
  {
    @Override
    public IGeom getLocalGeom()
    {
      return localGeom;
    }

    @Override
    public TransformInfo getTransform()
    {
      return transform;
    }

    @Override
    public List<IGeomNode> getChildren()
    {
      return children;
    }

    @Override
    public IGeomNode flatten()
    {
      if (children.isEmpty() && transform.isIdentity())
        return this;
      List<IGeom> geoms = new ArrayList<>();
      if (!(localGeom instanceof EmptyGeom))
        geoms.add(localGeom);
      for (IGeomNode child : children)
      {
        IGeom g = child.flatten().getLocalGeom();
        if (!(g instanceof EmptyGeom))
          geoms.add(g);
      }
      IGeom all = geoms.isEmpty() ? EmptyGeom.INSTANCE : geoms.size() == 1 ? geoms.get(0) : new GeomGroup(geoms);
      return newNode(all.transform(transform, 0));
    }

    @Override
    public IGeomNode initUVElements(IGeom.UVGen uv)
    {
      IGeom geom = localGeom.initUVElements(uv);
      boolean same = geom == localGeom;
      List<IGeomNode> newChildren = new ArrayList<>();
      for (IGeomNode child : children)
      {
        IGeomNode c = child.initUVElements(uv);
        same &= c == child;
        newChildren.add(c);
      }
      return same ? this : new Node(geom, transform, List.copyOf(newChildren));
    }
  }
}
