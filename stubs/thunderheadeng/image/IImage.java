/*
 * Stand-in for the maker's IImage (thunderheadeng.image is not served): an image read from a file.
 * It is saved as its file's path and read again from there when needed.
 */
package thunderheadeng.image;

import java.awt.image.BufferedImage;
import java.io.Serializable;

public interface IImage extends Serializable
{
  /** The file the image was read from. */
  String getPath();

  /** The pixels, or null when the file can no longer be read. */
  BufferedImage getImage();
}
