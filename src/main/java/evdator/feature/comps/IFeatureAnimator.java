package evdator.feature.comps;

import thunderheadeng.animate.IAnimator;

/**
 * A feature's animator of result data over time; the program's animation session steps all of
 * them together.
 */
public interface IFeatureAnimator extends IAnimator
{
	/** Reported on the model when the data an animator animates (and so its time range) changed. */
	Object ANIMATION_CHANGED = new Object()
	{
		@Override
		public String toString()
		{
			return "ANIMATION_CHANGED";
		}
	};
}
