/*
 * Wraps one fixed UnitDouble as a function whose y is the same for every x. Equality and hashing
 * use only that value, and format renders it in whatever unit getDisplayUnit maps the value's own
 * unit to.
 */
package evdator.data.value;

import java.io.Serializable;
import java.util.function.UnaryOperator;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Global;

public class ConstFunction1d implements IFunction1d, Serializable
{
	static final long serialVersionUID = 1L;
	
	public final UnitDouble val;

	public ConstFunction1d(UnitDouble val)
	{
		this.val = val;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj == this || obj instanceof ConstFunction1d && ((ConstFunction1d)obj).val.equals(this.val);
	}
	@Override
	public int hashCode()
	{
		return 0xF88d83EF ^ this.val.hashCode();
	}
	
	@Override
	public String format(UnaryOperator<Unit<?>> getDisplayUnit)
	{
		return Global.format(this.val, getDisplayUnit.apply(this.val.getUnit()), 3);
	}
	
	@Override
	public PiecewiseFunction1d toPiecewise(Unit<?> xUnit)
	{
		// The resulting table has two points, at x = 0 and x = 1 in xUnit, both holding val, so it
		// draws as a flat line.
		return PiecewiseFunction1d.newFunction(new UnitDouble(0, xUnit), this.val,
				new UnitDouble(1, xUnit), this.val);
	}

}
