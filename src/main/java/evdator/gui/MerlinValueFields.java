package evdator.gui;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;

/**
 * Value fields shown in the program's unit system.
 */
public class MerlinValueFields
{
	/** A unit field of the unit type, taking values in range, starting at value. */
	public static MerlinUDF udFld(UnitDouble value, UnitDoubleVR range, int unitType)
	{
		MerlinUDF fld = new MerlinUDF(unitType, range);
		fld.setValue(value);
		return fld;
	}
}
