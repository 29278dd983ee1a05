/*
 * Describes a value that varies over time as a type, an initial value and a list of time-stamped
 * entries. The factories pick the type: CONSTANT gets no entries, while RECTANGULAR and
 * TRAPEZOIDAL take the entries they are given. Equality, hashing and the cyclic comparison from
 * ICyclicSurrogate all cover type, initial value and entries, and transform builds a new schedule
 * with mapped values and unchanged times and type.
 */
package evdator.data.value;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Global;
import thunderheadeng.util.ICyclicSurrogate;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.theUtil;

import evdator.Intl;
import evdator.util.MerlinUtil;

public class Schedule implements Serializable, ICyclicSurrogate
{
	private static final long serialVersionUID = 1L;

	public static enum ScheduleType
	{
		/**
		 * hasEntries marks the types that take time-stamped entries; name is localised when the
		 * enum is initialised.
		 */
		CONSTANT(false, Intl.intl("Constant")),
		RECTANGULAR(true, Intl.intl("Rectangular")),
		TRAPEZOIDAL(true, Intl.intl("Trapezoidal"));
	
		public final boolean hasEntries;
		public final String name;
		private ScheduleType(boolean hasEntries, String name)
		{
			this.hasEntries = hasEntries;
			this.name = name;
		}
	}
	
	public static class Entry implements Serializable, Comparable<Entry>, ICyclicSurrogate
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * t is the time of the entry and val the value from that time on.
		 */
		public final UnitDouble t, val;
		
		public Entry(UnitDouble t, UnitDouble val)
		{
			this.t = t;
			this.val = val;
		}
		
		@Override public boolean equals(Object obj)
		{
			if(obj == this) return true;
			if(obj instanceof Entry entry)
				return entry.t.equals(this.t) && Objects.equals(entry.val, this.val);
			return false;
		};
		@Override public boolean cyclicEquals(Object obj, HashSet<UnorderedPair<Object, Object>> comparedSet)
		{
			if(obj == this) return true;
			// Unlike equals, this requires the exact same class.
			if(obj != null && this.getClass().equals(obj.getClass()))
			{
				Entry entry = (Entry)obj;
				return this.t.equals(entry.t) && theUtil.equal(this.val, entry.val, comparedSet);
			}
			return false;
		}
		@Override
		public int hashCode() {
			// The + binds tighter than ^, so the constant is XORed with the sum of the two hashes.
			return 0x6B4FDA05 ^ theUtil.hashCode(this.t) + theUtil.hashCode(this.val);
		}

		@Override
		public int compareTo(Entry o) {
			// Ordering uses only t, so two entries with the same t and different val compare as 0
			// while not being equal.
			return this.t.compareTo(o.t);
		}
	}
	
	public final ScheduleType type;
	public final UnitDouble initVal;
	public final Entry[] entries;
	
	protected Schedule(ScheduleType type, UnitDouble initVal, Entry[] entries)
	{
		this.type = type;
		this.initVal = initVal;
		// The array is kept as passed, so later changes by the caller show through.
		this.entries = entries;
	}
	
	public static Schedule newConstant(UnitDouble initVal)
	{
		return new Schedule(ScheduleType.CONSTANT, initVal, new Entry[0]);
	}
	/** A rectangular schedule that holds initVal all day. */
	public static Schedule newRectangular(UnitDouble initVal)
	{
		return newRectangular(initVal, new Entry[0]);
	}
	public static Schedule newRectangular(UnitDouble initVal, Entry[] entries)
	{
		return new Schedule(ScheduleType.RECTANGULAR, initVal, entries);
	}
	public static Schedule newTrapezoidal(UnitDouble initVal, Entry[] entries)
	{
		return new Schedule(ScheduleType.TRAPEZOIDAL, initVal, entries);
	}

	/**
	 * type does not enter the hash, so schedules that differ only in type share a hash; the entry
	 * hashes are summed, which ignores their order.
	 */
	@Override
	public int hashCode()
	{
		int hash = theUtil.hashCode(this.initVal);
		for(Entry entry : entries)
			hash += entry.hashCode();
		return 0xB9F8037F ^ hash;
	}
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		else if(obj instanceof Schedule)
		{
			Schedule other = (Schedule)obj;
			return Objects.equals(other.type, this.type) &&
					Objects.equals(other.initVal, this.initVal) &&
					Arrays.equals(other.entries, this.entries);
		}
		return false;
	}
	
	/**
	 * Resolves unitType to the current display unit and formats with it.
	 */
	public String format(int unitType)
	{
		return this.format(MerlinUtil.getCurrentDisplayUnit(unitType));
	}
	public String format(Unit<?> displayUnit)
	{
		// Only the initial value is shown; CONSTANT ignores displayUnit and formats the value as
		// stored.
		return switch(this.type)
		{
		case CONSTANT -> String.format(Intl.intl("Always %s"), Global.format(this.getInitialValue()));
		case RECTANGULAR -> String.format(Intl.intl("t(0) = %s, ..."), MerlinUtil.format(this.getInitialValue(), displayUnit));
		case TRAPEZOIDAL -> String.format(Intl.intl("t(0) = %s -> ..."), MerlinUtil.format(this.getInitialValue(), displayUnit));
		};
	}
	
	public UnitDouble getInitialValue() { return this.initVal; }
	public Entry[] getEntries() { return this.entries; }
	
	/**
	 * Yields the initial value first, then each entry's value in array order, with the times
	 * dropped.
	 */
	public Stream<UnitDouble> allValues()
	{
		return Stream.concat(Stream.of(this.getInitialValue()),
				Arrays.stream(this.getEntries()).map((entry) -> entry.val));
	}
	
	public Schedule transform(Function<UnitDouble, UnitDouble> xformValue)
	{
		UnitDouble newInit = xformValue.apply(this.getInitialValue());
		// A fresh array is built, so the original schedule and its entries are left as they were.
		Entry[] newEntries = Arrays.stream(this.getEntries())
				.map((entry) -> new Entry(entry.t, xformValue.apply(entry.val)))
				.toArray(Entry[]::new);
		return new Schedule(this.type, newInit, newEntries);
	}

	@Override
	public boolean cyclicEquals(Object obj, HashSet<UnorderedPair<Object, Object>> comparedSet)
	{
		if(obj == this)
			return true;
		else if(obj != null && obj.getClass().equals(this.getClass()))
		{
			Schedule other = (Schedule)obj;
			// comparedSet is passed into each comparison, and the entries are compared as lists in
			// array order.
			return theUtil.equal(this.type, other.type, comparedSet) &&
					theUtil.equal(this.initVal, other.initVal, comparedSet) &&
					theUtil.surrogateListsEqual(Arrays.asList(this.entries), Arrays.asList(other.entries), comparedSet);
		}
		return false;
	}
	
	public boolean isConstant()
	{
		return this.type == ScheduleType.CONSTANT;
	}
	

}
