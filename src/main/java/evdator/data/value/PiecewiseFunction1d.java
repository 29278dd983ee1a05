/*
 * Treats a fixed table of (x, y) entries as a function, with the same array serving as both input
 * and output points. Static factories build the table from flat number lists with one unit per
 * axis, from unit values taken in pairs, or from plot data.
 */
package evdator.data.value;

import java.util.List;
import java.util.function.UnaryOperator;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.PlotData;

import evdator.Intl;

public class PiecewiseFunction1d extends APiecewiseFunction1d
{
	static final long serialVersionUID = 1L;
	
	public final Entry[] entries;

	public PiecewiseFunction1d(Entry... entries)
	{
		this.entries = entries;
	}

	@Override
	public String format(UnaryOperator<Unit<?>> getDisplayUnit)
	{
		return Intl.intl("From Table");
	}

	@Override
	public Entry[] getInput()
	{
		return this.entries;
	}
	@Override
	public Entry[] getOutput()
	{
		return this.entries;
	}

	/**
	 * Looks for an entry whose x, read in its own unit, equals x exactly; the first match gives y
	 * in its own unit, and with no match the result is 0, with no interpolation.
	 */
	@Override
	protected double calculateYValue(double x)
	{
		for(Entry e : this.entries)
			if(e.x.get(PiecewiseFunction1d.getUnit(e)) == x)
				return e.y.get(e.y.getUnit());
		return 0;
	}
	private static Unit<?> getUnit(Entry e) { return e.x.getUnit(); }
	
	public static PiecewiseFunction1d newFunction(Unit<?> xType, Unit<?> yType, double... entries)
	{
		// The list must alternate x and y, so its length must be even; the assert checks this only
		// when assertions are enabled.
		assert entries.length%2 == 0;
		Entry[] oentries = new Entry[entries.length/2];
		// The body sets ix = m/2 before the update builds the entry from entries[m] and
		// entries[m+1]. For example, {0, 10, 5, 20} yields (0, 10) in slot 0 and (5, 20) in slot
		// 1, then stops at m = 4.
		for(int ix,m = 0; m < entries.length; oentries[ix] = new Entry(
				new UnitDouble(entries[m++], xType),
				new UnitDouble(entries[m++], yType)))
			ix = m/2;
		return new PiecewiseFunction1d(oentries);
	}
	public static PiecewiseFunction1d newFunction(Unit<?> xType, Unit<?> yType, List<Double> entries)
	{
		assert entries.size()%2 == 0;
		Entry[] oentries = new Entry[entries.size()/2];
		for(int ix,m = 0; m < entries.size(); oentries[ix] = new Entry(
				new UnitDouble(entries.get(m++), xType),
				new UnitDouble(entries.get(m++), yType)))
			ix = m/2;
		return new PiecewiseFunction1d(oentries);
	}
	public static PiecewiseFunction1d newFunction(UnitDouble... entries)
	{
		assert entries.length%2 == 0;
		Entry[] oentries = new Entry[entries.length/2];
		Unit<?> xType = entries[0].getUnit(), yType = entries[1].getUnit();
		// Each pair keeps the units it arrived with, so entries may carry different units.
		for(int ix,m = 0; m < entries.length; oentries[ix] = new Entry(
				entries[m++],
				entries[m++]))
			ix = m/2;
		return new PiecewiseFunction1d(oentries);
	}
	/**
	 * Delegates to the overload that takes an x unit, a y unit and alternating x, y values,
	 * passing the plot's ux, uy and xyValues.
	 */
	public static PiecewiseFunction1d newFunction(PlotData data)
	{
		return PiecewiseFunction1d.newFunction(data.ux, data.uy, data.xyValues);
	}

}
