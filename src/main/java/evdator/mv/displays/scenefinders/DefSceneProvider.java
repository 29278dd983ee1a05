package evdator.mv.displays.scenefinders;

import thunderheadeng.scene3d.nativebuffered.ModelScene;

/**
 * Tells a display manager the scene an object is drawn in: the same scene for every object.
 */
public class DefSceneProvider<T>
{
	private final ModelScene d_scene;

	public DefSceneProvider(ModelScene scene)
	{
		d_scene = scene;
	}

	public ModelScene getScene(T obj)
	{
		return d_scene;
	}
}
