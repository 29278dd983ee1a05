/*
 * Stand-in for the maker's theUtil (thunderheadeng.util is not served): small collection, number
 * and surrogate-equality helpers.
 */
package thunderheadeng.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

public final class theUtil
{
  private theUtil() { }

  private static class FilteredList<T> extends ArrayList<T> implements IFilteredCollection<T>
  {
    private static final long serialVersionUID = 1L;
  }

  /** The elements that are instances of the type, in order. */
  public static <T> IFilteredCollection<T> filter(Collection<?> objs, Class<T> type)
  {
    FilteredList<T> out = new FilteredList<>();
    for (Object o : objs)
      if (type.isInstance(o))
        out.add(type.cast(o));
    return out;
  }

  /** The elements the predicate accepts, in order; the predicate runs once per element. */
  public static <T> IFilteredCollection<T> filter(Collection<? extends T> objs, Predicate<? super T> filter)
  {
    FilteredList<T> out = new FilteredList<>();
    for (T o : objs)
      if (filter.test(o))
        out.add(o);
    return out;
  }

  /** The elements that are instances of the type and then pass the predicate (run only on those). */
  public static <T> Collection<T> preFilter(Collection<?> objs, Class<T> type, Predicate<? super T> filter)
  {
    return filter(filter(objs, type), filter);
  }

  /** The function's results for the elements, in order. */
  public static <T, R> Collection<R> map(Collection<? extends T> objs, Function<? super T, ? extends R> func)
  {
    List<R> out = new ArrayList<>(objs.size());
    for (T o : objs)
      out.add(func.apply(o));
    return out;
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] toArray(Collection<? extends T> objs, Class<T> type)
  {
    return objs.toArray((T[]) Array.newInstance(type, objs.size()));
  }

  /** Linear interpolation: a at t = 0, b at t = 1. */
  public static double lerp(double a, double b, double t)
  {
    return a + (b - a) * t;
  }

  /** True when a and b differ by at most tol. */
  public static boolean eq(double a, double b, double tol)
  {
    return Math.abs(a - b) <= tol;
  }

  /**
   * Compares with a relative tolerance: 0 when a and b differ by at most relTol times the larger
   * magnitude, otherwise the sign of a - b.
   */
  public static int relCompare(double a, double b, double relTol)
  {
    if (Math.abs(a - b) <= relTol * Math.max(Math.abs(a), Math.abs(b)))
      return 0;
    return Double.compare(a, b);
  }

  /** The object's hash code, 0 for null. */
  public static int hashCode(Object obj)
  {
    return Objects.hashCode(obj);
  }

  /**
   * Surrogate equality: an ICyclicSurrogate is compared with cyclicEquals, anything else with
   * equals. A pair already being compared (in comparedSet) counts as equal, which ends cycles.
   */
  public static boolean equal(Object a, Object b, HashSet<UnorderedPair<Object, Object>> comparedSet)
  {
    if (a == b)
      return true;
    if (a == null || b == null)
      return false;
    if (a instanceof ICyclicSurrogate cs)
      return !comparedSet.add(new UnorderedPair<>(a, b)) || cs.cyclicEquals(b, comparedSet);
    return a.equals(b);
  }

  /** Equal sizes and, in order, surrogate-equal elements. */
  public static boolean surrogateListsEqual(Collection<?> a, Collection<?> b, HashSet<UnorderedPair<Object, Object>> comparedSet)
  {
    if (a.size() != b.size())
      return false;
    Iterator<?> ib = b.iterator();
    for (Object o : a)
      if (!equal(o, ib.next(), comparedSet))
        return false;
    return true;
  }
}
