/*
 * Stand-in for the old JScience units API's NonSI (org.jscience.physics.units is not served): the
 * non-SI units the program names, handed on to JScience 4.3.1's javax.measure.unit.NonSI. JScience
 * 4.3.1 has no British thermal unit, so BTU is the joule scaled to the International Table Btu.
 */
package org.jscience.physics.units;

public final class NonSI
{
  public static final Unit<?> FOOT = new Unit<>(javax.measure.unit.NonSI.FOOT);
  public static final Unit<?> INCH = new Unit<>(javax.measure.unit.NonSI.INCH);
  public static final Unit<?> MINUTE = new Unit<>(javax.measure.unit.NonSI.MINUTE);
  public static final Unit<?> POUND = new Unit<>(javax.measure.unit.NonSI.POUND);
  public static final Unit<?> LITER = new Unit<>(javax.measure.unit.NonSI.LITER);
  public static final Unit<?> DEGREE_ANGLE = new Unit<>(javax.measure.unit.NonSI.DEGREE_ANGLE);
  public static final Unit<?> PERCENT = new Unit<>(javax.measure.unit.NonSI.PERCENT);
  public static final Unit<?> FAHRENHEIT = new Unit<>(javax.measure.unit.NonSI.FAHRENHEIT);
  public static final Unit<?> RANKINE = new Unit<>(javax.measure.unit.NonSI.RANKINE);
  public static final Unit<?> INCH_OF_MERCURY = new Unit<>(javax.measure.unit.NonSI.INCH_OF_MERCURY);
  public static final Unit<?> BTU = SI.JOULE.multiply(1055.05585262).label("Btu");

  private NonSI() {}
}
