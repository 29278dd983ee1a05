/*
 * Stand-in for the maker's ValueEditor (thunderheadeng.gui is not served): a small panel over the
 * bottom left corner of a view component, showing which value the user is at (one of several
 * choices, each a label and a field). A value entered (Enter) in the shown field is reported to
 * the listeners with its choice's key.
 */
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class ValueEditor
{
  public interface IListener
  {
    void valueEntered(Object valueType, Object value);
  }

  /** One value the editor can be at: its label and its field. */
  public static class Choice
  {
    public final String label;
    public final guiFormattedFld field;

    public Choice(String label, guiFormattedFld field)
    {
      this.label = label;
      this.field = field;
    }
  }

  private final Component d_attached;
  private final Map<Object, Choice> d_choices = new HashMap<>();
  private final List<IListener> d_listeners = new ArrayList<>();
  private final guiPanel d_panel = new guiPanel(new BorderLayout(4, 0));
  private final guiLabel d_label = new guiLabel("");
  private Object d_valueType;
  private boolean d_attachedShown;

  public ValueEditor(Component attached)
  {
    d_attached = attached;
    d_panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    d_panel.add(d_label, BorderLayout.WEST);
    attached.addHierarchyListener(e -> place());
    attached.addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentResized(ComponentEvent e)
      {
        place();
      }

      @Override
      public void componentMoved(ComponentEvent e)
      {
        place();
      }
    });
  }

  public void addListener(IListener listener)
  {
    d_listeners.add(listener);
  }

  public void addChoice(Object valueType, Choice choice)
  {
    d_choices.put(valueType, choice);
    choice.field.addActionListener(e ->
    {
      if (valueType.equals(d_valueType))
        for (IListener l : d_listeners)
          l.valueEntered(valueType, choice.field.getValue());
    });
  }

  /** Shows the choice added with this key. */
  public void setValueType(Object valueType)
  {
    Choice old = d_choices.get(d_valueType);
    if (old != null)
      d_panel.remove(old.field);
    d_valueType = valueType;
    Choice choice = d_choices.get(valueType);
    d_label.setText(choice.label + ":");
    d_panel.add(choice.field, BorderLayout.CENTER);
    place();
  }

  /** Shows the panel over the view from now on. */
  public void attach()
  {
    d_attachedShown = true;
    place();
  }

  /** Hides the panel until the next attach. */
  public void detach()
  {
    d_attachedShown = false;
    place();
  }

  /** Puts the panel on the layered pane of the view's window while attached and the view shows. */
  private void place()
  {
    JRootPane root = SwingUtilities.getRootPane(d_attached);
    if (!d_attachedShown || root == null || ! d_attached.isShowing())
    {
      if (d_panel.getParent() != null)
        d_panel.getParent().remove(d_panel);
      return;
    }
    JLayeredPane layers = root.getLayeredPane();
    if (d_panel.getParent() != layers)
      layers.add(d_panel, JLayeredPane.PALETTE_LAYER);
    Dimension size = d_panel.getPreferredSize();
    Point p = SwingUtilities.convertPoint(d_attached, 4, d_attached.getHeight() - size.height - 4, layers);
    d_panel.setBounds(p.x, p.y, size.width, size.height);
    d_panel.revalidate();
    layers.repaint();
  }
}
