/*
 * Drives the edit, file and units actions as the menus would, by running each action's op against
 * a model, then checks the model, its undo history and the files written. Most tests build a fresh
 * model so the app's own model is left alone, but all of them share the started app. The file
 * chooser and unit system are static hooks, and the tests put them back in finally blocks. Several
 * actions take the current selection as their input, so the order of the select and run calls is
 * part of each scenario.
 */
package evdator.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.gui.guiUnitDoubleField;
import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.data.schematics.geom.SchematicRoom;
import evdator.feature.comps.IDataModel;
import evdator.feature.ducts.DuctObjectsData;
import evdator.unitsystem.UnitSystem;

class FileEditJobsTest
{
  /**
   * JUnit gives each test a new temporary directory for the saved model and the copied log.
   */
  @TempDir
  Path d_dir;

  /**
   * Base names of the levels in model order, so the level list can be compared as plain strings.
   */
  private static List<String> levelNames(EvdatorData md)
  {
    return md.floors.getMembers(Floor.class).stream().map(Floor::getBaseName).toList();
  }

  /** A model holding the data of every feature of the app, as the app's own model does. */
  private static EvdatorData newModel(EvdatorApp app)
  {
    EvdatorData md = new EvdatorData();
    for (IDataModel dm : app.getComponents(IDataModel.class))
      dm.init(md);
    return md;
  }

