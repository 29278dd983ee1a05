package evdator.data.schematics.geom;

import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.util.GroupedSequence;
import thunderheadeng.util.Pair;

import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.feature.comps.ISceneItem;
import evdator.mv.FilterAction;
import evdator.mv.ModelView;
import evdator.mv.displays.GeomDispMgr;
import evdator.mv.displays.GlobalDisplayMgr;
import evdator.mv.displays.IMerlinDispMgr;
import evdator.mv.displays.scenefinders.DefSceneProvider;

/**
 * Registers the zones' display manager, which draws the outline of each visible zone (its faces
 * are left out, so the junctions and segments inside stay in view), and the filter toggle for
 * showing zones.
 */
public class ZoneSceneItem implements ISceneItem
{
	@Override
	public Pair<GlobalDisplayMgr.SceneInfo, IMerlinDispMgr<?>> createDisplayManager(ModelView mv, EvdatorData md)
	{
		GlobalDisplayMgr.SceneInfo info = new GlobalDisplayMgr.SceneInfo(GlobalDisplayMgr.overrideProps());
		return new Pair<>(info, new GeomDispMgr<>(md, mv, SchematicRoom.class, new DefSceneProvider<>(info.scene))
		{
			@Override
			protected DisplayGeom getDisplayGeom(SchematicRoom zone)
			{
				DisplayGeom geom = zone.getDisplayGeom(null);
				PropsBuilder outline = new PropsBuilder();
				geom.props().getProps().stream().filter(p -> p instanceof IPrimProps.Edge).forEach(outline::add);
				return new DisplayGeom(geom.geom(), outline);
			}
		});
	}

	@Override
	public void addFilterItems(ModelView mv, GroupedSequence root)
	{
		root.add(59, new FilterAction<>(Intl.intl("Show Zones"), null, true, SchematicRoom.class));
	}
}
