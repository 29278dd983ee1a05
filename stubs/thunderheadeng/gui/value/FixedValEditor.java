/*
 * Stand-in for the maker's FixedValEditor (thunderheadeng.gui.value is not served): an empty editor
 * whose value is always the one it was made with.
 */
package thunderheadeng.gui.value;

import thunderheadeng.gui.Mediator;

public class FixedValEditor<T> extends AValEditor<T>
{
  private static final long serialVersionUID = 1L;

  private final T d_value;

  public FixedValEditor(Class<T> type, T value)
  {
    super(type);
    d_value = value;
  }

  @Override
  public boolean isLive()
  {
    return true;
  }

  @Override
  public String formatNonLiveValue()
  {
    return "";
  }

  @Override
  protected void loadValue(T value)
  {
  }

  @Override
  protected T saveValue(Mediator mediator)
  {
    return d_value;
  }
}
