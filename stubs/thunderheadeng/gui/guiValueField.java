/*
 * Stand-in for the maker's guiValueField (thunderheadeng.gui is not served): a formatted field
 * whose values pass a validity check, and which may be kept from being emptied to null.
 */
package thunderheadeng.gui;

import java.text.Format;

public class guiValueField extends guiFormattedFld
{
  private static final long serialVersionUID = 1L;

  private boolean d_nullAllowed = true;

  public guiValueField(Format format, Object value)
  {
    super(format, value);
  }

  /** With false, emptying the field brings the last value back. */
  public void setNullAllowed(boolean allowed)
  {
    d_nullAllowed = allowed;
  }

  @Override
  protected boolean accepts(String text, Object value)
  {
    return value == null ? text.isEmpty() && d_nullAllowed : isValid(value);
  }

  /** Whether a value read from the text is one this field takes; all are, here. */
  protected boolean isValid(Object value)
  {
    return true;
  }
}
