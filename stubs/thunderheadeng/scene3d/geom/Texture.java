/*
 * Stand-in for the maker's Texture (thunderheadeng.scene3d is not served): an image laid on faces
 * through one of their sets of texture coordinates.
 */
package thunderheadeng.scene3d.geom;

import java.io.Serializable;

import thunderheadeng.image.IImage;

public class Texture implements Serializable
{
  private static final long serialVersionUID = 1L;

  public final IImage image;
  /** The name of the faces' texture coordinate set the image follows. */
  public final String uvSet;

  private Texture(IImage image, String uvSet)
  {
    this.image = image;
    this.uvSet = uvSet;
  }

  /** The image repeated across the faces, one copy per unit of texture coordinates. */
  public static Texture repeated(IImage image, String uvSet)
  {
    return new Texture(image, uvSet);
  }
}
