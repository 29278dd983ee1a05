/*
 * Stand-in for the maker's guiDoubleField (thunderheadeng.gui is not served): a field for a
 * number within a range, shown to six significant digits. Either '.' or ',' is read as the
 * decimal separator.
 */
package thunderheadeng.gui;

import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.Global;

public class guiDoubleField extends ValueField<Double>
{
  private static final long serialVersionUID = 1L;

  private final DoubleVR d_range;

  public guiDoubleField(DoubleVR range)
  {
    super(null, null);
    d_range = range;
  }

  @Override
  protected boolean isValid(Object value)
  {
    return d_range.contains((Double)value);
  }

  @Override
  protected String format(Object value)
  {
    return value == null ? "" : Global.format((Double)value, 6);
  }

  @Override
  protected Object parse(String text)
  {
    try
    {
      return Double.parseDouble(text.replace(',', '.'));
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
}
