/*
 * Edits a Schedule in one row: a type box, a field for the value at time zero, and an Entries
 * button shown only for types with entries. setValue fills all three while d_loading is set, so
 * the listeners stay quiet. Each user change goes through changed(), which shows or hides the
 * button and fires "value" with getValue().
 */
package evdator.gui.value;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.Global;

import evdator.Intl;
import evdator.data.value.Schedule;
import evdator.data.value.Schedule.Entry;
import evdator.data.value.Schedule.ScheduleType;
import evdator.gui.MerlinUDF;
import evdator.unitsystem.UnitSystem;
import evdator.util.MerlinUtil;

/**
 * Edits a Schedule: its type, its value at time zero and, for a type with entries, the
 * (time, value) entries, given one pair a line in a dialog. A user's change is reported as a
 * "value" property change; an empty value field gives no schedule (null), as for a mixed one.
 */
public class ScheduleField extends JPanel
{
  private static final long serialVersionUID = 1L;

  private final String d_name;
  private final int d_unitType;
  private final JComboBox<ScheduleType> d_typeCb = new JComboBox<>(ScheduleType.values());
  private final MerlinUDF d_valFld;
  private final JButton d_entriesBtn = new JButton(Intl.intl("Entries..."));
  /**
   * Not cleared when the type changes, so switching to CONSTANT and back keeps the entries;
   * getValue passes them only to types that use them.
   */
  private Entry[] d_entries = new Entry[0];
  /**
   * True while setValue fills the fields, so the listeners that fires don't report the load as a
   * user change.
   */
  private boolean d_loading;

  public ScheduleField(String name, int unitType, UnitDoubleVR range)
  {
    super(new MigLayout("insets 0, hidemode 3", "[][grow,fill][]"));
    d_name = name;
    d_unitType = unitType;
    d_valFld = new MerlinUDF(unitType, range);
    DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    d_typeCb.setRenderer((list, type, index, isSelected, hasFocus) ->
      renderer.getListCellRendererComponent(list, type == null ? "" : type.name, index, isSelected, hasFocus));
    add(d_typeCb);
    add(d_valFld);
    add(d_entriesBtn);
    d_typeCb.addActionListener(e -> changed());
    d_valFld.addPropertyChangeListener("value", e -> changed());
    d_entriesBtn.addActionListener(e -> editEntries());
    setValue(null);
  }

  /** The schedule shown, or null while the value field is empty. */
  public Schedule getValue()
  {
    UnitDouble init = d_valFld.getValue();
    if (init == null)
      return null;
    return switch ((ScheduleType)d_typeCb.getSelectedItem())
    {
      case CONSTANT -> Schedule.newConstant(init);
      case RECTANGULAR -> Schedule.newRectangular(init, d_entries);
      case TRAPEZOIDAL -> Schedule.newTrapezoidal(init, d_entries);
    };
  }

  public void setValue(Schedule value)
  {
    d_loading = true;
    // null shows as CONSTANT with an empty field, which getValue reads back as null.
    d_typeCb.setSelectedItem(value == null ? ScheduleType.CONSTANT : value.type);
    d_valFld.setValue(value == null ? null : value.initVal);
    d_entries = value == null ? new Entry[0] : value.entries;
    // Set after the fields because their listeners call changed(), which sets the button from the
    // selected type alone; here null also hides it.
    d_entriesBtn.setVisible(value != null && value.type.hasEntries);
    d_loading = false;
  }

  private void changed()
  {
    d_entriesBtn.setVisible(((ScheduleType)d_typeCb.getSelectedItem()).hasEntries);
    revalidate();
    // With old value null the event goes out on every change, including a change to an empty
    // field, where the new value is null too.
    if (!d_loading)
      firePropertyChange("value", null, getValue());
  }

  /** Lets the user edit the entries as lines of time and value, in the display units. */
  private void editEntries()
  {
    // The units are read once per dialog and convert both ways, so a number means the same when
    // shown and when parsed back.
    Unit<?> tUnit = MerlinUtil.getCurrentDisplayUnit(UnitSystem.TIME);
    Unit<?> vUnit = MerlinUtil.getCurrentDisplayUnit(d_unitType);
    StringBuilder text = new StringBuilder();
    for (Entry e : d_entries)
      text.append(Global.format(e.t.getValue(tUnit), 6)).append(' ').append(Global.format(e.val.getValue(vUnit), 6)).append('\n');
    JTextArea area = new JTextArea(text.toString(), 10, 20);
    Object[] msg = { String.format(Intl.intl("Time (%s) and value (%s), one pair a line:"), tUnit, vUnit), new JScrollPane(area) };
    // Cancel or closing ends the loop and leaves d_entries as they were. After a parse error the
    // dialog opens again on the same text area, so the user's text stays for correcting.
    while (JOptionPane.showConfirmDialog(this, msg, d_name, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
    {
      try
      {
        List<Entry> entries = new ArrayList<>();
        for (String line : area.getText().split("\n"))
        {
          // Commas become decimal points, and whitespace or semicolons split the numbers, so "1,5;
          // 20" reads as time 1.5 and value 20.
          String[] parts = line.trim().replace(',', '.').split("[\\s;]+");
          // Blank lines are skipped; any other line without exactly two parts fails the whole
          // text, as does a number Double.parseDouble rejects.
          if (parts.length == 2)
            entries.add(new Entry(new UnitDouble(Double.parseDouble(parts[0]), tUnit), new UnitDouble(Double.parseDouble(parts[1]), vUnit)));
          else if (!line.isBlank())
            throw new NumberFormatException(line);
        }
        // Sorted by Entry's own ordering before being kept; entries with equal times are not
        // merged.
        d_entries = entries.stream().sorted().toArray(Entry[]::new);
        changed();
        return;
      }
      catch (NumberFormatException e)
      {
        JOptionPane.showMessageDialog(this, String.format(Intl.intl("Not a time and a value: %s"), e.getMessage()));
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    for (Component c : getComponents())
      c.setEnabled(enabled);
  }

  @Override
  public void setToolTipText(String text)
  {
    super.setToolTipText(text);
    d_valFld.setToolTipText(text);
  }
}
