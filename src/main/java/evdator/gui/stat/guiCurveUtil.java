/*
 * Turns a distribution into one line of text. Uniform, normal and log-normal curves give their
 * kind and two values, and an urn gives its count of values. Any other curve with zero std. dev.
 * gives just its mean, and anything else, null included, gives "".
 */
package evdator.gui.stat;

import static evdator.Intl.intl;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.ICurve;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.IUrn;
import thunderheadeng.util.stat.LogNormCurve;
import thunderheadeng.util.stat.StdNormCurve;
import thunderheadeng.util.stat.UniformCurve;

import evdator.unitsystem.UnitSystem;
import evdator.util.MerlinUtil;

/** Short text for a distribution, its values in the current display units; "" for none. */
public class guiCurveUtil {
	public static String format(IDistributedVal<UnitDouble> curve) {
		if(curve instanceof UniformCurve c)
			return String.format(intl("Uniform, %s to %s"), ud(c.min(), c), ud(c.max(), c));
		if(curve instanceof StdNormCurve c)
			return String.format(intl("Normal, mean %s, std. dev. %s"), ud(c.mean(), c), ud(c.stdDev(), c));
		if(curve instanceof LogNormCurve c)
			return String.format(intl("Log-normal, mean %s, std. dev. %s"), ud(c.mean(), c), ud(c.stdDev(), c));
		if(curve instanceof IUrn<?> u)
			return String.format(intl("Discrete, %d values"), u.items().size());
		// Checked after the named kinds, so a uniform or normal curve with no spread still shows
		// its kind.
		if(curve instanceof ICurve c && c.stdDev() == 0)
			return ud(c.mean(), c);
		return "";
	}

	private static String ud(double v, ICurve c) {
		int type = UnitSystem.getType(c.unit());
		// A unit of no known type (negative) is shown as it is; otherwise the value is converted
		// to the user's current display unit for that type.
		Unit<?> disp = type < 0 ? c.unit() : MerlinUtil.getCurrentDisplayUnit(type);
		return MerlinUtil.format(new UnitDouble(v, c.unit()), disp);
	}
}
