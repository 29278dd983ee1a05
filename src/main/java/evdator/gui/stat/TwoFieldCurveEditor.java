package evdator.gui.stat;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.value.AValEditor;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.stat.ICurve;

import evdator.gui.MerlinUDF;
import evdator.gui.MerlinValueFields;
import evdator.unitsystem.SIUS;

/**
 * Edits a curve given by two values of its unit type (UnitSystem.LENGTH...), one labelled field
 * each. Saved curves are in the SI unit of the type.
 */
abstract class TwoFieldCurveEditor<T extends ICurve> extends AValEditor<T> {
	private static final long serialVersionUID = 1L;
	private final int d_unit;
	private final MerlinUDF d_aFld, d_bFld;

	TwoFieldCurveEditor(Class<T> type, int unit, String aLabel, UnitDoubleVR aRange, String bLabel, UnitDoubleVR bRange) {
		super(type);
		d_unit = unit;
		d_aFld = registerEd(MerlinValueFields.udFld(SIUS.newud(0, unit), aRange, unit));
		d_bFld = registerEd(MerlinValueFields.udFld(SIUS.newud(0, unit), bRange, unit));
		GridBagHelper gb = new GridBagHelper(this);
		gb.addRow(new guiLabel(aLabel), d_aFld, 0, 1);
		gb.addRow(new guiLabel(bLabel), d_bFld, 0, 1);
		gb.finalizeRows();
	}

	/** The two values of a curve, in its unit. */
	protected abstract double a(T curve);
	protected abstract double b(T curve);
	protected abstract T make(double a, double b, Unit<?> unit);

	public boolean isLive() {
		return true;
	}

	public String formatNonLiveValue() {
		return "";
	}

	@Override
	protected void loadValue(T value) {
		d_aFld.setValue(new UnitDouble(a(value), value.unit()));
		d_bFld.setValue(new UnitDouble(b(value), value.unit()));
	}

	@Override
	protected T saveValue(Mediator mediator) {
		Unit<?> u = SIUS.unit(d_unit);
		return make(d_aFld.getValue().getValue(u), d_bFld.getValue().getValue(u), u);
	}
}
