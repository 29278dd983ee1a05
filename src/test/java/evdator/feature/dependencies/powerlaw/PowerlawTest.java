package evdator.feature.dependencies.powerlaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.List;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.feature.ducts.DuctFlowElement;
import evdator.feature.flowpaths.FlowElement;

/** Expected values are worked out from the formulas in PowerlawMathUtil's code and comments. */
class PowerlawTest
{
	private static final double SQRT2 = Math.sqrt(2), SRHO = Math.sqrt(1.2041);

	private static UnitDouble ud(double v, Unit<?> u) { return new UnitDouble(v, u); }

	private static FlowElement flow(PowerlawModel model) { return new FlowElement("fe", model); }

	private static DuctFlowElement duct(PowerlawModel model) { return new DuctFlowElement("de", Color.RED, model); }

	@Test
	void modelsForAUsageAreSortedByNameAndTypesFollowTheUsageAndLeakageType()
	{
		assertEquals(List.of(PowerlawModel.CONSTANT_MASS_FLOW_FAN, PowerlawModel.CONSTANT_VOLUME_FLOW_FAN, PowerlawModel.DARCEY_COLEBROOK,
				PowerlawModel.ORIFICE_AREA, PowerlawModel.PERFORMANCE_CURVE), PowerlawUtil.getPowerlawsForUsage(PowerlawModel.Usage.DUCT));
		assertFalse(PowerlawModel.DARCEY_COLEBROOK.doesUsageApply(PowerlawModel.Usage.FLOWPATH));
		assertEquals("dct_plr", PowerlawUtil.getPowerlawModelType(duct(PowerlawModel.ORIFICE_AREA), PowerlawModel.Usage.DUCT));
		assertEquals("plr_orfc", PowerlawUtil.getPowerlawModelType(flow(PowerlawModel.ORIFICE_AREA), PowerlawModel.Usage.FLOWPATH));
		// both 4-argument constructors keep the type apart from the description
		assertEquals("plr_stair", PowerlawUtil.getPowerlawModelType(flow(PowerlawModel.STAIRWELL), PowerlawModel.Usage.FLOWPATH));
		assertEquals("plr_test1", PowerlawUtil.getPowerlawModelType(flow(PowerlawModel.TEST_ONE), PowerlawModel.Usage.FLOWPATH));
		// leakage area appends the type's 1-based sequence
		FlowElement leak = flow(PowerlawModel.LEAKAGE_AREA);
		leak.set(IPowerlawObj.LEAKAGE_AREA_TYPE, LeakageAreaType.LENGTH);
		assertEquals("plr_leak2", PowerlawUtil.getPowerlawModelType(leak, PowerlawModel.Usage.FLOWPATH));
	}

	@Test
	void orificeTurbulentFlowIsSqrt2TimesCdTimesTheAreaOfEachKind()
	{
		// a flow element reads the plain cross section, a duct element its orifice area
		FlowElement fe = flow(PowerlawModel.ORIFICE_AREA);
		fe.set(IPowerlawObj.CROSS_SECTIONAL_AREA, ud(0.5, SI.METER.pow(2)));
		fe.set(IPowerlawObj.DISCHARGE_COEFFICIENT, 0.6);
		assertEquals(SQRT2 * 0.6 * 0.5, PowerlawUtil.getTurbulentFlow(fe), 1e-12);
		DuctFlowElement de = duct(PowerlawModel.ORIFICE_AREA);
		de.set(IPowerlawObj.DUCT_ORIFICE_CROSS_SECTIONAL_AREA, ud(0.25, SI.METER.pow(2)));
		de.set(IPowerlawObj.DISCHARGE_COEFFICIENT, 0.6);
		assertEquals(0.212132034, PowerlawUtil.getTurbulentFlow(de), 1e-9);
		// fan cut-off: its equivalent orifice area
		DuctFlowElement fan = duct(PowerlawModel.PERFORMANCE_CURVE);
		fan.set(IPowerlawObj.PERFORMANCE_CURVE_ORIFICE_AREA, ud(0.04, SI.METER.pow(2)));
		fan.set(IPowerlawObj.DISCHARGE_COEFFICIENT, 0.6);
		assertEquals(0.033941125, PowerlawUtil.getTurbulentFlow(fan), 1e-9);
		// a 2 m by 1 m door passes 2 m² with one opening, 1 m² with two
		FlowElement door = flow(PowerlawModel.TWOWAY_ONE);
		door.set(IPowerlawObj.DOOR_HEIGHT, ud(2, SI.METER));
		door.set(IPowerlawObj.DOOR_WIDTH, ud(1, SI.METER));
		door.set(IPowerlawObj.DISCHARGE_COEFFICIENT, 0.6);
		assertEquals(1.697056275, PowerlawUtil.getTurbulentFlow(door), 1e-9);
		door.set(IPowerlawObj.POWERLAW_MODEL, PowerlawModel.TWOWAY_TWO);
		assertEquals(0.848528137, PowerlawUtil.getTurbulentFlow(door), 1e-9);
	}

