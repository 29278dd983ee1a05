/*
 * Stand-in for the maker's UnitDouble (thunderheadeng.units is not served): an immutable number
 * with its unit. Values are read in any unit of the same dimension; equal means the same number
 * in the same unit, while compareTo compares the quantities.
 */
package thunderheadeng.units;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

import thunderheadeng.util.Global;

public final class UnitDouble implements Comparable<UnitDouble>, Serializable
{
  private static final long serialVersionUID = 1L;

  private final double d_value;
  private final Unit<?> d_unit;

  public UnitDouble(double value, Unit<?> unit)
  {
    d_value = value;
    d_unit = unit;
  }

  public Unit<?> getUnit() { return d_unit; }

  /** The number in this value's own unit. */
  public double getRawValue() { return d_value; }

  /** The number in the given unit. */
  public double getValue(Unit<?> unit) { return unit.equals(d_unit) ? d_value : d_unit.getConverterTo(unit).convert(d_value); }

  /** Same as getValue. */
  public double get(Unit<?> unit) { return getValue(unit); }

  /** The same quantity expressed in the given unit. */
  public UnitDouble convert(Unit<?> unit) { return new UnitDouble(getValue(unit), unit); }

  /** The sum, in this value's unit (o read in it). */
  public UnitDouble add(UnitDouble o) { return new UnitDouble(d_value + o.getValue(d_unit), d_unit); }

  public UnitDouble multiply(UnitDouble o) { return new UnitDouble(d_value * o.d_value, d_unit.multiply(o.d_unit)); }

  public UnitDouble divide(UnitDouble o) { return new UnitDouble(d_value / o.d_value, d_unit.divide(o.d_unit)); }

  /** The n-th root of number and unit, e.g. the square root of 4 m² is 2 m. */
  public UnitDouble root(int n) { return new UnitDouble(Math.pow(d_value, 1.0 / n), d_unit.root(n)); }

  /** Compares the quantities, o read in this value's unit. */
  @Override
  public int compareTo(UnitDouble o) { return Double.compare(d_value, o.getValue(d_unit)); }

  /** As compareTo, but 0 when the two differ by at most rel times the larger magnitude. */
  public int compareToRel(UnitDouble o, double rel)
  {
    double other = o.getValue(d_unit);
    if (Math.abs(d_value - other) <= rel * Math.max(Math.abs(d_value), Math.abs(other)))
      return 0;
    return Double.compare(d_value, other);
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof UnitDouble ud && Double.compare(ud.d_value, d_value) == 0 && ud.d_unit.equals(d_unit);
  }

  @Override
  public int hashCode() { return 31 * Double.hashCode(d_value) + d_unit.hashCode(); }

  @Override
  public String toString() { return Global.format(this); }
}
