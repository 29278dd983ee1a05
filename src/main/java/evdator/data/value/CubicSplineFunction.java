/*
 * Fits a natural cubic spline through the complete (x, y) entries of a table and samples it into
 * 500 output points for drawing. The constructor solves a linear system for the second derivative
 * at each knot, then derives per-segment polynomial coefficients a, b, c and d. calculateYValue
 * evaluates those coefficients, and getInput and getOutput expose the raw table and the sampled
 * curve. Knots are taken in input order, and the segment formulas divide by the gap between
 * neighbouring x values, so those values must differ.
 */
package evdator.data.value;

import java.util.ArrayList;
import java.util.function.UnaryOperator;

import org.jscience.physics.units.Unit;
import org.ujmp.core.DenseMatrix;
import org.ujmp.core.Matrix;

import thunderheadeng.units.UnitDouble;

import evdator.Intl;

public class CubicSplineFunction extends APiecewiseFunction1d
{
	/**
	 * The coefficient lists are indexed by segment, whose left knot has the same index: a holds n
	 * values and b, c and d hold n - 1.
	 */
	private final ArrayList<Double> a = new ArrayList<>();
	private final ArrayList<Double> b = new ArrayList<>();
	private final ArrayList<Double> c = new ArrayList<>();
	private final ArrayList<Double> d = new ArrayList<>();
	/**
	 * Knot coordinates as plain numbers, each read in its own entry's unit with no conversion to a
	 * shared unit.
	 */
	private final ArrayList<Double> d_xs = new ArrayList<>();
	private final ArrayList<Double> d_ys = new ArrayList<>();
	private final Entry[] d_input;
	private final Entry[] d_output;
	
	public CubicSplineFunction(Entry... input)
	{
		this.d_input = input;
	    for (Entry entry : input) {
	        UnitDouble x = entry.x;
	        UnitDouble y = entry.y;
	        if (x != null && y != null) {
	            this.d_xs.add(x.getValue(x.getUnit()));
	            this.d_ys.add(y.getValue(y.getUnit()));
	        }
	    }
	    // Only the complete entries are knots.
	    int n = this.d_ys.size();
	    if (n < 1) {
	        // No knots: nothing to solve and no points to draw.
	        this.d_output = new Entry[] {};
	        return;
	    }

	    // Calculate cubic spline coefficients
	    for (int i = 0; i < n; i++) {
	        this.a.add(this.d_ys.get(i));
	    }

	    // Calculate h
	    ArrayList<Double> h = this.diff(this.d_xs);

	    // Calculate A and B
	    Matrix A = this.calA(h, n);
	    // B stays zero in rows 0 and n - 1, which together with the identity end rows of A forces
	    // zero second derivatives at both ends.
	    Matrix B = this.calB(this.d_ys, h, n);

	    Matrix A1 = A.inv();
	    // m is a column vector of the second derivative at each knot.
	    Matrix m = A1.mtimes(B);

	    for (int i = 0; i < n - 1; i++) {
	        // c is half the second derivative, because the second derivative of c·dx² is 2c.
	        this.c.add(m.getAsDouble(i, 0) / 2);
	    }

	    for (int i = 0; i < n - 1; i++) {
	        // b is the chord slope corrected by the curvature terms, so the segment polynomial
	        // reaches y at the right-hand knot.
	        this.b.add((this.d_ys.get(i + 1) - this.d_ys.get(i)) / h.get(i) - h.get(i) / 2 * m.getAsDouble(i, 0) - h.get(i) / 6 * (m.getAsDouble(i + 1, 0) - m.getAsDouble(i, 0)));
	        this.d.add((m.getAsDouble(i + 1, 0) - m.getAsDouble(i, 0)) / (6 * h.get(i)));
	    }

	    // Samples the fitted curve at 500 points through the inherited generateOutputPoints.
	    if (getInput().length < 1) this.d_output = new Entry[] {};
	    else this.d_output = this.generateOutputPoints(500);
	}
	
	@Override
	public String format(UnaryOperator<Unit<?>> getDisplayUnit)
	{
		return Intl.intl("Cubic Spline Function");
	}

	private ArrayList<Double> diff(ArrayList<Double> x) {
	    ArrayList<Double> h = new ArrayList<>();
	    for (int i = 0; i < x.size() - 1; i++) {
	        h.add(x.get(i + 1) - x.get(i));
	    }
	    return h;
	}

	/**
	 * Builds the tridiagonal matrix: row i reads h[i-1]·m[i-1] + 2(h[i-1] + h[i])·m[i] +
	 * h[i]·m[i+1], and the first and last rows have only a 1 on the diagonal.
	 */
	private Matrix calA(ArrayList<Double> h, int n) {
	    Matrix A = DenseMatrix.Factory.zeros(n, n);
	    A.setAsDouble(1, 0, 0);
	    A.setAsDouble(1, n - 1, n - 1);
	    for (int i = 1; i < n - 1; i++) {
	        A.setAsDouble(2 * (h.get(i - 1) + h.get(i)), i, i);
	        A.setAsDouble(h.get(i - 1), i, i - 1);
	        A.setAsDouble(h.get(i), i, i + 1);
	    }
	    return A;
	}

	/**
	 * Row i holds six times the change in slope across knot i, the right-hand side that pairs with
	 * row i of calA.
	 */
	private Matrix calB(ArrayList<Double> y, ArrayList<Double> h, int n) {
	    Matrix B = DenseMatrix.Factory.zeros(n, 1);
	    for (int i = 1; i < n - 1; i++) {
	        double rhs = 6 * ((y.get(i + 1) - y.get(i)) / h.get(i) - (y.get(i) - y.get(i - 1)) / h.get(i - 1));
	        B.setAsDouble(rhs, i, 0);
	    }
	    return B;
	}

	/**
	 * The scan keeps the last segment whose closed range holds x, then evaluates a + b·dx + c·dx²
	 * + d·dx³ with dx measured from that segment's left knot.
	 */
	@Override
	public double calculateYValue(double x)
	{
		int index = 0;
	    for (int i = 0; i < this.d_xs.size() - 1; i++) {
	        // With knots 0, 1, 2 and x = 1, both segments match and index ends at 1; an x outside
	        // every range leaves index at 0, so segment 0 is extended.
	        if (this.d_xs.get(i) <= x && x <= this.d_xs.get(i + 1)) {
	            index = i;
	        }
	    }
	    return this.a.get(index) + this.b.get(index) * (x - this.d_xs.get(index)) +
				this.c.get(index) * (x - this.d_xs.get(index)) * (x - this.d_xs.get(index)) +
				this.d.get(index) * (x - this.d_xs.get(index)) * (x - this.d_xs.get(index)) * (x - this.d_xs.get(index));
	}

	@Override
	public Entry[] getInput() {	return this.d_input; }

	@Override
	public Entry[] getOutput() { return this.d_output; }
	
	@Override
	public boolean equals(Object obj) { return (obj instanceof CubicSplineFunction) && super.equals(obj); }

}
