/*
 * Drives the material dialog's New and Remove actions. A new material must go into the global
 * database and be written as a .mat file in MaterialDB.s_dir, and Remove must take out both the
 * entry and the file until an undo brings them back. s_dir points at a JUnit temporary directory
 * for the test and is restored in finally. New is posted to the event thread because it waits on
 * an input prompt, which answerPrompt finds among the open windows and answers from the test
 * thread.
 */
package evdator.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.EditActions;
import evdator.data.EvdatorData;
import evdator.data.material.Material;
import evdator.data.material.MaterialDB;

class MaterialDlgTest
{
  @TempDir
  Path d_dir;

  /**
   * Depth-first search through the children for the first JOptionPane; gives null when there is
   * none.
   */
  private static JOptionPane findPane(Container c)
  {
    for (Component child : c.getComponents())
      if (child instanceof JOptionPane p)
        return p;
      else if (child instanceof Container sub && findPane(sub) != null)
        return findPane(sub);
    return null;
  }

  /** Types text into the input prompt the dialog shows and presses OK. */
  private static void answerPrompt(String text) throws Exception
  {
    // Polls up to 200 times, 50 ms apart, so the prompt has about 10 s to appear before the test
    // fails.
    for (int i = 0; i < 200; i++)
    {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog d && findPane(d) != null)
        {
          JOptionPane pane = findPane(d);
          // Setting the pane's value ends the modal prompt, so the blocked New action can go on
          // with the typed name.
          SwingUtilities.invokeAndWait(() -> {
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
          });
          // Waits until events already queued on the event thread have run, so getChoice below
          // sees the material New made.
          SwingUtilities.invokeAndWait(() -> {});
          return;
        }
      Thread.sleep(50);
    }
    fail("no prompt shown");
  }

  @Test
  void newMaterialGoesToTheGlobalDatabaseAndDeleteTakesItOutUntilUndone() throws Exception
  {
    File oldDir = MaterialDB.s_dir;
    MaterialDB.s_dir = d_dir.toFile();
    try
    {
      EvdatorApp app = TestApp.start();
      EvdatorData md = app.getData();
      MaterialDlg dlg = new MaterialDlg(app.getMainFrame(), md.materials, null, false);
      // invokeLater rather than invokeAndWait, because the action waits on the prompt the test
      // thread still has to answer.
      SwingUtilities.invokeLater(() -> dlg.actionNew(null));
      answerPrompt("Brick");
      Material brick = dlg.getChoice();
      assertEquals("Brick", brick.getName());
      assertTrue(md.materials.getMaterials().contains(brick));
      assertFalse(md.materials.isLocal(brick));
      // The file is named after the material, plus ".mat".
      File file = new File(d_dir.toFile(), "Brick.mat");
      assertTrue(file.exists());

      // Removal acts on the dialog's current choice, here the new Brick.
      SwingUtilities.invokeAndWait(() -> dlg.actionRemove(null));
      assertFalse(md.materials.getMaterials().contains(brick));
      assertFalse(file.exists());
      EditActions.UNDO.getOp().run(app, md);
      assertTrue(md.materials.getMaterials().contains(brick));
      assertTrue(file.exists());
      SwingUtilities.invokeAndWait(dlg::dispose);
      // Removed from the database after the dialog is closed so the material does not outlast the
      // test.
      md.materials.remove(brick);
    }
    finally
    {
      MaterialDB.s_dir = oldDir;
    }
  }
}
