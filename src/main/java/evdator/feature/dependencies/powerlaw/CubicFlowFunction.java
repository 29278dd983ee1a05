package evdator.feature.dependencies.powerlaw;

import java.awt.Color;
import java.util.Arrays;

import thunderheadeng.gui.Mediator;

import evdator.Intl;
import evdator.data.property.Function1dProp;
import evdator.data.value.APiecewiseFunction1d;
import evdator.data.value.CubicSplineFunction;
import evdator.data.value.PiecewiseFunction1d;
import evdator.gui.value.PiecewiseFunction1dEditor;

/**
 * The flow curve given as a cubic spline through table points (volume flow against pressure
 * difference), with its editor.
 */
public final class CubicFlowFunction
{
	private CubicFlowFunction()
	{}

	/** The spline through the points sorted by x; a table of fewer than two points as it is. */
	public static APiecewiseFunction1d spline(APiecewiseFunction1d.Entry[] entries)
	{
		if (entries.length < 2)
			return new PiecewiseFunction1d(entries);
		APiecewiseFunction1d.Entry[] sorted = entries.clone();
		Arrays.sort(sorted, (a, b) -> a.x.compareTo(b.x));
		return new CubicSplineFunction(sorted);
	}

	/**
	 * Table editor of a cubic spline that needs minEntries points; spareRows empty rows follow the
	 * loaded points for new ones.
	 */
	public static final class CubicSplineEditor extends PiecewiseFunction1dEditor
	{
		private static final long serialVersionUID = 1L;
		private final int d_minEntries;
		private final int d_spareRows;

		public CubicSplineEditor(Function1dProp prop, int minEntries, int spareRows)
		{
			super(prop);
			d_minEntries = minEntries;
			d_spareRows = spareRows;
		}

		@Override
		public void loadValue(APiecewiseFunction1d value)
		{
			super.loadValue(value == null ? null : spline(value.getInput()));
			for (int i = 0; i < d_spareRows; i++)
				getTableModel().addRow(new Object[2]);
		}

		@Override
		public APiecewiseFunction1d saveValue(Mediator mediator)
		{ return spline(getEntries()); }

		@Override
		public boolean validateData(boolean showWarn, boolean allowModify)
		{
			if (!super.validateData(showWarn, allowModify))
				return false;
			if (getEntries().length >= d_minEntries)
				return true;
			if (showWarn)
				javax.swing.JOptionPane.showMessageDialog(this, String.format(Intl.intl("cubic spline curve requires %d points."), d_minEntries),
						Intl.intl("Incomplete Entries"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}

		/** Redraws the graph: the spline of the table's points and the points marked. */
		public void resetSeries()
		{
			getGraph().reset();
			setSeries(null);
			APiecewiseFunction1d.Entry[] entries = getEntries();
			if (entries.length == 0)
				return;
			setSeries(toSeries(getGraph(), getProp(), spline(entries), "", Color.BLUE, 14, 0));
			addSeries(getSeries());
			addSeries(toSeries(getGraph(), getProp(), new PiecewiseFunction1d(entries), "", Color.RED, 0, 5));
		}
	}
}
