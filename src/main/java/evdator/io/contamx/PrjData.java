/*
 * Holds everything a simulator project file needs before writing: run parameters as public fields
 * with their defaults, one record class per kind of section entry, the section lists and type
 * maps, and the section counts. The constructor fills the part taken from the model: temperature,
 * wind parameters, levels, zones and wind profiles. It leaves every other list and map empty for
 * the feature writers to add to. Records made from model objects are found again by identity
 * through the find methods, which return null for an object that has no record.
 */
package evdator.io.contamx;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jscience.physics.units.SI;

import thunderheadeng.util.Pair;

import evdator.data.EvdatorData;
import evdator.data.INamed;
import evdator.data.schematics.Floor;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.feature.simparams.SimParamsFeature;
import evdator.feature.simparams.SimParamsProps;
import evdator.feature.weather.WeatherFeature;
import evdator.feature.weather.WeatherProps;
import evdator.feature.windprofiles.WindProfileFeature;

/**
 * The content of a simulator project file, as PrjWriter writes it: the run parameters, then one
 * list of records per section with its count. Records are numbered from 1 in list order; a record
 * made from a model object keeps it as src so the writers can find its number again. Values are in
 * SI units (m, kg, s, K, Pa); unit fields (u_...) are display unit indices, 0 for the SI unit.
 */
public class PrjData {

    /** A record made from a model object. */
    public static class ModelRecord {
        /**
         * The model object the record stands for; find compares it by identity, so only that very
         * object finds the record again.
         */
        public final Object src;
        /**
         * The record's number, 1 for the first in its list; records the constructor makes get the
         * list's size right after being added.
         */
        public int nr;
        ModelRecord(Object src) { this.src = src; }
    }

    /**
     * Outdoor conditions of one of two special runs, steady state and wind pressure test. The
     * constructor sets Ta of both to the default zone temperature and gives only the wind test a
     * wind speed and direction.
     */
    public static class SimConditions {
        /**
         * Ta in K and Pb in Pa; Ws, Wd and rh start at 0.
         */
        public double Ta = 293.15, Pb = 101325.0, Ws, Wd, rh;
        public int day = 1;
        /**
         * Four unit indices, all 0, so each of these values is in its SI unit.
         */
        public int[] unitsCollection = {0, 0, 0, 0};
    }

    /**
     * Settings of one solver; the run parameters hold four instances, for cyclic, non-trace, trace
     * and the cvode solver, all starting from these defaults.
     */
    public static class SolverParams {
        public int sim_mf, slae, rs = 1, maxi = 100, ucc;
        public double relcnvg = 1e-6, abscnvg = 1e-15, relax = 1.1, gamma = 1.0;
    }

    public static class Species {
        /**
         * nr is what findSpeciesNr matches; with duplicates the first in speciesList wins.
         */
        public int nr, sflag, ntflag;
        public double molwt, mdiam, edens, decay, Dm, ccdef, Cp, Kuv;
        public int ucc, umd, ued, udm, ucp;
        public String name = "", description = "";
    }

    public static class Icon {
        public int iconType, colPos, rowPos, nrNum;
    }

    /**
     * A level made from a Floor: refHt is its working Z and delHt its height, both in metres;
     * icons starts empty.
     */
    public static class Level extends ModelRecord {
        public double refHt, delHt;
        public int ni, u_rfht, u_dlht;
        public String levelName;
        public Icon[] icons = new Icon[0];
        public Level(Object src) { super(src); }
    }

    public static class SchedulePoint {
        /**
         * Kept as text rather than as a number of seconds.
         */
        public String time;
        public double ctrl;
        public SchedulePoint(String time, double ctrl) { this.time = time; this.ctrl = ctrl; }
    }

    public static class DaySchedule {
        /**
         * npts is a field of its own, so whoever fills pts has to set it to match.
         */
        public int nr, npts, shape, utyp, ucnv;
        public String name, desc = "";
        public List<SchedulePoint> pts = new ArrayList<>();
    }

    public static class WeekSchedule {
        public int nr, utyp, ucnv;
        public String name, desc = "";
        /** The day schedule of each of the 12 day types. */
        public int[] j = new int[12];
    }

    public static class WindProfile extends ModelRecord {
        /**
         * The constructor sets only nr and name; npts, degrees and coefficient stay at 0 and empty
         * until filled elsewhere.
         */
        public int npts, graphLineType;
        public String name, description = "";
        public List<Double> degrees = new ArrayList<>(), coefficient = new ArrayList<>();
        public WindProfile(Object src) { super(src); }
    }

    public static class SourceSinkElem {
        public int nr;
        public String spcs, ctype, name, desc = "";
    }

