/*
 * Declares the shared property definitions of every object whose airflow follows a powerlaw model:
 * a root PropertyDefs with no storage, and each prop registered into it as plain old data, mostly
 * through the ud and dbl helpers at the end. Implementers pull this root into their own defs and
 * may filter it; a duct flow element drops the set returned by getDuctFlowElementRejectedProps.
 * The keys all start with "IPowerlawObj." and the defaults are in SI units, while the unitType
 * argument picks the unit the value is shown in. The file order matters because interface fields
 * are initialized top to bottom.
 */
package evdator.feature.dependencies.powerlaw;

import java.util.Set;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.TypedProp;

import evdator.Intl;
import evdator.data.IMerlinObj;
import evdator.data.property.Function1dProp;
import evdator.data.value.PiecewiseFunction1d;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropertyDefs;
import evdator.unitsystem.UnitSystem;

/**
 * An object whose airflow follows a powerlaw model: the model and every input the models read.
 * Each implementer brings its own storage and takes these props (filtered) into its own defs, so
 * the root here has no storage of its own. Values are in SI; the defaults of the duct shapes are
 * the examples in DuctFlowElement's comments.
 */
public interface IPowerlawObj extends IMerlinObj
{
	/**
	 * Must stay the first field: every prop below passes PROP_TYPES to attrStoreAsPlainOldData
	 * during static initialization, and a prop declared above it would see null.
	 */
	PropertyDefs<IPowerlawObj> PROP_TYPES = PropertyDefs.defsRoot(IPowerlawObj.class, null);

	/**
	 * Built inline rather than through ud or dbl because its value is an enum; a new object starts
	 * with ORIFICE_AREA.
	 */
	DisplayProp<PowerlawModel> POWERLAW_MODEL = DisplayProps.build("IPowerlawObj.POWERLAW_MODEL", PowerlawModel.class, PowerlawModel.ORIFICE_AREA,
			Intl.intl("Model"), Intl.intl("Powerlaw model of the airflow")).attrStoreAsPlainOldData(PROP_TYPES).attrFinish();

	// orifice area (flow path and duct)
	DisplayProp<UnitDouble> CROSS_SECTIONAL_AREA = ud("CROSS_SECTIONAL_AREA", 0.01, SI.METER.pow(2), UnitSystem.AREA, Intl.intl("Cross-Sectional Area"));
	/**
	 * Duct flow elements reject this prop and use DUCT_ORIFICE_PRESSURE_EXPONENT instead.
	 */
	DisplayProp<Double> PRESSURE_EXPONENT = dbl("PRESSURE_EXPONENT", 0.5, Intl.intl("Flow Exponent"));
	DisplayProp<Double> DISCHARGE_COEFFICIENT = dbl("DISCHARGE_COEFFICIENT", 0.6, Intl.intl("Discharge Coefficient"));
	/**
	 * The default is taken from PowerlawMathUtil.RE_LT, so the prop and the math share one value.
	 */
	DisplayProp<Double> REYNOLDS_NUMBER = DisplayProps.build("IPowerlawObj.REYNOLDS_NUMBER", PowerlawMathUtil.RE_LT, Intl.intl("Reynolds Number"),
			Intl.intl("Reynolds number below which the flow is taken as laminar")).attrStoreAsPlainOldData(PROP_TYPES).attrFinish();
	/**
	 * Duct counterparts of the orifice area and exponent, with the same defaults; unlike
	 * PRESSURE_EXPONENT, they are not in the rejected set.
	 */
	DisplayProp<UnitDouble> DUCT_ORIFICE_CROSS_SECTIONAL_AREA = ud("DUCT_ORIFICE_CROSS_SECTIONAL_AREA", 0.01, SI.METER.pow(2), UnitSystem.AREA, Intl.intl("Cross-Sectional Area"));
	DisplayProp<Double> DUCT_ORIFICE_PRESSURE_EXPONENT = dbl("DUCT_ORIFICE_PRESSURE_EXPONENT", 0.5, Intl.intl("Flow Exponent"));

