/*
 * Stand-in for the maker's StdNormCurve (thunderheadeng.util.stat is not served): a normal
 * distribution of the given mean and standard deviation, in unit.
 */
package thunderheadeng.util.stat;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

public record StdNormCurve(double mean, double stdDev, Unit<?> unit) implements ICurve, Serializable
{
}
