/*
 * Enumerates the powerlaw flow-element models that can be picked for a flow path or a duct. Each
 * constant holds a localized name and description, an empty default property set, and a map from
 * each usage it supports to a type string. Callers check a usage with doesUsageApply before
 * calling getType, because getType returns null for a usage the model lacks.
 */
package evdator.feature.dependencies.powerlaw;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import thunderheadeng.gui.ILabeled;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;

import evdator.Intl;

public enum PowerlawModel implements ILabeled {

	/**
	 * The usage and type lists are paired by index, so FLOWPATH maps to "plr_orfc" and DUCT maps
	 * to "dct_plr"; reordering one list without the other swaps the types.
	 */
	ORIFICE_AREA(
		Intl.intl("Orifice Area"),
		Intl.intl("Airflow through an orifice on the face of a room."),
		List.of(
			Usage.FLOWPATH,
			Usage.DUCT
		),
		List.of(
			"plr_orfc",
			"dct_plr"
		)
	),
	/**
	 * The type string is the second argument here, so this call goes to the constructor whose
	 * Usage is last; TEST_ONE and later constants put the type last instead.
	 */
	LEAKAGE_AREA(
		Intl.intl("Leakage Area"),
		"plr_leak",
		Intl.intl("A typical area of leakage that occurs between rooms in residential buildings."),
		Usage.FLOWPATH
	),
	STAIRWELL(
		Intl.intl("Stairwell"),
		"plr_stair",
		Intl.intl("Airflow within a building stairwell."),
		Usage.FLOWPATH
	),
	SHAFT(
		Intl.intl("Shaft"),
		"plr_shaft",
		Intl.intl("Airflow within a building shaft, typically for an elevator."),
		Usage.FLOWPATH
	),
	Q_V_P(
		Intl.intl("Q vs P"),
		"csf_qsp",
		Intl.intl("Volume flow rate as a function of pressure difference across the element."),
		Usage.FLOWPATH
	),
	SELF_REG_VENT(
		Intl.intl("Self-regulating Vent"),
		"srv_jwa",
		Intl.intl("Two-way airflow across a path with bidirectional limits on airflow rate."),
		Usage.FLOWPATH
	),
	CONSTANT_MASS_FLOW_FAN(
		Intl.intl("Constant Mass Flow Fan"),
		Intl.intl("Airflow has a constant mass flow rate."),
		List.of(
			Usage.FLOWPATH,
			Usage.DUCT
		),
		List.of(
			"fan_cmf",
			"dct_cmf"
		)
	),
	CONSTANT_VOLUME_FLOW_FAN(
		Intl.intl("Constant Volume Flow Fan"),
		Intl.intl("Airflow has a constant volume flow rate."),
		List.of(
			Usage.FLOWPATH,
			Usage.DUCT
		),
		List.of(
			"fan_cvf",
			"dct_cvf"
		)
	),
	PERFORMANCE_CURVE(
		Intl.intl("Performance Curve"),
		Intl.intl("Create a fan based on a performance curve."),
		List.of(
			Usage.FLOWPATH,
			Usage.DUCT
		),
		List.of(
			"fan_fan",
			"dct_fan"
		)
	),
	TWOWAY_ONE(
		Intl.intl("Two-way - One Opening"),
		"dor_door",
		Intl.intl("Two-way airflow for large openings such as doors."),
		Usage.FLOWPATH
	),
	TWOWAY_TWO(
		Intl.intl("Two-way - Two Opening"),
		"dor_pl2",
		Intl.intl("Two-way airflow accounting for the stack effect on tall openings."),
		Usage.FLOWPATH
	),
	DARCEY_COLEBROOK(
		Intl.intl("Darcy-Colebrook"),
		"dct_dwc",
		Intl.intl("Use the Darcy-Weisbach relation and Colebrook's natural roughness."),
		Usage.DUCT
	),
	TEST_ONE(
		Intl.intl("Test Data (1-point)"),
		Intl.intl("Powerlaw model based on an observed flow rate and pressure drop."),
		Usage.FLOWPATH,
		"plr_test1"
	),
	TEST_TWO(
		Intl.intl("Test Data (2-point)"),
		Intl.intl("Powerlaw model based on two observed flow rates and pressure drops."),
		Usage.FLOWPATH,
		"plr_test2"
	),
	CRACK_DESCRIPTION(
		Intl.intl("Crack Description"),
		Intl.intl("Airflow through a crack basedd on the powerlaw model."),
		Usage.FLOWPATH,
		"plr_crack"
	);

	public final String name;
	public final PropertySet defaultProps;
	public final String description;
	/**
	 * Holds one entry per usage; a usage listed twice keeps the type of its later position.
	 */
	private final Map<Usage, String> usageToType = new HashMap<>();

	PowerlawModel(
		String name,
		String type,
		String description,
		Usage usage
	) {
		// Both single-usage forms differ only in where the Usage argument sits, which is how
		// overloading tells them apart, and both pass no default properties.
		this(name, description, usage, type, Collections.emptyList());
	}

	PowerlawModel(
		String name,
		String description,
		Usage usage,
		String type
	) {
		this(name, description, usage, type, Collections.emptyList());
	}

	@SuppressWarnings("rawtypes")
	PowerlawModel(
		String name,
		String description,
		Usage usage,
		String type,
		List<TypedProp<?>> defaultProps
	) {
		this.name = name;
		this.description = description;
		this.defaultProps = new PropertySet();
		usageToType.put(usage, type);
		// Raw TypedProp lets the default value be stored without matching each property's type
		// parameter.
		for (TypedProp prop : defaultProps) {
			this.defaultProps.set(prop, prop.defVal);
		}
	}

	PowerlawModel(
		String name,
		String description,
		List<Usage> usages,
		List<String> types
	) {
		this(name, description, usages, types, Collections.emptyList());
	}

	PowerlawModel(
		String name,
		String description,
		List<Usage> usages,
		List<String> types,
		List<TypedProp<?>> defaultProps
	) {
		this.name = name;
		this.description = description;
		this.defaultProps = new PropertySet();
		// Pairs only up to the shorter list: three usages with two types keeps the first two pairs
		// and drops the third usage.
		IntStream
			.range(0, Math.min(usages.size(), types.size()))
			.forEach(index -> usageToType.put(usages.get(index), types.get(index)));
		for (TypedProp prop : defaultProps) {
			this.defaultProps.set(prop, prop.defVal);
		}
	}

	@Override
	public String toString() {
		// Returns the localized name, so list widgets show the display label rather than the
		// constant name.
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public boolean doesUsageApply(Usage usage) {
		return usageToType.containsKey(usage);
	}

	/**
	 * Returns null when the usage is not mapped, for example DUCT on STAIRWELL.
	 */
	public String getType(Usage usage) {
		return usageToType.get(usage);
	}

	public enum Usage {
		FLOWPATH,
		DUCT
	}
}
