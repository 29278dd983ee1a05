/*
 * Stand-in for the maker's guiFormattedFld (thunderheadeng.gui is not served): a text field that
 * holds a value and shows it through a java.text.Format. Typed text becomes the value when it is
 * committed: on Enter, when the field loses focus, or when the value is asked for. Text that does
 * not read as an accepted value is replaced by the value's text again. A committed change is
 * reported as a "value" property change.
 */
package thunderheadeng.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Format;
import java.text.ParseException;

import javax.swing.JTextField;

public class guiFormattedFld extends JTextField
{
  private static final long serialVersionUID = 1L;

  private final Format d_format;
  private Object d_value;

  /** The format may be null where a subclass overrides format and parse. */
  public guiFormattedFld(Format format, Object value)
  {
    d_format = format;
    setColumns(8);
    setValue(value);
    addActionListener(e -> commit());
    addFocusListener(new FocusAdapter()
    {
      @Override
      public void focusLost(FocusEvent e)
      {
        commit();
      }
    });
  }

  /** The value, after committing any typed text. */
  public Object getValue()
  {
    commit();
    return d_value;
  }

  public void setValue(Object value)
  {
    d_value = value;
    setText(format(value));
    // a value wider than the field shows its start, not its end
    setCaretPosition(0);
  }

  /** Shows the value again, as for a change of the way it is shown. */
  protected void refresh()
  {
    setText(format(d_value));
  }

  protected void commit()
  {
    String text = getText().trim();
    if (text.equals(format(d_value).trim()))
      return;
    Object value = text.isEmpty() ? null : parse(text);
    if ( ! accepts(text, value))
    {
      refresh();
      return;
    }
    Object old = d_value;
    setValue(value);
    firePropertyChange("value", old, value);
  }

  /** Whether the text, read as value (null where it could not be read), may become the value. */
  protected boolean accepts(String text, Object value)
  {
    return value != null || text.isEmpty();
  }

  protected String format(Object value)
  {
    return value == null ? "" : d_format.format(value);
  }

  /** The value the text reads as, or null where it does not read as one. */
  protected Object parse(String text)
  {
    try
    {
      return d_format.parseObject(text);
    }
    catch (ParseException e)
    {
      return null;
    }
  }
}
