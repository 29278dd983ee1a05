/*
 * Stand-in for the maker's UnorderedPair (thunderheadeng.util is not served): two values whose
 * order does not count: (a, b) equals (b, a).
 */
package thunderheadeng.util;

import java.util.Objects;

public class UnorderedPair<A, B>
{
  public final A v1;
  public final B v2;

  public UnorderedPair(A v1, B v2)
  {
    this.v1 = v1;
    this.v2 = v2;
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof UnorderedPair<?, ?> p
      && ((Objects.equals(v1, p.v1) && Objects.equals(v2, p.v2)) || (Objects.equals(v1, p.v2) && Objects.equals(v2, p.v1)));
  }

  @Override public int hashCode() { return Objects.hashCode(v1) + Objects.hashCode(v2); }

  @Override public String toString() { return "{" + v1 + ", " + v2 + "}"; }
}
