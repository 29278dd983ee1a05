/*
 * Stand-in for the maker's Global (thunderheadeng.util is not served): formats numbers, alone or
 * with a unit, to a number of significant digits in the locale set here, like C's %g: plain
 * decimals for moderate magnitudes, otherwise scientific notation, with trailing zeros dropped.
 */
package thunderheadeng.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.jscience.physics.units.Unit;

import thunderheadeng.units.UnitDouble;

public final class Global
{
  /** The significant digits of a unit value formatted without a given count. */
  private static final int DEFAULT_DIGITS = 6;

  private static volatile Locale s_locale = Locale.getDefault();

  private Global() {}

  /** The locale whose decimal separator format uses from now on. */
  public static void setLocale(Locale locale) { s_locale = locale; }

  /** value to digits significant digits, e.g. 0.000123456 with 3 gives 0.000123 and 1.5e-7 gives 1.5E-7. */
  public static String format(double value, int digits)
  {
    if (Double.isNaN(value) || Double.isInfinite(value))
      return Double.toString(value);
    BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits, RoundingMode.HALF_UP));
    int exp = rounded.precision() - rounded.scale() - 1;
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(s_locale);
    if (exp < -4 || exp >= digits)
      return new DecimalFormat((digits > 1 ? "0." + "#".repeat(digits - 1) : "0") + "E0", symbols).format(rounded);
    DecimalFormat f = new DecimalFormat("0", symbols);
    f.setMaximumFractionDigits(digits - 1 - exp);
    return f.format(rounded);
  }

  /** val in unit to digits significant digits, followed by the unit unless it has no symbol. */
  public static String format(UnitDouble val, Unit<?> unit, int digits)
  {
    String symbol = unit.toString();
    String number = format(val.getValue(unit), digits);
    return symbol.isEmpty() ? number : number + " " + symbol;
  }

  /** val in its own unit. */
  public static String format(UnitDouble val) { return format(val, val.getUnit(), DEFAULT_DIGITS); }
}