    public static class SourceSinkTypeCsCcf {
        public double G, D;
        public int u_G, u_D;
    }

    public static class AirFlowElem {
        public int nr, icon;
        public String type, name;
    }

    public static class AirFlowTypePlrOrf {
        public double lam, turb, expt, area, dia, coef, Re;
        public int uA, uD;
    }

    public static class AirFlowTypePlrLeakArea {
        public double lam, turb, expt, coef, pres, area1, area2, area3;
        public int uA1, uA2, uA3, udP;
    }

    public static class AirFlowTypePlrShaft {
        public double lam, turb, expt, Ht, area, perim, rough;
        public int uA, uD, uP, uR;
    }

    public static class AirFlowTypePlrStair {
        public double lam, turb, expt, Ht, area, peo;
        public int tread, uA, uD;
    }

    public static class AirFlowTypeSelfRegulatingVent {
        public double maxFlowRate, regulatingPressure, reverseFlowFraction;
        public int uF, uP;
    }

    public static class AirFlowTypeQvP {
        /**
         * npts is stored beside points, not worked out from it.
         */
        public int npts, u_x, u_y;
        public List<Pair<Double, Double>> points = new ArrayList<>();
    }

    public static class AirFlowTypeTwoWayOneOpening {
        public double lam, turb, expt, dTmin, ht, wd, cd;
        public int u_T, u_H, u_W;
    }

    public static class AirFlowTypeTwoWayTwoOpening {
        public double lam, turb, expt, dH, ht, wd, cd;
        public int u_H, u_W;
    }

    public static class AirFlowTypeConstantMassFlowFan {
        public double maxFlowRate;
        public int uF;
    }

    public static class AirFlowTypeConstantVolumeFlowFan {
        public double maxFlowRate;
        public int uF;
    }

    /** A fan curve: coefficients of the fitted cubic, then npts measured (flow, pressure) points. */
    public static class AirFlowTypePerformanceCurve {
        public double lam, turb, expt, refFluidDensity = 1.2041, freeDeliveryFlow, shutOffPressure, cutOffRatio;
        /**
         * Four coefficients, as many as a cubic has, all 0 until set.
         */
        public double[] coefficients = new double[4];
        public int npts, uA, u_x, u_y;
        public double area;
        public List<Pair<Double, Double>> points = new ArrayList<>();
    }

    public static class AirFlowTypeCrackDescription {
        public double lam, turb, expt, length, width;
        public int u_L, u_W;
    }

    public static class AirFlowTypeTestData1Point {
        public double lam, turb, expt, dP, flow;
        public int u_P, u_F;
    }

    public static class AirFlowTypeTestData2Point {
        public double lam, turb, expt, dP1, F1, dP2, F2;
        public int u_P1, u_F1, u_P2, u_F2;
    }

    public static class DuctFlowElem extends ModelRecord {
        public int icon;
        public String dtype, name, desc = "";
        public DuctFlowElem(Object src) { super(src); }
    }

    public static class DuctFlowTypeDarceyColebrook {
        public double roughness, lam;
        public int u_r;
    }

    public static class DuctFlowPlrElem {
        public double lam, turb, expt, area, dia, coef;
        public int uA, uD;
    }

    public static class DuctFlowTypeConstantMassFan {
        public double flow;
        public int uF;
    }

    public static class DuctFlowTypeConstantVolumeFan {
        public double flow;
        public int uF;
    }

    /**
     * The same fields as the air-flow fan curve, as a type of its own so duct curves go in
     * ductPerformanceCurveMap.
     */
    public static class DuctFlowTypePerformanceCurve extends AirFlowTypePerformanceCurve {
    }

    /** The cross section of a duct element: hydraulic diameter, perimeter, area, its dimensions and leakage. */
    public static class DuctGeometry {
        public double hdia, perim, area, major, minor, As, Qr, Pr;
        public int shape, u_d, u_p, u_a, u_mj, u_mn, u_qr, u_pr;
    }

    public static class AHS {
        public int nr, zoneR, zoneS, pathR, pathS, pathX, color;
        public String name, desc = "";
    }

    public static class Zone extends ModelRecord {
        /**
         * The constructor sets flags, pl, vol, T0, P0 and name; the other fields keep their
         * defaults.
         */
        public int flags, ps, pc, pk, pl;
        public double relHt, vol, T0, P0;
        public String name;
        /**
         * color starts at -1 rather than 0, unlike the other int fields.
         */
        public int color = -1, u_Ht, uT, uP, uV, cdaxis, cdvf, cfd;
        public Zone(Object src) { super(src); }
    }