	// leakage area
	DisplayProp<LeakageAreaType> LEAKAGE_AREA_TYPE = DisplayProps.build("IPowerlawObj.LEAKAGE_AREA_TYPE", LeakageAreaType.class, LeakageAreaType.ITEM,
			Intl.intl("Leakage Area Type"), "").attrStoreAsPlainOldData(PROP_TYPES).attrFinish();
	/** m² per item. */
	DisplayProp<UnitDouble> LEAKAGE_AREA_PER_ITEM = ud("LEAKAGE_AREA_PER_ITEM", 0.0001, SI.METER.pow(2), UnitSystem.AREA, Intl.intl("Leakage Area per Item"));
	/** m² per m of length, shown as a length. */
	DisplayProp<UnitDouble> LEAKAGE_AREA_PER_LENGTH = ud("LEAKAGE_AREA_PER_LENGTH", 0.0001, SI.METER, UnitSystem.LENGTH, Intl.intl("Leakage Area per Unit Length"));
	/** m² per m² of area, a plain ratio. */
	DisplayProp<UnitDouble> LEAKAGE_AREA_PER_AREA = ud("LEAKAGE_AREA_PER_AREA", 0.0001, Unit.ONE, UnitSystem.NONE, Intl.intl("Leakage Area per Unit Area"));
	/** Reference pressure difference of leakage (and of duct leakage), and the 1-point test pressure. */
	DisplayProp<UnitDouble> PRESSURE_DIFFERENCE = ud("PRESSURE_DIFFERENCE", 4, SI.PASCAL, UnitSystem.PRESSURE, Intl.intl("Pressure Difference"));

	// stairwell and shaft
	DisplayProp<UnitDouble> STAIR_SHAFT_DZ = ud("STAIR_SHAFT_DZ", 3, SI.METER, UnitSystem.LENGTH, Intl.intl("Height"));
	/**
	 * People per m²; the default of 0 means an empty stairwell or shaft.
	 */
	DisplayProp<UnitDouble> PEOPLE_DENSITY = ud("PEOPLE_DENSITY", 0, Unit.ONE.divide(SI.METER.pow(2)), UnitSystem.PERSONS_DENSITY, Intl.intl("People Density"));
	/**
	 * A Boolean, so neither helper fits and it is built inline with the same key prefix and
	 * storage.
	 */
	DisplayProp<Boolean> STAIR_TREADS_OPEN = DisplayProps.build("IPowerlawObj.STAIR_TREADS_OPEN", false, Intl.intl("Open Treads"), "")
			.attrStoreAsPlainOldData(PROP_TYPES).attrFinish();
	/**
	 * Perimeter and roughness of the flow path models; ducts use DUCT_PERIMETER and DUCT_ROUGHNESS
	 * instead.
	 */
	DisplayProp<UnitDouble> PERIMETER = ud("PERIMETER", 0.4, SI.METER, UnitSystem.LENGTH, Intl.intl("Perimeter"));
	DisplayProp<UnitDouble> ROUGHNESS = ud("ROUGHNESS", 0.0001, SI.METER, UnitSystem.LENGTH, Intl.intl("Roughness"));

	// two-way doors
	DisplayProp<UnitDouble> DOOR_HEIGHT = ud("DOOR_HEIGHT", 2, SI.METER, UnitSystem.LENGTH, Intl.intl("Door Height"));
	/**
	 * Width and height of a two-way door opening; both are rejected for ducts.
	 */
	DisplayProp<UnitDouble> DOOR_WIDTH = ud("DOOR_WIDTH", 1, SI.METER, UnitSystem.LENGTH, Intl.intl("Door Width"));

	// test data
	DisplayProp<UnitDouble> FLOWRATE = ud("FLOWRATE", 0.01, SI.KILOGRAM.divide(SI.SECOND), UnitSystem.MASS_RATE, Intl.intl("Flow Rate"));
	/**
	 * Two-point test data. The defaults double the flow (0.01 to 0.02 kg/s) when the pressure
	 * quadruples (4 to 16 Pa), so the exponent they imply is log 2 / log 4 = 0.5.
	 */
	DisplayProp<UnitDouble> PRESSURE_DIFFERENCE1 = ud("PRESSURE_DIFFERENCE1", 4, SI.PASCAL, UnitSystem.PRESSURE, Intl.intl("Pressure Difference 1"));
	DisplayProp<UnitDouble> FLOWRATE1 = ud("FLOWRATE1", 0.01, SI.KILOGRAM.divide(SI.SECOND), UnitSystem.MASS_RATE, Intl.intl("Flow Rate 1"));
	DisplayProp<UnitDouble> PRESSURE_DIFFERENCE2 = ud("PRESSURE_DIFFERENCE2", 16, SI.PASCAL, UnitSystem.PRESSURE, Intl.intl("Pressure Difference 2"));
	DisplayProp<UnitDouble> FLOWRATE2 = ud("FLOWRATE2", 0.02, SI.KILOGRAM.divide(SI.SECOND), UnitSystem.MASS_RATE, Intl.intl("Flow Rate 2"));

	// crack
	DisplayProp<UnitDouble> CRACK_WIDTH = ud("CRACK_WIDTH", 0.001, SI.METER, UnitSystem.LENGTH, Intl.intl("Crack Width"));
	/**
	 * Crack length goes with CRACK_WIDTH; both are rejected for ducts.
	 */
	DisplayProp<UnitDouble> CRACK_LENGTH = ud("CRACK_LENGTH", 1, SI.METER, UnitSystem.LENGTH, Intl.intl("Crack Length"));

