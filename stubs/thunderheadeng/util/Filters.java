/*
 * Stand-in for the maker's Filters (thunderheadeng.util is not served): predicates that accept or
 * reject given objects.
 */
package thunderheadeng.util;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

public final class Filters
{
  private Filters() { }

  /** Accepts every instance of the class. */
  public static <T> Predicate<T> acceptAll(Class<T> clazz)
  {
    return clazz::isInstance;
  }

  /** Accepts everything but the given object. */
  public static <T> Predicate<T> reject(T obj)
  {
    return o -> !Objects.equals(o, obj);
  }

  /** Accepts everything not in the collection. */
  public static <T> Predicate<T> reject(Collection<? extends T> objs)
  {
    return o -> !objs.contains(o);
  }
}
