/*
 * Gathers the errors of every model object through each object's entry point, sorts them by
 * severity and shows them. The check runs under the model's read lock, and the results go both to
 * standard output and to a table in a dialog, or to a short message when there are none.
 */
package evdator.actions;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import thunderheadeng.util.Warning;

import evdator.EntryPointFactory;
import evdator.EvdatorApp;
import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.data.schematics.SimError;
import evdator.util.MerlinUtil;

/**
 * Model > Check Model: lists, in a dialog and the output log, the errors every object of the model
 * reports through its entry point.
 */
public class CheckModelAction
{
  public static final UIHook UI_HOOK = new UIHook(new MerlinOpImpl(CheckModelAction::show),
    Intl.intl("&Check Model,-,List the problems that keep the model from being simulated"));

  /** The errors of every object of the model, most critical first. */
  public static List<SimError> getErrors(EvdatorData md)
  {
    List<SimError> errors = new ArrayList<>();
    // The read lock keeps the model from changing while it is walked; it is released before
    // sorting and before any dialog opens.
    try (EvdatorData.ReadLock lock = md.lockRead())
    {
      for (Object obj : MerlinUtil.flatten(md.getChildren()))
        errors.addAll(EntryPointFactory.get(obj).getErrors(md, obj));
    }
    // Highest severity first; the sort is stable, so errors of equal severity keep model order,
    // e.g. severities 1, 3, 1 become 3, 1, 1.
    errors.sort(Comparator.comparingInt((SimError e) -> e.level.severity).reversed());
    return errors;
  }

  private static void show(EvdatorApp app, EvdatorData md)
  {
    List<SimError> errors = getErrors(md);
    // Returning here keeps the table code below from ever running with no rows, which the row
    // height step relies on.
    if (errors.isEmpty())
    {
      System.out.println(Intl.intl("Check Model: no problems found."));
      JOptionPane.showMessageDialog(app.getMainFrame(), Intl.intl("No problems found."), Intl.intl("Check Model"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The warning info fields read into each row, in the order of the three table columns.
    int[] cols = {SimError.WARNINGINFO_LEVEL, Warning.WARNINGINFO_CAUSE, Warning.WARNINGINFO_FIX};
    DefaultTableModel model = new DefaultTableModel(new Object[] {"", Intl.intl("Problem"), Intl.intl("Fix")}, 0)
    {
      private static final long serialVersionUID = 1L;

      @Override
      public Class<?> getColumnClass(int col)
      {
        // Declaring column 0 as Icon makes the table draw the level's icon instead of its text.
        return col == 0 ? Icon.class : String.class;
      }

      @Override
      public boolean isCellEditable(int row, int col)
      {
        return false;
      }
    };
    System.out.printf(Intl.intl("Check Model: %d problem(s)%n"), errors.size());
    for (SimError e : errors)
    {
      Object[] row = new Object[cols.length];
      for (int i = 0; i < cols.length; i++)
        row[i] = e.getWarningInfo(cols[i]);
      model.addRow(row);
      System.out.printf("  %s: %s %s%n", e.level, e.cause, e.fix);
    }
    JTable table = new JTable(model);
    // Rows are made tall enough for the first row's level icon, plus two pixels.
    table.setRowHeight(Math.max(table.getRowHeight(), ((Icon)model.getValueAt(0, 0)).getIconHeight() + 2));
    table.getColumnModel().getColumn(0).setMaxWidth(40);
    table.getColumnModel().getColumn(1).setPreferredWidth(450);
    table.getColumnModel().getColumn(2).setPreferredWidth(350);
    JScrollPane pane = new JScrollPane(table);
    pane.setPreferredSize(new Dimension(850, 250));
    JOptionPane.showMessageDialog(app.getMainFrame(), pane, Intl.intl("Check Model"), JOptionPane.PLAIN_MESSAGE);
  }
}
