/*
 * Stand-in for the maker's TypeFilter (thunderheadeng.util is not served): a predicate accepting
 * the instances of one type.
 */
package thunderheadeng.util;

import java.util.function.Predicate;

public class TypeFilter<T> implements Predicate<T>
{
  private final Class<?> d_type;

  public TypeFilter(Class<?> type)
  {
    d_type = type;
  }

  @Override
  public boolean test(T obj)
  {
    return d_type.isInstance(obj);
  }
}
