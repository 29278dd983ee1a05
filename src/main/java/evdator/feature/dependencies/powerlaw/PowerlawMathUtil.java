package evdator.feature.dependencies.powerlaw;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

public class PowerlawMathUtil {

	// Define the normal air density and dynamic viscosity. Later, use these to
	// normalize outputs (or inputs) when appropriate.
	public static final double RHO = 1.2041; // air density at STP, kg/m^3
	public static final double MU = 1.81625e-5; // dynamic viscosity, Pa-s, at STP

	// More natural to define the above parameters using the notation from the literature
	public static final double MUAIR = MU;
	public static final double RHOAIR = RHO;

	// Lower bound for a transition pressure difference, so the laminar coefficient stays finite.
	public static final double DPTMIN = 1.0e-128; // non-zero dynamic pressure constant (Pa)

	public static final double SRHO = Math.sqrt(RHO); // sqrt of air density at STP, (kg/m^3)^0.5
	public static final double SQRT2 = Math.sqrt(2); // sqrt of 2

	// Assume laminar circular flow. Then set the transition Reynold's number.
	public static final double RE_LT = 30;

	public static double orificeAreaTurbulentFlow(double a, double cD) {
		// A fairly common formula for flow expressed in kg/s through a flow area of A (m^2).
		return SQRT2 * cD * a;
	}

	public static double orificeAreaLaminarFlow(
		double re,
		double a,
		double cD,
		double dH,
		double exp
	) {
		double cT = orificeAreaTurbulentFlow(a, cD);
		double fTrans = PowerlawMathUtil.fTrans(re, a, dH);
		double dpTrans = PowerlawMathUtil.dpTrans(fTrans, cT, exp);  // NaN occurs if exp is zero.
		double cL = PowerlawMathUtil.laminarFlow(fTrans, dpTrans);
		assert !Double.isNaN(cL); // For debugging only.
		return cL;
	}

	/**
	 * The simple geometric identity for a circle = (pi * r^2) gets inverted to compute
	 * the diameter of an equivalent circular area.
	 *
	 * @param area The circular area to turn into a diameter
	 * @return A diameter denoting a circle of equivalent area.
	 */
	public static UnitDouble areaToDiameter(UnitDouble area) {

		// d = 2*sqrt(A/pi); an area of pi gives diameter 2.
		return area.divide(new UnitDouble(Math.PI, Unit.ONE)).root(2).multiply(new UnitDouble(2.0, Unit.ONE));
	}

	/**
	 * Laminar coefficient from a single measured pressure difference and flow rate. The flow area is
	 * estimated from the turbulent coefficient assuming an orifice with a discharge coefficient of 0.6,
	 * and its square root is used as the hydraulic diameter.
	 */
	public static double calcTestPoint1LaminarFlow(
		double dp,
		double flow,
		double exp
	) {
		double re = RE_LT;
		double turb = PowerlawMathUtil.calcTestPointTurbulentFlow(flow, dp, exp);
		// Inverts orificeAreaTurbulentFlow with a discharge coefficient of 0.6 to estimate a flow
		// area.
		double area = (turb / (0.6 * SQRT2));
		double dia = Math.sqrt(area);
		double f_trans = PowerlawMathUtil.fTrans(re, area, dia);
		// Pressures where turbulence is no longer dominant yet.
		double dp_Trans = PowerlawMathUtil.dpTrans(f_trans, turb, exp);
		return PowerlawMathUtil.laminarFlow(f_trans, dp_Trans);
	}

	public static double calcTestPoint2LaminarFlow(
		double dp1,
		double flow1,
		double dp2,
		double flow2
	) {
		double re = RE_LT;
		// Equal pressures make the denominator ln 1 = 0; equal flows make exp 0, which dpTrans
		// rejects under -ea.
		double exp = Math.log(flow2 / flow1) / Math.log(dp2 / dp1);
		double turb = PowerlawMathUtil.calcTestPointTurbulentFlow(flow1, dp1, exp);
		double area = (turb / (0.6 * SQRT2));
		double dia = Math.sqrt(area);
		double f_trans = PowerlawMathUtil.fTrans(re, area, dia);
		// Pressures where turbulence is no longer dominant yet.
		double dp_Trans = PowerlawMathUtil.dpTrans(f_trans, turb, exp);
		return PowerlawMathUtil.laminarFlow(f_trans, dp_Trans);
	}

	public static double calcTestPointTurbulentFlow(
		double flowRate,
		double pressureDiff,
		double exp  // Suggested: 0.5 for turbulent
	) {
		return flowRate / (SRHO * Math.pow(pressureDiff, exp));
	}

	/**
	 * The exponent is taken from the two measured points; the coefficient is then computed as in the
	 * 1-point format from dp1 and flow1.
	 */
	public static double calcTestPoint2TurbulentFlow(
		double dp1,
		double flow1,
		double dp2,
		double flow2
	) {
		double exp = Math.log(flow2 / flow1) / Math.log(dp2 / dp1);
		return flow1 / (SRHO * Math.pow(dp1, exp));
	}