	@Test
	void leakageAreaIsOneUnitOfItsTypeScaledByThePressureFactor()
	{
		// 0.002 m²/m times 1 m = 0.002 m²; a·cD·√2·dP^(0.5 - n) = 0.002·0.6·√2·4^-0.15
		FlowElement leak = flow(PowerlawModel.LEAKAGE_AREA);
		leak.set(IPowerlawObj.LEAKAGE_AREA_TYPE, LeakageAreaType.LENGTH);
		leak.set(IPowerlawObj.LEAKAGE_AREA_PER_LENGTH, ud(0.002, SI.METER));
		leak.set(IPowerlawObj.DISCHARGE_COEFFICIENT, 0.6);
		leak.set(IPowerlawObj.PRESSURE_DIFFERENCE, ud(4, SI.PASCAL));
		leak.set(IPowerlawObj.PRESSURE_EXPONENT, 0.65);
		assertEquals(0.001378438, PowerlawUtil.getTurbulentFlow(leak), 1e-9);
		assertFalse(PowerlawUtil.isLeakageAreaPerItem(leak));
		// per item with n = 0.5 equals the orifice formula
		leak.set(IPowerlawObj.LEAKAGE_AREA_TYPE, LeakageAreaType.ITEM);
		leak.set(IPowerlawObj.LEAKAGE_AREA_PER_ITEM, ud(0.001, SI.METER.pow(2)));
		leak.set(IPowerlawObj.PRESSURE_EXPONENT, 0.5);
		assertEquals(SQRT2 * 0.6 * 0.001, PowerlawUtil.getTurbulentFlow(leak), 1e-12);
		assertTrue(PowerlawUtil.isLeakageAreaPerItem(leak));
	}

	@Test
	void testDataAndCrackCoefficients()
	{
		// one point: F / (√ρ·dP^n)
		FlowElement one = flow(PowerlawModel.TEST_ONE);
		one.set(IPowerlawObj.FLOWRATE, ud(0.012, SI.KILOGRAM.divide(SI.SECOND)));
		one.set(IPowerlawObj.PRESSURE_DIFFERENCE, ud(4, SI.PASCAL));
		one.set(IPowerlawObj.PRESSURE_EXPONENT, 0.5);
		assertEquals(0.012 / (SRHO * 2), PowerlawUtil.getTurbulentFlow(one), 1e-12);
		// two points (4 Pa, 0.01 kg/s), (16 Pa, 0.02 kg/s): n = ln2/ln4 = 0.5, then as one point
		FlowElement two = flow(PowerlawModel.TEST_TWO);
		two.set(IPowerlawObj.PRESSURE_DIFFERENCE1, ud(4, SI.PASCAL));
		two.set(IPowerlawObj.FLOWRATE1, ud(0.01, SI.KILOGRAM.divide(SI.SECOND)));
		two.set(IPowerlawObj.PRESSURE_DIFFERENCE2, ud(16, SI.PASCAL));
		two.set(IPowerlawObj.FLOWRATE2, ud(0.02, SI.KILOGRAM.divide(SI.SECOND)));
		assertEquals(0.01 / (SRHO * 2), PowerlawUtil.getTurbulentFlow(two), 1e-12);
		// crack 2 mm wide: n = 0.5 + 0.5·e^-1; C = √ρ·L·0.0097·0.0092^n with L = 2 m
		FlowElement crack = flow(PowerlawModel.CRACK_DESCRIPTION);
		crack.set(IPowerlawObj.CRACK_WIDTH, ud(0.002, SI.METER));
		crack.set(IPowerlawObj.CRACK_LENGTH, ud(2, SI.METER));
		assertEquals(0.683939721, PowerlawUtil.getFlowExponent(crack), 1e-9);
		assertEquals(0.000861959, PowerlawUtil.getTurbulentFlow(crack), 1e-9);
	}

