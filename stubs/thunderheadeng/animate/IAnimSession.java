/*
 * Stand-in for the maker's IAnimSession (thunderheadeng.animate is not served): an animation
 * session holding the current time; Session steps its animators through time.
 */
package thunderheadeng.animate;

import java.util.List;

import thunderheadeng.util.Pair;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

public interface IAnimSession
{
  /** The session's time, in seconds. */
  TypedProp<Double> TIME = TypedProps.newProp("IAnimSession.TIME", 0.0);

  <T> T get(TypedProp<T> key);

  /** A session over a list of animators: setting its time has each of them show that time. */
  class Session implements IAnimSession
  {
    private final List<? extends IAnimator> d_animators;
    private final PropertySet d_values = new PropertySet();

    public Session(List<? extends IAnimator> animators)
    {
      d_animators = animators;
    }

    @Override
    public <T> T get(TypedProp<T> key)
    {
      return d_values.get(key);
    }

    /** The span of all the animators' time ranges; inverted when none has data. */
    public Pair<Double, Double> getTimeRange()
    {
      double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
      for (IAnimator a : d_animators)
      {
        Pair<Double, Double> r = a.getTimeRange();
        lo = Math.min(lo, r.v1);
        hi = Math.max(hi, r.v2);
      }
      return new Pair<>(lo, hi);
    }

    public void setTime(double time)
    {
      d_values.set(TIME, time);
      for (IAnimator a : d_animators)
        a.update(this);
    }
  }
}
