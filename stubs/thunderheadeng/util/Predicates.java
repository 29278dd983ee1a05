/*
 * Stand-in for the maker's Predicates (thunderheadeng.util is not served): common predicates.
 */
package thunderheadeng.util;

import java.util.function.Predicate;

public final class Predicates
{
  private Predicates() { }

  /** A predicate that accepts everything, null included. */
  public static <T> Predicate<T> alwaysTrue()
  {
    return o -> true;
  }
}