  @Test
  void aGroupSetAsTheLevelsWorkingGroupTakesTheNewZonesUntilUndone() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = newModel(app);
    // A new model starts with an active level, which is selected so that NEW_GROUP puts its group
    // there.
    Floor level = md.activeFloor();
    md.selection.set(level);
    EditActions.NEW_GROUP.getOp().run(app, md);
    Composite<?> group = level.getMembers(Composite.class).getFirst();
    md.selection.set(group);
    // With the group selected, SET_WORKING_GROUP makes it the level's target for new zones, so
    // ADD_ZONE lands inside the group.
    EditActions.SET_WORKING_GROUP.getOp().run(app, md);
    EditActions.ADD_ZONE.getOp().run(app, md);
    assertEquals(1, group.getMembers().size());
    // The two undos step back over the zone and the working-group setting, but the group stays.
    // The next zone therefore goes onto the level itself, which then holds the group and the zone:
    // 2 members.
    Undo.undo(md);
    Undo.undo(md);
    EditActions.ADD_ZONE.getOp().run(app, md);
    assertEquals(0, group.getMembers().size());
    assertEquals(2, level.getMembers().size());
  }

  @Test
  void newGroupsGetUniqueNamesAndGroupsInALevelsGroupCanBeWorkingGroups() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = newModel(app);
    Floor level = md.activeFloor();
    md.selection.set(level);
    EditActions.NEW_GROUP.getOp().run(app, md);
    // NEW_GROUP leaves the new group selected, so the level is selected again to make the second
    // group a sibling rather than a child.
    md.selection.set(level);
    EditActions.NEW_GROUP.getOp().run(app, md);
    // A second group with the same base name gets the suffix " 2".
    assertEquals(List.of("Group", "Group 2"), level.getMembers(Composite.class).stream().map(Composite::getName).toList());

    // The selection is now "Group 2", so this group is created inside it. Setting it as the
    // working group shows that a group nested in a level's group is accepted.
    EditActions.NEW_GROUP.getOp().run(app, md);
    Composite<?> inner = md.selection.getSelected(Composite.class).iterator().next();
    EditActions.SET_WORKING_GROUP.getOp().run(app, md);
    assertEquals(inner, level.getWorkingGeomGroup());

    // Duct groups' names differ across the Ducts root, so a group in a duct group is numbered past its parent's name.
    md.selection.set(md.getComponentData(DuctObjectsData.GUID));
    EditActions.NEW_GROUP.getOp().run(app, md);
    EditActions.NEW_GROUP.getOp().run(app, md);
    Composite<?> nested = md.selection.getSelected(Composite.class).iterator().next();
    assertEquals("Duct Group 2", nested.getName());
    // Renaming a group to its own current name is accepted.
    assertTrue(RenameAction.rename(md, null, List.of(nested), nested.getName()));
  }

  @Test
  void saveThenOpenGivesBackTheLevelsTheirGroupsAndTheActiveLevel() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = newModel(app);
    // Level 2 is added, selected and made active. The new group goes into it, and because no
    // working group is set the zone lands on the level itself, as the SchematicRoom lookup below
    // shows.
    EditActions.ADD_LEVEL.getOp().run(app, md);
    Floor level2 = md.floors.getMembers(Floor.class).get(1);
    md.selection.set(level2);
    EditActions.MAKE_LEVEL_ACTIVE.getOp().run(app, md);
    EditActions.NEW_GROUP.getOp().run(app, md);
    EditActions.ADD_ZONE.getOp().run(app, md);
    // The zone is disabled before the save; the check after reopening depends on this.
    level2.getMembers(SchematicRoom.class).getFirst().setEnabled(false);
    md.filename = d_dir.resolve("model.vnts").toString();
    Save.UI_HOOK.getOp().run(app, md);
    // A successful save clears the modified flag.
    assertFalse(md.modified);

    // The file is read into a second fresh model, so everything checked below comes from the file
    // and not from shared objects.
    EvdatorData read = newModel(app);
    assertTrue(Open.open(app, read, md.filename));
    assertEquals(List.of("Level 1", "Level 2"), levelNames(read));
    Floor readLevel2 = read.floors.getMembers(Floor.class).get(1);
    assertEquals(readLevel2, read.activeFloor());
    // The second level's working elevation comes back from the file as 3 m.
    assertEquals(3.0, readLevel2.getWorkingZ().getValue(SI.METER), 1e-9);
    assertEquals(List.of("Group"), readLevel2.getMembers(Composite.class).stream().map(Composite::getName).toList());
    // a zone saved disabled opens enabled
    assertTrue(readLevel2.getMembers(SchematicRoom.class).getFirst().isEnabled());
    // Open records the file name and leaves the model marked as unmodified.
    assertEquals(md.filename, read.filename);
    assertFalse(read.modified);
  }

  @Test
  void renameIsUndoneAndRedone() throws Exception
  {
    EvdatorApp app = TestApp.start();
    // A bare model, not set up by the app's components, is enough for renaming a level.
    EvdatorData md = new EvdatorData();
    Floor level = md.activeFloor();
    assertTrue(RenameAction.rename(md, null, List.of(level), "Ground"));
    assertEquals("Ground", level.getBaseName());
    // UNDO and REDO are run through their ops, as the Edit menu would run them.
    EditActions.UNDO.getOp().run(app, md);
    assertEquals("Level 1", level.getBaseName());
    EditActions.REDO.getOp().run(app, md);
    assertEquals("Ground", level.getBaseName());
  }

  @Test
  void aLevelIsRenamedByTheNameItWasGivenAndNotToAnotherLevelsName() throws Exception
  {
    TestApp.start();
    EvdatorData md = new EvdatorData();
    // ADD_LEVEL runs here with a null app and acts on the model alone.
    EditActions.ADD_LEVEL.getOp().run(null, md);
    Floor level2 = md.floors.getMembers(Floor.class).get(1);
    // Renaming a level to the name it already has is accepted.
    assertTrue(RenameAction.rename(md, null, List.of(level2), "Level 2"));
    assertEquals("Level 2", level2.getBaseName());

    // The refusal is shown in a message box, closed here as the user would.
    CompletableFuture<Boolean> renamed = CompletableFuture.supplyAsync(() -> RenameAction.rename(md, null, List.of(level2), "Level 1"));
    // The rename runs on a pool thread, which leaves this thread free to poll every 50 ms and hide
    // any dialog that is showing until the rename returns.
    while ( ! renamed.isDone())
    {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          SwingUtilities.invokeLater(() -> w.setVisible(false));
    }
    // false means the clash with Level 1's name was refused, and the level list is unchanged.
    assertFalse(renamed.get());
    assertEquals(List.of("Level 1", "Level 2"), levelNames(md));
  }

  @Test
  void deleteIsUndone() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = new EvdatorData();
    EditActions.ADD_LEVEL.getOp().run(app, md);
    Floor level2 = md.floors.getMembers(Floor.class).get(1);
    md.selection.set(level2);
    // Deleting the selected level also empties the selection. Undo puts the level back in its
    // place and selects it again.
    EditActions.DELETE.getOp().run(app, md);
    assertEquals(List.of("Level 1"), levelNames(md));
    assertTrue(md.selection.isEmpty());
    EditActions.UNDO.getOp().run(app, md);
    assertEquals(List.of("Level 1", "Level 2"), levelNames(md));
    assertEquals(List.of(level2), md.selection.getAll());
  }

  @Test
  void unitSwitchIsShownByALengthField() throws Exception
  {
    TestApp.start();
    // A one-element array lets the field made inside the lambda be read back on the test thread.
    guiUnitDoubleField[] field = new guiUnitDoubleField[1];
    try
    {
      SwingUtilities.invokeAndWait(() -> {
        field[0] = new guiUnitDoubleField(UnitSystem.getType(UnitSystem.LENGTH, true));
        field[0].setValue(new UnitDouble(1, SI.METER));
        // Shown in feet, 1 m is 1 / 0.3048 = 3.2808399, rounded to 3.28084 ft.
        UIHook.run(null, "English", EditActions.ENGLISH_UNITS.getOp(), 0);
      });
      // An empty invokeAndWait returns only after the events queued before it have run, so any
      // refresh the unit switch queued has happened before the text is read.
      SwingUtilities.invokeAndWait(() -> {});
      assertEquals("3.28084 ft", field[0].getText());
    }
    finally
    {
      // SI is restored in finally, so a failed assertion does not leave later tests in English
      // units; the field then reads 1 m again.
      SwingUtilities.invokeAndWait(() -> UIHook.run(null, "SI", EditActions.SI_UNITS.getOp(), 0));
    }
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals("1 m", field[0].getText());
  }

  @Test
  void outputLogIsCopiedToTheChosenFile() throws Exception
  {
    EvdatorApp app = TestApp.start();
    File copy = d_dir.resolve("copied_log.txt").toFile();
    String[] offered = new String[1];
    // The static file-chooser hook is swapped for a lambda that records the offered file name and
    // returns the temp file without showing a dialog. The old hook is put back in finally.
    guiJFXFileChooser.IDialog before = guiJFXFileChooser.s_dialog;
    guiJFXFileChooser.s_dialog = (chooser, open) -> {
      offered[0] = chooser.getInitialFileName();
      return copy;
    };
    try
    {
      // A line printed to standard output just before the copy has to turn up in the copied file.
      System.out.println("line before the copy");
      SaveOutputLogAction.UI_HOOK.getOp().run(app, new EvdatorData());
    }
    finally
    {
      guiJFXFileChooser.s_dialog = before;
    }
    // The action offers "log.txt" as the file name.
    assertEquals("log.txt", offered[0]);
    assertTrue(Files.readString(copy.toPath()).contains("line before the copy"));
  }
}
