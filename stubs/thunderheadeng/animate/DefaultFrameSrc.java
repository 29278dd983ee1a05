/*
 * Stand-in for the maker's DefaultFrameSrc (thunderheadeng.animate is not served): frames kept in
 * time order, found around a time by the nearest frame times below and above it.
 */
package thunderheadeng.animate;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import thunderheadeng.util.Pair;

public class DefaultFrameSrc<F> implements IFrameSrc<F>
{
  private final TreeMap<Double, F> d_frames = new TreeMap<>();

  /** Sets the frame at time to fn(time, the frame there now or null). */
  public void computeFrame(double time, BiFunction<Double, F, F> fn)
  {
    d_frames.compute(time, fn);
  }

  @Override
  public InterpInfo<F> getFrames(double time)
  {
    Map.Entry<Double, F> lo = d_frames.floorEntry(time), hi = d_frames.ceilingEntry(time);
    if (lo == null)
      lo = hi;
    if (hi == null)
      hi = lo;
    if (lo == null)
      return new InterpInfo<>(null, null, 0);
    double span = hi.getKey() - lo.getKey();
    return new InterpInfo<>(lo.getValue(), hi.getValue(), span > 0 ? (time - lo.getKey()) / span : 0);
  }

  @Override
  public Pair<Double, Double> getTimeRange()
  {
    if (d_frames.isEmpty())
      return new Pair<>(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
    return new Pair<>(d_frames.firstKey(), d_frames.lastKey());
  }
}
