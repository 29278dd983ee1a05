/*
 * Copies the application's output log file to a location the user picks. The suggested name comes
 * from the model's filename: with no filename it is log.txt, otherwise "_log.txt" is appended to
 * the first element from splitFilename. The chosen directory is stored as the open-directory
 * preference before copying. A copy failure is printed and then shown in a message dialog passed
 * to md.ui.
 */
package evdator.actions;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javafx.stage.FileChooser;

import javax.swing.JOptionPane;

import thunderheadeng.gui.OutputLog;
import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.io.CopyFile;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.util.FileFilters;

import evdator.Intl;
import evdator.MerlinPrefs;
import evdator.EvdatorApp;
import evdator.data.EvdatorData;

public class SaveOutputLogAction extends AMerlinOp
{
  public static final UIHook UI_HOOK = new UIHook(new SaveOutputLogAction(), Intl.intl("Save Output &Log..."), KeyEvent.VK_T);
  
  public void run(EvdatorApp app, EvdatorData md)
  {
    String filename = md.filename;
    if (filename == null)
      filename = "log.txt";
    else
    {
      String[] fn = FilenameManager.splitFilename(filename);
      filename = fn[0] + "_log.txt";
    }

    // Ask the user to specify a filename, then copy the log there.
    guiJFXFileChooser chooser = new guiJFXFileChooser(
      filename, 
      (String)MerlinPrefs.get(MerlinPrefs.OPEN_DIR_PREF), 
      null, 
      false, 
      false, 
      false,
      new FileChooser.ExtensionFilter[]{FileFilters.EXT_FILTER_TEXT}
    );
    File f = chooser.showSaveDialog();
    // A null result means the dialog was cancelled, and nothing is copied or stored.
    if (f == null)
      return;
    
    MerlinPrefs.set(MerlinPrefs.OPEN_DIR_PREF, f.getParent());
    try
    {
      System.out.printf("Copying log file to: %s%n", f.getAbsolutePath());
      CopyFile.copy(OutputLog.logFile, f);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      md.ui(() -> {
        JOptionPane.showMessageDialog(app.getMainFrame(), e.getLocalizedMessage());
      });
    }
  }
}
