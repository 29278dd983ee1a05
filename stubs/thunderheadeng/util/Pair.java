/*
 * Stand-in for the maker's Pair (thunderheadeng.util is not served): two values, v1 and v2, equal
 * when both values are equal.
 */
package thunderheadeng.util;

import java.util.Objects;

public class Pair<A, B>
{
  public final A v1;
  public final B v2;

  public Pair(A v1, B v2)
  {
    this.v1 = v1;
    this.v2 = v2;
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof Pair<?, ?> p && Objects.equals(v1, p.v1) && Objects.equals(v2, p.v2);
  }

  @Override public int hashCode() { return Objects.hash(v1, v2); }

  @Override public String toString() { return "(" + v1 + ", " + v2 + ")"; }
}
