/*
 * Stand-in for the maker's ObjComboBox (thunderheadeng.gui.value is not served): a combo box over
 * the objects of an ObjSource, listed anew each time its list opens. Each row shows the source's
 * name of the object in the source's font style, and is then handed to the given renderer.
 */
package thunderheadeng.gui.value;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.framework.ObjSource;

public class ObjComboBox<T> extends guiComboBox<T>
{
  private static final long serialVersionUID = 1L;

  /** Finishes a row: c already shows the object's name and font style. */
  @FunctionalInterface
  public interface IRenderer<T>
  {
    Component render(JLabel c, ObjComboBox<T> combo, JList<?> list, ObjSource.IFormat<T> format, T value, int index, boolean isSelected, boolean cellHasFocus);
  }

  private final ObjSource<T> d_source;

  /** The model is the one the source's objects come from; the source alone is read here. */
  public ObjComboBox(Object model, ObjSource<T> source, IRenderer<T> renderer)
  {
    d_source = source;
    setModel(new DefaultComboBoxModel<>(new Vector<>(source.getObjs())));
    DefaultListCellRenderer base = new DefaultListCellRenderer();
    setRenderer((list, value, index, isSelected, cellHasFocus) ->
    {
      JLabel c = (JLabel)base.getListCellRendererComponent(list, source.getFormat().apply(value, false), index, isSelected, cellHasFocus);
      c.setFont(c.getFont().deriveFont(source.getFontStyle(value)));
      return renderer.render(c, this, list, source.getFormat(), value, index, isSelected, cellHasFocus);
    });
    addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
        refresh();
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
  }

  /** Lists the source's objects anew first when obj is not among those listed. */
  @Override
  public void setSelectedItem(Object obj)
  {
    if (obj != null && ((DefaultComboBoxModel<T>)getModel()).getIndexOf(obj) < 0)
      refresh();
    super.setSelectedItem(obj);
  }

  /** Lists the source's objects anew, keeping the selected item selected. */
  private void refresh()
  {
    Object selected = getSelectedItem();
    DefaultComboBoxModel<T> model = new DefaultComboBoxModel<>(new Vector<>(d_source.getObjs()));
    model.setSelectedItem(selected);
    setModel(model);
  }
}
