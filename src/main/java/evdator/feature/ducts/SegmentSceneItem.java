/*
 * Adds duct segments to the model view: a scene with its own render overrides, a display manager
 * drawing ISegmentObj geometry into that scene, and a filter entry to show or hide segments.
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
import evdator.mv.displays.GlobalDisplayMgr.IScenePropsProvider;
import evdator.mv.displays.GlobalDisplayMgr.SceneInfo;
import evdator.mv.displays.IMerlinDispMgr;
import evdator.mv.displays.scenefinders.DefSceneProvider;

public class SegmentSceneItem implements ISceneItem
{
    /**
     * Scene render overrides: polygon offset factor and units of 1, no outlines or outlines on
     * selected faces, and no lighting.
     */
    public static final IScenePropsProvider PROPS = GlobalDisplayMgr.overrideProps
            (   ISceneRenderOptions.SOLID_POLYGON_OFFSET, new float[] {1,1},
                ISceneRenderOptions.DRAW_OUTLINES, false,
                ISceneRenderOptions.DRAW_SELECTED_FACES_OUTLINE, false,
                ISceneRenderOptions.LIGHTMODEL,ISceneRenderOptions.LightModel.DISABLED
            );
    
    @Override
    public Pair<SceneInfo,IMerlinDispMgr<?>> createDisplayManager(ModelView mv, EvdatorData md)
    {
        SceneInfo info = new SceneInfo(PROPS);
        // The display manager draws into the same scene that is returned with its info.
        return new Pair<>(info,new GeomDispMgr<>(md, mv, ISegmentObj.class, new DefSceneProvider<>(info.scene)));
    }
    
    @Override
    public void addFilterItems(ModelView mv, GroupedSequence root)
    {
        // Filter entry labelled "Show Duct Segments" with the segment icon, applied to ISegmentObj
        // objects.
        FilterAction<ISegmentObj> action = new FilterAction<>(Intl.intl("Show Duct Segments"), DuctObjectsData.SEGMENT_ICON, true, ISegmentObj.class);
        root.add(61, action);
    }
}
