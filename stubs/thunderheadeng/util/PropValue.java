/*
 * Stand-in for the maker's PropValue (thunderheadeng.util is not served): the value of one prop
 * over several objects, either uniform (every object has the same value) or mixed.
 */
package thunderheadeng.util;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class PropValue<T>
{
  private static final PropValue<?> MIXED = new PropValue<>(false, null);

  private final boolean d_uniform;
  private final T d_value;

  private PropValue(boolean uniform, T value)
  {
    d_uniform = uniform;
    d_value = value;
  }

  public static <T> PropValue<T> uniform(T value)
  {
    return new PropValue<>(true, value);
  }

  @SuppressWarnings("unchecked")
  public static <T> PropValue<T> mixed()
  {
    return (PropValue<T>) MIXED;
  }

  /** Uniform when there is at least one value and all values are equal, else mixed. */
  public static <T> PropValue<T> of(Collection<? extends T> values)
  {
    if (values.isEmpty())
      return mixed();
    T first = values.iterator().next();
    for (T val : values)
      if (!Objects.equals(first, val))
        return mixed();
    return uniform(first);
  }

  public boolean isUniform() { return d_uniform; }

  public T get()
  {
    if (!d_uniform)
      throw new NoSuchElementException("mixed values");
    return d_value;
  }

  public T orElse(T other) { return d_uniform ? d_value : other; }
}