	/** Volume flow rate (y) against pressure difference (x); the default is Q = 0.01·sqrt(dP). */
	Function1dProp Q_V_P_CURVE = PROP_TYPES.storeAsPlainOldData(new Function1dProp("IPowerlawObj.Q_V_P_CURVE",
			PiecewiseFunction1d.newFunction(SI.PASCAL, SI.METER.pow(3).divide(SI.SECOND), 0, 0, 1, 0.01, 4, 0.02, 9, 0.03),
			Intl.intl("Q vs P"),
			new Function1dProp.Axis(UnitSystem.PRESSURE, Intl.intl("Pressure Difference"), UnitDoubleVR.UNBOUNDED),
			new Function1dProp.Axis(UnitSystem.VOLUME_FLOW_RATE, Intl.intl("Volume Flow Rate"), UnitDoubleVR.UNBOUNDED))).attrFinish();

	// fans
	DisplayProp<UnitDouble> CONSTANT_FAN_MAX_FLOW_RATE = ud("CONSTANT_FAN_MAX_FLOW_RATE", 0.1, SI.KILOGRAM.divide(SI.SECOND), UnitSystem.DESIGN_FLOW_RATE,
			Intl.intl("Design (max) Flow Rate"));
	/**
	 * Shares its label with CONSTANT_FAN_MAX_FLOW_RATE but holds a volume rate in m³/s rather than
	 * a mass rate, for the constant volume flow fan.
	 */
	DisplayProp<UnitDouble> CONSTANT_FAN_VOLUME_FLOW_RATE = ud("CONSTANT_FAN_VOLUME_FLOW_RATE", 0.1, SI.METER.pow(3).divide(SI.SECOND), UnitSystem.VOLUME_FLOW_RATE,
			Intl.intl("Design (max) Flow Rate"));
	/**
	 * Pressure rise (y) against mass flow rate (x). The default points lie on the monotonic cubic
	 * 250 - 100x - 500x³ (Pa, kg/s).
	 */
	Function1dProp PERFORMANCE_CURVE = PROP_TYPES.storeAsPlainOldData(new Function1dProp("IPowerlawObj.PERFORMANCE_CURVE",
			PiecewiseFunction1d.newFunction(SI.KILOGRAM.divide(SI.SECOND), SI.PASCAL, 0, 250, 0.2, 226, 0.4, 178, 0.6, 82),
			Intl.intl("Fan Performance Data"),
			new Function1dProp.Axis(UnitSystem.MASS_RATE, Intl.intl("Flow Rate"), UnitDoubleVR.ge(0, SI.KILOGRAM.divide(SI.SECOND))),
			new Function1dProp.Axis(UnitSystem.PRESSURE, Intl.intl("Pressure Rise"), UnitDoubleVR.UNBOUNDED))).attrFinish();
	/**
	 * Ratio and equivalent orifice (area and exponent) of the cut-off condition that goes with
	 * PERFORMANCE_CURVE.
	 */
	DisplayProp<Double> PERFORMANCE_CURVE_CUTOFF_RATIO = dbl("PERFORMANCE_CURVE_CUTOFF_RATIO", 0.1, Intl.intl("Cut-off Multiplier Ratio"));
	DisplayProp<UnitDouble> PERFORMANCE_CURVE_ORIFICE_AREA = ud("PERFORMANCE_CURVE_ORIFICE_AREA", 0.01, SI.METER.pow(2), UnitSystem.AREA,
			Intl.intl("Cut-off Condition Equivalent Orifice Area"));
	DisplayProp<Double> PERFORMANCE_CURVE_PRESSURE_EXPONENT = dbl("PERFORMANCE_CURVE_PRESSURE_EXPONENT", 0.5, Intl.intl("Cut-off Condition Flow Exponent"));