	@Test
	void stairwellEffectiveAreaDependsOnOpenTreads()
	{
		// open: A·0.089·h·(1 - 0.14√d), closed: A·0.083·h·(1 - 0.24√d); then √2·0.6·Ae
		FlowElement stair = flow(PowerlawModel.STAIRWELL);
		stair.set(IPowerlawObj.CROSS_SECTIONAL_AREA, ud(10, SI.METER.pow(2)));
		stair.set(IPowerlawObj.STAIR_SHAFT_DZ, ud(3, SI.METER));
		stair.set(IPowerlawObj.PEOPLE_DENSITY, ud(0.25, Unit.ONE.divide(SI.METER.pow(2))));
		stair.set(IPowerlawObj.STAIR_TREADS_OPEN, true);
		assertEquals(SQRT2 * 0.6 * 2.4831, PowerlawUtil.getTurbulentFlow(stair), 1e-9);
		stair.set(IPowerlawObj.STAIR_TREADS_OPEN, false);
		assertEquals(SQRT2 * 0.6 * 2.1912, PowerlawUtil.getTurbulentFlow(stair), 1e-9);
	}

	@Test
	void laminarCoefficientsComeFromTheTransitionPoint()
	{
		// d = 2·sqrt(A/π): A = π gives 2
		assertEquals(2, PowerlawUtil.areaToDiameter(ud(Math.PI, SI.METER.pow(2))).get(SI.METER), 1e-12);
		// with n = 0.5 the chain reduces to Ct²·dH/(Re·A): 0.72·(2/√π)/30 for A = 1 m²
		FlowElement fe = flow(PowerlawModel.ORIFICE_AREA);
		fe.set(IPowerlawObj.CROSS_SECTIONAL_AREA, ud(1, SI.METER.pow(2)));
		fe.set(IPowerlawObj.DISCHARGE_COEFFICIENT, 0.6);
		fe.set(IPowerlawObj.REYNOLDS_NUMBER, 30.0);
		fe.set(IPowerlawObj.PRESSURE_EXPONENT, 0.5);
		assertEquals(0.72 * (2 / Math.sqrt(Math.PI)) / 30, PowerlawUtil.getLaminarFlow(fe), 1e-12);
		// a duct element uses its orifice area and exponent: A = 0.04 m², n = 0.6
		DuctFlowElement de = duct(PowerlawModel.ORIFICE_AREA);
		de.set(IPowerlawObj.DUCT_ORIFICE_CROSS_SECTIONAL_AREA, ud(0.04, SI.METER.pow(2)));
		de.set(IPowerlawObj.DUCT_ORIFICE_PRESSURE_EXPONENT, 0.6);
		de.set(IPowerlawObj.DISCHARGE_COEFFICIENT, 0.6);
		de.set(IPowerlawObj.REYNOLDS_NUMBER, 30.0);
		assertEquals(2.976421193e-5, PowerlawUtil.getLaminarFlow(de), 1e-13);
		// fan cut-off: Re 100, n 0.5, so C_lam = μ·Ct²/(ρ·qTrans) = 0.0072·A^1.5
		DuctFlowElement fan = duct(PowerlawModel.PERFORMANCE_CURVE);
		fan.set(IPowerlawObj.PERFORMANCE_CURVE_ORIFICE_AREA, ud(1, SI.METER.pow(2)));
		assertEquals(0.0072, PowerlawUtil.getLaminarFlow(fan), 1e-12);
	}

	@Test
	void shaftFitsAPowerlawToTwoColebrookPoints()
	{
		// 1 m² of 4 m perimeter (dH = 1 m), 10 m high, 1 mm rough; Colebrook f = 0.040910 at Re
		// 4000 and 0.024804 at Re 40000
		FlowElement shaft = flow(PowerlawModel.SHAFT);
		shaft.set(IPowerlawObj.STAIR_SHAFT_DZ, ud(10, SI.METER));
		shaft.set(IPowerlawObj.CROSS_SECTIONAL_AREA, ud(1, SI.METER.pow(2)));
		shaft.set(IPowerlawObj.PERIMETER, ud(4, SI.METER));
		shaft.set(IPowerlawObj.ROUGHNESS, ud(0.001, SI.METER));
		assertEquals(3.391122037, PowerlawUtil.getTurbulentFlow(shaft), 1e-6);
		assertEquals(0.003617082, PowerlawUtil.getLaminarFlow(shaft), 1e-8);
		assertEquals(0.560952281, PowerlawMathUtil.getShaftData(10, 1, 4, 0.001).flowExponent, 1e-7);
		// laminar 64/Re, and halfway between 64/2300 and the Colebrook f at 3500 for Re 2900
		assertEquals(0.064, PowerlawMathUtil.ffdwc(0.001, 1000, 0.04), 1e-12);
		assertEquals(0.035151972, PowerlawMathUtil.ffdwc(0.001, 2900, 0.04), 1e-8);
	}
}
