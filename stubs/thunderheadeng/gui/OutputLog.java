/*
 * Stand-in for the maker's OutputLog (thunderheadeng.gui is not served): keeps the program's
 * output in a log file. From the moment the class is first used, everything written to System.out
 * and System.err still goes to them and is also written, unbuffered, to logFile.
 */
package thunderheadeng.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;

public class OutputLog
{
  /** The file that holds the output so far. */
  public static final File logFile = startLog();

  /** Starts the log (done once, when the class loads); call it early to keep all the output. */
  public static void start()
  {
  }

  private static File startLog()
  {
    try
    {
      File f = File.createTempFile("output-", ".log");
      f.deleteOnExit();
      OutputStream file = new FileOutputStream(f);
      System.setOut(tee(System.out, file));
      System.setErr(tee(System.err, file));
      return f;
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  private static PrintStream tee(PrintStream console, OutputStream file)
  {
    return new PrintStream(new OutputStream()
    {
      public void write(int b) throws IOException
      {
        console.write(b);
        synchronized (file)
        {
          file.write(b);
        }
      }

      public void write(byte[] b, int off, int len) throws IOException
      {
        console.write(b, off, len);
        synchronized (file)
        {
          file.write(b, off, len);
        }
      }

      public void flush()
      {
        console.flush();
      }
    }, true);
  }
}
