/*
 * Stand-in for the old JScience units API's Unit (org.jscience.physics.units is not served): a unit
 * of measure. Each one wraps a JScience 4.3.1 javax.measure.unit.Unit, which does the conversion,
 * powers, products, quotients, alternates and labels; equal wrapped units are equal units.
 */
package org.jscience.physics.units;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.UnitFormat;

public final class Unit<Q> implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** The dimensionless unit; its system unit is itself. */
  public static final Unit<?> ONE = new Unit<>(javax.measure.unit.Unit.ONE);

  /** Labels JScience will not take as identifiers (such as "1/ft"), shown by toString. */
  private static final Map<javax.measure.unit.Unit<?>, String> s_labels = new ConcurrentHashMap<>();

  final javax.measure.unit.Unit<?> d_unit;

  Unit(javax.measure.unit.Unit<?> unit)
  {
    d_unit = unit;
  }

  /** The coherent SI unit this unit converts through, e.g. the meter for the foot. */
  public Unit<?> getSystemUnit() { return new Unit<>(d_unit.getStandardUnit()); }

  /** Converts values in this unit to values in the given unit of the same dimension. */
  public UnitConverter getConverterTo(Unit<?> that) { return d_unit.getConverterTo(that.d_unit); }

  /** This unit scaled by factor: a value of 1 in the result is factor in this unit. */
  public Unit<Q> multiply(double factor) { return new Unit<>(d_unit.times(factor)); }

  public Unit<?> multiply(Unit<?> that) { return new Unit<>(d_unit.times(that.d_unit)); }

  public Unit<?> divide(Unit<?> that) { return new Unit<>(d_unit.divide(that.d_unit)); }

  public Unit<?> pow(int n) { return new Unit<>(d_unit.pow(n)); }

  public Unit<?> root(int n) { return new Unit<>(d_unit.root(n)); }

  /** A unit with the same dimension as this system unit, but distinct from it and named symbol. */
  public Unit<?> alternate(String symbol) { return new Unit<>(d_unit.alternate(symbol)); }

  /** Shows this unit (and every equal unit) as label; returns this unit. */
  public Unit<Q> label(String label)
  {
    UnitFormat format = UnitFormat.getInstance();
    if (format.isValidIdentifier(label))
      format.label(d_unit, label);
    else
      s_labels.put(d_unit, label);
    return this;
  }

  /** Lets the name alias be read as this unit; the unit keeps showing as before. */
  public void alias(String alias) { UnitFormat.getInstance().alias(d_unit, alias); }

  @Override
  public boolean equals(Object obj) { return obj instanceof Unit<?> u && d_unit.equals(u.d_unit); }

  @Override
  public int hashCode() { return d_unit.hashCode(); }

  @Override
  public String toString() { return s_labels.getOrDefault(d_unit, d_unit.toString()); }
}
