/*
 * Adds duct junctions to the model view. createDisplayManager pairs a scene configured with PROPS
 * with a GeomDispMgr that draws Junction objects into that scene. addFilterItems adds a filter
 * toggle for showing duct junctions.
 */
package evdator.feature.ducts;

import thunderheadeng.scene3d.nativebuffered.ISceneRenderOptions;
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

public class JunctionSceneItem implements ISceneItem
{
	/** Disables lighting, enables polygon offsets, and disables drawing the outline. */
	public static final GlobalDisplayMgr.IScenePropsProvider PROPS = GlobalDisplayMgr.overrideProps(
		ISceneRenderOptions.SOLID_POLYGON_OFFSET, new float[]{1,1},
		ISceneRenderOptions.DRAW_OUTLINES, false,
		ISceneRenderOptions.DRAW_SELECTED_FACES_OUTLINE, false,
		ISceneRenderOptions.LIGHTMODEL, ISceneRenderOptions.LightModel.DISABLED);
	
	@Override
	public Pair<GlobalDisplayMgr.SceneInfo, IMerlinDispMgr<?>> createDisplayManager(ModelView mv, EvdatorData md)
	{
		// The scene info is built from PROPS, and the display manager draws into info.scene, so
		// junction geometry is drawn with these overrides.
		GlobalDisplayMgr.SceneInfo info = new GlobalDisplayMgr.SceneInfo(PROPS);
		return new Pair<>(info, new GeomDispMgr<>(md, mv, Junction.class, new DefSceneProvider<>(info.scene)));
	}
	
	@Override
	public void addFilterItems(ModelView mv, GroupedSequence root)
	{
		FilterAction<Junction> action = new FilterAction<>(
			Intl.intl("Show Duct Junctions"),
			DuctObjectsData.JUNCTION_ICON,
			true,
			Junction.class);
		// Key 60 fixes where this toggle sits among the other filter items in root.
		root.add(60, action);
	}
}
