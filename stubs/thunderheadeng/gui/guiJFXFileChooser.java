/*
 * Stand-in for the maker's guiJFXFileChooser (thunderheadeng.gui is not served): asks for files
 * with JavaFX's FileChooser. Each show method runs the dialog on the JavaFX thread (starting
 * JavaFX once if needed) and waits for it; a cancelled dialog gives null.
 */
package thunderheadeng.gui;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.stage.FileChooser;

import thunderheadeng.Intl;

public class guiJFXFileChooser
{
  private static boolean s_fxStarted = false;

  /** Shows a chooser's open or save dialog, giving the chosen file or null; tests answer in its place. */
  public interface IDialog
  {
    File show(FileChooser chooser, boolean open);
  }

  public static IDialog s_dialog = (c, open) -> open ? c.showOpenDialog(null) : c.showSaveDialog(null);

  private final FileChooser d_chooser = new FileChooser();

  /**
   * fileName: the suggested name, or null; one with a folder also opens in that folder.
   * dir: the folder to open in (used where it exists), or null. title: the dialog's title, or null
   * for "Open" or "Save" by open. The kind of dialog and whether several files may be chosen
   * follow the show method called, so multiSelect and dirsOnly change nothing on this chooser.
   * filters: the file types offered, the first one chosen.
   */
  public guiJFXFileChooser(String fileName, String dir, String title, boolean open, boolean multiSelect, boolean dirsOnly,
      FileChooser.ExtensionFilter[] filters)
  {
    d_chooser.setTitle(title != null ? title : open ? Intl.intl("Open") : Intl.intl("Save"));
    if (fileName != null)
    {
      File f = new File(fileName);
      d_chooser.setInitialFileName(f.getName());
      if (f.getParentFile() != null)
        dir = f.getParent();
    }
    if (dir != null && new File(dir).isDirectory())
      d_chooser.setInitialDirectory(new File(dir));
    if (filters != null)
      d_chooser.getExtensionFilters().addAll(filters);
  }

  public File showSaveDialog()
  {
    return runOnFx(c -> s_dialog.show(c, false));
  }

  public File showOpenDialog()
  {
    return runOnFx(c -> s_dialog.show(c, true));
  }

  public List<File> showOpenMultipleDialog()
  {
    return runOnFx(c -> c.showOpenMultipleDialog(null));
  }

  private <R> R runOnFx(Function<FileChooser, R> show)
  {
    if (Platform.isFxApplicationThread())
      return show.apply(d_chooser);
    startFx();
    CompletableFuture<R> result = new CompletableFuture<>();
    Platform.runLater(() ->
    {
      try
      {
        result.complete(show.apply(d_chooser));
      }
      catch (Throwable t)
      {
        result.completeExceptionally(t);
      }
    });
    return result.join();
  }

  private static synchronized void startFx()
  {
    if (s_fxStarted)
      return;
    s_fxStarted = true;
    try
    {
      Platform.startup(() -> {});
    }
    catch (IllegalStateException e)
    {
      // JavaFX was already started elsewhere in the program.
    }
    // Closing the last dialog must not end JavaFX, which later dialogs need.
    Platform.setImplicitExit(false);
  }
}