    public static class ZoneConcentration {
        public int nr;
        public List<Double> concentrations = new ArrayList<>();
    }

    public static class AirFlowPath {
        public int nr, flags, pzn, pzm, pe, pf, pw, pa, ps, pc, pld;
        public double X, Y, relHt, mult, wPset, wPmod, wazm, Fahs, xmax, xmin;
        public int icon, dir, color, u_Ht, u_XY, u_dp, u_F, cdvf, cfd;
        public String vntsDesc;
    }

    /** A duct junction; the fields from T on are written for terminals only. */
    public static class Junction extends ModelRecord {
        public int flags, jtype, pzn, dnr, pk, ps, pc, pld;
        public double X, Y, relHt, T0, P0;
        public int icon, color, u_Ht, u_XY, u_T, u_dP, vf_type;
        public String vf_node_name, T;
        public int pf, pw, bal;
        public double wPset, wPmod, wazm, Ad, Af, Fdes, Ct, Cb, Cbmax;
        public int u_A, u_F, ddir, fdir;
        public Junction(Object src) { super(src); }
    }

    public static class JunctionConcentration {
        public int nr;
        public List<Double> concentrations = new ArrayList<>();
    }

    /** A duct segment from junction pjn to junction pjm through duct element pe. */
    public static class Segment extends ModelRecord {
        public int flags, pjn, pjm, pe, pf, ps, pc, dir;
        public double length, Ain, Aout, sllc;
        public int color, u_L, u_A, vf_type;
        public String vf_node_name;
        public Segment(Object src) { super(src); }
    }

    public static class SourceSink {
        public int nr, pz, pe, ps, pc;
        public double mult, CC0, Xmin, Ymin, Hmin, Xmax, Ymax, Hmax;
        public int u_XYZ, vf_type, cfd;
        public String vf_node_name, name;
    }

    // header
    public String name = "ContamW", version = "3.4.0.0";
    public int echo;
    public int rows = 58, cols = 66, ud, uf;
    public double T = 293.15;
    public int uT;
    public double N, wH = 10.0;
    public int u;
    public double Ao = 0.6, a = 0.28;
    public double scale = 1.0;
    public int us, orgRow = 56, orgCol = 1, invYaxis, showGeom;
    public SimConditions steadyStateSim = new SimConditions(), windPresTest = new SimConditions();
    public double Xref, Yref, Zref, angle;
    public double epsP = 0.01, epsS = 0.01;
    /**
     * Dates are month/day text and times hh:mm:ss text; dEnd "12/31" shows the month comes first.
     */
    public String tShift = "00:00:00", dStart = "1/1", dEnd = "12/31";
    public int wp, mf, wpctrig;
    public double latd = 40.0, longtd = -90.0, tznr = -6.0, altd, Tgrnd = 283.15;
    public int utg, u_a;
    public int sim_af, afcalc = 1, afmaxi = 30;
    public double afrcnvg = 1e-5, afacnvg = 1e-6, afrelax = 0.75;
    public int uac;
    public double Pbldg = 50.0;
    public int uPb;
    public int slae, rs = 1, aflmaxi = 100;
    public double aflcnvg = 1e-6;
    public int aflinit = 1, Tadj;
    public SolverParams cyclic = new SolverParams(), nonTrace = new SolverParams(), trace = new SolverParams(), cvodeSolver = new SolverParams();
    public int mfSolver, sim1dz = 1, sim1dd;
    public double celldx = 0.1;
    public int simVjt, udx;
    public int cvode;
    public double rcnvg = 1e-6, acnvg = 1e-13, dtmax;
    public int tsdens;
    public double relax = 0.75;
    public int tsmaxi = 20, cnvgSS = 1, densZP, stackD, dodMdt;
    /**
     * Another date form, month name and day, as "Jan01"; a time may reach "24:00:00", as time1
     * does.
     */
    public String dateSt = "Jan01", timeSt = "00:00:00", date0 = "Jan01", time0 = "00:00:00", date1 = "Jan01", time1 = "24:00:00";
    public String tStep = "00:05:00", tList = "01:00:00", tScrn = "01:00:00";
    public int restart;
    public String date = "Jan01", time = "00:00:00";
    public int list, doDlg, pfsave = 1, zfsave = 1, zcsave = 1;
    public int achvol, achsave, abwsave, cbwsave, expsave, ebwsave, zaasave, zbwsave;
    public int rzf, rzm, rz1, csm = 1, srf, log = 1;
    public int bcx, dcx, pfq, zfq, zcq;
    public double dens = 1.2041, grav = 9.8055;
    public String extra = "  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0  0";
    public int nrvals;
    public int valZ, valD, valC;
    public int cfd;
    public double cfdcnvg = 0.01;
    public int var, zref, maxi = 1000, dtcmo = 1, solv = 1, smooth = 1;
    public double cnvgUVW = 0.001, cnvgT = 0.001;

