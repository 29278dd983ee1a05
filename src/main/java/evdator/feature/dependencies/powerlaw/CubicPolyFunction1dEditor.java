/*
 * Edits a table of points and shows a cubic polynomial fitted to them on a graph. Each table
 * change runs a silent validation and, if it passes, updateCurve redraws the fit in blue, with the
 * raw points overlaid in red by addPoints. loadValue and saveValue both wrap the entries in
 * CubicPoly, which fits coefficients through CubicFanPerformanceCurveUtil and samples output
 * points. Validation needs at least four rows and, only when warnings are shown, rejects fits
 * whose slope can reach zero.
 */
package evdator.feature.dependencies.powerlaw;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.UnaryOperator;

import javax.swing.JOptionPane;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.Graph;
import thunderheadeng.gui.LWSeries;
import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.util.PlotData;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.data.property.Function1dProp;
import evdator.data.value.APiecewiseFunction1d;
import evdator.data.value.PiecewiseFunction1d;
import evdator.gui.value.PiecewiseFunction1dEditor;

/**
 * Includes table editor for performance curve.
 */
public final class CubicPolyFunction1dEditor
extends PiecewiseFunction1dEditor
{
	private static final long serialVersionUID = 1L;

	/**
	 * Minimum row count for a fit, set to 4 to match the threshold CubicPoly uses before fitting.
	 */
	private final int d_minEntries;
	
	public CubicPolyFunction1dEditor(Function1dProp prop)
	{
		super(prop);
		d_minEntries = 4;
		
		guiDefaultTableModel tableModel = getTableModel();
		// Invalid tables are skipped silently, leaving the last drawn curve in place.
		tableModel.addTableModelListener(e -> {
			if (!validateData(false, false))
				return;
			
			updateCurve();
		});
	}
	
	@Override
	public void loadValue(APiecewiseFunction1d value)
	{ super.loadValue(new CubicPoly(value.getInput())); }

	@Override
	public APiecewiseFunction1d saveValue(Mediator mediator)
	{
		// The mediator is not used; the value is built only from the current table entries.
		return new CubicPoly(getEntries());
	}
	
	@Override
	public boolean validateData(boolean showWarn, boolean allowModify)
	{
		if (!super.validateData(showWarn, allowModify))
			return false;
		
		int numRows = getTableModel().getRowCount();
		if (numRows < d_minEntries)
		{
			if (showWarn)
			{
				String msg = String.format(Intl.intl("cubic polynomial curve requires %d points."), d_minEntries);
				JOptionPane.showMessageDialog(this, msg, Intl.intl("Incomplete Entries"), JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		
		// pre-check
		if (showWarn && checkForInflectionPoints())
		{
			JOptionPane.showMessageDialog(this, Intl.intl("Inflection point existed."), Intl.intl("Errors in Table"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	/**
	 * Returns true if the derivative of the fitted cubic has real roots,
	 * i.e. the curve is not strictly monotonic.
	 */
	private boolean checkForInflectionPoints()
	{
		CubicFanPerformanceCurveUtil.CurveData curveData = CubicFanPerformanceCurveUtil.getCurveData(getEntries(), null, null);
		
		double[] coefficients = curveData.coefficients;
		// The slope c1 + 2c2x + 3c3x² has real roots when its discriminant 4(c2² − 3c1c3) is
		// non-negative; coefficients [0,-3,0,1] give 0 + 9 = 9 and are flagged, while [0,1,0,1]
		// give -3 and pass.
		return ((coefficients[2] * coefficients[2])
				- (3. * coefficients[1] * coefficients[3]) >= 0.);
	}
	
	public void resetSeriesWithMarks()
	{
		setSeries(null);
		getGraph().reset();
		APiecewiseFunction1d val = getValue();
		if (val != null)
		{
			loadValue(getValue());
			addPoints();
		}
		// Repaint is queued on the event thread after the series changes.
		EventQueue.invokeLater(() -> getGraph().repaint());
	}
	
	public void addPoints()
	{
		APiecewiseFunction1d.Entry[] entries = getEntries();

		int num = entries.length;
		APiecewiseFunction1d.Entry[] entrySorted = Arrays.copyOf(entries, num);
		
		// Sorting a copy leaves the table's own entry order unchanged.
		Arrays.sort(entrySorted, (e1,e2)->e1.x.compareTo(e2.x));

		double points[] = new double[num * 2];

		// convert units
		Unit ux = EvdatorApp.getApp().getUnitSystem().getUnit(getProp().x.unitType);
		Unit uy = EvdatorApp.getApp().getUnitSystem().getUnit(getProp().y.unitType);
		// Interleaves values in display units: entries (3,10) and (1,20) become [1,20,3,10].
		for (int i = 0, j = 0; i < num; i++, j+=2)
		{
			points[j]   = entrySorted[i].x.getValue(ux); // x is always the first element.
			points[j+1] = entrySorted[i].y.getValue(uy); // y value...
		}

		PlotData pd = new PlotData(ux, uy, false, points);

		Graph graph = getGraph();
		PiecewiseFunction1d newfunc = PiecewiseFunction1d.newFunction(pd);
		LWSeries markedSeries = toSeries(graph, getProp(), newfunc, Intl.intl(""), Color.RED, 9, 5);
		addSeries(markedSeries);
		graph.setLegendVisible(false);
	}
	
	private boolean checksForDataSet(Vector<Vector> dataset)
	{
		int counter = 0;
		for(Vector v : dataset)
		{
			if(Arrays.stream(v.toArray()).allMatch(i -> i != null))
			{
				counter = counter + 1;
			}
		}
		// True when fewer than two rows have every cell filled; three rows with one complete row
		// give counter 1, so true, as does an empty table.
		return counter < 2;
	}
	
	public void updateCurve()
	{
		Function1dProp prop = getProp();
		Graph graph = getGraph();
		
		APiecewiseFunction1d func = null;
		LWSeries loadedSeries = getSeries();
		if(checksForDataSet(getTableModel().getDataVector()))
		{
			// Removes the fitted curve once too few complete rows remain.
			removeSeries(loadedSeries);
			return;
		}
		
		int numRows = getTableModel().getRowCount();
		if (numRows < d_minEntries)
			return;  //don't do anything


			func = saveValue(null);
			graph.reset();

		loadedSeries = toSeries(graph, prop, func, Intl.intl(""), Color.BLUE, 14, 0);
			addSeries(loadedSeries);
			// Recorded as the current series so a later call can remove it.
			setSeries(loadedSeries);

		addPoints();
	}
	
	/**
	 * Class generating Y-values from x-values based on
	 * cubic polynomial function.
	 */
	private static class CubicPoly extends APiecewiseFunction1d
	{
		private static final long serialVersionUID = 1L;
		
		private final double[] coefficients;
		/**
		 * Holds the caller's array itself, not a copy; getInput returns it for refitting.
		 */
		private final APiecewiseFunction1d.Entry[] d_input;
		private final APiecewiseFunction1d.Entry[] d_output;

		public CubicPoly(APiecewiseFunction1d.Entry[] entries)
		{
			d_input = entries;
			
			// With too few points no fit is made: the output echoes the input and calculateYValue
			// returns NaN.
			if (entries.length < 4)
			{
				d_output = Arrays.copyOf(d_input, d_input.length);
				coefficients = new double[] {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
				return;
			}

			// generate CP
			CubicFanPerformanceCurveUtil.CurveData curveData = CubicFanPerformanceCurveUtil.getCurveData(entries, null, null);
			this.coefficients = curveData.coefficients;
			// generate plot data. Don't need to know units as long as they're consistent.
			d_output = generateOutputPoints(500);
		}

		@Override
		public String format(UnaryOperator<Unit<?>> getDisplayUnit)
		{ return Intl.intl("Cubic Polynomial Function"); }

		@Override
		public APiecewiseFunction1d.Entry[] getInput()
		{ return d_input; }

		@Override
		public APiecewiseFunction1d.Entry[] getOutput()
		{ return d_output; }
		
		@Override
		public double calculateYValue(double x)
		{
			// Evaluated directly; coefficients [1,2,0,0.5] at x = 2 give 1 + 4 + 0 + 4 = 9.
			return coefficients[0] + coefficients[1] * x + coefficients[2] * (x * x) + coefficients[3] * (x*x*x);
		}
	}
	
}
