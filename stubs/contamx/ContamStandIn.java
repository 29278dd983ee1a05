/*
 * Stand-in for the CONTAM simulator program (not available here), run by the program as a separate
 * process: ContamStandIn in.prj out.csv. It reads the levels, schedules, duct elements, zones,
 * duct junctions and duct segments of a PRJ file as the program writes it and, at every output
 * time from time_0 to time_1 in steps of t_step, solves the duct network's steady airflow: the
 * junction pressures are found by Newton's method so that at every junction the mass flows of its
 * segments (Darcy-Colebrook, powerlaw, constant mass or volume flow, or fan curve elements, times
 * the segment's schedule) and of its terminal (through the duct area with the terminal's loss
 * coefficient, to its zone or outdoors at the terminal's wind pressure) balance, with stack
 * pressures from ideal-gas densities at each junction's scheduled temperature. Zones keep their
 * initial temperature and pressure. The results file holds rows "kind,nr,t,flow,dP,P,T,rho":
 * kind J (junction; flow leaves the ducts through its terminal, dP across the terminal),
 * S (segment; flow and dP from its n# to its m# junction) or Z (zone); t in s, flow in kg/s,
 * pressures in Pa (gauge), T in K, rho in kg/m3; cells that do not apply are empty.
 */
package contamx;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContamStandIn
{
  private static final double R = 287.055, G = 9.8055, MU = 1.81e-5, DAY = 86400;

  private record DaySched(boolean trapezoid, double[] t, double[] v)
  {
    double at(double s)
    {
      s = ((s % DAY) + DAY) % DAY;
      int i = 0;
      while (i + 1 < t.length && t[i + 1] <= s)
        i++;
      if (!trapezoid || i + 1 >= t.length)
        return v[i];
      return v[i] + (v[i + 1] - v[i]) * (s - t[i]) / (t[i + 1] - t[i]);
    }
  }

  private record Elem(String type, double[] p, double hdia, double area) { }

  private record Zone(int nr, double z, double t0, double p0) { }

  private record Jct(int nr, boolean terminal, int zone, double z, int ps, double t0, double wp, double ad, double ct) { }

  private record Seg(int nr, int n, int m, int e, int ps, double len, double sllc) { }

  private final List<String> d_lines;
  private int d_pos;
  private double d_ta, d_pb, d_t0, d_t1, d_step;
  private final Map<Integer, Double> d_levels = new HashMap<>();
  private final Map<Integer, DaySched> d_days = new HashMap<>();
  private final Map<Integer, Integer> d_weeks = new HashMap<>();
  private final Map<Integer, Elem> d_elems = new HashMap<>();
  private final Map<Integer, Zone> d_zones = new HashMap<>();
  private final List<Jct> d_jcts = new ArrayList<>();
  private final List<Seg> d_segs = new ArrayList<>();
  private final Map<Integer, Integer> d_jix = new HashMap<>();

  public static void main(String[] args) throws IOException
  {
    ContamStandIn sim = new ContamStandIn(Files.readAllLines(Path.of(args[0])));
    try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Path.of(args[1]))))
    {
      sim.run(out);
    }
  }

  private String[] row()
  {
    return d_lines.get(d_pos++).trim().split("\\s+");
  }

  /** The next row that is neither blank nor a "!" label row. */
  private String[] data()
  {
    while (d_lines.get(d_pos).isBlank() || d_lines.get(d_pos).trim().startsWith("!"))
      d_pos++;
    return row();
  }

  /** Moves past the count line ending with label and gives the count. */
  private int section(String label)
  {
    while (!d_lines.get(d_pos).trim().endsWith(label))
      d_pos++;
    return Integer.parseInt(row()[0]);
  }

  /** The row after the label row starting with label. */
  private String[] after(String label)
  {
    while (!d_lines.get(d_pos).trim().startsWith(label))
      d_pos++;
    d_pos++;
    return row();
  }

  private static double d(String s)
  {
    return Double.parseDouble(s);
  }

  private static int i(String s)
  {
    return Integer.parseInt(s);
  }

  private static double secs(String hms)
  {
    String[] f = hms.split(":");
    return i(f[0]) * 3600 + i(f[1]) * 60 + i(f[2]);
  }

  ContamStandIn(List<String> lines)
  {
    d_lines = lines;
    String[] r = after("! Ta");
    d_ta = d(r[0]);
    d_pb = d(r[1]);
    r = after("! date_st");
    d_t0 = secs(r[3]);
    d_t1 = secs(r[5]) + (r[4].equals(r[2]) ? 0 : DAY);
    d_step = secs(r[6]);
    for (int n = section("! levels plus icon data:"), k = 0; k < n; k++)
    {
      r = data();
      d_levels.put(i(r[0]), d(r[1]));
      for (int icons = i(r[3]); icons > 0; icons--)
        data();
    }
    for (int n = section("! day-schedules:"), k = 0; k < n; k++)
    {
      r = data();
      int nr = i(r[0]), npts = i(r[1]);
      boolean trapezoid = i(r[2]) == 1;
      row(); // description
      double[] t = new double[npts], v = new double[npts];
      for (int p = 0; p < npts; p++)
      {
        String[] pt = row();
        t[p] = secs(pt[0]);
        v[p] = d(pt[1]);
      }
      d_days.put(nr, new DaySched(trapezoid, t, v));
    }
    for (int n = section("! week-schedules:"), k = 0; k < n; k++)
    {
      r = data();
      row(); // description
      d_weeks.put(i(r[0]), i(row()[0]));
    }
    for (int n = section("! duct elements:"), k = 0; k < n; k++)
    {
      r = data();
      String type = r[2];
      double[] p = new double[0];
      if (List.of("dct_dwc", "dct_plr", "dct_cmf", "dct_cvf", "dct_fan").contains(type))
      {
        row(); // labels
        p = java.util.Arrays.stream(row()).mapToDouble(ContamStandIn::d).toArray();
      }
      if (type.equals("dct_fan"))
      {
        String[] c = row();
        double[] all = new double[p.length + 4];
        System.arraycopy(p, 0, all, 0, p.length);
        for (int j = 0; j < 4; j++)
          all[p.length + j] = d(c[j]);
        p = all;
        for (int pts = i(c[4]); pts > 0; pts--)
          row();
      }
      String[] geom = row();
      row();
      d_elems.put(i(r[0]), new Elem(type, p, d(geom[0]), d(geom[2])));
    }
    for (int n = section("! zones:"), k = 0; k < n; k++)
    {
      r = data();
      d_zones.put(i(r[0]), new Zone(i(r[0]), d_levels.get(i(r[5])) + d(r[6]), d(r[8]), d(r[9])));
    }
    for (int n = section("! duct junctions:"), k = 0; k < n; k++)
    {
      r = data();
      boolean terminal = i(r[2]) != 0;
      d_jix.put(i(r[0]), d_jcts.size());
      d_jcts.add(new Jct(i(r[0]), terminal, i(r[3]), d_levels.get(i(r[8])) + d(r[11]), i(r[6]), d(r[12]),
        terminal ? d(r[25]) : 0, terminal ? d(r[29]) : 0, terminal ? d(r[32]) : 0));
    }
    for (int n = section("! duct segments:"), k = 0; k < n; k++)
    {
      r = data();
      d_segs.add(new Seg(i(r[0]), i(r[2]), i(r[3]), i(r[4]), i(r[6]), d(r[9]), d(r[12])));
    }
  }

  /** The value of week schedule ps at time s (its first day type's day schedule), or def for none. */
  private double sched(int ps, double s, double def)
  {
    return ps == 0 ? def : d_days.get(d_weeks.get(ps)).at(s);
  }

  /** Mass flow through a duct of element e at pressure drop dp. */
  private double ductFlow(Elem e, Seg s, double dp, double rho)
  {
    double a = Math.abs(dp), sign = Math.signum(dp), D = e.hdia, A = e.area;
    switch (e.type)
    {
      case "dct_cmf": return e.p[0];
      case "dct_cvf": return rho * e.p[0];
      case "dct_plr": return sign * (e.p[0] > 0 ? Math.min(e.p[0] * a, e.p[1] * Math.pow(a, e.p[2])) : e.p[1] * Math.pow(a, e.p[2]));
      case "dct_fan":
      {
        // pressure rise c0 + c1 Q + c2 Q^2 + c3 Q^3, falling from shut-off at Q = 0 to free delivery
        double lo = 0, hi = e.p[4], rise = -dp;
        for (int k = 0; k < 60; k++)
        {
          double q = (lo + hi) / 2, c = e.p[7] + q * (e.p[8] + q * (e.p[9] + q * e.p[10]));
          if (c > rise) lo = q; else hi = q;
        }
        return rho * (lo + hi) / 2;
      }
      default:
      {
        // Darcy-Weisbach with the Colebrook friction factor (Swamee-Jain), laminar below Re 2300
        double L = s.len, C = s.sllc, qa = rho * C / 2, qb = 32 * MU * L / (D * D);
        double v = qa > 0 ? (-qb + Math.sqrt(qb * qb + 4 * qa * a)) / (2 * qa) : a / qb;
        if (rho * v * D / MU > 2300)
        {
          double f = 0.02;
          for (int k = 0; k < 30; k++)
          {
            v = Math.sqrt(2 * a / (rho * (f * L / D + C)));
            double re = Math.max(rho * v * D / MU, 2300);
            f = 0.25 / Math.pow(Math.log10(e.p[0] / (3.7 * D) + 5.74 / Math.pow(re, 0.9)), 2);
          }
        }
        return sign * rho * A * v;
      }
    }
  }

  /** Mass flow out of the ducts through a terminal at pressure drop dp; linear below 1e-4 Pa. */
  private static double terminalFlow(Jct j, double dp, double rho)
  {
    double ct = j.ct > 0 ? j.ct : 1, d0 = 1e-4, a = Math.abs(dp);
    return a < d0 ? dp / d0 * j.ad * Math.sqrt(2 * rho * d0 / ct) : Math.signum(dp) * j.ad * Math.sqrt(2 * rho * a / ct);
  }

  private double outsidePressure(Jct j)
  {
    Zone z = d_zones.get(j.zone);
    if (z != null)
      return z.p0 - d_pb / (R * z.t0) * G * (j.z - z.z);
    return j.wp - d_pb / (R * d_ta) * G * j.z;
  }

  private double segDp(Seg s, double[] p, double[] rho)
  {
    int n = d_jix.get(s.n), m = d_jix.get(s.m);
    return p[n] - p[m] - (rho[n] + rho[m]) / 2 * G * (d_jcts.get(m).z - d_jcts.get(n).z);
  }

  /** Mass balance residual of every junction (inflow minus outflow); fills jac with its derivatives when given. */
  private double[] residual(double[] p, double[] rho, double t, double[][] jac)
  {
    int nj = d_jcts.size();
    double[] res = new double[nj];
    for (Seg s : d_segs)
    {
      int n = d_jix.get(s.n), m = d_jix.get(s.m);
      double dp = segDp(s, p, rho), r = (rho[n] + rho[m]) / 2, mult = sched(s.ps, t, 1), h = 1e-6 * Math.max(1, Math.abs(dp));
      Elem e = d_elems.get(s.e);
      double f = mult * ductFlow(e, s, dp, r);
      res[n] -= f;
      res[m] += f;
      if (jac != null)
      {
        double df = mult * (ductFlow(e, s, dp + h, r) - ductFlow(e, s, dp - h, r)) / (2 * h);
        jac[n][n] -= df; jac[n][m] += df; jac[m][n] += df; jac[m][m] -= df;
      }
    }
    for (int k = 0; k < nj; k++)
    {
      Jct j = d_jcts.get(k);
      if (!j.terminal)
        continue;
      double dp = p[k] - outsidePressure(j), h = 1e-6 * Math.max(1, Math.abs(dp));
      res[k] -= terminalFlow(j, dp, rho[k]);
      if (jac != null)
        jac[k][k] -= (terminalFlow(j, dp + h, rho[k]) - terminalFlow(j, dp - h, rho[k])) / (2 * h);
    }
    return res;
  }

  private static double norm(double[] v)
  {
    double n = 0;
    for (double x : v)
      n = Math.max(n, Math.abs(x));
    return n;
  }

  /** Solves a x = b by Gaussian elimination with partial pivoting; a and b are overwritten. */
  private static double[] solve(double[][] a, double[] b)
  {
    int n = b.length;
    for (int c = 0; c < n; c++)
    {
      int piv = c;
      for (int r = c + 1; r < n; r++)
        if (Math.abs(a[r][c]) > Math.abs(a[piv][c]))
          piv = r;
      double[] tr = a[c]; a[c] = a[piv]; a[piv] = tr;
      double tb = b[c]; b[c] = b[piv]; b[piv] = tb;
      for (int r = c + 1; r < n; r++)
      {
        double f = a[r][c] / a[c][c];
        for (int k = c; k < n; k++)
          a[r][k] -= f * a[c][k];
        b[r] -= f * b[c];
      }
    }
    double[] x = new double[n];
    for (int r = n - 1; r >= 0; r--)
    {
      double s = b[r];
      for (int k = r + 1; k < n; k++)
        s -= a[r][k] * x[k];
      x[r] = s / a[r][r];
    }
    return x;
  }

  /** Newton's method with step halving on the junction pressures p, from their current values. */
  private void solveStep(double[] p, double[] rho, double t)
  {
    int nj = p.length;
    for (int it = 0; it < 100; it++)
    {
      double[][] jac = new double[nj][nj];
      double[] res = residual(p, rho, t, jac);
      double n0 = norm(res);
      if (n0 < 1e-12)
        return;
      for (int k = 0; k < nj; k++)
      {
        jac[k][k] -= 1e-12; // keeps a junction fed by constant flows alone solvable
        res[k] = -res[k];
      }
      double[] dx = solve(jac, res), trial = new double[nj];
      for (double lambda = 1; lambda > 1e-4; lambda /= 2)
      {
        for (int k = 0; k < nj; k++)
          trial[k] = p[k] + lambda * dx[k];
        if (norm(residual(trial, rho, t, null)) < n0)
          break;
      }
      System.arraycopy(trial, 0, p, 0, nj);
    }
  }

  private static String f(double v)
  {
    return String.format(Locale.US, "%.9g", v);
  }

  void run(PrintWriter out)
  {
    out.println("kind,nr,t,flow,dP,P,T,rho");
    int nj = d_jcts.size(), steps = 0;
    double[] p = new double[nj], rho = new double[nj], temp = new double[nj];
    for (double t = d_t0; t <= d_t1 + 1e-9; t += d_step > 0 ? d_step : Double.POSITIVE_INFINITY, steps++)
    {
      for (int k = 0; k < nj; k++)
      {
        Jct j = d_jcts.get(k);
        temp[k] = sched(j.ps, t, j.t0);
        rho[k] = d_pb / (R * temp[k]);
      }
      solveStep(p, rho, t);
      String ts = f(t - d_t0);
      for (int k = 0; k < nj; k++)
      {
        Jct j = d_jcts.get(k);
        double dp = j.terminal ? p[k] - outsidePressure(j) : 0;
        out.println(String.join(",", "J", "" + j.nr, ts, f(j.terminal ? terminalFlow(j, dp, rho[k]) : 0), f(dp), f(p[k]), f(temp[k]), f(rho[k])));
      }
      for (Seg s : d_segs)
      {
        int n = d_jix.get(s.n), m = d_jix.get(s.m);
        double dp = segDp(s, p, rho), r = (rho[n] + rho[m]) / 2;
        out.println(String.join(",", "S", "" + s.nr, ts, f(sched(s.ps, t, 1) * ductFlow(d_elems.get(s.e), s, dp, r)), f(dp), "", "", f(r)));
      }
      for (Zone z : d_zones.values())
        out.println(String.join(",", "Z", "" + z.nr, ts, "", "", f(z.p0), f(z.t0), f((d_pb + z.p0) / (R * z.t0))));
    }
    System.out.printf("%d junctions, %d segments, %d zones, %d time steps%n", nj, d_segs.size(), d_zones.size(), steps);
  }
}