    // sections
    public int nctm, nspcs, nlev, ndsch, nwsch, nwpf, nkinr, nflte, nfilt, ncse, nafe, ndfe, nselmt, nctrl, nahs;
    /**
     * Section counts are kept apart from the lists. The constructor sets nlev, nzone and nwpf from
     * their lists' sizes, and every other count stays 0 until it is set along with its list.
     */
    public int nzone, nn, npath, njct, numOfMassFractions, ndct, ncss, nosch, npexp, nnote;
    /** The species numbers of the contaminants. */
    public List<Integer> contaminantsList = new ArrayList<>();
    public List<Species> speciesList = new ArrayList<>();
    public List<Level> levelList = new ArrayList<>();
    public List<DaySchedule> dayScheduleList = new ArrayList<>();
    public List<WeekSchedule> weekScheduleList = new ArrayList<>();
    public List<WindProfile> windProfileList = new ArrayList<>();
    public List<SourceSinkElem> sourceSinkElementList = new ArrayList<>();
    /**
     * Type parameters keyed by an Integer; the constructor adds to none of these maps, so they
     * start empty.
     */
    public Map<Integer, SourceSinkTypeCsCcf> csCcfMap = new HashMap<>();
    public List<AirFlowElem> airFlowList = new ArrayList<>();
    public Map<Integer, AirFlowTypePlrOrf> plrOrfMap = new HashMap<>();
    public Map<Integer, AirFlowTypePlrLeakArea> plrLeakAreaMap = new HashMap<>();
    public Map<Integer, AirFlowTypePlrShaft> plrShaftMap = new HashMap<>();
    public Map<Integer, AirFlowTypePlrStair> plrStairMap = new HashMap<>();
    public Map<Integer, AirFlowTypeSelfRegulatingVent> selfRegulatingVentMap = new HashMap<>();
    public Map<Integer, AirFlowTypeQvP> qvpMap = new HashMap<>();
    public Map<Integer, AirFlowTypeTwoWayOneOpening> twOneOpMap = new HashMap<>();
    public Map<Integer, AirFlowTypeTwoWayTwoOpening> twTwoOpMap = new HashMap<>();
    public Map<Integer, AirFlowTypeConstantMassFlowFan> constantMassFlowFanMap = new HashMap<>();
    public Map<Integer, AirFlowTypeConstantVolumeFlowFan> constantVolumeFlowFanMap = new HashMap<>();
    public Map<Integer, AirFlowTypePerformanceCurve> performanceCurveMap = new HashMap<>();
    public Map<Integer, AirFlowTypeCrackDescription> plrCrackMap = new HashMap<>();
    public Map<Integer, AirFlowTypeTestData1Point> plrTest1Map = new HashMap<>();
    public Map<Integer, AirFlowTypeTestData2Point> plrTest2Map = new HashMap<>();
    public List<DuctFlowElem> ductFlowList = new ArrayList<>();
    public Map<Integer, DuctFlowTypeDarceyColebrook> dctDwcMap = new HashMap<>();
    public Map<Integer, DuctFlowPlrElem> ductPlrMap = new HashMap<>();
    public Map<Integer, DuctFlowTypeConstantMassFan> ductConstMassMap = new HashMap<>();
    public Map<Integer, DuctFlowTypeConstantVolumeFan> ductConstVolumeMap = new HashMap<>();
    public Map<Integer, DuctFlowTypePerformanceCurve> ductPerformanceCurveMap = new HashMap<>();
    public Map<Integer, DuctGeometry> ductGeometryMap = new HashMap<>();
    public List<AHS> ahsList = new ArrayList<>();
    public List<Zone> zoneList = new ArrayList<>();
    public List<String> zoneConcentrationHeaders = new ArrayList<>();
    public List<ZoneConcentration> zoneConcentrationList = new ArrayList<>();
    public List<AirFlowPath> airFlowPathList = new ArrayList<>();
    /**
     * Junctions, duct elements and segments start empty, so findJunction and findDuctFlowElement
     * only find records added after construction.
     */
    public List<Junction> junctionList = new ArrayList<>();
    public List<String> juncConcentrationHeaders = new ArrayList<>();
    public List<JunctionConcentration> juncConcentrationList = new ArrayList<>();
    public List<Segment> segmentList = new ArrayList<>();
    public List<SourceSink> sourceSinkList = new ArrayList<>();

