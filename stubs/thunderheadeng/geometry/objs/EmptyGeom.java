/*
 * Stand-in for the maker's EmptyGeom (thunderheadeng.geometry is not served): geometry with
 * nothing in it.
 */
package thunderheadeng.geometry.objs;

import thunderheadeng.geometry.objs.transform.TransformInfo;

public final class EmptyGeom implements IGeom
{
  private static final long serialVersionUID = 1L;

  public static final EmptyGeom INSTANCE = new EmptyGeom();

  private EmptyGeom() {}

  @Override
  public IGeom transform(TransformInfo ti, int options)
  {
    return this;
  }

  @Override
  public void visitPrims(IPrimVisitor visitor) {}
}
