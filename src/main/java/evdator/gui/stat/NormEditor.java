/*
 * Edits a StdNormCurve in TwoFieldCurveEditor's two fields: the mean, limited to the given range,
 * and the standard deviation, which must be above zero. a and b read these two values from a
 * curve, and make builds a curve from them.
 */
package evdator.gui.stat;

import static evdator.Intl.intl;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.stat.StdNormCurve;

import evdator.unitsystem.SIUS;

/** Edits a normal distribution's mean (within range) and standard deviation. */
public class NormEditor extends TwoFieldCurveEditor<StdNormCurve> {
	private static final long serialVersionUID = 1L;

	public NormEditor(int unit, UnitDoubleVR range) {
		super(StdNormCurve.class, unit, intl("Mean:"), range, intl("Std. Dev.:"), UnitDoubleVR.above(0., SIUS.unit(unit), true));
	}

	protected double a(StdNormCurve c) { return c.mean(); }
	protected double b(StdNormCurve c) { return c.stdDev(); }
	protected StdNormCurve make(double a, double b, Unit<?> u) { return new StdNormCurve(a, b, u); }
}
