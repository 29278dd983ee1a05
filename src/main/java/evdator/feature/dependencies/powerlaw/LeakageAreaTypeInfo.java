/*
 * Resolves a LeakageAreaType once, in the constructor, into its property, a UnitSystem unit
 * constant and a conversion to square meters, then lets callers branch on the type through exec
 * and get by passing one callback per case. The constructor, exec and get each throw
 * IllegalArgumentException for a type outside the three handled.
 */
package evdator.feature.dependencies.powerlaw;

import java.util.function.Function;
import java.util.function.Supplier;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.TypedProp;

import evdator.unitsystem.UnitSystem;

public final class LeakageAreaTypeInfo
{
	public final LeakageAreaType type;

	public final TypedProp<UnitDouble> prop;

	public final int unit;

	/**
	 * Converts leakage area to effective orifice area in square meters.
	 */
	public final Function<UnitDouble,UnitDouble> convertToAreaM2;
	
	public LeakageAreaTypeInfo(LeakageAreaType type)
	{
		this.type = type;

		if (type == LeakageAreaType.ITEM)
		{
			prop = IPowerlawObj.LEAKAGE_AREA_PER_ITEM;
			unit = UnitSystem.AREA;
			// Each conversion multiplies by one unit of its basis: 0.002 m² per metre times 1 m
			// gives 0.002 m², while per item the factor is dimensionless.
			convertToAreaM2 = (areaPerItem) -> areaPerItem.multiply(new UnitDouble(1., Unit.ONE)).convert(SI.METER.pow(2));
		}
		else if (type == LeakageAreaType.LENGTH)
		{
			prop = IPowerlawObj.LEAKAGE_AREA_PER_LENGTH;
			unit = UnitSystem.LENGTH;
			convertToAreaM2 = (areaPerLength) -> areaPerLength.multiply(new UnitDouble(1., SI.METER)).convert(SI.METER.pow(2));
		}
		else if (type == LeakageAreaType.AREA)
		{
			prop = IPowerlawObj.LEAKAGE_AREA_PER_AREA;
			unit = UnitSystem.NONE;
			convertToAreaM2 = (areaPerArea) -> areaPerArea.multiply(new UnitDouble(1., SI.METER.pow(2))).convert(SI.METER.pow(2));
		}
		else
			throw new IllegalArgumentException(type.name());
	}

	/**
	 * Only the runnable matching the type runs.
	 */
	public void exec(Runnable perItem, Runnable perLength, Runnable perArea)
	{
		if (type == LeakageAreaType.ITEM)
			perItem.run();
		else if (type == LeakageAreaType.LENGTH)
			perLength.run();
		else if (type == LeakageAreaType.AREA)
			perArea.run();
		else
			throw new IllegalArgumentException(type.name());
	}

	/**
	 * Only the matching supplier is called, so the others are never evaluated.
	 */
	public <T> T get(Supplier<T> perItem, Supplier<T> perLength, Supplier<T> perArea)
	{
		if (type == LeakageAreaType.ITEM)
			return perItem.get();
		else if (type == LeakageAreaType.LENGTH)
			return perLength.get();
		else if (type == LeakageAreaType.AREA)
			return perArea.get();
		else
			throw new IllegalArgumentException(type.name());
	}
}
