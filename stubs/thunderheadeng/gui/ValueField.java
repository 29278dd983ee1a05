/*
 * Stand-in for the maker's ValueField (thunderheadeng.gui is not served): a value field typed by
 * the kind of value it holds.
 */
package thunderheadeng.gui;

import java.text.Format;

public abstract class ValueField<T> extends guiValueField
{
  private static final long serialVersionUID = 1L;

  protected ValueField(Format format, T value)
  {
    super(format, value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public T getValue()
  {
    return (T)super.getValue();
  }
}