	public static double calcCrackDescriptionTurbulentFlow(double width, double length) {

		double expt = calcCrackExpt(width);
		return SRHO * length * 0.0097 * Math.pow(0.0092, expt);
	}

	public static double calcCrackDescriptionLaminarFlow(double width, double length) {
		double re = RE_LT;
		double expt = calcCrackExpt(width);
		double turb = calcCrackDescriptionTurbulentFlow(width, length);
		double area = length * width;
		// 2A/(L+W) equals 4A/P for a rectangle, the hydraulic diameter.
		double diam = 2 * area / (length + width);
		double f_trans = fTrans(re, area, diam);
		// Pressures where turbulence is no longer dominant yet.
		double dp_Trans = dpTrans(f_trans, turb, expt);
		return laminarFlow(f_trans, dp_Trans);
	}

	public static double calcCrackExpt(double width) {
		// Exponentially ranges 1.0 to 0.5, asymptotically approaches 0.5.
		return 0.5 + 0.5 * Math.exp(-500 * width);
	}

	public static double getFanFanLaminarFlow(double a) {

		// Turbulence into the total pressure after a fan will be a minor loss (actually 100% loss in some cases).
		// Use fully turbulent flow so that large pressure differences can be appropriately assessed.
		double cturb = orificeAreaTurbulentFlow(a, 0.6);
		// This is a kinda-sorta Reynold's number. Set critical Reynold's number to be 100. Then pipe flow has laminar flow
		//  for Re < 2300, but these pipes aren't constraining the flow. Better to be safe and say laminar is anything with
		//  Re < 100.
		double re = 100;
		// MUAIR*100/RHOAIR is about 1.508e-3, the factor noted.
		double qTrans = (MUAIR * re * a) / (RHOAIR * Math.sqrt(a)); // ~ 1.5e-3 sqrt(a)
		// Squaring inverts the turbulent law with exponent 0.5.
		double dpTrans = Math.pow((Math.sqrt(RHOAIR) * qTrans) / cturb, 2);
		double clam = (MUAIR * qTrans) / dpTrans;
		assert !Double.isNaN(clam); // For debugging only.
		return clam;
	}

	public static double getTwoWayLaminarFlow(
		double a,
		double dH,
		double cD,
		boolean twoOpening
	) {
		double fTrans = fTrans(RE_LT, a, dH);
		// With two openings, each turbulent coefficient uses half the area.
		double cT = twoOpening
			? orificeAreaTurbulentFlow(a / 2.0, cD)
			: orificeAreaTurbulentFlow(a, cD);
		// The exponent is fixed at 0.5 here.
		double dpTrans = dpTrans(fTrans, cT, 0.5);
		return laminarFlow(fTrans, dpTrans);
	}

	public static double stairwellEffectiveArea(
		double a,
		double h,
		double d,
		boolean treadsOpen
	) {

		return treadsOpen
			// Open treads.
			? (a * 0.089 * h * (1.0 - 0.14 * Math.sqrt(d)))
			// Closed treads.
			: (a * 0.083 * h * (1.0 - 0.24 * Math.sqrt(d)));
	}

	public static double stairwellTurbulentFlow(
		double a,
		double h,
		double d,
		boolean treadsOpen
	) {
		return stairwellTurbulentFlow(stairwellEffectiveArea(a, h, d, treadsOpen));
	}

	public static double stairwellTurbulentFlow(double ae) {
		return (SQRT2 * 0.6 * ae);
	}

	public static double stairwellLaminarFlow(
		double a,
		double h,
		double d,
		double exp,
		boolean treadsOpen
	) {
		double ae = stairwellEffectiveArea(a, h, d, treadsOpen);
		double dH = Math.sqrt(ae);
		double cT = stairwellTurbulentFlow(ae);
		double fTrans = fTrans(RE_LT, ae, dH);
		double dpTrans = dpTrans(fTrans, cT, exp);
		double cL = laminarFlow(fTrans, dpTrans);
		assert !Double.isNaN(cL); // For debugging only.
		return cL;
	}

	public static double leakageAreaTurbulentFlow(
		double a,
		double cD,
		double dP,
		double exp
	) {
		// With exp = 0.5 the pressure factor is 1 and this equals orificeAreaTurbulentFlow.
		return a * cD * SQRT2 * Math.pow(dP, 0.5 - exp);
	}

	public static double leakageAreaLaminarFlow(
		double a,
		double cD,
		double dP,
		double exp
	) {
		double dH = Math.sqrt(a);
		double cT = leakageAreaTurbulentFlow(a, cD, dP, exp);
		double fTrans = fTrans(RE_LT, a, dH);
		double dpTrans = dpTrans(fTrans, cT, exp);
		double cL = laminarFlow(fTrans, dpTrans);
		assert !Double.isNaN(cL); // For debugging only.
		return cL;
	}

	public static double fTrans(double re, double a, double dH) {
		// Assumes that a new flow path is being constructed and so the only characteristic length-scale is the hydraulic diameter.
		assert Math.abs(dH) > 0;
		return (MUAIR * re * a) / dH;
	}

