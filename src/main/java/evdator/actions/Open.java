/*
 * Lets the user pick a saved model file and reads it into the given model. run shows a file
 * chooser, remembers the chosen folder, and passes the absolute path to open, which can also be
 * called directly. open returns true after a read and false after a failure, which it shows to the
 * user instead of throwing.
 */
package evdator.actions;

import java.io.File;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.JOptionPane;

import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.util.WarningReport;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.MerlinPrefs;
import evdator.data.EvdatorData;
import evdator.feature.comps.IDataModel;
import evdator.gui.guiUtil;
import evdator.io.EvdatorIO;
import evdator.io.IInputStreamFeatureHandler;

/**
 * Reads a saved model in place of the one in use.
 */
public class Open extends AMerlinOp
{
  public static final UIHook UI_HOOK = new UIHook(new Open(), Intl.intl("&Open...,O,Open model,Open a saved model"));

  public void run(EvdatorApp app, EvdatorData md)
  {
    // The chooser opens in the folder stored under OPEN_DIR_PREF and lists only .vnts files.
    guiJFXFileChooser chooser = new guiJFXFileChooser(null, (String)MerlinPrefs.get(MerlinPrefs.OPEN_DIR_PREF), null, true, false, false,
      new FileChooser.ExtensionFilter[]{new FileChooser.ExtensionFilter(String.format(Intl.intl("%s File"), "Evdator"), "*.vnts")});
    File f = chooser.showOpenDialog();
    // A cancelled dialog gives null, and nothing is read.
    if (f == null)
      return;
    MerlinPrefs.set(MerlinPrefs.OPEN_DIR_PREF, f.getParent());
    open(app, md, f.getAbsolutePath());
  }

  /** Reads filename into md with the app's features; a failure is shown to the user. */
  public static boolean open(EvdatorApp app, EvdatorData md, String filename)
  {
    // The finally block ends the wait cursor whether the read succeeds or throws.
    app.beginWaitCursor();
    try
    {
      WarningReport warns = EvdatorIO.readModel(filename, md, app.getComponents(IDataModel.class), app.getComponents(IInputStreamFeatureHandler.class));
      // Warnings are shown one per line in a single dialog, and the open still counts as a
      // success.
      if ( ! warns.isEmpty())
        JOptionPane.showMessageDialog(app.getMainFrame(), warns.getWarnings().stream().map(Object::toString).collect(Collectors.joining("\n")),
          Intl.intl("Warnings"), JOptionPane.WARNING_MESSAGE);
      return true;
    }
    catch (Exception e)
    {
      guiUtil.showError(app, Intl.intl("File Error"), String.format(Intl.intl("Could not open %s"), filename), e);
      return false;
    }
    finally { app.endWaitCursor(); }
  }
}
