/*
 * Stand-in for the maker's LogNormCurve (thunderheadeng.util.stat is not served): a log-normal
 * distribution, whose logarithm is normal, given by its own mean and standard deviation in unit.
 */
package thunderheadeng.util.stat;

import java.io.Serializable;

import org.jscience.physics.units.Unit;

public record LogNormCurve(double mean, double stdDev, Unit<?> unit) implements ICurve, Serializable
{
}
