/*
 * Writes a project data model as a text file of aligned, whitespace-separated sections.
 * writePrjFile sets Global's locale to US, delegates to writePrjFileImpl, and then resets the
 * locale. The impl streams every row through one TableBuilder: printRow turns each value into a
 * cell, and writer.println(outputTable.flush()) writes the buffered rows out as a block. Sections
 * come in a fixed order, most as a count line, optional detail rows and a "-999" separator, and
 * the file ends with a closing marker. Names go through safeName, and per-type element parameters
 * are looked up in maps keyed by element number.
 */
package evdator.io.contamx;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import thunderheadeng.io.TableBuilder;
import thunderheadeng.util.Global;
import thunderheadeng.util.Pair;

/**
 * Holds no state of its own; every method is static and each write builds its own TableBuilder,
 * though the locale it switches lives in Global.
 */
public class PrjWriter {
    
    // truncates to 15 characters and replaces anything other than letters, digits, '-' and '_' with '_'
    private static String safeName(String str) {
        // Truncation runs before replacement, and each matched character becomes exactly one
        // underscore, so the result is at most 15 characters. Example: "Zone 1/North-East" is cut
        // to "Zone 1/North-Ea", then the space and slash become underscores, giving
        // "Zone_1_North-Ea". \p{IsAlphabetic} keeps letters of any script, such as "é", while
        // digits are limited to ASCII 0-9.
        return StringUtils.truncate(str, 15)
                .replaceAll("(?U)[^\\p{IsAlphabetic}\\-_0-9]", "_");
    }
    
    /**
     * Adds one table cell per argument, then ends the row. Only Double, Integer and String
     * arguments yield a cell, so callers pass boxed numbers or strings. Called with no arguments,
     * it adds an empty row, which the header section uses as a blank line.
     */
    private static void printRow(TableBuilder tb, Object... objs) {
        for (int i = 0; i < objs.length; i++) {
            Object obj = objs[i];
            if (obj instanceof Double) {
                // Doubles are formatted by Global.format with 6 as its second argument rather than
                // by toString, so every floating value in the file goes through that one
                // formatting call.
                tb.add(Global.format(((Double) obj).doubleValue(), 6));
            } else if (obj instanceof Integer) {
                tb.add(((Integer) obj).toString());
            } else if (obj instanceof String) {
                tb.add((String) obj);
            } else {
                // Any other type adds no cell, and with assertions enabled the write stops here
                // with an AssertionError.
                assert (false) : "Invalid output object type.";
            }
        }
        // The row stays buffered in the TableBuilder until the caller flushes it to the writer.
        tb.nextRow();
    }
    
    /**
     * Public entry point. The writer is neither flushed nor closed here, so the caller keeps
     * ownership of it.
     */
    public static void writePrjFile(
            PrintWriter writer,
            PrjData data) {
        try {
            // The locale is switched before any row is built, so all Global formatting done during
            // the write runs under Locale.US.
            Global.setLocale(Locale.US);
            writePrjFileImpl(writer, data);
        } finally {
            // Resets Global to Locale.getDefault(), the JVM default, not to whatever Global held
            // before the call. Being in finally, this runs even when the write throws, for example
            // on a null map entry.
            Global.setLocale(Locale.getDefault());
        }
    }
    
