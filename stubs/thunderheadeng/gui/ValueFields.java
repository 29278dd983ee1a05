/*
 * Stand-in for the maker's ValueFields (thunderheadeng.gui is not served): makes number and unit
 * fields for a range of accepted values.
 */
package thunderheadeng.gui;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;

public class ValueFields
{
  /** A unit field shown in the unit, taking values in the range. */
  public static guiUnitDoubleField udFld(UnitDoubleVR range, Unit<?> unit)
  {
    return new guiUnitDoubleField(unit, range);
  }

  /** A unit field shown in the source's unit, following it, taking values in the range. */
  public static guiUnitDoubleField udFld(IUnitSrc unitSrc, UnitDoubleVR range)
  {
    return new guiUnitDoubleField(unitSrc, range);
  }

  /** As udFld(range, unitSrc), starting at the value. */
  public static guiUnitDoubleField udFld(UnitDouble value, UnitDoubleVR range, IUnitSrc unitSrc)
  {
    guiUnitDoubleField fld = new guiUnitDoubleField(unitSrc, range);
    fld.setValue(value);
    return fld;
  }

  /** A unit field shown in the unit, taking values whose number in that unit is in the range. */
  public static guiUnitDoubleField udFld(DoubleVR range, Unit<?> unit)
  {
    return new guiUnitDoubleField(unit, UnitDoubleVR.UNBOUNDED)
    {
      private static final long serialVersionUID = 1L;

      @Override
      protected boolean isValid(Object value)
      {
        return range.contains(((UnitDouble)value).getValue(unit));
      }
    };
  }

  /** A number field taking values in the range. */
  public static guiDoubleField doubleFld(DoubleVR range)
  {
    return new guiDoubleField(range);
  }

  /** A number field taking any value, starting at the value. */
  public static guiDoubleField doubleFld(double value)
  {
    guiDoubleField fld = new guiDoubleField(DoubleVR.between(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true, true));
    fld.setValue(value);
    return fld;
  }
}
