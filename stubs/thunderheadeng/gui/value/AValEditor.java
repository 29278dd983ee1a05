/*
 * Stand-in for the maker's AValEditor (thunderheadeng.gui.value is not served): a panel editing a
 * value through its fields. setValue loads the value into the fields; getValue saves a value from
 * them. A live editor reports every committed change of a registered field to its listeners.
 */
package thunderheadeng.gui.value;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.guiPanel;

public abstract class AValEditor<T> extends guiPanel implements IValEditor<T>
{
  private static final long serialVersionUID = 1L;

  private final Class<T> d_type;
  private final List<ValueListener> d_listeners = new ArrayList<>();

  protected AValEditor(Class<T> type)
  {
    d_type = type;
  }

  /** Whether each edit becomes the value at once. */
  public abstract boolean isLive();

  /** Text standing for the value where the editor does not show it. */
  public abstract String formatNonLiveValue();

  protected abstract void loadValue(T value);

  protected abstract T saveValue(Mediator mediator);

  /** Watches a field's committed "value" changes, reporting them while the editor is live. */
  protected <C extends Component> C registerEd(C ed)
  {
    ed.addPropertyChangeListener("value", e -> {
      if (isLive())
        fireValueChanged();
    });
    return ed;
  }

  protected void fireValueChanged()
  {
    for (ValueListener l : new ArrayList<>(d_listeners))
      l.valueChanged(this);
  }

  @Override
  public Class<T> getValueType()
  {
    return d_type;
  }

  @Override
  public T getValue()
  {
    return saveValue(new Mediator());
  }

  @Override
  public void setValue(T value)
  {
    loadValue(value);
  }

  @Override
  public void addValueListener(ValueListener l)
  {
    d_listeners.add(l);
  }
}
