package evdator.feature.comps;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;

import evdator.actions.CompElementActions.DefProp;
import evdator.data.value.Schedule;
import evdator.gui.MerlinUDF;
import evdator.gui.value.ScheduleField;
import evdator.mv.gui.PropConnections.BoolPropConnection;
import evdator.mv.gui.PropConnections.DoublePropConn;
import evdator.mv.gui.PropConnections.ScheduleProp;
import evdator.mv.gui.PropConnections.UDPropConnection;

/**
 * Makes a ribbon field for a prop together with the connection binding it to the selection. The
 * field is the connection's control and carries the prop's description as its tool tip.
 */
public class SelectionRibbonHelper
{
	/** A unit field shown in the units of unitType (UnitSystem.LENGTH...). */
	public static UDPropConnection udConn(DisplayProp<UnitDouble> prop, int unitType)
	{
		MerlinUDF fld = new MerlinUDF(unitType);
		fld.setToolTipText(prop.getDisplayDesc());
		return new UDPropConnection(new DefProp<>(prop), fld);
	}

	/** A number field taking values in range. */
	public static DoublePropConn doubleConn(DisplayProp<Double> prop, DoubleVR range)
	{
		guiDoubleField fld = new guiDoubleField(range);
		fld.setToolTipText(prop.getDisplayDesc());
		return new DoublePropConn(new DefProp<>(prop), fld);
	}

	/** A check box labelled label. */
	public static BoolPropConnection boolConn(DisplayProp<Boolean> prop, String label)
	{
		guiMultiStateCheckBox cb = new guiMultiStateCheckBox(label);
		cb.setToolTipText(prop.getDisplayDesc());
		return new BoolPropConnection(new DefProp<>(prop), cb);
	}

	/** A schedule field named name, its values of unitType and in range. */
	public static ScheduleProp scheduleConn(DisplayProp<Schedule> prop, String name, int unitType, UnitDoubleVR range)
	{
		ScheduleField fld = new ScheduleField(name, unitType, range);
		fld.setToolTipText(prop.getDisplayDesc());
		return new ScheduleProp(new DefProp<>(prop), fld);
	}
}