	public static double dpTrans(double fTrans, double cT, double exp) {
		assert Math.abs(cT * Math.sqrt(RHOAIR)) > 0;
		assert Math.abs(exp) > 0;
		// Under -ea only: exp must be non-zero, since 1/exp is the power; with exp = 0.5 this
		// squares the ratio, so fTrans/(cT*SRHO) = 0.01 gives 1e-4.
		return Math.pow(fTrans / (cT * Math.sqrt(RHOAIR)), 1.0 / exp);
	}

	public static double laminarFlow(double fTrans, double dpTrans) {
		// Under -ea only; a zero dpTrans otherwise yields infinity.
		assert Math.abs(RHOAIR * dpTrans) > 0;
		return (MUAIR * fTrans) / (RHOAIR * dpTrans);
	}

	// Fits a powerlaw to two turbulent operating points of the shaft, then derives the laminar coefficient.
	public static ShaftCalcOutput getShaftData(
		double ht,
		double area,
		double perim,
		double rough
	) {
		// Hydraulic diameter 4A/P; a square of side s gives s.
		double dia = 4 * area / perim;
		double rr = rough / dia;
		double Re = 4e3;
		double v = Re * MUAIR / (RHOAIR * dia);
		double F1 = RHOAIR * v * area;
		// Re = 4000 is at or above RE_MIN_TURB, so ffdwc iterates Colebrook from the guess 0.04.
		double ff = ffdwc(rr, Re, 0.04);
		double dP1 = 0.5 * ff * ht / dia * RHOAIR * v * v;
		// The second point has ten times the velocity, so F2 = 10*F1. If ff were unchanged,
		// dP2/dP1 = 100 and expt = ln10/ln100 = 0.5.
		Re *= 10.0;
		v *= 10.0;
		double F2 = RHOAIR * v * area;
		// The previous friction factor seeds the iteration at Re = 40000.
		ff = ffdwc(rr, Re, ff);
		double dP2 = 0.5 * ff * ht / dia * RHOAIR * v * v;
		// The transition point is taken at Re = 1000 for the laminar coefficient.
		Re = 1e3;
		double expt = Math.log(F2 / F1) / Math.log(dP2 / dP1);
		double coef = F1 / (SRHO * Math.pow(dP1, expt));
		double F = Re * MUAIR * area / dia;
		double dP = Math.pow(F / (coef * SRHO), 1.0 / expt);

		// Check for potential faulty dP.
		if (dP < PowerlawMathUtil.DPTMIN) {
			dP = PowerlawMathUtil.DPTMIN;
		}

		// Now make the laminar coefficient
		double lam = (MUAIR * F) / (RHOAIR * dP);
		return new ShaftCalcOutput(expt, lam, coef);
	}

	public static double ffdwc(double ed, double Re, double f) {
		//  Re is the Reynolds number of the flow.
		//  ed is the relative roughness.
		//  f is the initial guess.
		//  Resolves Colebrook-White equation for fluid friction factor.
		double RE_MAX_LAM = 2300;
		double RE_MIN_TURB = 3500;
		double c = 0.868589; // 2 log_10(e)
		// Stopping criterion for iteration in Colebrook eqn.
		double tol = 1.0e-7;
		double a, b, g, dg;

		if (Re >= RE_MIN_TURB) {
			b = 2.51 / Re;
			a = ed / 3.7;
			// This is 1/sqrt(f). Doing this result in better convergence behavior,
			// since ff can be quite small.
			g = 1 / Math.sqrt(f);
			do {
				// Newton step on g = 1/sqrt(f) for g + c*ln(a + b*g) = 0, the Colebrook form,
				// since c*ln equals 2*log10. The loop has no iteration cap and stops only on the
				// relative step.
				dg = (g + c * Math.log(a + g * b)) / (1 + c * b / (a + g * b));
				g -= dg;
			} while (Math.abs(dg / g) > tol);
			f = 1 / (g * g);
		} else if (Re <= RE_MAX_LAM) {
			f = 64 / Re;
		} else {
			// Interpolate between the laminar f at RE_MAX_LAM and f at RE_MIN_TURB.
			double f0 = 64 / RE_MAX_LAM;
			double f1 = ffdwc(ed, RE_MIN_TURB, 0.04);
			// x0 runs 0 to 1 across the gap; Re = 2900 gives x0 = 0.5, the mean of 64/2300 (about
			// 0.0278) and the turbulent f at 3500.
			double x0 = (Re - RE_MAX_LAM) / (RE_MIN_TURB - RE_MAX_LAM);
			f = f1 * x0 + f0 * (1 - x0);
		}
		return f;
	}

	public static class ShaftCalcOutput {

		public final double flowExponent;
		public final double coefLaminar;
		public final double coefTurbulent;

		public ShaftCalcOutput(double flowExponent, double coefLaminar, double coefTurbulent) {
			this.flowExponent = flowExponent;
			this.coefLaminar = coefLaminar;
			this.coefTurbulent = coefTurbulent;
		}
	}
}
