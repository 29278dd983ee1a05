package evdator.feature.windprofiles;

import thunderheadeng.util.GroupedSequence;

import evdator.Intl;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.feature.CompositeFeatureGuid;
import evdator.feature.Feature;
import evdator.feature.comps.IDataModel;

/**
 * The wind profiles feature: keeps the model's wind profiles under one root.
 */
public class WindProfileFeature
{
	public static final CompositeFeatureGuid<Root, WindProfile> GUID = new CompositeFeatureGuid<>("WindProfiles.data", Root.class, WindProfile.class);

	/** The root of the model's wind profiles. */
	public static class Root extends Composite<WindProfile>
	{
		private static final long serialVersionUID = 1L;

		public Root()
		{
			super(Intl.intl("Wind Profiles"));
		}
	}

	public static Feature create()
	{
		return new Feature(new IDataModel()
		{
			@Override public void init(EvdatorData md) { md.setComponentData(GUID, new Root()); }
			@Override public void reset(EvdatorData md) { md.getComponentData(GUID).clear(); }
			@Override public void loadFrom(EvdatorData src, EvdatorData dest) { dest.getComponentData(GUID).restoreFrom(src.getComponentData(GUID)); }
			@Override public void addTreeRoots(EvdatorData md, GroupedSequence roots) { }
			@Override public void registerEntryPointData() { }
		});
	}
}
