package evdator.gui.value;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.Graph;
import thunderheadeng.gui.LWSeries;
import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.value.AValEditor;
import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.data.property.Function1dProp;
import evdator.data.value.APiecewiseFunction1d;
import evdator.data.value.PiecewiseFunction1d;

/**
 * Edits a function as a table of (x, y) points in the display units, with a graph of it. Rows left
 * wholly empty are ignored. Each valid table edit is shown in the graph and reported as a value
 * change.
 */
public class PiecewiseFunction1dEditor extends AValEditor<APiecewiseFunction1d>
{
  private static final long serialVersionUID = 1L;

  private final Function1dProp d_prop;
  private final guiDefaultTableModel d_model;
  private final Graph d_graph = new Graph();
  private LWSeries d_series;
  /** The units the table's numbers are in, those of the unit system when the value was loaded. */
  private Unit<?> d_ux, d_uy;
  private boolean d_loading;

  public PiecewiseFunction1dEditor(Function1dProp prop)
  {
    super(APiecewiseFunction1d.class);
    d_prop = prop;
    d_model = new guiDefaultTableModel(new Object[] { prop.x.desc, prop.y.desc }, new Class<?>[] { Double.class, Double.class }, 0);
    setUnits();
    JTable table = new JTable(d_model);
    JButton add = new JButton(Intl.intl("Add Row")), remove = new JButton(Intl.intl("Remove Row"));
    add.addActionListener(e -> d_model.addRow(new Object[2]));
    remove.addActionListener(e -> {
      int row = table.getSelectedRow();
      if (table.isEditing())
        table.getCellEditor().cancelCellEditing();
      if (row >= 0)
        d_model.removeRow(row);
    });
    d_model.addTableModelListener(e -> {
      if (!d_loading && validateData(false, false))
      {
        showCurve(saveValue(null));
        fireValueChanged();
      }
    });
    guiPanel buttons = new guiPanel();
    buttons.add(add);
    buttons.add(remove);
    guiPanel left = new guiPanel(new BorderLayout());
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new java.awt.Dimension(260, 240));
    left.add(scroll, BorderLayout.CENTER);
    left.add(buttons, BorderLayout.SOUTH);
    setLayout(new BorderLayout(6, 6));
    add(left, BorderLayout.WEST);
    add(d_graph, BorderLayout.CENTER);
  }

  private void setUnits()
  {
    d_ux = EvdatorApp.getApp().getUnitSystem().getUnit(d_prop.x.unitType);
    d_uy = EvdatorApp.getApp().getUnitSystem().getUnit(d_prop.y.unitType);
    d_model.setColumnIdentifiers(new Object[] { d_prop.x.desc + " (" + d_ux + ")", d_prop.y.desc + " (" + d_uy + ")" });
    d_graph.setAxisTitles(d_prop.x.desc + " (" + d_ux + ")", d_prop.y.desc + " (" + d_uy + ")");
  }

  public Function1dProp getProp()
  {
    return d_prop;
  }

  public guiDefaultTableModel getTableModel()
  {
    return d_model;
  }

  public Graph getGraph()
  {
    return d_graph;
  }

  public LWSeries getSeries()
  {
    return d_series;
  }

  public void setSeries(LWSeries series)
  {
    d_series = series;
  }

  public void addSeries(LWSeries series)
  {
    d_graph.addSeries(series);
  }

  public void removeSeries(LWSeries series)
  {
    d_graph.removeSeries(series);
  }

  /** The function's output points in the display units as a series with the given look. */
  public LWSeries toSeries(Graph graph, Function1dProp prop, APiecewiseFunction1d func, String name, Color color, int lineWidthTenths, int markSize)
  {
    Unit<?> ux = EvdatorApp.getApp().getUnitSystem().getUnit(prop.x.unitType);
    Unit<?> uy = EvdatorApp.getApp().getUnitSystem().getUnit(prop.y.unitType);
    APiecewiseFunction1d.Entry[] out = func.getOutput();
    double[] xy = new double[out.length * 2];
    for (int i = 0; i < out.length; i++)
    {
      xy[2 * i] = out[i].x.getValue(ux);
      xy[2 * i + 1] = out[i].y.getValue(uy);
    }
    graph.setAxisTitles(prop.x.desc + " (" + ux + ")", prop.y.desc + " (" + uy + ")");
    return new LWSeries(name, xy, color, lineWidthTenths / 10f, markSize);
  }

  /** The table's complete rows as points, in table order. */
  public APiecewiseFunction1d.Entry[] getEntries()
  {
    List<APiecewiseFunction1d.Entry> entries = new ArrayList<>();
    for (Vector<?> row : d_model.getDataVector())
      if (row.get(0) != null && row.get(1) != null)
        entries.add(new APiecewiseFunction1d.Entry(new UnitDouble(((Number) row.get(0)).doubleValue(), d_ux),
            new UnitDouble(((Number) row.get(1)).doubleValue(), d_uy)));
    return entries.toArray(new APiecewiseFunction1d.Entry[0]);
  }

  /**
   * Whether the table gives a function: no half-filled row, at least one point, x values unique
   * and within the x axis' range, y values within the y axis' range. With allowModify a valid table
   * is sorted by x and its empty rows removed.
   */
  public boolean validateData(boolean showWarn, boolean allowModify)
  {
    String error = null;
    for (Vector<?> row : d_model.getDataVector())
      if ((row.get(0) == null) != (row.get(1) == null))
        error = Intl.intl("Every row needs both values.");
    APiecewiseFunction1d.Entry[] entries = getEntries();
    Set<UnitDouble> xs = new HashSet<>();
    for (APiecewiseFunction1d.Entry e : entries)
      if (!xs.add(e.x))
        error = Intl.intl("Each row needs its own x value.");
      else if (!d_prop.x.filter.contains(e.x) || !d_prop.y.filter.contains(e.y))
        error = Intl.intl("A value is out of range.");
    if (entries.length == 0)
      error = Intl.intl("Enter at least one point.");
    if (error != null)
    {
      if (showWarn)
        JOptionPane.showMessageDialog(this, error, Intl.intl("Errors in Table"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (allowModify)
    {
      Arrays.sort(entries, (a, b) -> a.x.compareTo(b.x));
      fill(entries);
    }
    return true;
  }

  private void fill(APiecewiseFunction1d.Entry[] entries)
  {
    Vector<Vector<Object>> rows = new Vector<>();
    for (APiecewiseFunction1d.Entry e : entries)
      rows.add(new Vector<>(List.of(e.x.getValue(d_ux), e.y.getValue(d_uy))));
    d_model.setDataVector(rows, new Vector<>(Arrays.asList(d_model.getColumnName(0), d_model.getColumnName(1))));
  }

  @Override
  public boolean isLive()
  {
    return true;
  }

  @Override
  public String formatNonLiveValue()
  {
    return Intl.intl("<edit>");
  }

  /** Shows the value's points in the table and its curve in the graph; null empties both. */
  @Override
  public void loadValue(APiecewiseFunction1d value)
  {
    d_loading = true;
    setUnits();
    fill(value == null ? new APiecewiseFunction1d.Entry[0] : value.getInput());
    d_loading = false;
    showCurve(value);
  }

  /** Shows the function's curve in the graph in place of the one shown; null shows none. */
  private void showCurve(APiecewiseFunction1d value)
  {
    removeSeries(d_series);
    d_series = null;
    if (value != null && value.getOutput().length > 0)
    {
      d_series = toSeries(d_graph, d_prop, value, "", Color.BLUE, 14, 0);
      addSeries(d_series);
    }
  }

  @Override
  public APiecewiseFunction1d saveValue(Mediator mediator)
  {
    return new PiecewiseFunction1d(getEntries());
  }
}
