/*
 * Stand-in for the maker's UnitPoint3D (thunderheadeng.units is not served): a point whose three
 * coordinates share one unit.
 */
package thunderheadeng.units;

import java.io.Serializable;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;

public final class UnitPoint3D implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Point3d d_point;
  private final Unit<?> d_unit;

  public UnitPoint3D(Point3d point, Unit<?> unit)
  {
    d_point = new Point3d(point);
    d_unit = unit;
  }

  /** The coordinates in the given unit. */
  public Point3d getPoint3dValue(Unit<?> unit)
  {
    return new Point3d(new UnitDouble(d_point.x, d_unit).getValue(unit), new UnitDouble(d_point.y, d_unit).getValue(unit),
        new UnitDouble(d_point.z, d_unit).getValue(unit));
  }
}
