/*
 * Stand-in for the old JScience units API's SI (org.jscience.physics.units is not served): the SI
 * units and prefixes the program names, handed on to JScience 4.3.1's javax.measure.unit.SI.
 */
package org.jscience.physics.units;

public final class SI
{
  public static final Unit<?> METER = new Unit<>(javax.measure.unit.SI.METER);
  public static final Unit<?> SECOND = new Unit<>(javax.measure.unit.SI.SECOND);
  public static final Unit<?> KILOGRAM = new Unit<>(javax.measure.unit.SI.KILOGRAM);
  public static final Unit<?> GRAM = new Unit<>(javax.measure.unit.SI.GRAM);
  public static final Unit<?> MOLE = new Unit<>(javax.measure.unit.SI.MOLE);
  public static final Unit<?> KELVIN = new Unit<>(javax.measure.unit.SI.KELVIN);
  public static final Unit<?> CELSIUS = new Unit<>(javax.measure.unit.SI.CELSIUS);
  public static final Unit<?> JOULE = new Unit<>(javax.measure.unit.SI.JOULE);
  public static final Unit<?> PASCAL = new Unit<>(javax.measure.unit.SI.PASCAL);

  private SI() {}

  /** unit / 100 */
  public static <Q> Unit<Q> CENTI(Unit<Q> unit) { return new Unit<>(javax.measure.unit.SI.CENTI(unit.d_unit)); }

  /** unit / 1 000 000 */
  public static <Q> Unit<Q> MICRO(Unit<Q> unit) { return new Unit<>(javax.measure.unit.SI.MICRO(unit.d_unit)); }
}
