/*
 * Stand-in for the maker's Warning (thunderheadeng.util is not served): a problem found in the
 * model, with its cause and how to fix it. getWarningInfo(i) gives column i of a warnings list:
 * WARNINGINFO_CAUSE and WARNINGINFO_FIX here; subclasses add further columns.
 */
package thunderheadeng.util;

public class Warning
{
  public static final int WARNINGINFO_CAUSE = 0;
  public static final int WARNINGINFO_FIX   = 1;

  private final String d_cause;
  private final String d_fix;

  public Warning(String cause, String fix)
  {
    d_cause = cause;
    d_fix = fix;
  }

  /** The info for the column, or null for a column this warning does not have. */
  public Comparable<?> getWarningInfo(int i)
  {
    return switch (i)
    {
      case WARNINGINFO_CAUSE -> d_cause;
      case WARNINGINFO_FIX -> d_fix;
      default -> null;
    };
  }

  @Override public String toString() { return d_cause; }
}
