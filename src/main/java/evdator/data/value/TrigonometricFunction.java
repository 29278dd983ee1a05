/*
 * Models a function of angle in degrees from its values at 0, 90, 180 and 270. The constructor
 * reads the input table, rebuilds it sorted by x in the unit types of prop, and samples 361 output
 * points. calculateYValue blends the four values with powers of sine and cosine.
 */
package evdator.data.value;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.UnaryOperator;

import org.jscience.physics.units.Unit;

import evdator.Intl;
import evdator.data.property.Function1dProp;
import evdator.unitsystem.SIUS;

public class TrigonometricFunction extends APiecewiseFunction1d
{
	private Entry[] d_input;
	private final Entry[] d_output;
	private final double p0,p90,p180,p270;

	public TrigonometricFunction(Function1dProp prop, Entry[] input)
	{
		this.d_input = input;
		Map<Double, Double> vals = new HashMap<>();
		// Each x and y is read in its own entry's unit; for a repeated x, the later entry wins.
		for(Entry e : this.d_input) vals.put(e.x.get(e.x.getUnit()), e.y.get(e.y.getUnit()));
		// computeIfAbsent also inserts 0.0 into vals, so a missing cardinal angle becomes a
		// zero-valued point in the rebuilt input. For example, input {0: 5, 90: 3} becomes 0, 90,
		// 180 and 270 with y values 5, 3, 0 and 0.
		this.p0 = vals.computeIfAbsent(0.0, (d) -> 0.0) * 1.0;
		this.p90 = vals.computeIfAbsent(90.0, (d) -> 0.0) * 1.0;
		this.p180 = vals.computeIfAbsent(180.0, (d) -> 0.0) * 1.0;
		this.p270 = vals.computeIfAbsent(270.0, (d) -> 0.0) * 1.0;
		input = new Entry[vals.size()];
		SortedSet<Double> keys = new TreeSet<Double>(vals.keySet());
		int i = 0;
		for(double key : keys)
			input[i++] = new Entry(SIUS.newud(key, prop.x.unitType), SIUS.newud(vals.get(key), prop.y.unitType));
		this.d_input = input;
		this.d_output = this.generateOutputPoints(361);
	}

	@Override
	public String format(UnaryOperator<Unit<?>> getDisplayUnit) {
		return Intl.intl("Trigonometric Function");
	}

	@Override
	public Entry[] getInput() {
		return this.d_input;
	}

	@Override
	public Entry[] getOutput() {
		return this.d_output;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof TrigonometricFunction) && super.equals(obj);
	}

	@Override
	protected double calculateYValue(double x) {
		double r = Math.toRadians(x), cosR = Math.cos(r), sinR = Math.sin(r);
		// pow(cos², 0.375) is |cos|^0.75, and flipping its sign on (90, 270] lets the curve hit
		// each value exactly. At 0 the sum is 0.5·((p0+p180)+(p0−p180)) = p0, and at 180 it is
		// 0.5·((p0+p180)−(p0−p180)) = p180. At 90 and 270, where cos is about 0 and sin is ±1, the
		// sine terms give p90 and p270.
		double term2 = x > 90 && x <= 270 ? -(this.p0 - this.p180) * Math.pow(cosR*cosR, 0.375) : (this.p0 - this.p180) * Math.pow(cosR*cosR, 0.375);
		return 0.5*((this.p0 + this.p180) * Math.pow(cosR*cosR, 0.25) + term2
			+ (this.p90 + this.p270) * Math.pow(sinR, 4) + (this.p90 - this.p270) * sinR);
	}

}
