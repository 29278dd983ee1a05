/*
 * Edits a ConstantCurve through a single unit field. Loading shows the curve's mean in the curve's
 * own unit. Saving reads the field back in the SI unit of the unit type, so whatever unit the user
 * sees, the stored curve is in SI.
 */
package evdator.gui.stat;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.value.AValEditor;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;

import evdator.data.stat.ConstantCurve;
import evdator.gui.MerlinUDF;
import evdator.gui.MerlinValueFields;
import evdator.unitsystem.SIUS;

/** Edits a constant curve's value, within range; saved in the SI unit of the unit type. */
public class ConstantEditor extends AValEditor<ConstantCurve> {
	private static final long serialVersionUID = 1L;
	private final int d_unit;
	private final MerlinUDF d_valFld;

	public ConstantEditor(int unit, UnitDoubleVR range) {
		super(ConstantCurve.class);
		d_unit = unit;
		// The field shows 0 in the SI unit until loadValue gives it a curve.
		d_valFld = registerEd(MerlinValueFields.udFld(SIUS.newud(0, unit), range, unit));
		GridBagHelper gb = new GridBagHelper(this);
		gb.add(d_valFld, GridBagHelper.Fill.HORIZONTAL);
		gb.finalizeRows();
	}

	public boolean isLive() {
		return true;
	}

	public String formatNonLiveValue() {
		return "";
	}

	@Override
	protected void loadValue(ConstantCurve value) {
		d_valFld.setValue(new UnitDouble(value.mean(), value.unit()));
	}

	@Override
	protected ConstantCurve saveValue(Mediator mediator) {
		Unit<?> u = SIUS.unit(d_unit);
		// For example, if the SI unit is metres and the field holds 1 ft, this yields a curve of
		// 0.3048 m.
		return new ConstantCurve(d_valFld.getValue().getValue(u), u);
	}
}
