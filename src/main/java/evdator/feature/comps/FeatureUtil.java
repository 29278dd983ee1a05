package evdator.feature.comps;

import java.net.URL;

/**
 * Helpers for the parts of a feature.
 */
public class FeatureUtil
{
	/** The resource named relative to the class; throws if it is missing from the program. */
	public static URL getRequiredResource(Class<?> cls, String name)
	{
		URL url = cls.getResource(name);
		if (url == null)
			throw new IllegalStateException("Missing resource " + name + " beside " + cls.getName());
		return url;
	}
}
