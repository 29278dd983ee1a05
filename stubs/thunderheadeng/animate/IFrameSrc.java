/*
 * Stand-in for the maker's IFrameSrc (thunderheadeng.animate is not served): frames of data kept
 * by time.
 */
package thunderheadeng.animate;

import thunderheadeng.util.Pair;

public interface IFrameSrc<F>
{
  /** The frames at or before and at or after time; outside the frames' times both are the nearest one. */
  InterpInfo<F> getFrames(double time);

  /** First and last frame times; with no frames an inverted range (+infinity, -infinity). */
  Pair<Double, Double> getTimeRange();
}
