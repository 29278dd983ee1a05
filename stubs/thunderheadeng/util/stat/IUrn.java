/*
 * Stand-in for the maker's IUrn (thunderheadeng.util.stat is not served): a discrete distribution,
 * items drawn as from an urn, each with a chance in proportion to its weight.
 */
package thunderheadeng.util.stat;

import java.io.Serializable;
import java.util.List;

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
  }
}
