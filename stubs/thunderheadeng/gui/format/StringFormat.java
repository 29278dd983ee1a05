/*
 * Stand-in for the maker's StringFormat (thunderheadeng.gui.format is not served): a Format whose
 * values are plain strings, shown and read back as they are.
 */
package thunderheadeng.gui.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class StringFormat extends Format
{
  private static final long serialVersionUID = 1L;

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
  {
    return toAppendTo.append(obj);
  }

  @Override
  public Object parseObject(String source, ParsePosition pos)
  {
    String s = source.substring(pos.getIndex());
    pos.setIndex(source.length());
    return s;
  }
}
