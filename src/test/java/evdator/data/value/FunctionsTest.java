/*
 * Checks the one-dimensional function types: piecewise lookup, the natural cubic spline, the
 * trigonometric fit through quarter points, and schedules' text, transform and equality rules. The
 * helpers build x values in metres and y values in seconds. Each expected number is worked from
 * the inputs in the test.
 */
package evdator.data.value;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;

import evdator.data.property.Function1dProp;
import evdator.unitsystem.UnitSystem;

class FunctionsTest
{
	private static UnitDouble m(double v) { return new UnitDouble(v, SI.METER); }
	private static UnitDouble s(double v) { return new UnitDouble(v, SI.SECOND); }
	/**
	 * An entry pairs an x in metres with a y in seconds.
	 */
	private static APiecewiseFunction1d.Entry e(double x, double y) { return new APiecewiseFunction1d.Entry(m(x), s(y)); }

	@Test
	void piecewiseGivesTheFirstYAtAnExactXElseZero()
	{
		// The numbers after the two units are x, y pairs: (0,1), (2,5) and (2,7). At x = 2 the
		// first pair's 5 wins. x = 1 is not a table x, so the result there is 0, with no
		// interpolation.
		PiecewiseFunction1d f = PiecewiseFunction1d.newFunction(SI.METER, SI.SECOND, 0, 1, 2, 5, 2, 7);
		assertEquals(5, f.calculateYValue(2));
		assertEquals(0, f.calculateYValue(1));
		// a constant becomes the flat table (0, c), (1, c)
		PiecewiseFunction1d c = new ConstFunction1d(s(3)).toPiecewise(SI.METER);
		assertEquals(c, new PiecewiseFunction1d(e(0, 3), e(1, 3)));
	}

	@Test
	void cubicSplineIsNaturalThroughItsPoints()
	{
		// M1 = -3 for (0,0), (1,1), (2,0), so S(0.5) = 1.5*0.5 - 0.5*0.5^3
		CubicSplineFunction f = new CubicSplineFunction(e(0, 0), e(1, 1), e(2, 0));
		// The spline passes exactly through the middle knot.
		assertEquals(1, f.calculateYValue(1), 1e-12);
		// 1.5·0.5 − 0.5·0.125 = 0.75 − 0.0625 = 0.6875. The knots are symmetric about x = 1, so x
		// = 1.5 gives the same value.
		assertEquals(0.6875, f.calculateYValue(0.5), 1e-12);
		assertEquals(0.6875, f.calculateYValue(1.5), 1e-12);
		// getOutput samples the spline at 500 points, and the last one sits on the final knot, x =
		// 2, where y = 0.
		APiecewiseFunction1d.Entry[] out = f.getOutput();
		assertEquals(500, out.length);
		assertEquals(2, out[499].x.get(SI.METER), 1e-12);
		assertEquals(0, out[499].y.get(SI.SECOND), 1e-12);

		// an entry without x or y is no knot, and no entries give no points
		CubicSplineFunction gap = new CubicSplineFunction(new APiecewiseFunction1d.Entry(null, s(1)), e(0, 0),
				new APiecewiseFunction1d.Entry(m(0.5), null), e(1, 1), e(2, 0));
		// With the entries that lack an x or a y skipped, the knots are the same three as above,
		// so the value at 0.5 is unchanged.
		assertEquals(0.6875, gap.calculateYValue(0.5), 1e-12);
		assertEquals(2, gap.getOutput()[499].x.get(SI.METER), 1e-12);
		assertEquals(0, new CubicSplineFunction().getOutput().length);
	}

	@Test
	void trigonometricPassesItsQuarterPointsAndMissingOnesAreZero()
	{
		// An angle axis for x and a unitless axis for y.
		Function1dProp prop = new Function1dProp("test.trig", null, "",
				new Function1dProp.Axis(UnitSystem.ANGLE, "", UnitDoubleVR.UNBOUNDED),
				new Function1dProp.Axis(UnitSystem.NONE, "", UnitDoubleVR.UNBOUNDED));
		// Quarter points at 0, 90, 180 and 270 with y values 1 to 4; the fit gives back each y at
		// its own x.
		TrigonometricFunction f = new TrigonometricFunction(prop, new APiecewiseFunction1d.Entry[] { e(0, 1), e(90, 2), e(180, 3), e(270, 4) });
		assertEquals(1, f.calculateYValue(0), 1e-6);
		assertEquals(2, f.calculateYValue(90), 1e-6);
		assertEquals(3, f.calculateYValue(180), 1e-6);
		assertEquals(4, f.calculateYValue(270), 1e-6);
		// With only 0 and 180 given, the missing quarter points count as 0, so the function is 0
		// at 90 and at 270.
		TrigonometricFunction half = new TrigonometricFunction(prop, new APiecewiseFunction1d.Entry[] { e(0, 1), e(180, 3) });
		assertEquals(0, half.calculateYValue(90), 1e-6);
		assertEquals(0, half.calculateYValue(270), 1e-6);
	}

	@Test
	void scheduleFormatTransformAndEquality()
	{
		UnitDouble t20 = new UnitDouble(20, SI.CELSIUS);
		// a constant ignores the display unit
		assertEquals("Always 20 \u2103", Schedule.newConstant(t20).format(NonSI.FAHRENHEIT));
		Schedule.Entry[] entries = { new Schedule.Entry(s(0), t20), new Schedule.Entry(s(60), new UnitDouble(30, SI.CELSIUS)) };
		Schedule rect = Schedule.newRectangular(t20, entries);
		// The entry at t = 0 is 20 °C, which in Fahrenheit is 20·9/5 + 32 = 68.
		assertTrue(rect.format(NonSI.FAHRENHEIT).startsWith("t(0) = 68"), rect.format(NonSI.FAHRENHEIT));

		// transform doubles the default value and each entry's value but keeps the times: 20, 20
		// and 30 °C become 40, 40 and 60.
		Schedule doubled = rect.transform((v) -> new UnitDouble(2 * v.getRawValue(), v.getUnit()));
		assertEquals(Schedule.newRectangular(new UnitDouble(40, SI.CELSIUS), new Schedule.Entry[] {
				new Schedule.Entry(s(0), new UnitDouble(40, SI.CELSIUS)), new Schedule.Entry(s(60), new UnitDouble(60, SI.CELSIUS)) }), doubled);

		// equality needs the type and the entry order; the hash ignores the order
		Schedule swapped = Schedule.newRectangular(t20, new Schedule.Entry[] { entries[1], entries[0] });
		assertNotEquals(rect, swapped);
		assertEquals(rect.hashCode(), swapped.hashCode());
		// A constant schedule and a rectangular one with the same default and no entries are
		// unequal, because their types differ.
		assertNotEquals(Schedule.newConstant(t20), Schedule.newRectangular(t20, new Schedule.Entry[0]));
		// Entries compare by time alone: the same 60 s with different values compares as 0.
		assertEquals(0, new Schedule.Entry(s(60), t20).compareTo(entries[1]));
	}
}
