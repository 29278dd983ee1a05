/*
 * Keeps the model's results as a single DataNode root. It is created on init and emptied on reset.
 * On load it is restored from the source model's root rather than replaced. It is placed among the
 * tree roots at SEQ_IX, and entry points are registered for the root and its three leaf kinds.
 */
package evdator.feature.results;

import thunderheadeng.util.GroupedSequence;

import evdator.EntryPointHelper;
import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.feature.CompositeFeatureGuid;
import evdator.feature.comps.IDataModel;

/** Keeps the model's simulation results: a root DataNode holding the last simulation's results. */
public class ResultsDataComp implements IDataModel
{
	public static final CompositeFeatureGuid<DataNode, DataNode> GUID = new CompositeFeatureGuid<>("Results.data", DataNode.class, DataNode.class);

	/** Position of the results root among the model tree roots. */
	public static final int SEQ_IX = 90;

	@Override
	public void init(EvdatorData md)
	{
		md.setComponentData(GUID, new DataNode(Intl.intl("Results")));
	}

	@Override
	public void reset(EvdatorData md)
	{
		md.getComponentData(GUID).clear();
	}

	@Override
	public void loadFrom(EvdatorData src, EvdatorData dest)
	{
		// The existing root keeps its identity and takes the source's contents; the next line then
		// swaps src's root for dest's in the selection.
		dest.getComponentData(GUID).restoreFrom(src.getComponentData(GUID));
		dest.replaceInSel(src.getComponentData(GUID), dest.getComponentData(GUID));
	}

	@Override
	public void addTreeRoots(EvdatorData md, GroupedSequence roots)
	{
		roots.add(SEQ_IX, md.getComponentData(GUID));
	}

	@Override
	public void registerEntryPointData()
	{
		EntryPointHelper.rootEP(DataNode.class, null, Intl.intl("Results")).register();
		EntryPointHelper.rootEP(DataNode.JunctionVisLeaf.class, null, Intl.intl("Junction Results")).register();
		EntryPointHelper.rootEP(DataNode.SegmentVisLeaf.class, null, Intl.intl("Segment Results")).register();
		EntryPointHelper.rootEP(DataNode.ZoneVisLeaf.class, null, Intl.intl("Zone Results")).register();
	}
}
