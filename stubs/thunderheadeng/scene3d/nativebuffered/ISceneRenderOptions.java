/*
 * Stand-in for the maker's ISceneRenderOptions (thunderheadeng.scene3d is not served): the keys of
 * a scene's drawing options, as ModelScene reads them.
 */
package thunderheadeng.scene3d.nativebuffered;

public interface ISceneRenderOptions
{
  /** float[]{factor, units}: faces are pushed behind the scene's points and edges. Default: none. */
  Object SOLID_POLYGON_OFFSET = "SOLID_POLYGON_OFFSET";
  /** Boolean: faces are outlined in a darker shade of their color. Default true. */
  Object DRAW_OUTLINES = "DRAW_OUTLINES";
  /** Boolean: faces of selected objects are outlined in the selection color. Default true. */
  Object DRAW_SELECTED_FACES_OUTLINE = "DRAW_SELECTED_FACES_OUTLINE";
  /** LightModel: how faces are shaded. Default HEADLIGHT. */
  Object LIGHTMODEL = "LIGHTMODEL";

  enum LightModel
  {
    /** Faces keep their color. */
    DISABLED,
    /** Faces are darker the more they turn away from the viewer above. */
    HEADLIGHT
  }
}
