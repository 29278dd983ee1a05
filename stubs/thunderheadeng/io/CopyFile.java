/*
 * Stand-in for the maker's CopyFile (thunderheadeng.io is not served): copies a file.
 */
package thunderheadeng.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CopyFile
{
  /** Copies src to dst, replacing dst if it exists. */
  public static void copy(File src, File dst) throws IOException
  {
    Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
