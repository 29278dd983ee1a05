/*
 * Registers the model's weather parameters as a data component with no tree root, menu item or
 * entry points. A new WeatherProps is made on init and on reset, and on load dest is given the
 * WeatherProps src holds.
 */
package evdator.feature.weather;

import thunderheadeng.util.GroupedSequence;

import evdator.data.EvdatorData;
import evdator.feature.Feature;
import evdator.feature.FeatureGuid;
import evdator.feature.comps.IDataModel;

/**
 * The weather feature: keeps the model's WeatherProps.
 */
public class WeatherFeature
{
	public static final FeatureGuid<WeatherProps> GUID = new FeatureGuid<>("Weather.data", WeatherProps.class);

	public static Feature create()
	{
		return new Feature(new IDataModel()
		{
			@Override public void init(EvdatorData md) { md.setComponentData(GUID, new WeatherProps()); }
			@Override public void reset(EvdatorData md) { init(md); }
			@Override public void loadFrom(EvdatorData src, EvdatorData dest) { dest.setComponentData(GUID, src.getComponentData(GUID)); }
			@Override public void addTreeRoots(EvdatorData md, GroupedSequence roots) { }
			@Override public void registerEntryPointData() { }
		});
	}
}
