/*
 * Keeps the model's wind profiles as members of one Root composite, listed in the model tree at
 * SEQ_IX and added from Model > Add Wind Profile. Reset empties the existing root and load
 * restores it from the source root, rather than replacing it. Entry points are registered for the
 * root and for profiles with their property definitions.
 */
package evdator.feature.windprofiles;

import thunderheadeng.util.GroupedSequence;

import evdator.EntryPointHelper;
import evdator.Intl;
import evdator.actions.AddObject;
import evdator.actions.MerlinOpImpl;
import evdator.actions.UIHook;
import evdator.actions.Undo;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.feature.CompositeFeatureGuid;
import evdator.feature.Feature;
import evdator.feature.comps.IAppMenuItem;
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

	/** Position of the root in the model tree, after the duct roots. */
	public static final int SEQ_IX = 81;

	/** Adds a wind profile, which junctions with variable wind pressure can then use. */
	public static final UIHook ADD_PROFILE = new UIHook(new MerlinOpImpl((app, md) -> {
		Root root = md.getComponentData(GUID);
		try (EvdatorData.WriteLock lock = md.lockWrite())
		{
			// The add is one undo step, made inside the write lock.
			Undo.begin(Intl.intl("Add Wind Profile"));
			// The new profile is appended at the end and numbered one past the current count, e.g.
			// with 2 profiles it goes in at index 2 as Wind Profile 3; the number comes from the
			// count, not from existing names.
			AddObject.add(md, root, root.getMembers().size(), new WindProfile(String.format(Intl.intl("Wind Profile %d"), root.getMembers().size() + 1)));
			Undo.end(md);
		}
	}), Intl.intl("Add &Wind Profile,-,Add a wind profile for junctions with variable wind pressure"));

	public static Feature create()
	{
		IDataModel data = new IDataModel()
		{
			@Override public void init(EvdatorData md) { md.setComponentData(GUID, new Root()); }
			@Override public void reset(EvdatorData md) { md.getComponentData(GUID).clear(); }
			@Override public void loadFrom(EvdatorData src, EvdatorData dest) { dest.getComponentData(GUID).restoreFrom(src.getComponentData(GUID)); }
			@Override public void addTreeRoots(EvdatorData md, GroupedSequence roots) { roots.add(SEQ_IX, md.getComponentData(GUID)); }
			@Override public void registerEntryPointData()
			{
				EntryPointHelper.rootEP(Root.class, null, Intl.intl("Wind Profile Root")).register();
				EntryPointHelper.objectEP(GUID, WindProfile.class, WindProfile.PROP_TYPES, null, Intl.intl("Wind Profile")).register();
			}
		};
		IAppMenuItem menu = root -> root.getNode("model").add(10, ADD_PROFILE);
		return new Feature(data, menu);
	}
}
