package evdator.feature.results;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.data.Composite;
import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.feature.props.PropertyDefs;

/**
 * A node of the simulation results: the results root, and one simulation's results holding a
 * result leaf for each of its junctions, segments and zones. A leaf keeps its object's time series
 * and shows the values at one time in its NodeProps.
 */
public class DataNode extends Composite<IMerlinObj>
{
	private static final long serialVersionUID = 1L;

	private static final Unit<?> FLOW = SI.KILOGRAM.divide(SI.SECOND), DENSITY = SI.KILOGRAM.divide(SI.METER.pow(3)),
		VELOCITY = SI.METER.divide(SI.SECOND);

	public static final PropertyDefs<DataNode> PROP_TYPES = PropertyDefs.defsInheritStorageAndProps(DataNode.class, null, Composite.PROP_TYPES);

	static
	{
		store(PROP_TYPES, NodeProps.SIMULATION_NAME, NodeProps.STR_PATH, NodeProps.STR_CONTENT, NodeProps.HAS_ERROR, NodeProps.DATA_TABLE);
	}

	private static void store(PropertyDefs<?> defs, TypedProp<?>... props)
	{
		for (TypedProp<?> p : props)
			defs.storeAsPlainOldData(p).attrFinish();
	}

	public DataNode(String name)
	{
		super(name);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	/** A junction's results; the flow and velocity are those of its terminal, through its duct area. */
	public static class JunctionVisLeaf extends NamedMerlinObj
	{
		private static final long serialVersionUID = 1L;

		public static final PropertyDefs<JunctionVisLeaf> PROP_TYPES = PropertyDefs.defsInheritStorageAndProps(JunctionVisLeaf.class, null, NamedMerlinObj.PROP_TYPES);
		/** Whether the junction is a terminal, the only kind whose flow and velocity are shown. */
		public static final TypedProp<Boolean> IS_TERMINAL = TypedProps.build("output.terminal", false).attrStoreAsPlainOldData(PROP_TYPES).attrFinish();

		static
		{
			store(PROP_TYPES, NodeProps.FLOW0, NodeProps.VELOCITY, NodeProps.TEMPERATURE, NodeProps.PRESSURE, NodeProps.DENSITY);
		}

		private final double d_area;
		private final double[] d_times, d_flows, d_temps, d_pressures, d_densities;

		/** Times in s, flows in kg/s, temperatures in K, pressures in Pa, densities in kg/m3; the duct area in m2. */
		public JunctionVisLeaf(String name, boolean terminal, double area, double[] times, double[] flows, double[] temps, double[] pressures,
			double[] densities)
		{
			super(name);
			d_area = area;
			d_times = times;
			d_flows = flows;
			d_temps = temps;
			d_pressures = pressures;
			d_densities = densities;
			set(IS_TERMINAL, terminal);
			setAnimationData(flows[0], flows[0], temps[0], pressures[0], densities[0]);
		}

		@Override
		public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
		{
			return PROP_TYPES;
		}

		public double[] getTimes() { return d_times; }
		public double[] getFlows() { return d_flows; }
		public double[] getTemperatures() { return d_temps; }
		public double[] getPressures() { return d_pressures; }
		public double[] getDensities() { return d_densities; }

		/**
		 * Shows one time: the flow interpolated between the samples around it (the sampled flow
		 * is not shown) and the sample's temperature, pressure and density.
		 */
		public void setAnimationData(double flow, double interpFlow, double temperature, double pressure, double density)
		{
			pauseUpdates();
			set(NodeProps.FLOW0, new UnitDouble(interpFlow, FLOW));
			set(NodeProps.VELOCITY, new UnitDouble(d_area > 0 ? interpFlow / (density * d_area) : 0, VELOCITY));
			set(NodeProps.TEMPERATURE, new UnitDouble(temperature, SI.KELVIN));
			set(NodeProps.PRESSURE, new UnitDouble(pressure, SI.PASCAL));
			set(NodeProps.DENSITY, new UnitDouble(density, DENSITY));
			resumeUpdates();
		}
	}

	/** A segment's results: the flow and pressure drop from its first junction to its second. */
	public static class SegmentVisLeaf extends NamedMerlinObj
	{
		private static final long serialVersionUID = 1L;

		public static final PropertyDefs<SegmentVisLeaf> PROP_TYPES = PropertyDefs.defsInheritStorageAndProps(SegmentVisLeaf.class, null, NamedMerlinObj.PROP_TYPES);

		static
		{
			store(PROP_TYPES, NodeProps.DP, NodeProps.FLOW0, NodeProps.VELOCITY);
		}

		private final double d_area;
		private final double[] d_times, d_pressures, d_flows, d_flowDensities;

		/** Times in s, pressure drops in Pa, flows in kg/s, densities of the flowing air in kg/m3; the duct area in m2. */
		public SegmentVisLeaf(String name, double area, double[] times, double[] pressures, double[] flows, double[] flowDensities)
		{
			super(name);
			d_area = area;
			d_times = times;
			d_pressures = pressures;
			d_flows = flows;
			d_flowDensities = flowDensities;
			setAnimationData(pressures[0], pressures[0], flows[0], flows[0], flowDensities[0]);
		}

		@Override
		public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
		{
			return PROP_TYPES;
		}

		public double[] getTimes() { return d_times; }
		public double[] getPressures() { return d_pressures; }
		public double[] getFlows() { return d_flows; }
		public double[] getFlowDensities() { return d_flowDensities; }

		/** Shows one time: pressure drop and flow interpolated between the samples around it, the sample's density. */
		public void setAnimationData(double dp, double interpDp, double flow, double interpFlow, double flowDensity)
		{
			pauseUpdates();
			set(NodeProps.DP, new UnitDouble(interpDp, SI.PASCAL));
			set(NodeProps.FLOW0, new UnitDouble(interpFlow, FLOW));
			set(NodeProps.VELOCITY, new UnitDouble(d_area > 0 ? interpFlow / (flowDensity * d_area) : 0, VELOCITY));
			resumeUpdates();
		}
	}

	/** A zone's results, at the first output time. */
	public static class ZoneVisLeaf extends NamedMerlinObj
	{
		private static final long serialVersionUID = 1L;

		public static final PropertyDefs<ZoneVisLeaf> PROP_TYPES = PropertyDefs.defsInheritStorageAndProps(ZoneVisLeaf.class, null, NamedMerlinObj.PROP_TYPES);

		static
		{
			store(PROP_TYPES, NodeProps.TEMPERATURE, NodeProps.PRESSURE, NodeProps.DENSITY);
		}

		/** Temperature in K, pressure in Pa, density in kg/m3. */
		public ZoneVisLeaf(String name, double temperature, double pressure, double density)
		{
			super(name);
			set(NodeProps.TEMPERATURE, new UnitDouble(temperature, SI.KELVIN));
			set(NodeProps.PRESSURE, new UnitDouble(pressure, SI.PASCAL));
			set(NodeProps.DENSITY, new UnitDouble(density, DENSITY));
		}

		@Override
		public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
		{
			return PROP_TYPES;
		}
	}
}
