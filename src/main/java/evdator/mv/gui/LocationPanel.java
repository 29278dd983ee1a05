package evdator.mv.gui;

import javax.vecmath.Point3d;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

import evdator.Intl;
import evdator.geom.Geometry;
import evdator.gui.APropEditPanel;
import evdator.gui.MerlinUDF;
import evdator.unitsystem.UnitSystem;
import evdator.util.MerlinProps;

/**
 * X, Y and Z fields of a location, in the unit system's length unit. Subclasses move the
 * location between the fields (getValue, setValue) and the props.
 */
public abstract class LocationPanel extends APropEditPanel<MerlinProps>
{
	private static final long serialVersionUID = 1L;

	private final MerlinUDF[] d_flds = new MerlinUDF[3];

	/** @param columns the width of each field, in characters */
	public LocationPanel(int columns, Object... interestingChanges)
	{
		super(interestingChanges);
		GridBagHelper gb = new GridBagHelper(this);
		String[] labels = { Intl.intl("X:"), Intl.intl("Y:"), Intl.intl("Z:") };
		for (int i = 0; i < 3; i++)
		{
			d_flds[i] = initValueField(new MerlinUDF(UnitSystem.LENGTH));
			d_flds[i].setColumns(columns);
			d_flds[i].setNullAllowed(false);
			gb.addRow(new guiLabel(labels[i]), d_flds[i], 0, 1.0);
		}
	}

	/** The location the fields show (an empty field reads as 0). */
	public UnitPoint3D getValue()
	{
		double[] xyz = new double[3];
		for (int i = 0; i < 3; i++)
		{
			UnitDouble v = d_flds[i].getValue();
			xyz[i] = v == null ? 0 : v.getValue(Geometry.LENGTH_UNIT);
		}
		return new UnitPoint3D(new Point3d(xyz), Geometry.LENGTH_UNIT);
	}

	public void setValue(UnitPoint3D loc)
	{
		double[] xyz = new double[3];
		loc.getPoint3dValue(Geometry.LENGTH_UNIT).get(xyz);
		for (int i = 0; i < 3; i++)
			d_flds[i].setValue(new UnitDouble(xyz[i], Geometry.LENGTH_UNIT));
	}
}