	// duct geometry and walls
	DisplayProp<DuctShape> DUCT_SHAPE = DisplayProps.build("IPowerlawObj.DUCT_SHAPE", DuctShape.class, DuctShape.CIRCLE, Intl.intl("Shape"), Intl.intl("Shape of the duct cross-section"))
			.attrStoreAsPlainOldData(PROP_TYPES).attrFinish();
	/**
	 * Which of the geometry props below apply depends on DUCT_SHAPE: diameter for a circle, width
	 * and height for a rectangle, major and minor for an oval, and flow area and perimeter for
	 * other shapes.
	 */
	DisplayProp<UnitDouble> DUCT_CIRCLE_DIAMETER = ud("DUCT_CIRCLE_DIAMETER", 0.2, SI.METER, UnitSystem.LENGTH, Intl.intl("Diameter"));
	/**
	 * The rectangle defaults, 0.4 m × 0.2 m, give a flow area of 0.08 m² and a perimeter of 1.2 m.
	 */
	DisplayProp<UnitDouble> DUCT_RECT_WIDTH = ud("DUCT_RECT_WIDTH", 0.4, SI.METER, UnitSystem.LENGTH, Intl.intl("Width"));
	DisplayProp<UnitDouble> DUCT_RECT_HEIGHT = ud("DUCT_RECT_HEIGHT", 0.2, SI.METER, UnitSystem.LENGTH, Intl.intl("Height"));
	DisplayProp<UnitDouble> DUCT_OVAL_MAJOR = ud("DUCT_OVAL_MAJOR", 0.5, SI.METER, UnitSystem.LENGTH, Intl.intl("Major Dimension"));
	DisplayProp<UnitDouble> DUCT_OVAL_MINOR = ud("DUCT_OVAL_MINOR", 0.2, SI.METER, UnitSystem.LENGTH, Intl.intl("Minor Dimension"));
	DisplayProp<UnitDouble> DUCT_FLOW_AREA = ud("DUCT_FLOW_AREA", 0.06, SI.METER.pow(2), UnitSystem.AREA, Intl.intl("Flow Area"));
	DisplayProp<UnitDouble> DUCT_PERIMETER = ud("DUCT_PERIMETER", 1.0, SI.METER, UnitSystem.LENGTH, Intl.intl("Perimeter"));
	/**
	 * Used by the Darcy-Colebrook model of a duct flow element; 0 is allowed there.
	 */
	DisplayProp<UnitDouble> DUCT_ROUGHNESS = ud("DUCT_ROUGHNESS", 0.00009, SI.METER, UnitSystem.LENGTH, Intl.intl("Roughness"));
	/**
	 * A leakage rate per m² of duct surface; the default of 0 means no leakage.
	 */
	DisplayProp<UnitDouble> DUCT_LEAKAGE_RATE = ud("DUCT_LEAKAGE_RATE", 0, NonSI.LITER.divide(SI.SECOND).divide(SI.METER.pow(2)), UnitSystem.LEAKAGE_RATE,
			Intl.intl("Leakage Rate"));

	/** Duct cross-section shapes; shape_id is the shape number of the PRJ duct geometry record. */
	enum DuctShape
	{
		/**
		 * shape_id is stored apart from the ordinal, so reordering the constants leaves the
		 * written shape numbers unchanged.
		 */
		CIRCLE(0, Intl.intl("Circle")),
		RECTANGLE(1, Intl.intl("Rectangle")),
		OVAL(2, Intl.intl("Oval")),
		OTHER(3, Intl.intl("Other"));

		public final int shape_id;
		/**
		 * A translated label; the field does not replace Enum.name(), which still returns the
		 * constant name that the dialog uses as a card key.
		 */
		public final String name;

		DuctShape(int shape_id, String name)
		{
			this.shape_id = shape_id;
			this.name = name;
		}

		/**
		 * Returns the translated label, so combo boxes and lists show it instead of the constant
		 * name.
		 */
		@Override
		public String toString()
		{ return name; }
	}

	/** The props a duct flow element leaves out: those only the flow path models read. */
	static Set<TypedProp<?>> getDuctFlowElementRejectedProps()
	{
		// Set.of throws IllegalArgumentException on a duplicate, so a prop listed twice here fails
		// on every call; a prop added above stays on duct elements unless it is listed here.
		return Set.of(PRESSURE_EXPONENT, LEAKAGE_AREA_TYPE, LEAKAGE_AREA_PER_ITEM, LEAKAGE_AREA_PER_LENGTH, LEAKAGE_AREA_PER_AREA,
				STAIR_SHAFT_DZ, PEOPLE_DENSITY, STAIR_TREADS_OPEN, PERIMETER, ROUGHNESS, DOOR_HEIGHT, DOOR_WIDTH,
				FLOWRATE, PRESSURE_DIFFERENCE1, FLOWRATE1, PRESSURE_DIFFERENCE2, FLOWRATE2, CRACK_WIDTH, CRACK_LENGTH, Q_V_P_CURVE);
	}

	/**
	 * Builds a unit-valued prop with key "IPowerlawObj." + name, the default defVal in unit, and
	 * unitType as the kind of unit used to show it, then registers it in PROP_TYPES.
	 */
	private static DisplayProp<UnitDouble> ud(String name, double defVal, Unit<?> unit, int unitType, String label)
	{
		return DisplayProps.build("IPowerlawObj." + name, new UnitDouble(defVal, unit), label, "", unitType).attrStoreAsPlainOldData(PROP_TYPES).attrFinish();
	}

	/**
	 * The same as ud for a unitless double, such as an exponent or a coefficient.
	 */
	private static DisplayProp<Double> dbl(String name, double defVal, String label)
	{
		return DisplayProps.build("IPowerlawObj." + name, defVal, label, "").attrStoreAsPlainOldData(PROP_TYPES).attrFinish();
	}
}
