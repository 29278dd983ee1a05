/*
 * Saves the model to disk, prompting for a file name when the model has none or a prompt is
 * forced. saveToFile merges the caller's flag with the static s_forceSavePrompt and gets a path
 * from promptForSaveFile, which also remembers the chosen directory. It then writes the model
 * under a wait cursor. On success it clears the forced flag and, under the write lock, stores the
 * filename, clears the modified flag and fires the recent-file and saved events.
 */
package evdator.actions;

import java.io.File;

import javafx.stage.FileChooser;

import javax.swing.Icon;

import thunderheadeng.gui.guiJFXFileChooser;

import evdator.Intl;
import evdator.MerlinPrefs;
import evdator.EvdatorApp;
import evdator.data.RecentFilesEntry;
import evdator.data.EvdatorData;
import evdator.gui.guiUtil;
import evdator.io.EvdatorIO;

public class Save extends AMerlinOp
{
  public static final Icon ICON = UIHook.loadIcon("thunderheadeng/gui/graphics/Save16.gif");
  public static final UIHook UI_HOOK = new UIHook(new Save(), Intl.intl("&Save,S,Save model,Save the current model"), ICON);
  
  /**
   * Stays set until the next successful write, so every save before then prompts for a name.
   */
  private static boolean s_forceSavePrompt = false;
  
  public static void setForceSavePrompt(boolean force)
  {
    s_forceSavePrompt = force;
  }
  
  public void run(EvdatorApp app, EvdatorData md)
  {
    saveToFile(app, md, false);
  }
  
  private static String promptForSaveFile(EvdatorApp app, EvdatorData md, String fn)
  {
    // A model with no filename is offered a localized "untitled" name with the vnts extension.
    if (fn == null)
      fn = String.format(Intl.intl("untitled.%s"), "vnts");
    
    // Ask the user to specify a filename.
    guiJFXFileChooser chooser = new guiJFXFileChooser(
      fn, 
      (String)MerlinPrefs.get(MerlinPrefs.OPEN_DIR_PREF), 
      null, 
      false, 
      false, 
      false,
      new FileChooser.ExtensionFilter[]{new FileChooser.ExtensionFilter(String.format(Intl.intl("%s File"), "Evdator"), new String[]{"*.vnts"})}
    );
    File saveFile = chooser.showSaveDialog();
    if (saveFile == null)
      return null;
    
    MerlinPrefs.set(MerlinPrefs.OPEN_DIR_PREF, saveFile.getParent());
    return saveFile.getAbsolutePath();
  }

  public static boolean saveToFile(EvdatorApp app, EvdatorData md, boolean forcePrompt)
  {
    forcePrompt |= s_forceSavePrompt;
    String filename = md.filename;
    if (forcePrompt || filename == null)
    {
      String result = promptForSaveFile(app, md, filename);
      // A cancelled dialog returns false before anything is written.
      if (result == null)
        return false;
      filename = result;
      app.setWorkingDir(filename);
    }

    app.beginWaitCursor();
    try
    {
      try
      {
        EvdatorIO.writeModel(filename, md);
      }
      catch (Throwable e)
      {
        guiUtil.showError(app, Intl.intl("File Error"), String.format(Intl.intl("Could not save %s"), filename), e);
        // Returning here leaves md.filename, the modified flag and s_forceSavePrompt untouched, so
        // a later save prompts again if it was forced.
        return false;
      }
      
      s_forceSavePrompt = false;

      try ( EvdatorData.WriteLock lock = md.lockWrite(); )
      {
        md.filename = filename;
        md.modified = false;
        md.getEvents().added(new RecentFilesEntry(md.filename));
        md.getEvents().changed(md, new Object[]{EvdatorData.MODIFIED_CHANGED});
        md.getEvents().changed(md, new Object[]{EvdatorData.MODEL_SAVED});
      }
      return true;
    }
    finally { app.endWaitCursor(); }
  }
}
