/*
 * Turns the stored properties of an IPowerlawObj into powerlaw flow values for the model it
 * selects. Each flow method reads POWERLAW_MODEL and branches on it. It pulls only the properties
 * that model needs, converts each UnitDouble to a plain SI double (m, m², Pa, kg/s) and passes
 * them to PowerlawMathUtil. Leakage-area models first turn the stored leak value into one area in
 * m² through LeakageAreaTypeInfo. Orifice-area models choose their area property by the object's
 * runtime class. An unsupported model fails an assertion and, with assertions disabled, yields 0.
 */
package evdator.feature.dependencies.powerlaw;

import java.util.Collection;
import java.util.EnumSet;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

import evdator.data.value.IFunction1d;
import evdator.feature.ducts.DuctFlowElement;
import evdator.feature.flowpaths.FlowElement;

public class PowerlawUtil {
  /**
   * Keeps every PowerlawModel constant whose doesUsageApply accepts the usage and orders them by
   * comparing their name fields. The result comes from Stream.toList, so it is unmodifiable, and
   * it is empty when no model applies.
   */
  public static Collection<PowerlawModel>
  getPowerlawsForUsage(final PowerlawModel.Usage usage) {
    return (EnumSet.allOf(PowerlawModel.class))
        .stream()
        .filter(model -> model.doesUsageApply(usage))
        .sorted((m1, m2) -> (m1.name.compareTo(m2.name)))
        .toList();
  }
  
  
  /**
   * For LEAKAGE_AREA the model's type string for the usage is joined with the leakage area type's
   * sequence field, so each leak-area type gets its own string. Every other model returns
   * getType(usage) unchanged.
   */
  public static String
  getPowerlawModelType(final IPowerlawObj obj,
                       final PowerlawModel.Usage usage) {
    if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.LEAKAGE_AREA) {
      return (
          PowerlawModel.LEAKAGE_AREA.getType(usage) +
              obj.get(IPowerlawObj.LEAKAGE_AREA_TYPE)
                  .sequence
      );
    } else {
      return (
          obj.get(IPowerlawObj.POWERLAW_MODEL).getType(usage)
      );
    }
  }
  
  
  /**
   * Only CRACK_DESCRIPTION derives an exponent here, from the crack width in metres. Any other
   * model fails the assertion when assertions are enabled and otherwise returns 0, so callers must
   * check the model first.
   */
  public static double
  getFlowExponent(final IPowerlawObj obj) {
    if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.CRACK_DESCRIPTION) {
      return (
          PowerlawMathUtil.calcCrackExpt(obj.get(IPowerlawObj.CRACK_WIDTH)
              .get(SI.METER))
      );
    }
    assert false :
        "getFlowExponent is unsupported for powerlaw model " + obj
            .get(IPowerlawObj.POWERLAW_MODEL).name;
    return (0);
  }
  
  
  /**
   * Each branch returns at once, so only the properties of the selected model are read. A model
   * with no branch reaches the assertion and the 0 fallback at the end.
   */
  public static double
  getTurbulentFlow(final IPowerlawObj obj) {
    if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.ORIFICE_AREA) {
      final double crossSection;
      // Only FlowElement reads CROSS_SECTIONAL_AREA; any other implementer, not just
      // DuctFlowElement, reads DUCT_ORIFICE_CROSS_SECTIONAL_AREA. In getLaminarFlow, by contrast,
      // an object of neither class gets 0.
      if (obj instanceof FlowElement) {  // Hmm, should we really just check the following two?
        crossSection = obj.get(IPowerlawObj.CROSS_SECTIONAL_AREA).get(SI.METER.pow(2));
      } else { // assume it's a DuctFlowElement
        crossSection = obj.get(IPowerlawObj.DUCT_ORIFICE_CROSS_SECTIONAL_AREA).get(SI.METER.pow(2));
      }
      return (
          PowerlawMathUtil.orificeAreaTurbulentFlow(
              crossSection,
              obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.LEAKAGE_AREA) {
      // The leak value is first turned into one area in m² by getSingleUnitOfLeakArea. It is
      // passed with the reference pressure difference in pascals and the pressure exponent.
      return (
          PowerlawMathUtil.leakageAreaTurbulentFlow(
              PowerlawUtil.getSingleUnitOfLeakArea(obj).get(SI.METER.pow(2)),
              obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT),
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE).get(SI.PASCAL),
              obj.get(IPowerlawObj.PRESSURE_EXPONENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.STAIRWELL) {
      // People density is read per square metre (Unit.ONE over m²). STAIR_TREADS_OPEN is passed as
      // stored.
      return (
          PowerlawMathUtil.stairwellTurbulentFlow(
              obj.get(IPowerlawObj.CROSS_SECTIONAL_AREA).get(SI.METER.pow(2)),
              obj.get(IPowerlawObj.STAIR_SHAFT_DZ).get(SI.METER),
              obj.get(IPowerlawObj.PEOPLE_DENSITY)
                  .get(Unit.ONE.divide(SI.METER.pow(2))),
              obj.get(IPowerlawObj.STAIR_TREADS_OPEN)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.SHAFT) {
      // getShaftData computes both coefficients from the same four inputs. This branch keeps
      // coefTurbulent, and getLaminarFlow repeats the call and keeps coefLaminar.
      final PowerlawMathUtil.ShaftCalcOutput result =
          PowerlawMathUtil.getShaftData(
              obj.get(IPowerlawObj.STAIR_SHAFT_DZ).get(SI.METER),
              obj.get(IPowerlawObj.CROSS_SECTIONAL_AREA).get(SI.METER.pow(2)),
              obj.get(IPowerlawObj.PERIMETER).get(SI.METER),
              obj.get(IPowerlawObj.ROUGHNESS).get(SI.METER)
          );
      return (result.coefTurbulent);
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.PERFORMANCE_CURVE) {
      // A performance curve element is treated here as an orifice of
      // PERFORMANCE_CURVE_ORIFICE_AREA with the stored discharge coefficient.
      return (
          PowerlawMathUtil.orificeAreaTurbulentFlow(
              obj.get(IPowerlawObj.PERFORMANCE_CURVE_ORIFICE_AREA)
                  .get(SI.METER.pow(2)),
              obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TWOWAY_ONE) {
      // The orifice area is the whole door, height times width. For example, 2 m by 0.9 m gives
      // 1.8 m².
      return (
          PowerlawMathUtil.orificeAreaTurbulentFlow(
              obj.get(IPowerlawObj.DOOR_HEIGHT).get(SI.METER) *
                  obj.get(IPowerlawObj.DOOR_WIDTH).get(SI.METER),
              obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TWOWAY_TWO) {
      // Same as TWOWAY_ONE but with half the door area, so the same 2 m by 0.9 m door gives 0.9
      // m².
      return (
          PowerlawMathUtil.orificeAreaTurbulentFlow(
              obj.get(IPowerlawObj.DOOR_HEIGHT).get(SI.METER) *
                  obj.get(IPowerlawObj.DOOR_WIDTH).get(SI.METER) /
                  2,
              obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TEST_ONE) {
      // A single measured point: flow rate in kg/s, pressure difference in Pa and the exponent.
      // The laminar counterpart takes pressure before flow, so keep the argument orders apart.
      return (
          PowerlawMathUtil.calcTestPointTurbulentFlow(
              obj.get(IPowerlawObj.FLOWRATE).get(SI.KILOGRAM.divide(SI.SECOND)),
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE).get(SI.PASCAL),
              obj.get(IPowerlawObj.PRESSURE_EXPONENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TEST_TWO) {
      // Two measured points, each a pressure difference followed by its flow rate.
      return (
          PowerlawMathUtil.calcTestPoint2TurbulentFlow(
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE1).get(SI.PASCAL),
              obj.get(IPowerlawObj.FLOWRATE1).get(SI.KILOGRAM.divide(SI.SECOND)),
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE2).get(SI.PASCAL),
              obj.get(IPowerlawObj.FLOWRATE2).get(SI.KILOGRAM.divide(SI.SECOND))
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.CRACK_DESCRIPTION) {
      return (
          PowerlawMathUtil.calcCrackDescriptionTurbulentFlow(
              obj.get(IPowerlawObj.CRACK_WIDTH).get(SI.METER),
              obj.get(IPowerlawObj.CRACK_LENGTH).get(SI.METER)
          )
      );
    }
    assert false :
        "getTurbulentFlow is unsupported for powerlaw model " + obj
            .get(IPowerlawObj.POWERLAW_MODEL).name;
    return (0);
  }
  
  
  /**
   * LeakageAreaTypeInfo maps the object's leakage area type to the property that holds its value
   * and to a function that converts that value to m².
   */
  private static UnitDouble
  getSingleUnitOfLeakArea(final IPowerlawObj obj) {
    final LeakageAreaType type = obj.get(IPowerlawObj.LEAKAGE_AREA_TYPE);
    final LeakageAreaTypeInfo typeInfo = new LeakageAreaTypeInfo(type);
    
    // read the value in the type's own unit and convert it to an area in m^2
    final UnitDouble baseValue = obj.get(typeInfo.prop);
    return typeInfo.convertToAreaM2.apply(baseValue);
  }
  
  
  /**
   * Computes d = 2·√(A/π) with dimensionless constants, so the units go from m² to m. For example,
   * an area of π m² gives √1 = 1, then 2 m.
   */
  public static UnitDouble
  areaToDiameter(final UnitDouble area) {
    return (
        area.divide(new UnitDouble(Math.PI, Unit.ONE))
            .root(2)
            .multiply(new UnitDouble(2, Unit.ONE))
    );
  }
  
  
  /**
   * Dispatches the same way as getTurbulentFlow, but some models need extra inputs such as a
   * diameter or their own exponent.
   */
  public static double
  getLaminarFlow(final IPowerlawObj obj) {
    if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.ORIFICE_AREA) {
      // Here both classes are checked explicitly. An ORIFICE_AREA object of neither class leaves
      // the if without an assertion and returns 0. Each branch derives the diameter from the same
      // area it passes.
      if (obj instanceof FlowElement) {  // Hmm, should we really just check the following two?
        return (
            PowerlawMathUtil.orificeAreaLaminarFlow(
                obj.get(IPowerlawObj.REYNOLDS_NUMBER),
                obj.get(IPowerlawObj.CROSS_SECTIONAL_AREA).get(SI.METER.pow(2)),
                obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT),
                areaToDiameter(obj.get(IPowerlawObj.CROSS_SECTIONAL_AREA)).get(SI.METER),
                obj.get(IPowerlawObj.PRESSURE_EXPONENT)
            )
        );
      } else if (obj instanceof DuctFlowElement) {
        // The duct branch uses DUCT_ORIFICE_PRESSURE_EXPONENT rather than PRESSURE_EXPONENT.
        return (
            PowerlawMathUtil.orificeAreaLaminarFlow(
                obj.get(IPowerlawObj.REYNOLDS_NUMBER),
                obj.get(IPowerlawObj.DUCT_ORIFICE_CROSS_SECTIONAL_AREA).get(SI.METER.pow(2)),
                obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT),
                areaToDiameter(obj.get(IPowerlawObj.DUCT_ORIFICE_CROSS_SECTIONAL_AREA)).get(SI.METER),
                obj.get(IPowerlawObj.DUCT_ORIFICE_PRESSURE_EXPONENT)
            )
        );
      }
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.LEAKAGE_AREA) {
      return (
          PowerlawMathUtil.leakageAreaLaminarFlow(
              PowerlawUtil.getSingleUnitOfLeakArea(obj).get(SI.METER.pow(2)),
              obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT),
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE).get(SI.PASCAL),
              obj.get(IPowerlawObj.PRESSURE_EXPONENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.STAIRWELL) {
      return (
          PowerlawMathUtil.stairwellLaminarFlow(
              obj.get(IPowerlawObj.CROSS_SECTIONAL_AREA).get(SI.METER.pow(2)),
              obj.get(IPowerlawObj.STAIR_SHAFT_DZ).get(SI.METER),
              obj.get(IPowerlawObj.PEOPLE_DENSITY).get(Unit.ONE.divide(SI.METER.pow(2))),
              obj.get(IPowerlawObj.PRESSURE_EXPONENT),
              obj.get(IPowerlawObj.STAIR_TREADS_OPEN)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.SHAFT) {
      final PowerlawMathUtil.ShaftCalcOutput result =
          PowerlawMathUtil.getShaftData(
              obj.get(IPowerlawObj.STAIR_SHAFT_DZ).get(SI.METER),
              obj.get(IPowerlawObj.CROSS_SECTIONAL_AREA).get(SI.METER.pow(2)),
              obj.get(IPowerlawObj.PERIMETER).get(SI.METER),
              obj.get(IPowerlawObj.ROUGHNESS).get(SI.METER)
          );
      return (result.coefLaminar);
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.PERFORMANCE_CURVE) {
      // Unlike the turbulent branch, the laminar value for a performance curve uses only the
      // orifice area and no discharge coefficient.
      return (
          PowerlawMathUtil.getFanFanLaminarFlow(
              obj.get(IPowerlawObj.PERFORMANCE_CURVE_ORIFICE_AREA)
                  .get(SI.METER.pow(2))
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TWOWAY_ONE) {
      // TWOWAY_ONE passes false and TWOWAY_TWO passes true. The door geometry is read inside the
      // helper.
      return (
          getTwoWayLaminarFlow(obj, false)
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TWOWAY_TWO) {
      return (
          getTwoWayLaminarFlow(obj, true)
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TEST_ONE) {
      // Pressure comes before flow rate here, the reverse of calcTestPointTurbulentFlow.
      return (
          PowerlawMathUtil.calcTestPoint1LaminarFlow(
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE).get(SI.PASCAL),
              obj.get(IPowerlawObj.FLOWRATE).get(SI.KILOGRAM.divide(SI.SECOND)),
              obj.get(IPowerlawObj.PRESSURE_EXPONENT)
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.TEST_TWO) {
      return (
          PowerlawMathUtil.calcTestPoint2LaminarFlow(
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE1).get(SI.PASCAL),
              obj.get(IPowerlawObj.FLOWRATE1).get(SI.KILOGRAM.divide(SI.SECOND)),
              obj.get(IPowerlawObj.PRESSURE_DIFFERENCE2).get(SI.PASCAL),
              obj.get(IPowerlawObj.FLOWRATE2).get(SI.KILOGRAM.divide(SI.SECOND))
          )
      );
    } else if (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.CRACK_DESCRIPTION) {
      return (
          PowerlawMathUtil.calcCrackDescriptionLaminarFlow(
              obj.get(IPowerlawObj.CRACK_WIDTH).get(SI.METER),
              obj.get(IPowerlawObj.CRACK_LENGTH).get(SI.METER)
          )
      );
    } else {
      assert false :
          "getLaminarFlow is unsupported for powerlaw model " + obj
              .get(IPowerlawObj.POWERLAW_MODEL).name;
    }
    // Reached with assertions disabled by unsupported models, and always by an ORIFICE_AREA object
    // that is neither FlowElement nor DuctFlowElement.
    return (0);
  }
  
  private static double
  getTwoWayLaminarFlow(final IPowerlawObj obj, final boolean twoOpening) {
    final double h = obj.get(IPowerlawObj.DOOR_HEIGHT)
        .get(SI.METER);
    final double w = obj.get(IPowerlawObj.DOOR_WIDTH)
        .get(SI.METER);
    final double a = h * w;
    // The hydraulic diameter 4A/P of the rectangular door. For example, h = 2 m and w = 1 m give A
    // = 2 and P = 6, so dH = 8/6 ≈ 1.33 m. The full area is passed in both modes, and the flag is
    // handed on unchanged.
    final double dH = 4 * a / (h * 2 + w * 2);
    return (
        PowerlawMathUtil.getTwoWayLaminarFlow(
            a,
            dH,
            obj.get(IPowerlawObj.DISCHARGE_COEFFICIENT),
            twoOpening
        )
    );
  }
  
  
  /**
   * True only when the model is LEAKAGE_AREA and its leakage area type is ITEM. Any other model
   * gives false whatever type is stored.
   */
  public static boolean
  isLeakageAreaPerItem(final IPowerlawObj obj) {
    return (obj.get(IPowerlawObj.POWERLAW_MODEL) == PowerlawModel.LEAKAGE_AREA &&
        obj.get(IPowerlawObj.LEAKAGE_AREA_TYPE) == LeakageAreaType.ITEM);
  }
  
  
  public static IFunction1d
  getFanPerformanceCurve(final IPowerlawObj obj) {
    // The assertion states the precondition that the model is PERFORMANCE_CURVE. With assertions
    // disabled, the stored curve is returned for any model.
    assert (obj.get(IPowerlawObj.POWERLAW_MODEL) ==
        PowerlawModel.PERFORMANCE_CURVE);
    return (obj.get(IPowerlawObj.PERFORMANCE_CURVE));
  }
}
