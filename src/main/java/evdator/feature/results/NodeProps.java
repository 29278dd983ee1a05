/*
 * Declares the property keys that result objects use to carry simulation data. These cover input
 * and output file data, status flags, and values such as differential pressure, flows,
 * temperature, pressure, density, concentrations and velocity. Plain TypedProps are bare keys for
 * internal data. DisplayProps add a default, a localized label and description, a comparison
 * editor and, for UnitDouble values, a UnitSystem quantity, and are then turned into properties
 * with attrToProp. The unit defaults are zero in SI-based units: pascals, kilograms per second,
 * Celsius, kilograms per cubic metre and metres per second. All are protected static, so only this
 * package and subclasses can use them.
 */
package evdator.feature.results;

import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropComparisons;
import evdator.io.contamx.PrjData;
import evdator.unitsystem.UnitSystem;

public class NodeProps {

	/**
	 * A bare key typed by class, with no default or display metadata.
	 */
	protected static final TypedProp<PrjData> PRJDATA = TypedProps.newProp("prjdata.input", PrjData.class);
	/**
	 * The arguments are the key string, value class, default (empty string), then a label and
	 * description localized through Intl.intl; values compare with the string comparison editor.
	 */
	protected static final DisplayProp<String> STR_PATH = DisplayProps
			.build("output.file.path", String.class, "",
				Intl.intl("File Path"), Intl.intl("Path to the CONTAM output file."))
			.attrComparisonEditor(PropComparisons.factory().string())
			.attrToProp();

	/**
	 * A bare key for the parsed table, with no label or comparison editor.
	 */
	protected static final TypedProp<DataTable> DATA_TABLE = TypedProps.newProp("output.dt.table", DataTable.class);

	protected static final DisplayProp<String> STR_CONTENT = DisplayProps
			.build("output.file.content", String.class, "",
				Intl.intl("File Contents"), Intl.intl("Contents of the CONTAM output file."))
			.attrComparisonEditor(PropComparisons.factory().string())
			.attrToProp();
	/**
	 * The comparison editor shows the localized words "has error" and "no error" for the two
	 * boolean values.
	 */
	protected static final DisplayProp<Boolean> HAS_ERROR = DisplayProps
			.build("output.file.error", Boolean.class, false,
				Intl.intl("Has Error"), Intl.intl("Whether or not this simulation output reported an error."))
			.attrComparisonEditor(PropComparisons.factory().booleanCustom(Intl.intl("has error"), Intl.intl("no error")))
			.attrToProp();
	/**
	 * Defaults to true and carries EvdatorData.VISIBILITY_MARKER.
	 */
	protected static final TypedProp<Boolean> IS_VISIBLE = TypedProps.newProp("output.visible", true, EvdatorData.VISIBILITY_MARKER);

	/**
	 * Unlike HAS_ERROR, no class object is passed, only the default false.
	 */
	protected static final DisplayProp<Boolean> IS_STALE = DisplayProps
			.build("output.stale", false, Intl.intl("Stale"),
				Intl.intl("Whether or not these results are up to date with the latest input."))
			.attrComparisonEditor(PropComparisons.factory().booleanCustom(Intl.intl("is stale"), Intl.intl("not stale")))
			.attrToProp();
	/**
	 * Defaults to an empty string and compares as a string.
	 */
	protected static final DisplayProp<String> SIMULATION_NAME = DisplayProps
			.build("output.simulation.name", "", Intl.intl("Simulation Name"),
				Intl.intl("Name of the simulation that created these results."))
			.attrComparisonEditor(PropComparisons.factory().string())
			.attrToProp();

	/** Differential pressure */
	protected static final DisplayProp<UnitDouble> DP = DisplayProps
			.build("output.dp", new UnitDouble(0.0, SI.PASCAL), Intl.intl("dP"),
				Intl.intl("Differential Pressure"), UnitSystem.PRESSURE)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.PRESSURE))
			.attrToProp();
	/**
	 * The point and direction that go with DP. These are bare keys with no default, label or
	 * comparison editor.
	 */
	protected static final TypedProp<Point3d> DP_ROOT = TypedProps.newProp("output.dp.root", Point3d.class);
	protected static final TypedProp<Vector3d> DP_DIR = TypedProps.newProp("output.dp.dir", Vector3d.class);

	/** Primary flow */
	protected static final DisplayProp<UnitDouble> FLOW0 = DisplayProps
			.build("output.flow0", new UnitDouble(0.0, SI.KILOGRAM.divide(SI.SECOND)),
				Intl.intl("Flow0"), Intl.intl("Primary Flow"), UnitSystem.DESIGN_FLOW_RATE)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.DESIGN_FLOW_RATE))
			.attrToProp();
	/**
	 * The point and direction that go with FLOW0, built the same way as the DP pair.
	 */
	protected static final TypedProp<Point3d> FLOW0_ROOT = TypedProps.newProp("output.flow0.root", Point3d.class);
	protected static final TypedProp<Vector3d> FLOW0_DIR = TypedProps.newProp("output.flow0.dir", Vector3d.class);
	/** Secondary flow */
	protected static final DisplayProp<UnitDouble> FLOW1 = DisplayProps
			.build("output.flow1", new UnitDouble(0.0, SI.KILOGRAM.divide(SI.SECOND)),
				Intl.intl("Flow1"), Intl.intl("Secondary Flow"), UnitSystem.DESIGN_FLOW_RATE)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.DESIGN_FLOW_RATE))
			.attrToProp();

	/** Temperature */
	protected static final DisplayProp<UnitDouble> TEMPERATURE = DisplayProps
			.build("output.temperature", new UnitDouble(0.0, SI.CELSIUS),
				Intl.intl("T"), Intl.intl("Temperature"), UnitSystem.TEMPERATURE)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.TEMPERATURE))
			.attrToProp();
	/** Gage pressure */
	protected static final DisplayProp<UnitDouble> PRESSURE = DisplayProps
			.build("output.pressure", new UnitDouble(0.0, SI.PASCAL),
				Intl.intl("Pg"), Intl.intl("Gauge pressure"), UnitSystem.PRESSURE)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.PRESSURE))
			.attrToProp();
	/** Passes an empty description. */
	protected static final DisplayProp<UnitDouble> DENSITY = DisplayProps
			.build("output.density", new UnitDouble(0.0, SI.KILOGRAM.divide(SI.METER.pow(3))),
				Intl.intl("Density"), "", UnitSystem.DENSITY)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.DENSITY))
			.attrToProp();
	/**
	 * Registered with the raw Map.class, so the String keys and Double values are not checked by
	 * the class argument.
	 */
	protected static final TypedProp<Map<String, Double>> CONCENTRATIONS = TypedProps
			.newProp("output.concentrations", Map.class);

	/** Velocity */
	protected static final DisplayProp<UnitDouble> VELOCITY = DisplayProps
			.build("output.velocity", new UnitDouble(0.0, SI.METER.divide(SI.SECOND)),
				Intl.intl("Velocity"), "", UnitSystem.VELOCITY)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.VELOCITY))
			.attrToProp();
}
