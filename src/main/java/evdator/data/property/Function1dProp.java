package evdator.data.property;

import java.awt.Component;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.TypedProp;

import evdator.data.value.IFunction1d;

/**
 * A prop holding a one-variable function, with what the editors need to show it: a description,
 * the x and y axes and the predefined functions offered besides constants and tables.
 */
public class Function1dProp extends TypedProp<IFunction1d>
{
	/** One axis: its UnitSystem unit type, its description and the values it accepts. */
	public static class Axis
	{
		public final int unitType;
		public final String desc;
		public final UnitDoubleVR filter;

		public Axis(int unitType, String desc, UnitDoubleVR filter)
		{
			this.unitType = unitType;
			this.desc = desc;
			this.filter = filter;
		}
	}

	/** A named function; func builds it for the component it is shown in, which may be null. */
	public static class PredefFunction
	{
		public final String shortDesc, longDesc;
		public final Function<Component, IFunction1d> func;

		public PredefFunction(String shortDesc, String longDesc, Function<Component, IFunction1d> func)
		{
			this.shortDesc = shortDesc;
			this.longDesc = longDesc;
			this.func = func;
		}
	}

	public final String desc;
	public final Axis x, y;
	public final List<PredefFunction> predef;

	public Function1dProp(Object key, IFunction1d defVal, String desc, Axis x, Axis y, PredefFunction... predef)
	{
		super(key, IFunction1d.class, defVal, Set.of());
		this.desc = desc;
		this.x = x;
		this.y = y;
		this.predef = List.of(predef);
	}
}