    /**
     * The run parameters and the records every feature writer refers to, taken from md: the
     * default zone temperature (T and each zone's T0), the weather's wind parameters (wH, Ao, a),
     * the levels by rising working Z, the zones of each level and the wind profiles.
     */
    public PrjData(EvdatorData md) {
        // T is the sim parameters' default zone temperature in kelvin. It then becomes Ta of both
        // test conditions and T0 of every zone made below.
        T = md.getComponentData(SimParamsFeature.GUID).get(SimParamsProps.defaultZoneTemp).getValue(SI.KELVIN);
        steadyStateSim.Ta = windPresTest.Ta = T;
        // The wind pressure test gets a fixed wind of 1 m/s at direction 270; the steady-state run
        // keeps Ws and Wd at 0.
        windPresTest.Ws = 1.0;
        windPresTest.Wd = 270.0;
        WeatherProps weather = md.getComponentData(WeatherFeature.GUID);
        wH = weather.get(WeatherProps.roofWallHeight).getValue(SI.METER);
        // Ao and a are read as plain numbers, without a unit.
        Ao = weather.get(WeatherProps.localTerrainConst);
        a = weather.get(WeatherProps.velocityProfileExpo);

        // Copied so the sort works on a list of its own.
        List<Floor> floors = new ArrayList<>(md.floors.getMembers(Floor.class));
        // List.sort is stable, so floors at equal working Z keep the order getMembers gave them.
        floors.sort(Comparator.comparingDouble(f -> f.getWorkingZ().getValue(SI.METER)));
        for (Floor f : floors) {
            Level level = new Level(f);
            levelList.add(level);
            // Numbering after the add gives 1 for the lowest floor. For example, floors at Z 3 m,
            // 0 m and 6 m become levels 1 (0 m), 2 (3 m) and 3 (6 m).
            level.nr = levelList.size();
            level.refHt = f.getWorkingZ().getValue(SI.METER);
            level.delHt = f.getHeight().getValue(SI.METER);
            level.levelName = f.getBaseName();
        }
        nlev = levelList.size();

        for (Level level : levelList) {
            // Zones are numbered across all levels in level order, so the lowest level's rooms
            // come first. Two rooms on level 1 and one on level 2 give zones 1, 2 and 3, with pl
            // 1, 1 and 2.
            for (ISchematicRoom room : ((Floor) level.src).flatten(ISchematicRoom.class)) {
                Zone zone = new Zone(room);
                zoneList.add(zone);
                zone.nr = zoneList.size();
                zone.flags = 3; // variable pressure and contaminants
                zone.pl = level.nr;
                // Volume in cubic metres, converted from whatever unit the room gives.
                zone.vol = room.getVolume().getValue(SI.METER.pow(3));
                zone.T0 = T;
                zone.P0 = 0.0;
                // A room that isn't INamed is named by its toString.
                zone.name = room instanceof INamed n ? n.getName() : room.toString();
            }
        }
        nzone = zoneList.size();

        // Profiles are numbered from 1 in the order flatten returns them; each record keeps the
        // model profile as src for findWindProfile.
        for (evdator.feature.windprofiles.WindProfile p
                : md.getComponentData(WindProfileFeature.GUID).flatten(evdator.feature.windprofiles.WindProfile.class)) {
            WindProfile out = new WindProfile(p);
            windProfileList.add(out);
            out.nr = windProfileList.size();
            out.name = p.getName();
        }
        nwpf = windProfileList.size();
    }

    /**
     * A linear search that compares by identity (==), not equals, so two equal but distinct
     * objects never share a record. It gives null when no record was made from src, including when
     * src is null and no record has a null src.
     */
    private static <R extends ModelRecord> R find(List<R> records, Object src) {
        for (R r : records) {
            if (r.src == src) {
                return r;
            }
        }
        return null;
    }

    /** The zone record made from room, or null. */
    public Zone findZone(Object room) { return find(zoneList, room); }

    /** The level record made from floor, or null. */
    public Level findLevel(Object floor) { return find(levelList, floor); }

    /** The junction record made from junction, or null. */
    public Junction findJunction(Object junction) { return find(junctionList, junction); }

    /** The duct element record made from element, or null. */
    public DuctFlowElem findDuctFlowElement(Object element) { return find(ductFlowList, element); }

    /** The wind profile record made from profile, or null. */
    public WindProfile findWindProfile(Object profile) { return find(windProfileList, profile); }

    /** The species numbered nr, or null. */
    public Species findSpeciesNr(int nr) {
        // Matches the nr field, not the position in the list; the first match wins.
        for (Species s : speciesList) {
            if (s.nr == nr) {
                return s;
            }
        }
        return null;
    }
}
