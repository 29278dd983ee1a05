/*
 * Turns every duct flow element in the model into project records inside the PrjData it is given.
 * For each element, addPrjData appends a DuctFlowElem to ductFlowList and numbers it by its
 * 1-based position. It then stores a model-specific record and a DuctGeometry record under that
 * same number in PrjData's maps, so later output can join the three. The element's POWERLAW_MODEL
 * picks the model-specific record. Geometry comes from DuctFlowElement's shape-based getters,
 * converted to SI or litre units. The writer keeps no state of its own.
 */
package evdator.feature.ducts;

import java.util.ArrayList;
import java.util.Map;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Pair;
import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;
import evdator.data.property.Function1dProp;
import evdator.data.value.APiecewiseFunction1d;
import evdator.data.value.IFunction1d;
import evdator.feature.comps.IPrjDataWriter;
import evdator.feature.dependencies.powerlaw.CubicFanPerformanceCurveUtil;
import evdator.feature.dependencies.powerlaw.IPowerlawObj;
import evdator.feature.dependencies.powerlaw.PowerlawModel;
import evdator.feature.dependencies.powerlaw.PowerlawUtil;
import evdator.feature.flowpaths.FlowElement;
import evdator.io.contamx.PrjData;
import evdator.unitsystem.SIUS;

public class DuctElementPrjWriter implements IPrjDataWriter {

    @Override
    public IPrjDataWriter.Order getOrder() {
        return IPrjDataWriter.Order.NORMAL;
    }