    private static void writePrjFileImpl(
            PrintWriter writer,
            PrjData data) {
        
        // One table is reused for the whole file. The pattern throughout is to print some rows and
        // then write outputTable.flush() to the writer, which closes a block.
        final TableBuilder outputTable = new TableBuilder();
        // Cells that begin with "!" (comment labels) or "null !" (the no-file lines) are
        // left-aligned. The rule sees each cell's string, so formatted numbers never match it.
        outputTable.setLeftAlignRule(str ->
                str.startsWith("!") || str.startsWith("null !"));

        // First line: project name, version and echo flag, followed by an empty row.
        printRow(outputTable, data.name, data.version, data.echo);
        printRow(outputTable);
        writer.println(outputTable.flush());
        printRow(outputTable, "! rows", "cols", "ud", "uf", "T", "uT", "N", "wH", "u", "Ao", "a");
        // Values follow the same order as the labels in the row above, so adding a field means
        // editing both rows together.
        printRow(outputTable, data.rows, data.cols, data.ud, data.uf, data.T, data.uT, data.N, data.wH, data.u, data.Ao, data.a);
        printRow(outputTable, "! scale", "us", "orgRow", "orgCol", "invYaxis", "showGeom");
        printRow(outputTable, data.scale, data.us, data.orgRow, data.orgCol, data.invYaxis, data.showGeom);
        writer.println(outputTable.flush());
        printRow(outputTable, "! Ta", "Pb", "Ws", "Wd", "rh", "day", "u..");
        // Needs unitsCollection to have at least four entries. The trailing "! steady simulation"
        // cell tags the row and is left-aligned by the rule set on the table.
        printRow(outputTable, data.steadyStateSim.Ta, data.steadyStateSim.Pb, data.steadyStateSim.Ws,
                data.steadyStateSim.Wd, data.steadyStateSim.rh, data.steadyStateSim.day,
                data.steadyStateSim.unitsCollection[0], data.steadyStateSim.unitsCollection[1],
                data.steadyStateSim.unitsCollection[2], data.steadyStateSim.unitsCollection[3],
                "! steady simulation");
        // Same layout as the steady-state row, filled from the wind-pressure test conditions.
        printRow(outputTable, data.windPresTest.Ta, data.windPresTest.Pb, data.windPresTest.Ws, data.windPresTest.Wd,
                data.windPresTest.rh, data.windPresTest.day, data.windPresTest.unitsCollection[0],
                data.windPresTest.unitsCollection[1], data.windPresTest.unitsCollection[2], data.windPresTest.unitsCollection[3],
                "! wind pressure test");
        writer.println(outputTable.flush());
        // All six external file references are fixed "null" entries, so no weather, contaminant,
        // value, WPC or EWC file is ever referenced, whatever data holds.
        printRow(outputTable, "null ! no weather file");
        printRow(outputTable, "null ! no contaminant file");
        printRow(outputTable, "null ! no continuous values file");
        printRow(outputTable, "null ! no discrete values file");
        printRow(outputTable, "null ! no WPC file");
        printRow(outputTable, "null ! no EWC file");
        writer.println(outputTable.flush());
        // A fixed description line, not taken from data.
        printRow(outputTable, "WPC description");
        writer.println(outputTable.flush());
        printRow(outputTable, "! Xref", "Yref", "Zref", "angle", "u");
        printRow(outputTable, data.Xref, data.Yref, data.Zref, data.angle, data.u);
        writer.println(outputTable.flush());
        printRow(outputTable, "! epsP", "epsS", "tShift", "dStart", "dEnd", "wp", "mf", "wpctrig");
        printRow(outputTable, data.epsP, data.epsS, data.tShift, data.dStart, data.dEnd, data.wp, data.mf, data.wpctrig);
        writer.println(outputTable.flush());
        printRow(outputTable, "! latd", "longtd", "tznr", "altd", "Tgrnd", "u..");
        // Seven values sit under six labels, because the "u.." label covers both unit fields, utg
        // and u_a.
        printRow(outputTable, data.latd, data.longtd, data.tznr, data.altd, data.Tgrnd, data.utg, data.u_a);
        writer.println(outputTable.flush());
        printRow(outputTable, "! sim_af", "afcalc", "afmaxi", "afrcnvg", "afacnvg", "afrelax", "uac", "Pbldg", "uPb");
        printRow(outputTable, data.sim_af, data.afcalc, data.afmaxi, data.afrcnvg, data.afacnvg, data.afrelax, data.uac, data.Pbldg, data.uPb);
        writer.println(outputTable.flush());
        printRow(outputTable, "! slae", "rs", "aflmaxi", "aflcnvg", "aflinit", "Tadj");
        printRow(outputTable, data.slae, data.rs, data.aflmaxi, data.aflcnvg, data.aflinit, data.Tadj);
        writer.println(outputTable.flush());
        printRow(outputTable, "! sim_mf", "slae", "rs", "maxi", "relcnvg", "abscnvg", "relax", "gamma", "ucc");
        // Empty strings pad the columns a row does not use, so every value stays under its label
        // from the header row. The cyclic row fills sim_mf but leaves slae, rs and gamma blank;
        // the other three rows leave sim_mf blank, and the cvode row also leaves gamma blank.
        printRow(outputTable, data.cyclic.sim_mf, "", "", data.cyclic.maxi, data.cyclic.relcnvg, data.cyclic.abscnvg, data.cyclic.relax, "", data.cyclic.ucc, "! (cyclic)");
        printRow(outputTable, "", data.nonTrace.slae, data.nonTrace.rs, data.nonTrace.maxi, data.nonTrace.relcnvg, data.nonTrace.abscnvg, data.nonTrace.relax, data.nonTrace.gamma, data.nonTrace.ucc, "! (non-trace)");
        printRow(outputTable, "", data.trace.slae, data.trace.rs, data.trace.maxi, data.trace.relcnvg, data.trace.abscnvg, data.trace.relax, data.trace.gamma, data.trace.ucc, "! (trace)");
        printRow(outputTable, "", data.cvodeSolver.slae, data.cvodeSolver.rs, data.cvodeSolver.maxi, data.cvodeSolver.relcnvg, data.cvodeSolver.abscnvg, data.cvodeSolver.relax, "", data.cvodeSolver.ucc, "! (cvode)");
        writer.println(outputTable.flush());
        printRow(outputTable, "! mf_solver", "sim_1dz", "sim_1dd", "celldx", "sim_vjt", "udx");
        printRow(outputTable, data.mfSolver, data.sim1dz, data.sim1dd, data.celldx, data.simVjt, data.udx);
        writer.println(outputTable.flush());
        printRow(outputTable, "! cvode", "rcnvg", "acnvg", "dtmax");
        printRow(outputTable, data.cvode, data.rcnvg, data.acnvg, data.dtmax);
        writer.println(outputTable.flush());
        printRow(outputTable, "! tsdens", "relax", "tsmaxi", "cnvgSS", "densZP", "stackD", "dodMdt");
        printRow(outputTable, data.tsdens, data.relax, data.tsmaxi, data.cnvgSS, data.densZP, data.stackD, data.dodMdt);
        writer.println(outputTable.flush());
        printRow(outputTable, "! date_st", "time_st", "date_0", "time_0", "date_1", "time_1", "t_step", "t_list", "t_scrn");
        printRow(outputTable, data.dateSt, data.timeSt, data.date0, data.time0, data.date1, data.time1, data.tStep, data.tList, data.tScrn);
        writer.println(outputTable.flush());
        printRow(outputTable, "! restart", "date", "time");
        printRow(outputTable, data.restart, data.date, data.time);
        writer.println(outputTable.flush());
        printRow(outputTable, "! list", "doDlg", "pfsave", "zfsave", "zcsave");
        printRow(outputTable, data.list, data.doDlg, data.pfsave, data.zfsave, data.zcsave);
        writer.println(outputTable.flush());
        printRow(outputTable, "! vol", "ach", "-bw", "cbw", "exp", "-bw", "age", "-bw");
        printRow(outputTable, data.achvol, data.achsave, data.abwsave, data.cbwsave, data.expsave, data.ebwsave, data.zaasave, data.zbwsave);
        writer.println(outputTable.flush());
        printRow(outputTable, "! rzf", "rzm", "rz1", "csm", "srf", "log");
        printRow(outputTable, data.rzf, data.rzm, data.rz1, data.csm, data.srf, data.log);
        writer.println(outputTable.flush());
        printRow(outputTable, "! bcx", "dcx", "pfq", "zfq", "zcq");
        printRow(outputTable, data.bcx, data.dcx, data.pfq, data.zfq, data.zcq);
        writer.println(outputTable.flush());
        printRow(outputTable, "! dens", "grav");
        printRow(outputTable, data.dens, data.grav);
        writer.println(outputTable.flush());
        // The table is flushed just before this line, so buffered rows cannot land after these
        // direct writes. The fixed index ruler and data.extra go straight to the writer in their
        // own string form, outside the table.
        writer.println("! 0  1  2  3  4  5  6  7  8  9  10 11 12 13 14 15 <- extra[]");
        writer.println(data.extra);
        // The rvals count is written with its label as a trailing comment cell.
        printRow(outputTable, data.nrvals, "! rvals:");
        writer.println(outputTable.flush());
        printRow(outputTable, "! valZ", "valD", "valC");
        printRow(outputTable, data.valZ, data.valD, data.valC);
        writer.println(outputTable.flush());
        printRow(outputTable, "! cfd", "cfdcnvg", "var", "zref", "maxi", "dtcmo", "solv", "smooth", "cnvgUVW", "cnvgT");
        printRow(outputTable, data.cfd, data.cfdcnvg, data.var, data.zref, data.maxi, data.dtcmo, data.solv, data.smooth, data.cnvgUVW, data.cnvgT);
        writer.println(outputTable.flush());
        // From here on, each section closes with a "-999" line.
        writer.println("-999");
        // Every list section opens with a count followed by a left-aligned label cell.
        printRow(outputTable, data.nctm, "! contaminants:");
        writer.println(outputTable.flush());
        // Contaminant numbers go one per row. The block depends on the count, so a non-empty
        // contaminantsList is skipped entirely when nctm is 0.
        if (data.nctm > 0) {
            for (Integer contaminant : data.contaminantsList) {
                printRow(outputTable, contaminant);
            }
            writer.println(outputTable.flush());
        }
        printRow(outputTable, data.nspcs, "! species:");
        writer.println(outputTable.flush());
        if (data.nspcs > 0) {
            // The "u[5]" label plus four empty cells sit over the five unit fields ucc, umd, ued,
            // udm and ucp, keeping "name" over the sanitised species name.
            printRow(outputTable, "! #", "s", "t", "molwt", "mdiam", "edens", "decay", "Dm", "CCdef", "Cp", "Kuv",
                    "u[5]", "", "", "", "", "name");
            for (PrjData.Species spec : data.speciesList) {
                printRow(outputTable, spec.nr, spec.sflag, spec.ntflag, spec.molwt, spec.mdiam, spec.edens,
                        spec.decay, spec.Dm, spec.ccdef, spec.Cp, spec.Kuv, spec.ucc, spec.umd, spec.ued,
                        spec.udm, spec.ucp, safeName(spec.name));
                // The species description skips safeName and keeps its full text, while the name is
                // limited to 15 characters.
                printRow(outputTable, spec.description);
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        // Unlike most sections, the level header row below and the closing flush are written even
        // when nlev is zero.
        printRow(outputTable, data.nlev, "! levels plus icon data:");
        writer.println(outputTable.flush());
        printRow(outputTable, "! #", "refHt", "delHt", "nicon", "u_rfht", "u_dlht", "name");
        // The loop runs to nlev rather than the list size, so levelList must hold at least nlev
        // entries and each level's icons array at least ni entries.
        for (int j = 0; j < data.nlev; j++) {
            PrjData.Level level = data.levelList.get(j);
            printRow(outputTable, level.nr, level.refHt, level.delHt, level.ni,
                    level.u_rfht, level.u_dlht, safeName(level.levelName));
            // Each level row is followed by its own icon sub-header and one row per icon; all
            // levels share one block.
            printRow(outputTable, "!", "icn", "col", "row", "#");
            for (int ni = 0; ni < level.ni; ni++) {
                PrjData.Icon icon = level.icons[ni];
                printRow(outputTable, icon.iconType, icon.colPos, icon.rowPos, icon.nrNum);
            }
        }
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.ndsch, "! day-schedules:");
        writer.println(outputTable.flush());
        if (data.ndsch > 0) {
            printRow(outputTable, "! #", "npts", "shap", "utyp", "ucnv", "name");
            for (PrjData.DaySchedule schedule : data.dayScheduleList) {
                // The npts field written here comes from the schedule, while the point rows come
                // from pts, so the two need to agree for the count to match the rows that follow.
                printRow(outputTable, schedule.nr, schedule.npts, schedule.shape,
                        schedule.utyp, schedule.ucnv, safeName(schedule.name));
                // Unlike species descriptions, schedule descriptions pass through safeName and are
                // cut to 15 characters.
                printRow(outputTable, safeName(schedule.desc));
                for (PrjData.SchedulePoint schPoint : schedule.pts) {
                    printRow(outputTable, schPoint.time, schPoint.ctrl);
                }
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        printRow(outputTable, data.nwsch, "! week-schedules:");
        writer.println(outputTable.flush());
        if (data.nwsch > 0) {
            printRow(outputTable, "! #", "utyp", "ucnv", "name");
            for (PrjData.WeekSchedule schedule : data.weekScheduleList) {
                printRow(outputTable, schedule.nr, schedule.utyp,
                        schedule.ucnv, safeName(schedule.name));
                printRow(outputTable, safeName(schedule.desc));
                // Copies the entries of j into an Object array so that each one becomes its own
                // cell. All of a schedule's entries end up on a single row.
                Object[] daySchedules = new Object[schedule.j.length];
                for (int i = 0; i < schedule.j.length; i++) {
                    daySchedules[i] = schedule.j[i];
                }
                printRow(outputTable, daySchedules);
                // This flush sits inside the loop, so each week schedule is written as its own
                // block.
                writer.println(outputTable.flush());
            }
        }
        writer.println("-999");
        // The loop below runs over windProfileList and is not guarded by nwpf, so the printed
        // count and the list size need to agree.
        printRow(outputTable, data.nwpf, "! wind pressure profiles:");
        writer.println(outputTable.flush());
        for (PrjData.WindProfile p : data.windProfileList) {
            printRow(outputTable, p.nr, p.npts, p.graphLineType, safeName(p.name));
            printRow(outputTable, safeName(p.description));
            // Iterates to npts, so both the degrees and coefficient lists need at least npts
            // entries. Each row holds one angle and its coefficient.
            for (int i = 0; i < p.npts; i++) {
                printRow(outputTable, p.degrees.get(i), p.coefficient.get(i));
            }
            // Each wind profile is written as its own block.
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        // For kinetic reactions, filter elements and filters, only the count line is written. No
        // detail rows follow, whatever the counts are.
        printRow(outputTable, data.nkinr, "! kinetic reactions:");
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.nflte, "! filter elements:");
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.nfilt, "! filters:");
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.ncse, "! source/sink elements:");
        writer.println(outputTable.flush());
        // Source/sink elements are not guarded by ncse; each one is flushed as its own block.
        for (PrjData.SourceSinkElem ssElem : data.sourceSinkElementList) {
            // The species reference and the name are sanitised and truncated. ctype is written as
            // is and then drives the branch below.
            printRow(outputTable, ssElem.nr, safeName(ssElem.spcs), ssElem.ctype, safeName(ssElem.name));
            // The description is written without safeName, so it is neither truncated nor sanitised.
            printRow(outputTable, ssElem.desc);
            // Only "ccf" elements get a parameter row, taken from csCcfMap by element number. The
            // map needs an entry for every such element, or sst is null when its fields are read.
            if (ssElem.ctype.equals("ccf")) {
                PrjData.SourceSinkTypeCsCcf sst = data.csCcfMap.get(ssElem.nr);
                printRow(outputTable, sst.G, sst.D, sst.u_G, sst.u_D);
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        printRow(outputTable, data.nafe, "! flow elements:");
        writer.println(outputTable.flush());
        // Each flow element writes a row of number, icon, type and name, then a type-specific
        // label row and value row. The type string picks which map supplies the parameters, always
        // keyed by element number. A type that matches no branch writes only the first row.
        for (PrjData.AirFlowElem airFlowElem : data.airFlowList) {
            printRow(outputTable, airFlowElem.nr, airFlowElem.icon, airFlowElem.type, safeName(airFlowElem.name));
            // Example: a "plr_orfc" element numbered 3 reads plrOrfMap.get(3) and writes lam
            // through uD under nine labels.
            if (airFlowElem.type.equals("plr_orfc")) {
                PrjData.AirFlowTypePlrOrf airFlowT = data.plrOrfMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "area", "dia", "coef", "Re", "u_A", "u_D");
                printRow(outputTable, airFlowT.lam, airFlowT.turb, airFlowT.expt, airFlowT.area,
                        airFlowT.dia, airFlowT.coef, airFlowT.Re, airFlowT.uA, airFlowT.uD);
            } else if (airFlowElem.type.equals("plr_leak1")
                    || airFlowElem.type.equals("plr_leak2")
                    || airFlowElem.type.equals("plr_leak3")) {
                // The three leakage variants share one map and one 12-column layout.
                PrjData.AirFlowTypePlrLeakArea la = data.plrLeakAreaMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "coef", "pres", "area1", "area2", "area3",
                        "u_A1", "u_A2", "u_A3", "u_dP");
                printRow(outputTable, la.lam, la.turb, la.expt, la.coef, la.pres, la.area1, la.area2,
                        la.area3, la.uA1, la.uA2, la.uA3, la.udP);
            } else if (airFlowElem.type.equals("plr_shaft")) {
                PrjData.AirFlowTypePlrShaft plrShaftElem = data.plrShaftMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "Ht", "area",
                        "perim", "rough", "u_A", "u_D", "u_P", "u_R");
                printRow(outputTable, plrShaftElem.lam, plrShaftElem.turb, plrShaftElem.expt,
                        plrShaftElem.Ht, plrShaftElem.area, plrShaftElem.perim, plrShaftElem.rough,
                        plrShaftElem.uA, plrShaftElem.uD, plrShaftElem.uP, plrShaftElem.uR);
            } else if (airFlowElem.type.equals("plr_stair")) {
                PrjData.AirFlowTypePlrStair plrStairElem = data.plrStairMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "Ht", "Area", "peo", "tread", "u_A", "u_D");
                printRow(outputTable, plrStairElem.lam, plrStairElem.turb, plrStairElem.expt,
                        plrStairElem.Ht, plrStairElem.area, plrStairElem.peo, plrStairElem.tread,
                        plrStairElem.uA, plrStairElem.uD);
            } else if (airFlowElem.type.equals("srv_jwa")) {
                // The value row carries the two unit fields uF and uP after the three labelled
                // columns.
                printRow(outputTable, "Flow", "dP", "f");
                PrjData.AirFlowTypeSelfRegulatingVent viv = data.selfRegulatingVentMap.get(airFlowElem.nr);
                printRow(outputTable, viv.maxFlowRate, viv.regulatingPressure,
                        viv.reverseFlowFraction, viv.uF, viv.uP);
            } else if (airFlowElem.type.equals("csf_qsp")) {
                printRow(outputTable, "npts", "u_x", "u_y");
                PrjData.AirFlowTypeQvP qvps = data.qvpMap.get(airFlowElem.nr);
                // The npts and unit row is followed by one flow/pressure pair per entry in points.
                printRow(outputTable, qvps.npts, qvps.u_x, qvps.u_y);
                for (Pair<Double, Double> point : qvps.points) {
                    printRow(outputTable, point.v1, point.v2);
                }
                // This branch flushes on its own. The rows of this element, and of any earlier
                // flow elements still buffered, are written out at this point.
                writer.println(outputTable.flush());
            } else if (airFlowElem.type.equals("dor_door")) {
                PrjData.AirFlowTypeTwoWayOneOpening twoo = data.twOneOpMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "dTmin", "ht", "wd", "cd", "u_T", "u_H", "u_W");
                printRow(outputTable, twoo.lam, twoo.turb, twoo.expt, twoo.dTmin,
                        twoo.ht, twoo.wd, twoo.cd, twoo.u_T, twoo.u_H, twoo.u_W);
            } else if (airFlowElem.type.equals("dor_pl2")) {
                PrjData.AirFlowTypeTwoWayTwoOpening twto = data.twTwoOpMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "dH", "ht", "wd", "cd", "u_H", "u_W");
                printRow(outputTable, twto.lam, twto.turb, twto.expt, twto.dH,
                        twto.ht, twto.wd, twto.cd, twto.u_H, twto.u_W);
            } else if (airFlowElem.type.equals("fan_cmf")) {
                PrjData.AirFlowTypeConstantMassFlowFan cmf = data.constantMassFlowFanMap.get(airFlowElem.nr);
                printRow(outputTable, "Flow", "u_F");
                printRow(outputTable, cmf.maxFlowRate, cmf.uF);
            } else if (airFlowElem.type.equals("fan_cvf")) {
                PrjData.AirFlowTypeConstantVolumeFlowFan cvf = data.constantVolumeFlowFanMap.get(airFlowElem.nr);
                printRow(outputTable, "Flow", "u_F");
                printRow(outputTable, cvf.maxFlowRate, cvf.uF);
            } else if (airFlowElem.type.equals("fan_fan")) {
                PrjData.AirFlowTypePerformanceCurve pc = data.performanceCurveMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "rdens", "fdf", "sop", "off");
                printRow(outputTable, pc.lam, pc.turb, pc.expt, pc.refFluidDensity,
                        pc.freeDeliveryFlow, pc.shutOffPressure, pc.cutOffRatio);
                // coefficients must have at least four entries. The row ends with npts, area and
                // the area unit.
                printRow(outputTable, pc.coefficients[0], pc.coefficients[1], pc.coefficients[2],
                        pc.coefficients[3], pc.npts, pc.area, pc.uA);
                // One row per curve point in pc.points, with the units repeated on each row.
                for (Pair<Double, Double> point : pc.points) {
                    printRow(outputTable, point.v1, pc.u_x, point.v2, pc.u_y, point.v2, pc.u_y);
                }
            } else if (airFlowElem.type.equals("plr_crack")) {
                // Each remaining type works the same way: look up its map by element number, then
                // write a label row and a value row in matching order.
                PrjData.AirFlowTypeCrackDescription crack = data.plrCrackMap.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "length", "width", "u_L", "u_W");
                printRow(outputTable, crack.lam, crack.turb, crack.expt,
                        crack.length, crack.width, crack.u_L, crack.u_W);
            } else if (airFlowElem.type.equals("plr_test1")) {
                PrjData.AirFlowTypeTestData1Point test1 = data.plrTest1Map.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "dP", "Flow", "u_P", "u_F");
                printRow(outputTable, test1.lam, test1.turb, test1.expt,
                        test1.dP, test1.flow, test1.u_P, test1.u_F);
            } else if (airFlowElem.type.equals("plr_test2")) {
                PrjData.AirFlowTypeTestData2Point test2 = data.plrTest2Map.get(airFlowElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "dP1", "F1", "dp2", "F2", "u_P1", "u_F1", "u_P2", "u_F2");
                printRow(outputTable, test2.lam, test2.turb, test2.expt, test2.dP1,
                        test2.F1, test2.dP2, test2.F2, test2.u_P1, test2.u_F1, test2.u_P2, test2.u_F2);
            }
        }
        // A final flush writes out the flow-element rows not yet written. It is skipped when the
        // list is empty.
        if (!data.airFlowList.isEmpty()) {
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        printRow(outputTable, data.ndfe, "! duct elements:");
        writer.println(outputTable.flush());
        // Duct elements mirror the flow elements: a number, icon, dtype and name row, then
        // dtype-specific rows looked up by element number.
        for (PrjData.DuctFlowElem ductElem : data.ductFlowList) {
            printRow(outputTable, ductElem.nr, ductElem.icon, ductElem.dtype, safeName(ductElem.name));
            if (ductElem.dtype.equals("dct_dwc")) {
                PrjData.DuctFlowTypeDarceyColebrook dc = data.dctDwcMap.get(ductElem.nr);
                printRow(outputTable, "roughness", "lam", "u_R");
                printRow(outputTable, dc.roughness, dc.lam, dc.u_r);
            } else if (ductElem.dtype.equals("dct_plr")) {
                PrjData.DuctFlowPlrElem orif = data.ductPlrMap.get(ductElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "area", "dia", "coef", "u_A", "u_D");
                printRow(outputTable, orif.lam, orif.turb, orif.expt, orif.area,
                        orif.dia, orif.coef, orif.uA, orif.uD);
            } else if (ductElem.dtype.equals("dct_cmf")) {
                PrjData.DuctFlowTypeConstantMassFan cmf = data.ductConstMassMap.get(ductElem.nr);
                printRow(outputTable, "Flow", "u_F");
                printRow(outputTable, cmf.flow, cmf.uF);
            } else if (ductElem.dtype.equals("dct_cvf")) {
                PrjData.DuctFlowTypeConstantVolumeFan cvf = data.ductConstVolumeMap.get(ductElem.nr);
                printRow(outputTable, "Flow", "u_F");
                printRow(outputTable, cvf.flow, cvf.uF);
            } else if (ductElem.dtype.equals("dct_fan")) {
                PrjData.DuctFlowTypePerformanceCurve pc = data.ductPerformanceCurveMap.get(ductElem.nr);
                printRow(outputTable, "lam", "turb", "expt", "rdens", "fdf", "sop", "off");
                printRow(outputTable, pc.lam, pc.turb, pc.expt, pc.refFluidDensity,
                        pc.freeDeliveryFlow, pc.shutOffPressure, pc.cutOffRatio);
                printRow(outputTable, pc.coefficients[0], pc.coefficients[1], pc.coefficients[2],
                        pc.coefficients[3], pc.npts, pc.area, pc.uA);
                for (Pair<Double, Double> point : pc.points) {
                    printRow(outputTable, point.v1, pc.u_x, point.v2, pc.u_y, point.v2, pc.u_y);
                }
            }
            // Every duct element, whatever its dtype, needs an entry in ductGeometryMap. It is
            // written as a dimensions row followed by a shape-and-units row.
            PrjData.DuctGeometry g = data.ductGeometryMap.get(ductElem.nr);
            printRow(outputTable, g.hdia, g.perim, g.area,
                    g.major, g.minor, g.As, g.Qr, g.Pr);
            printRow(outputTable, g.shape, g.u_d, g.u_p, g.u_a,
                    g.u_mj, g.u_mn, g.u_qr, g.u_pr);
        }
        if (!data.ductFlowList.isEmpty()) {
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        // Control super elements and control nodes get only their count lines.
        printRow(outputTable, data.nselmt, "! control super elements:");
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.nctrl, "! control nodes:");
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.nahs, "! simple AHS:");
        writer.println(outputTable.flush());
        // Each air handling system is written as a numbered row with zone and path numbers, color
        // and sanitised name, then a sanitised description row.
        if (data.nahs > 0) {
            printRow(outputTable, "! #", "zr#", "zs#", "pr#", "ps#", "px#", "color", "name");
            for (PrjData.AHS ahs : data.ahsList) {
                printRow(outputTable, ahs.nr, ahs.zoneR, ahs.zoneS, ahs.pathR, ahs.pathS, ahs.pathX, ahs.color, safeName(ahs.name));
                printRow(outputTable, safeName(ahs.desc));
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        // The printed count comes from zoneList.size(), but the detail block depends on nzone, so
        // the two need to match.
        printRow(outputTable, data.zoneList.size(), "! zones:");
        writer.println(outputTable.flush());
        if (data.nzone > 0) {
            // The 19 labels line up one-to-one with the 19 values written for each zone.
            printRow(outputTable, "! Z#", "f", "s#", "c#", "k#", "l#", "relHt", "Vol", "T0", "P0", "name", "clr", "uH", "uT", "uP", "uV", "axs", "vf_type", "vf_name");
            for (PrjData.Zone zone : data.zoneList) {
                printRow(outputTable, zone.nr, zone.flags, zone.ps, zone.pc,
                        zone.pk, zone.pl, zone.relHt, zone.vol, zone.T0, zone.P0,
                        safeName(zone.name), zone.color, zone.u_Ht, zone.uT, zone.uP, zone.uV,
                        zone.cdaxis, zone.cdvf, zone.cfd);
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        // The count line shows nn, while the block below needs both zones and contaminants to be
        // present.
        printRow(outputTable, data.nn, "! initial zone concentrations:");
        writer.println(outputTable.flush());
        if (data.nzone > 0 && data.nctm > 0) {
            List<Object> headerColumns = new ArrayList<>();
            headerColumns.add("! Z#");
            for (String contaminant : data.zoneConcentrationHeaders) {
                headerColumns.add(safeName(contaminant));
            }
            // The header is "! Z#" followed by one sanitised contaminant name per column, in the
            // order of zoneConcentrationHeaders.
            printRow(outputTable, headerColumns.toArray());
            for (PrjData.ZoneConcentration zoneConcentration : data.zoneConcentrationList) {
                List<Object> row = new ArrayList<>();
                // Each row is the zone number followed by its concentrations in list order, which
                // must follow the header order. Each value must be a Double, Integer or String to
                // produce a cell.
                row.add(zoneConcentration.nr);
                row.addAll(zoneConcentration.concentrations);
                printRow(outputTable, row.toArray());
            }
            
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        printRow(outputTable, data.npath, "! flow paths:");
        writer.println(outputTable.flush());
        if (data.npath > 0) {
            // 31 labels for 31 values. The last column, vntsDesc under "fp_name", is written
            // without safeName.
            printRow(outputTable, "! P#", "f", "n#", "m#", "e#", "f#", "w#", "a#", "s#", "c#", "l#",
                    "X", "Y", "relHt", "mult", "wPset", "wPmod", "wazm", "Fahs", "Xmax", "Xmin", "icn", "dir", "color",
                    "u_HT", "u_XY", "u_dp", "u_F", "vf_type", "cfd", "fp_name");
            for (PrjData.AirFlowPath path : data.airFlowPathList) {
                printRow(outputTable, path.nr, path.flags, path.pzn, path.pzm, path.pe, path.pf,
                        path.pw, path.pa, path.ps, path.pc, path.pld, path.X, path.Y, path.relHt,
                        path.mult, path.wPset, path.wPmod, path.wazm, path.Fahs, path.xmax, path.xmin,
                        path.icon, path.dir, path.color, path.u_Ht, path.u_XY, path.u_dp, path.u_F,
                        path.cdvf, path.cfd, path.vntsDesc);
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        printRow(outputTable, data.njct, "! duct junctions:");
        writer.println(outputTable.flush());
        if (data.njct > 0) {
            // The "u[4]" label plus three empty cells sit over u_Ht, u_XY, u_T and u_dP, and
            // "<T:terminalData>" marks where terminal fields go.
            printRow(outputTable, "! J#", "f", "t", "z#", "dct", "k#", "s#", "c#", "l#",
                    "X", "Y", "relHt", "T0", "P0", "icon", "clr", "u[4]", "", "", "",
                    "vf_type", "vf_name", "<T:terminalData>");
            for (PrjData.Junction j : data.junctionList) {
                // A jtype of 0 writes 22 cells. Any other jtype appends 17 terminal cells, from T
                // through fdir, for 39 in all.
                if (j.jtype == 0) {
                    printRow(outputTable, j.nr, j.flags, j.jtype, j.pzn, j.dnr, j.pk, j.ps, j.pc, j.pld,
                            j.X, j.Y, j.relHt, j.T0, j.P0, j.icon, j.color,
                            j.u_Ht, j.u_XY, j.u_T, j.u_dP, j.vf_type, j.vf_node_name);
                } else {
                    printRow(outputTable, j.nr, j.flags, j.jtype, j.pzn, j.dnr, j.pk, j.ps, j.pc, j.pld,
                            j.X, j.Y, j.relHt, j.T0, j.P0, j.icon, j.color,
                            j.u_Ht, j.u_XY, j.u_T, j.u_dP, j.vf_type, j.vf_node_name, j.T, j.pf, j.pw, j.wPset, j.wPmod,
                            j.wazm, j.bal, j.Ad, j.Af, j.Fdes, j.Ct, j.Cb, j.Cbmax,
                            j.u_A, j.u_F, j.ddir, j.fdir);
                }
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        // The count line for this section shows numOfMassFractions.
        printRow(outputTable, data.numOfMassFractions, "! initial junction concentrations:");
        writer.println(outputTable.flush());
        // Header names pass through safeName, so each is cut to 15 characters and sanitised. The
        // values themselves are written as they are.
        if (data.njct > 0 && data.nctm > 0) {
            List<Object> headerColumns = new ArrayList<>();
            headerColumns.add("! J#");
            for (String contaminant : data.juncConcentrationHeaders) {
                headerColumns.add(safeName(contaminant));
            }
            printRow(outputTable, headerColumns.toArray());
            for (PrjData.JunctionConcentration juncConcentration : data.juncConcentrationList) {
                List<Object> row = new ArrayList<>();
                // Rows are built as in the zone concentration block: the junction number followed
                // by its concentrations in header order.
                row.add(juncConcentration.nr);
                row.addAll(juncConcentration.concentrations);
                printRow(outputTable, row.toArray());
            }
            
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        printRow(outputTable, data.ndct, "! duct segments:");
        writer.println(outputTable.flush());
        if (data.ndct > 0) {
            // 18 labels for 18 values; "u[2]" and the empty cell after it sit over u_L and u_A.
            printRow(outputTable, "! #D", "f", "n#", "m#", "e#", "f#", "s#", "c#",
                    "dir", "len", "Ain", "Aout", "sllc", "clr", "u[2]", "", "cdvf", "<cdvfName>");
            for (PrjData.Segment seg : data.segmentList) {
                printRow(outputTable, seg.nr, seg.flags, seg.pjn, seg.pjm, seg.pe, seg.pf,
                        seg.ps, seg.pc, seg.dir, seg.length, seg.Ain, seg.Aout,
                        seg.sllc, seg.color, seg.u_L, seg.u_A, seg.vf_type,
                        seg.vf_node_name);
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        printRow(outputTable, data.ncss, "! source/sinks:");
        writer.println(outputTable.flush());
        if (data.ncss > 0) {
            // "(X, Y, H)min" and two empty cells sit over Xmin, Ymin and Hmin, and likewise for
            // the max triple. The last column, ss.name, is written without safeName.
            printRow(outputTable, "! #", "Z#", "e#", "s#", "c#", "mult", "CC0",
                    "(X, Y, H)min", "", "", "(X, Y, H)max", "", "", "u[1]",
                    "cdvf", "<cdvf name>", "cfd", "<cfd name>");
            for (PrjData.SourceSink ss : data.sourceSinkList) {
                printRow(outputTable, ss.nr, ss.pz, ss.pe, ss.ps, ss.pc,
                        ss.mult, ss.CC0, ss.Xmin, ss.Ymin, ss.Hmin, ss.Xmax, ss.Ymax,
                        ss.Hmax, ss.u_XYZ, ss.vf_type, ss.vf_node_name, ss.cfd, ss.name);
            }
            writer.println(outputTable.flush());
        }
        writer.println("-999");
        // Occupancy schedules, exposures and annotations get only their count lines.
        printRow(outputTable, data.nosch, "! occupancy schedules:");
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.npexp, "! exposures:");
        writer.println(outputTable.flush());
        writer.println("-999");
        printRow(outputTable, data.nnote, "! annotations:");
        writer.println(outputTable.flush());
        writer.println("-999");
        // A fixed closing marker after the last section's "-999" separator.
        writer.println("* end project file.");
    }
}
