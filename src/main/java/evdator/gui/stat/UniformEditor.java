/*
 * Edits a uniform curve in two fields, Min and Max, that share one range. The base editor fills
 * them from min() and max() and builds a new curve from them in the SI unit of the type.
 */
package evdator.gui.stat;

import static evdator.Intl.intl;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.stat.UniformCurve;

/** Edits a uniform distribution's minimum and maximum, both within range. */
public class UniformEditor extends TwoFieldCurveEditor<UniformCurve> {
	private static final long serialVersionUID = 1L;

	public UniformEditor(int unit, UnitDoubleVR range) {
		super(UniformCurve.class, unit, intl("Min:"), range, intl("Max:"), range);
	}

	protected double a(UniformCurve c) { return c.min(); }
	protected double b(UniformCurve c) { return c.max(); }
	protected UniformCurve make(double a, double b, Unit<?> u) { return new UniformCurve(a, b, u); }
}
