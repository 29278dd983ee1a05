/*
 * Edits a LogNormCurve in TwoFieldCurveEditor's two fields: the mean, limited to the given range,
 * and the standard deviation, which must be above zero. a and b read these two values from a
 * curve, and make builds a curve from them.
 */
package evdator.gui.stat;

import static evdator.Intl.intl;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.stat.LogNormCurve;

import evdator.unitsystem.SIUS;

/** Edits a log-normal distribution's mean (within range) and standard deviation. */
public class LogNormEditor extends TwoFieldCurveEditor<LogNormCurve> {
	private static final long serialVersionUID = 1L;

	public LogNormEditor(int unit, UnitDoubleVR range) {
		super(LogNormCurve.class, unit, intl("Mean:"), range, intl("Std. Dev.:"), UnitDoubleVR.above(0., SIUS.unit(unit), true));
	}

	protected double a(LogNormCurve c) { return c.mean(); }
	protected double b(LogNormCurve c) { return c.stdDev(); }
	protected LogNormCurve make(double a, double b, Unit<?> u) { return new LogNormCurve(a, b, u); }
}
