package evdator.feature.simparams;

import thunderheadeng.util.GroupedSequence;

import evdator.data.EvdatorData;
import evdator.feature.Feature;
import evdator.feature.FeatureGuid;
import evdator.feature.comps.IDataModel;

/**
 * The simulation parameters feature: keeps the model's SimParamsProps. Whoever changes them reports
 * EvdatorData.SIM_PARAMS_CHANGED on the model.
 */
public class SimParamsFeature
{
	public static final FeatureGuid<SimParamsProps> GUID = new FeatureGuid<>("SimParams.data", SimParamsProps.class);

	public static Feature create()
	{
		return new Feature(new IDataModel()
		{
			@Override public void init(EvdatorData md) { md.setComponentData(GUID, new SimParamsProps()); }
			@Override public void reset(EvdatorData md) { init(md); }
			@Override public void loadFrom(EvdatorData src, EvdatorData dest) { dest.setComponentData(GUID, src.getComponentData(GUID)); }
			@Override public void addTreeRoots(EvdatorData md, GroupedSequence roots) { }
			@Override public void registerEntryPointData() { }
		});
	}
}
