package evdator.feature.ducts;

import java.util.Map;

import org.jscience.physics.units.SI;

import thunderheadeng.util.Pair;
import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.feature.comps.IPrjDataWriter;
import evdator.feature.weather.WeatherFeature;
import evdator.feature.weather.WeatherProps;
import evdator.io.contamx.PrjData;
import evdator.io.contamx.PrjUtil;

/** PRJ writer for duct junctions. */
public class JunctionPrjWriter
    implements IPrjDataWriter {

    public Order getOrder() { return Order.NORMAL; }


    /**
     * The switch covers every enum constant, so adding a JunctionType fails to compile until it is
     * mapped. Code 2 is never produced.
     */
    private static int getTypeInt(Junction j) {
        return switch (j.getJunctionType()) {
            case JUNCTION -> 0;
            case TERMINAL -> 1;
            case AMBIENT_TERMINAL -> 3;
        };
    }


    // Get the prj ref of the zone for the junction
    private int getZoneIndex(PrjData data, ISchematicRoom room) {
        if (room == null) {
            // -1 marks a junction with no zone.
            return -1;
        }
        PrjData.Zone zone = data.findZone(room);
        return zone.nr;
    }


    /** Wind speed modifier computed from the user supplied weather parameters. */
    private double getWindSpeedModifier(EvdatorData md) {
        WeatherProps weather = md.getComponentData(WeatherFeature.GUID);
        // Modifier = terrainConst² × (height / 10 m)^(2 × exponent). For example, with 0.6, 20 m
        // and 0.25: 0.36 × 2^0.5 ≈ 0.509.
        double newmod =
            Math.pow(weather.get(WeatherProps.localTerrainConst).doubleValue(), 2) *
            Math.pow(weather.get(WeatherProps.roofWallHeight).getValue(SI.METER) / 10.0,
                2 * weather.get(WeatherProps.velocityProfileExpo).doubleValue());
        return newmod;
    }



    /** Add the junction data to the destination .prj file. */
    public void addPrjData(EvdatorApp app, EvdatorData md, Map<TypedProp, Object> scenario, PrjData prjData) {
        DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);

        for (Junction j : root.flatten(Junction.class)) {
            // if segment count equals zero then the 'Merlin' handle junction is not connected to any segments so don't export
            if (j.get(Junction.SEGMENT_COUNT) == 0) {
                continue;
            }
            // The schedule is written before the record. v1 is the schedule index and v2 feeds T0
            // in kelvin.
            Pair<Integer, Double> tempSchedule = PrjUtil.maybeWriteSchedule(  // might return 0 index if no schedule
                prjData, j.get(Junction.TEMPERATURE_SCHEDULE), SI.KELVIN);
            PrjData.Junction out = new PrjData.Junction(j);
            prjData.junctionList.add(out);
            // nr is the 1-based position in junctionList. njct is kept equal to the list size
            // after every add.
            prjData.njct = prjData.junctionList.size();
            out.nr = prjData.njct;
            out.flags = 0;
            out.jtype = getTypeInt(j);
            out.pzn = getZoneIndex(prjData, j.get(Junction.ROOM));
            out.dnr = 0;
            out.pk = 0;   // ignore valve curve
            out.ps = tempSchedule.v1;
            out.pc = 0;  // ignore pressure coefficient dependent junction
            out.pld = prjData.findLevel(j.getLevel()).nr;
            out.relHt = j.get(Junction.RELATIVE_ELEVATION).getValue(SI.METER);

            out.T0 = tempSchedule.v2;
            out.P0 = 0.0;   // eg base elevation, ignore this
            out.icon = 0;   // always
            out.color = -1; // invisible color
            // unused
            out.u_Ht = 0;
            out.u_XY = 0;
            out.u_T = 0;
            out.u_dP = 0;

            out.vf_type = 0; // invisible type
            out.vf_node_name = "0"; // invisible label
            // Regular junctions stop here, leaving the terminal-only fields at their defaults.
            if (j.getJunctionType() == Junction.JunctionType.JUNCTION) {
                // unused stuff for regular junctions
                continue;
            }

            // fields that only apply to terminals
            out.T = "T:";
            out.pf = 0;

            // 0 means constant wind pressure. It stays 0 when the constant flag is set, or when
            // the profile reference is null or not found; that case logs a warning to stderr.
            int ixWindPress = 0;  // make sure this is internally set to constant wind pressure
            if (!j.get(Junction.CONSTANT_WIND_PRESSURE)) {
                Object windPressProfRefObj = j.get(Junction.WIND_PROFILE);
                PrjData.WindProfile windProfRec = null;
                if (windPressProfRefObj != null) {
                    windProfRec = prjData.findWindProfile(windPressProfRefObj);
                    if (windProfRec != null) {
                        ixWindPress = windProfRec.nr;
                    }
                }
                if (ixWindPress == 0) {
                    // if invalid selection for wind profile, write constant profile ... writes warning message in this case
                    System.err.printf("[%s] \"%s\" invalid wind profile [%s] for variable pressure, using constant wind pressure%n",
                            this.getClass().getSimpleName(), j.getName(), j.get(Junction.WIND_PROFILE));
                }
            }
            out.pw = ixWindPress;

            // only ambient terminals get wind pressure values, else zero out
            boolean ambient = j.getJunctionType() == Junction.JunctionType.AMBIENT_TERMINAL;
            out.wPset = ambient ? j.get(Junction.WIND_PRESSURE).getValue(SI.PASCAL) : 0.0;
            // The speed modifier applies only to ambient terminals that use a variable wind
            // profile.
            out.wPmod = (ambient && out.pw != 0) ? getWindSpeedModifier(md) : 0.0;

            out.wazm = -1.0;   // invalid azm, azimuth angle is unused so don't bother getting for it now.
            out.bal = j.get(Junction.BALANCE_TERMINAL) ? 1 : 0;
            out.Ad = j.get(Junction.DUCT_AREA).getValue(SI.METER.pow(2));
            out.Af = j.get(Junction.FREE_FACE_AREA).getValue(SI.METER.pow(2));
            // Areas are written in m² and design flow in kg/s.
            out.Fdes = j.get(Junction.DESIGN_FLOW_RATE).getValue(SI.KILOGRAM.divide(SI.SECOND));
            out.Ct = j.get(Junction.LOSS_COEFFICIENT);
            out.Cb = j.get(Junction.BALANCE_LOSS_COEFFICIENT);
            out.Cbmax = j.get(Junction.MAX_BALANCE_COEFFICIENT);
            out.u_A = 0;  // no modifiers
            out.u_F = 4;
            out.ddir = 0;    // no direction vector
            out.fdir = 0;    // no direction vector
        }
    }
}
