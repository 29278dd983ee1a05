package evdator.mv.displays;

import java.util.ArrayList;
import java.util.List;

import thunderheadeng.scene3d.nativebuffered.ModelScene;
import thunderheadeng.util.Pair;

import evdator.data.EvdatorData;
import evdator.feature.comps.ISceneItem;
import evdator.mv.ModelView;

/**
 * The model view's scenes: each scene item's scene, with its drawing options, and the display
 * manager that fills it, in the order of the items (later scenes are drawn over earlier ones).
 */
public class GlobalDisplayMgr
{
	/** Sets a scene's drawing options (ISceneRenderOptions keys) over the view's defaults. */
	public interface IScenePropsProvider
	{
		void apply(ModelScene scene);
	}

	/** A scene and the options it is drawn with. */
	public static class SceneInfo
	{
		public final ModelScene scene = new ModelScene();

		public SceneInfo(IScenePropsProvider props)
		{
			props.apply(scene);
		}
	}

	/** Options given as key, value, key, value... */
	public static IScenePropsProvider overrideProps(Object... keysAndValues)
	{
		return scene -> {
			for (int i = 0; i + 1 < keysAndValues.length; i += 2)
				scene.setOption(keysAndValues[i], keysAndValues[i + 1]);
		};
	}

	private final List<Pair<SceneInfo, IMerlinDispMgr<?>>> d_displays = new ArrayList<>();

	public GlobalDisplayMgr(ModelView mv, EvdatorData md, List<? extends ISceneItem> items)
	{
		for (ISceneItem item : items)
			d_displays.add(item.createDisplayManager(mv, md));
	}

	public List<ModelScene> getScenes()
	{
		return d_displays.stream().map(d -> d.v1.scene).toList();
	}

	/** Shows the whole model again, as after a model is opened. */
	public void refresh()
	{
		for (Pair<SceneInfo, IMerlinDispMgr<?>> d : d_displays)
			d.v2.refresh();
	}
}
