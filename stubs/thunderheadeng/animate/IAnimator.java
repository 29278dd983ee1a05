/*
 * Stand-in for the maker's IAnimator (thunderheadeng.animate is not served): a part that shows its
 * data at an animation session's time.
 */
package thunderheadeng.animate;

import thunderheadeng.util.Pair;

public interface IAnimator
{
  /** Shows the data at the session's time; gives whether it did. */
  boolean update(IAnimSession session);

  /** The times this animator has data for, first to last; inverted when it has none. */
  Pair<Double, Double> getTimeRange();
}
