/*
 * Stand-in for the maker's MultiValEditor (thunderheadeng.gui.value is not served): a choice of
 * entries, each an editor for one kind of value, picked in a combo box with the chosen entry's
 * editor shown beside it (below it when vertical). setValue picks the first entry whose editor
 * takes the value's class and whose test accepts it. Picking another entry converts the current
 * value for its editor and then asks the entry's edit step, which may refuse the switch.
 */
package thunderheadeng.gui.value;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.guiPanel;

public class MultiValEditor<T> extends AValEditor<T>
{
  private static final long serialVersionUID = 1L;

  public static class Entry<T, S extends T>
  {
    public final String name, desc;
    public final IValEditor<S> editor;
    public final Predicate<? super T> matches;
    public final BooleanSupplier edit;
    public final Function<? super T, ? extends S> convert;

    public Entry(String name, String desc, IValEditor<S> editor, Predicate<? super T> matches, BooleanSupplier edit,
        Function<? super T, ? extends S> convert)
    {
      this.name = name;
      this.desc = desc;
      this.editor = editor;
      this.matches = matches;
      this.edit = edit;
      this.convert = convert;
    }

    boolean takes(T value)
    {
      return (value == null || editor.getValueType().isInstance(value)) && matches.test(value);
    }

    @SuppressWarnings("unchecked")
    void load(T value)
    {
      editor.setValue((S) value);
    }

    @Override
    public String toString()
    {
      return name;
    }
  }

  private final List<Entry<T, ? extends T>> d_entries;
  private final JComboBox<Entry<T, ? extends T>> d_combo = new JComboBox<>();
  private final CardLayout d_cards = new CardLayout();
  private final guiPanel d_cardPanel = new guiPanel(d_cards);
  private int d_sel = -1;
  private boolean d_loading;

  @SuppressWarnings("unchecked")
  public MultiValEditor(Class<? super T> type, Collection<? extends Entry<T, ? extends T>> entries, boolean vertical)
  {
    super((Class<T>) type);
    d_entries = new ArrayList<>(entries);
    setLayout(new BorderLayout(4, 4));
    d_cardPanel.add(new guiPanel(), "none");
    for (int i = 0; i < d_entries.size(); i++)
    {
      Entry<T, ? extends T> e = d_entries.get(i);
      d_combo.addItem(e);
      d_cardPanel.add((Component) e.editor, Integer.toString(i));
      e.editor.addValueListener(src -> fireValueChanged());
    }
    d_combo.setRenderer(new DefaultListCellRenderer()
    {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setToolTipText(value == null ? null : ((Entry<?, ?>) value).desc);
        return c;
      }
    });
    d_combo.setSelectedIndex(-1);
    d_combo.addActionListener(ev -> {
      if (!d_loading && d_combo.getSelectedIndex() != d_sel)
        switchTo(d_combo.getSelectedIndex());
    });
    add(d_combo, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
    add(d_cardPanel, BorderLayout.CENTER);
  }

  private void switchTo(int idx)
  {
    Entry<T, ? extends T> e = d_entries.get(idx);
    T cur = getValue();
    e.load(e.convert.apply(cur));
    if (e.edit.getAsBoolean())
    {
      select(idx);
      fireValueChanged();
    }
    else
      select(d_sel);
  }

  private void select(int idx)
  {
    d_loading = true;
    d_sel = idx;
    d_combo.setSelectedIndex(idx);
    d_cards.show(d_cardPanel, idx < 0 ? "none" : Integer.toString(idx));
    d_loading = false;
  }

  @Override
  public boolean isLive()
  {
    return true;
  }

  @Override
  public String formatNonLiveValue()
  {
    return d_sel < 0 ? "" : d_entries.get(d_sel).name;
  }

  @Override
  protected void loadValue(T value)
  {
    for (int i = 0; i < d_entries.size(); i++)
      if (d_entries.get(i).takes(value))
      {
        d_entries.get(i).load(value);
        select(i);
        return;
      }
    select(-1);
  }

  @Override
  protected T saveValue(Mediator mediator)
  {
    return d_sel < 0 ? null : d_entries.get(d_sel).editor.getValue();
  }
}
