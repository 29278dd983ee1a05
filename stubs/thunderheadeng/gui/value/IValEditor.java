/*
 * Stand-in for the maker's IValEditor (thunderheadeng.gui.value is not served): a component that
 * edits one value of a given type. setValue shows a value without reporting it; the user's edits
 * are reported to the value listeners.
 */
package thunderheadeng.gui.value;

public interface IValEditor<T>
{
  interface ValueListener
  {
    void valueChanged(IValEditor<?> source);
  }

  /** The class of the values this editor takes. */
  Class<T> getValueType();

  T getValue();

  void setValue(T value);

  void addValueListener(ValueListener l);

  /** Whether the value being edited can be taken; with showWarn the user is told why not. */
  default boolean validateData(boolean showWarn, boolean allowModify)
  {
    return true;
  }
}
