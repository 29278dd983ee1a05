package evdator.data.value;

import java.io.Serializable;
import java.util.Arrays;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

/**
 * A function given by a table of input points. The output points are what a plot draws: the input
 * itself, or the function sampled over the input's x range.
 */
public abstract class APiecewiseFunction1d implements IFunction1d, Serializable
{
	static final long serialVersionUID = 1L;

	/** One point of a table. */
	public static class Entry implements Serializable
	{
		static final long serialVersionUID = 1L;

		public final UnitDouble x, y;

		public Entry(UnitDouble x, UnitDouble y)
		{
			this.x = x;
			this.y = y;
		}

		@Override
		public boolean equals(Object obj)
		{
			return obj instanceof Entry e && e.x.equals(this.x) && e.y.equals(this.y);
		}
		@Override
		public int hashCode()
		{
			return 31 * this.x.hashCode() + this.y.hashCode();
		}
	}

	public abstract Entry[] getInput();

	public abstract Entry[] getOutput();

	/** y for x, both numbers in the units of the input points. */
	protected abstract double calculateYValue(double x);

	/** A table already is piecewise, so it is returned as it is. */
	@Override
	public APiecewiseFunction1d toPiecewise(Unit<?> xUnit)
	{
		return this;
	}

	/**
	 * count points evenly spaced from the smallest to the largest input x, both included, with y
	 * from calculateYValue. Input values are read as numbers in their own units, and the points take
	 * the units of the first complete input point. Input points without x or y are left out, and
	 * at least one must be complete.
	 */
	protected Entry[] generateOutputPoints(int count)
	{
		Entry[] input = Arrays.stream(this.getInput()).filter(e -> e.x != null && e.y != null).toArray(Entry[]::new);
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for(Entry e : input)
		{
			min = Math.min(min, e.x.getRawValue());
			max = Math.max(max, e.x.getRawValue());
		}
		Unit<?> xUnit = input[0].x.getUnit(), yUnit = input[0].y.getUnit();
		Entry[] output = new Entry[count];
		for(int i = 0; i < count; i++)
		{
			double x = count == 1 ? min : min + (max - min) * i / (count - 1);
			output[i] = new Entry(new UnitDouble(x, xUnit), new UnitDouble(this.calculateYValue(x), yUnit));
		}
		return output;
	}

	/** Equal when of the same class with equal input points. */
	@Override
	public boolean equals(Object obj)
	{
		return obj == this || obj != null && obj.getClass() == this.getClass()
				&& Arrays.equals(((APiecewiseFunction1d)obj).getInput(), this.getInput());
	}
	@Override
	public int hashCode()
	{
		return Arrays.hashCode(this.getInput());
	}
}
