/*
 * Contract for one-variable functions: converting to a piecewise table in a given x unit, and
 * producing display text.
 */
package evdator.data.value;

import java.util.function.UnaryOperator;

import org.jscience.physics.units.Unit;

public interface IFunction1d
{
	public APiecewiseFunction1d toPiecewise(Unit<?> xUnit);

	public String format(UnaryOperator<Unit<?>> getDisplayUnit);
}
