/*
 * Holds the running release as an IntVer of two whole numbers, yyyy and n, under INTVER.
 */
package evdator;

/**
 * The running release of Evdator.
 */
public class Version
{
  public static final class IntVer
  {
    public final int yyyy;
    public final int n;

    public IntVer(int yyyy, int n)
    {
      this.yyyy = yyyy;
      this.n = n;
    }
  }

  public static final IntVer INTVER = new IntVer(2026, 1);
}
