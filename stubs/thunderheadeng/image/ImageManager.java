/*
 * Stand-in for the maker's ImageManager (thunderheadeng.image is not served): reads image files
 * with ImageIO, once per file and channel count.
 */
package thunderheadeng.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageManager
{
  private static final Map<String, IImage> s_images = new HashMap<>();

  /**
   * The image in the file at path, its pixels kept with channels colour channels (3: RGB, 4: RGBA).
   * options holds option bits for image kinds that know some; pass 0.
   * @throws IOException when the file can't be read as an image
   */
  public static synchronized IImage getImage(String path, int channels, int options) throws IOException
  {
    String key = channels + ":" + path;
    IImage img = s_images.get(key);
    if (img == null)
    {
      FileImage f = new FileImage(path, channels);
      if (f.getImage() == null)
        throw new IOException(String.format(thunderheadeng.Intl.intl("Can't read the image %s"), path));
      s_images.put(key, img = f);
    }
    return img;
  }

  private static final class FileImage implements IImage
  {
    private static final long serialVersionUID = 1L;

    private final String d_path;
    private final int d_channels;
    private transient BufferedImage d_image;

    FileImage(String path, int channels)
    {
      d_path = path;
      d_channels = channels;
    }

    @Override
    public String getPath()
    {
      return d_path;
    }

    @Override
    public synchronized BufferedImage getImage()
    {
      if (d_image != null)
        return d_image;
      try
      {
        BufferedImage read = ImageIO.read(new File(d_path));
        if (read == null)
          return null;
        d_image = new BufferedImage(read.getWidth(), read.getHeight(), d_channels == 4 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        d_image.createGraphics().drawImage(read, 0, 0, null);
        return d_image;
      }
      catch (IOException e)
      {
        return null;
      }
    }
  }
}
