/*
 * Edits an IUrn as a two-column table of values and weights, with buttons that add and remove
 * rows. Each table change reports a value change, except while loadValue refills the rows.
 * saveValue rebuilds the urn from the rows, converting each value from the display unit to the SI
 * unit of the unit type.
 */
package evdator.gui.stat;

import static evdator.Intl.intl;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.value.AValEditor;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.IUrn;

import evdator.unitsystem.SIUS;
import evdator.util.MerlinUtil;

/**
 * Edits a discrete distribution as a table of values, in the current display unit of the unit
 * type, and their weights. Rows lacking a value or a weight are left out; saved values are in the
 * SI unit of the type.
 */
public class DiscreteCurveEditor<T extends IUrn<UnitDouble>> extends AValEditor<T> {
	private static final long serialVersionUID = 1L;
	private final int d_unit;
	private final DefaultTableModel d_model;
	private final JTable d_table;
	private boolean d_loading;

	@SuppressWarnings("unchecked")
	public DiscreteCurveEditor(int unit) {
		// The double cast lets the raw IUrn class be passed where a Class<T> is needed.
		super((Class<T>)(Class<?>)IUrn.class);
		d_unit = unit;
		// The header shows the display unit in use when the editor is built. Both columns report
		// Double, so the table edits them as numbers and saveValue can cast each cell to Double.
		d_model = new DefaultTableModel(new Object[] { intl("Value") + " (" + displayUnit() + ")", intl("Weight") }, 0) {
			private static final long serialVersionUID = 1L;
			public Class<?> getColumnClass(int col) {
				return Double.class;
			}
		};
		// d_loading keeps the row rebuild in loadValue from being reported as an edit by the user.
		d_model.addTableModelListener(e -> { if(!d_loading) fireValueChanged(); });
		d_table = new JTable(d_model);
		// A cell edit is committed when focus leaves the table, so a typed value is not lost.
		d_table.putClientProperty("terminateEditOnFocusLost", true);
		JButton add = new JButton(intl("Add Row")), remove = new JButton(intl("Remove Row"));
		// A new row starts with value 0 and weight 1.
		add.addActionListener(e -> d_model.addRow(new Object[] { 0., 1. }));
		// Does nothing when no row is selected; with several rows selected, only the first is
		// removed.
		remove.addActionListener(e -> { if(d_table.getSelectedRow() >= 0) d_model.removeRow(d_table.getSelectedRow()); });
		guiPanel buttons = new guiPanel();
		buttons.add(add);
		buttons.add(remove);
		setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(d_table);
		scroll.setPreferredSize(new java.awt.Dimension(220, 120));
		add(scroll, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private Unit<?> displayUnit() {
		return MerlinUtil.getCurrentDisplayUnit(d_unit);
	}

	public boolean isLive() {
		return true;
	}

	public String formatNonLiveValue() {
		return "";
	}

	@Override
	protected void loadValue(T value) {
		d_loading = true;
		d_model.setRowCount(0);
		// Pairs items and weights by index, so the two lists are read as the same length.
		for(int i=0; i<value.items().size(); i++)
			d_model.addRow(new Object[] { value.items().get(i).getValue(displayUnit()), value.weights().get(i) });
		d_loading = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T saveValue(Mediator mediator) {
		// Ends a cell edit that is still open, so the typed text reaches the model before the rows
		// are read.
		if(d_table.isEditing()) d_table.getCellEditor().stopCellEditing();
		List<UnitDouble> items = new ArrayList<>();
		List<Double> weights = new ArrayList<>();
		for(int r=0; r<d_model.getRowCount(); r++) {
			Double v = (Double)d_model.getValueAt(r, 0), w = (Double)d_model.getValueAt(r, 1);
			// A row with an empty cell is skipped, so a table with only such rows gives an urn
			// with empty lists.
			if(v == null || w == null) continue;
			// For example, with the display unit in feet and metres as the SI unit, 10 is stored
			// as 3.048 m.
			items.add(new UnitDouble(v, displayUnit()).convert(SIUS.unit(d_unit)));
			weights.add(w);
		}
		return (T)IUrn.of(items, weights);
	}
}
