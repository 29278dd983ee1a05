package evdator.gui;

import thunderheadeng.gui.guiUnitDoubleField;
import thunderheadeng.units.UnitDoubleVR;

import evdator.unitsystem.UnitSystem;

/**
 * A unit field shown in the current unit system's unit of a unit type (UnitSystem.LENGTH...),
 * following the unit system when it is switched.
 */
public class MerlinUDF extends guiUnitDoubleField
{
	private static final long serialVersionUID = 1L;

	public MerlinUDF(int unitType)
	{
		this(unitType, UnitDoubleVR.UNBOUNDED);
	}

	public MerlinUDF(int unitType, UnitDoubleVR range)
	{
		super(UnitSystem.getType(unitType, true), range);
	}
}