    @Override
    public void addPrjData(EvdatorApp app, EvdatorData md, Map<TypedProp, Object> scenario, PrjData prjData) {
        // flatten collects the DuctFlowElement objects under the root; each one yields one list
        // entry and one geometry record.
        DuctFlowElementRoot root = md.getComponentData(DuctFlowElementData.GUID);

        // ductFlowList and the maps in PrjData tie the elems to their geoms and corresponding dctdwc, ductplr, etc
        for (DuctFlowElement df : root.flatten(DuctFlowElement.class)) {
            PrjData.DuctFlowElem out = new PrjData.DuctFlowElem(df);

            prjData.ductFlowList.add(out);
            // Adding first and then reading the size makes numbering 1-based and gap-free: the
            // first element gets nr 1, the third gets nr 3, and ndfe always equals the count
            // written so far. Every map below is keyed by nr, so reordering these steps would
            // misalign the records.
            prjData.ndfe = prjData.ductFlowList.size();
            out.nr = prjData.ndfe;
            out.dtype = PowerlawUtil.getPowerlawModelType(df, PowerlawModel.Usage.DUCT);
            out.name = df.getName();
            out.desc = "";

            // type specific out
            if (df.get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.DARCEY_COLEBROOK) {
                PrjData.DuctFlowTypeDarceyColebrook outDctDwc = new PrjData.DuctFlowTypeDarceyColebrook();
                prjData.dctDwcMap.put(out.nr, outDctDwc);

                outDctDwc.roughness = df.get(DuctFlowElement.DUCT_ROUGHNESS).get(SI.METER);
                // no roughness cv, ur
                outDctDwc.lam = 0;
                outDctDwc.u_r = 0;

            } else if (df.get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.ORIFICE_AREA) {
                PrjData.DuctFlowPlrElem outPlr = new PrjData.DuctFlowPlrElem();
                prjData.ductPlrMap.put(out.nr, outPlr);

                // Laminar and turbulent coefficients come from PowerlawUtil. Area and diameter
                // both come from DUCT_ORIFICE_CROSS_SECTIONAL_AREA: the area in square metres, the
                // diameter via areaToDiameter in metres.
                outPlr.lam = PowerlawUtil.getLaminarFlow(df);
                outPlr.turb = PowerlawUtil.getTurbulentFlow(df);
                outPlr.expt = df.get(FlowElement.DUCT_ORIFICE_PRESSURE_EXPONENT);
                outPlr.area = df.get(FlowElement.DUCT_ORIFICE_CROSS_SECTIONAL_AREA).getValue(SI.METER.pow(2));
                outPlr.dia = PowerlawUtil.areaToDiameter(df.get(FlowElement.DUCT_ORIFICE_CROSS_SECTIONAL_AREA))
                        .getValue(SI.METER);
                outPlr.coef = df.get(FlowElement.DISCHARGE_COEFFICIENT);
                // no cvs
                outPlr.uA = 0;
                outPlr.uD = 0;

            } else if (df.get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.PERFORMANCE_CURVE) {
                PrjData.DuctFlowTypePerformanceCurve ductCurve = new PrjData.DuctFlowTypePerformanceCurve();
                prjData.ductPerformanceCurveMap.put(out.nr, ductCurve);

                ductCurve.lam = PowerlawUtil.getLaminarFlow(df);
                ductCurve.turb = PowerlawUtil.getTurbulentFlow(df);
                ductCurve.expt = df.get(FlowElement.PERFORMANCE_CURVE_PRESSURE_EXPONENT);
                ductCurve.cutOffRatio = df.get(FlowElement.PERFORMANCE_CURVE_CUTOFF_RATIO);
                // fit curve
                Function1dProp prop = FlowElement.PERFORMANCE_CURVE;
                // The curve is reduced to its piecewise input points. The same points feed the
                // cubic fit, read as mass flow in kg/s against pressure in Pa, and the raw point
                // list below, so npts always equals the number of points added.
                APiecewiseFunction1d func = df.get(prop).toPiecewise(Unit.ONE);
                CubicFanPerformanceCurveUtil.CurveData fanPerfCurve = CubicFanPerformanceCurveUtil.getCurveData(
                        func.getInput(),
                        SI.KILOGRAM.divide(SI.SECOND),
                        SI.PASCAL);
                ductCurve.coefficients = fanPerfCurve.coefficients;
                ductCurve.freeDeliveryFlow = fanPerfCurve.freeDeliveryFlow;
                // Shut-off pressure is copied from the first fitted coefficient, so the fit must
                // return a non-empty coefficient array.
                ductCurve.shutOffPressure = ductCurve.coefficients[0];
                // cvs, etc
                ductCurve.area = df.get(FlowElement.PERFORMANCE_CURVE_ORIFICE_AREA).getValue(SI.METER.pow(2));
                ductCurve.uA = 0;

                ductCurve.npts = func.getInput().length;
                ductCurve.points = new ArrayList<>();
                // Raw points are converted with the SIUS units for the property's x and y unit
                // types, separately from the kg/s and Pa units passed to the fit.
                Unit x = SIUS.unit(prop.x.unitType);
                Unit y = SIUS.unit(prop.y.unitType);
                for (APiecewiseFunction1d.Entry e : func.getInput()) {
                    ductCurve.points.add(new Pair<>(e.x.getValue(x), e.y.getValue(y)));
                }

            } else if (df.get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.CONSTANT_MASS_FLOW_FAN) {
                PrjData.DuctFlowTypeConstantMassFan constMass = new PrjData.DuctFlowTypeConstantMassFan();
                prjData.ductConstMassMap.put(out.nr, constMass);

                // Constant fans store one flow value: mass flow in kg/s here, volume flow in cubic
                // metres per second in the next branch.
                constMass.flow = df.get(DuctFlowElement.CONSTANT_FAN_MAX_FLOW_RATE).getValue(SI.KILOGRAM.divide(SI.SECOND));
                constMass.uF = 0;

            } else if (df.get(DuctFlowElement.POWERLAW_MODEL) == PowerlawModel.CONSTANT_VOLUME_FLOW_FAN) {
                PrjData.DuctFlowTypeConstantVolumeFan constVolume = new PrjData.DuctFlowTypeConstantVolumeFan();
                prjData.ductConstVolumeMap.put(out.nr, constVolume);

                constVolume.flow = df.get(DuctFlowElement.CONSTANT_FAN_VOLUME_FLOW_RATE).getValue(SI.METER.pow(3).divide(SI.SECOND));
                constVolume.uF = 0;
            }

            // standard duct geometry
            PrjData.DuctGeometry geom = new PrjData.DuctGeometry();
            prjData.ductGeometryMap.put(out.nr, geom);

            geom.hdia = df.getDuctHydraulicDiam().get(SI.METER);
            geom.perim = df.getDuctGeomPerimeter().get(SI.METER);
            geom.area = df.getDuctGeomArea().get(SI.METER.pow(2));
            // Rectangles give width and height as entered, unsorted; only ovals are ordered, and
            // OTHER shapes give zeros.
            Pair<UnitDouble, UnitDouble> dims = df.getMajorMinorPair();
            geom.major = dims.v1.get(SI.METER);
            geom.minor = dims.v2.get(SI.METER);
            // No ACH
            geom.As = 0;

            // Leakage is written in litres per second per square metre, and the pressure
            // difference in pascals.
            geom.Qr = df.get(DuctFlowElement.DUCT_LEAKAGE_RATE).get(NonSI.LITER.divide(SI.SECOND).divide(SI.METER.pow(2)));
            geom.Pr = df.get(DuctFlowElement.PRESSURE_DIFFERENCE).get(SI.PASCAL);
            geom.shape = df.get(DuctFlowElement.DUCT_SHAPE).shape_id;

            // No names, uRough, uLeak - just the terse cv
            geom.u_d = 4;
            geom.u_p = 4;
            geom.u_a = 2;
            geom.u_mj = 0;
            geom.u_mn = 0;
            geom.u_qr = 0;
            geom.u_pr = 0;
        }
    }
}
