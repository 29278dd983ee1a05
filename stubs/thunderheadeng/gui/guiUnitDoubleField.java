/*
 * Stand-in for the maker's guiUnitDoubleField (thunderheadeng.gui is not served): a field for a
 * UnitDouble within a range. The value is shown to six significant digits in the display unit
 * that the field's unit source gives, followed by the unit; when the source tells of a new unit
 * the value is shown again in it. Typed text is a number, optionally followed by the display
 * unit, and is read in the display unit; either '.' or ',' is read as the decimal separator.
 */
package thunderheadeng.gui;

import javax.swing.SwingUtilities;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.Global;
import thunderheadeng.util.IObserver;

public class guiUnitDoubleField extends ValueField<UnitDouble>
{
  private static final long serialVersionUID = 1L;

  private final IUnitSrc d_unitSrc;
  private final UnitDoubleVR d_range;
  /** Held here because the unit source holds it only weakly. */
  private final IObserver d_unitObserver;

  public guiUnitDoubleField(IUnitSrc unitSrc)
  {
    this(unitSrc, UnitDoubleVR.UNBOUNDED);
  }

  public guiUnitDoubleField(IUnitSrc unitSrc, UnitDoubleVR range)
  {
    super(null, null);
    d_unitSrc = unitSrc;
    d_range = range;
    d_unitObserver = src ->
    {
      if (SwingUtilities.isEventDispatchThread())
        refresh();
      else
        SwingUtilities.invokeLater(this::refresh);
    };
    unitSrc.addObserver(d_unitObserver, true);
  }

  /** A field shown in one fixed unit. */
  public guiUnitDoubleField(Unit<?> unit, UnitDoubleVR range)
  {
    this(new IUnitSrc()
    {
      public Unit<?> getUnit()
      {
        return unit;
      }

      public void addObserver(IObserver observer, boolean weakRef)
      {
      }

      public void deleteObserver(IObserver observer)
      {
      }
    }, range);
  }

  /** The unit the value is shown and typed in. */
  private Unit<?> getDisplayUnit()
  {
    return d_unitSrc.getUnit();
  }

  @Override
  protected boolean isValid(Object value)
  {
    return d_range.contains((UnitDouble)value);
  }

  @Override
  protected String format(Object value)
  {
    return value == null ? "" : Global.format((UnitDouble)value, getDisplayUnit(), 6);
  }

  @Override
  protected Object parse(String text)
  {
    Unit<?> unit = getDisplayUnit();
    String symbol = unit.toString();
    if ( ! symbol.isEmpty() && text.endsWith(symbol))
      text = text.substring(0, text.length() - symbol.length()).trim();
    try
    {
      return new UnitDouble(Double.parseDouble(text.replace(',', '.')), unit);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
}
