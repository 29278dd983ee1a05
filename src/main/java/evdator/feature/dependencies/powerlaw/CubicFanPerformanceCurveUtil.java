package evdator.feature.dependencies.powerlaw;

import java.util.ArrayList;
import java.util.List;

import org.jscience.physics.units.Unit;

import evdator.data.value.APiecewiseFunction1d;

/**
 * Fits a fan's performance curve, pressure rise against flow rate, with the least-squares cubic
 * through its points.
 */
public final class CubicFanPerformanceCurveUtil
{
	/**
	 * coefficients are in ascending powers, p(x) = c0 + c1·x + c2·x² + c3·x³, so c0 is the
	 * shut-off pressure; freeDeliveryFlow is the smallest flow x >= 0 where p falls to zero (NaN if
	 * it never does).
	 */
	public static class CurveData
	{
		public final double[] coefficients;
		public final double freeDeliveryFlow;

		public CurveData(double[] coefficients, double freeDeliveryFlow)
		{
			this.coefficients = coefficients;
			this.freeDeliveryFlow = freeDeliveryFlow;
		}
	}

	/**
	 * Reads x in xUnit and y in yUnit; a null unit reads the numbers as stored, which is enough
	 * when all points share their units. Four points give the cubic through them; fewer leave the
	 * fit undetermined (NaN or infinite coefficients).
	 */
	public static CurveData getCurveData(APiecewiseFunction1d.Entry[] entries, Unit<?> xUnit, Unit<?> yUnit)
	{
		double[] xs = new double[entries.length], ys = new double[entries.length];
		double scale = 0;
		for (int n = 0; n < entries.length; n++)
		{
			xs[n] = xUnit == null ? entries[n].x.getRawValue() : entries[n].x.getValue(xUnit);
			ys[n] = yUnit == null ? entries[n].y.getRawValue() : entries[n].y.getValue(yUnit);
			scale = Math.max(scale, Math.abs(xs[n]));
		}
		if (scale == 0)
			scale = 1;
		// Normal equations (A^T A) c = A^T y with rows [1, t, t², t³] for t = x/scale (scaled so
		// the powers stay well conditioned), solved in m[][4].
		double[][] m = new double[4][5];
		for (int n = 0; n < entries.length; n++)
			for (int i = 0; i < 4; i++)
			{
				for (int j = 0; j < 4; j++)
					m[i][j] += Math.pow(xs[n] / scale, i + j);
				m[i][4] += Math.pow(xs[n] / scale, i) * ys[n];
			}
		// Gaussian elimination with partial pivoting, then back substitution.
		for (int col = 0; col < 4; col++)
		{
			int pivot = col;
			for (int row = col + 1; row < 4; row++)
				if (Math.abs(m[row][col]) > Math.abs(m[pivot][col]))
					pivot = row;
			double[] tmp = m[col]; m[col] = m[pivot]; m[pivot] = tmp;
			for (int row = col + 1; row < 4; row++)
			{
				double f = m[row][col] / m[col][col];
				for (int k = col; k < 5; k++)
					m[row][k] -= f * m[col][k];
			}
		}
		double[] c = new double[4];
		for (int i = 3; i >= 0; i--)
		{
			double sum = m[i][4];
			for (int k = i + 1; k < 4; k++)
				sum -= m[i][k] * c[k];
			c[i] = sum / m[i][i];
		}
		for (int i = 1; i < 4; i++)
			c[i] /= Math.pow(scale, i);
		return new CurveData(c, smallestRootFromZero(c));
	}

	private static double eval(double[] c, double x)
	{
		return c[0] + x * (c[1] + x * (c[2] + x * c[3]));
	}

	/** Splits [0, inf) at the turning points so p is monotonic on each piece, then bisects the first piece that changes sign. */
	private static double smallestRootFromZero(double[] c)
	{
		List<Double> ends = new ArrayList<>(List.of(0.0));
		// Turning points: roots of p'(x) = 3c3·x² + 2c2·x + c1.
		double a = 3 * c[3], b = 2 * c[2], disc = b * b - 4 * a * c[1];
		if (a != 0 && disc >= 0)
			for (double r : new double[] { (-b - Math.sqrt(disc)) / (2 * a), (-b + Math.sqrt(disc)) / (2 * a) })
				if (r > 0)
					ends.add(r);
		if (a == 0 && b != 0 && -c[1] / b > 0)
			ends.add(-c[1] / b);
		ends.sort(null);
		// Past the last turning point p is monotonic; widen the last piece until its sign changes.
		double far = Math.max(1, 2 * ends.get(ends.size() - 1));
		for (int i = 0; i < 64 && Math.signum(eval(c, far)) == Math.signum(eval(c, ends.get(ends.size() - 1))); i++)
			far *= 2;
		ends.add(far);
		for (int i = 0; i + 1 < ends.size(); i++)
		{
			double lo = ends.get(i), hi = ends.get(i + 1);
			double pLo = eval(c, lo);
			if (pLo == 0)
				return lo;
			if (Math.signum(pLo) == Math.signum(eval(c, hi)))
				continue;
			for (int k = 0; k < 200; k++)
			{
				double mid = (lo + hi) / 2;
				if (Math.signum(eval(c, mid)) == Math.signum(pLo))
					lo = mid;
				else
					hi = mid;
			}
			return (lo + hi) / 2;
		}
		return Double.NaN;
	}
}
