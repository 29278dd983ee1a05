/*
 * Stand-in for the maker's IUrn (thunderheadeng.util.stat is not served): a discrete distribution,
 * items drawn as from an urn, each with a chance in proportion to its weight.
 */
package thunderheadeng.util.stat;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public interface IUrn<T> extends IDistributedVal<T>
{
  List<T> items();

  /** One weight per item, in the items' order. */
  List<Double> weights();

  static <T> IUrn<T> of(List<T> items, List<Double> weights)
  {
    return new Weighted<>(List.copyOf(items), List.copyOf(weights));
  }

  record Weighted<T>(List<T> items, List<Double> weights) implements IUrn<T>, Serializable
  {
    public T sample(Random rnd)
    {
      double r = rnd.nextDouble() * weights.stream().mapToDouble(Double::doubleValue).sum();
      for (int i = 0; i < items.size() - 1; i++)
        if ((r -= weights.get(i)) < 0)
          return items.get(i);
      return items.get(items.size() - 1);
    }
  }
}
