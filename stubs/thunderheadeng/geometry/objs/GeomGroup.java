/*
 * Stand-in for the maker's GeomGroup (thunderheadeng.geometry is not served): geometry made of an
 * ordered list of child geometries. Its drag handles are those of its children, wrapped so that a
 * drag gives back the whole group with the dragged child replaced.
 */
package thunderheadeng.geometry.objs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.manip.IManipulatable;
import thunderheadeng.geometry.manip.ManipException;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.scene3d.navtools.SnapMode;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.util.Pair;

public class GeomGroup implements IGeom, IManipulatable, Cloneable
{
  private static final long serialVersionUID = 1L;

  protected List<IGeom> children;

  public GeomGroup(List<? extends IGeom> children)
  {
    this.children = new ArrayList<>(children);
  }

  /** A copy of this group (of the same class) holding the given children. */
  private GeomGroup withChildren(List<IGeom> newChildren)
  {
    try
    {
      GeomGroup g = (GeomGroup) clone();
      g.children = newChildren;
      return g;
    }
    catch (CloneNotSupportedException e)
    {
      throw new AssertionError(e);
    }
  }

  /** A copy of this group with every child moved by the transform. */
  @Override
  public IGeom transform(TransformInfo ti, int options)
  {
    if (ti.isIdentity())
      return this;
    List<IGeom> moved = new ArrayList<>();
    for (IGeom child : children)
      moved.add(child.transform(ti, options));
    return withChildren(moved);
  }

  @Override
  public void visitPrims(IPrimVisitor visitor)
  {
    for (IGeom child : children)
      child.visitPrims(visitor);
  }

  /** This group itself when no child changes, else a copy with the changed children. */
  @Override
  public IGeom initUVElements(UVGen uv)
  {
    List<IGeom> changed = new ArrayList<>();
    boolean same = true;
    for (IGeom child : children)
    {
      IGeom c = child.initUVElements(uv);
      same &= c == child;
      changed.add(c);
    }
    return same ? this : withChildren(changed);
  }

  @Override
  public void generateManipHandles(Consumer<? super IHandle> handles)
  {
    for (int i = 0; i < children.size(); i++)
    {
      int childIx = i;
      if (children.get(i) instanceof IManipulatable m)
        m.generateManipHandles(h -> handles.accept(new Handle(this, childIx, h)));
    }
  }

  /**
   * Wraps a child's handle. Picking and constraints are the child handle's; modify and end give
   * the group with the child at childIx replaced by the geometry the child handle gives.
   */
  public static class Handle implements IHandle
  {
    private GeomGroup d_geom;
    private final int d_childIx;
    private final IHandle d_handle;

    public Handle(GeomGroup geom, int childIx, IHandle handle)
    {
      d_geom = geom;
      d_childIx = childIx;
      d_handle = handle;
    }

    private GeomGroup replaceChild(Object child)
    {
      if (child instanceof IGeom g)
      {
        List<IGeom> newChildren = new ArrayList<>(d_geom.children);
        newChildren.set(d_childIx, g);
        d_geom = d_geom.withChildren(newChildren);
      }
      return d_geom;
    }

    @Override
    public IGeomNode getGeom()
    {
      return d_handle.getGeom();
    }

    @Override
    public Pair<SnapMode, IIsectFilter> getPickFilter()
    {
      return d_handle.getPickFilter();
    }

    @Override
    public ISnapConstraint getConstraint(Point3d handleLoc)
    {
      return d_handle.getConstraint(handleLoc);
    }

    @Override
    public void begin(Point3d handleLoc, ISnapConstraint constraint)
    {
      d_handle.begin(handleLoc, constraint);
    }

    @Override
    public Object modify(IsectInfo constraintInfo, Point3d newLoc) throws ManipException
    {
      return replaceChild(d_handle.modify(constraintInfo, newLoc));
    }

    @Override
    public Object end()
    {
      return replaceChild(d_handle.end());
    }
  }
}
