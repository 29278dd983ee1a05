/*
 * Checks the find-junction actions: one selects the junctions on the selected level, the other the
 * junctions in the selected zone. setUp clears the duct object root so each test sees only its own
 * junctions, and adds a Level 2 floor at 3 m that tearDown removes. The zone test also checks that
 * deleting a zone clears its junction's room and that undo restores it.
 */
package evdator.feature.ducts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.EditActions;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.data.schematics.geom.SchematicRoom;

class FindJunctionActionsTest
{
  private EvdatorApp app;
  private EvdatorData md;
  private DuctObjectRoot root;
  private Floor level2;

  @BeforeEach
  void setUp() throws Exception
  {
    app = TestApp.start();
    md = app.getData();
    root = md.getComponentData(DuctObjectsData.GUID);
    root.clear();
    level2 = new Floor("Level 2", new UnitDouble(3, SI.METER), new UnitDouble(3, SI.METER));
    md.floors.add(level2);
  }

  @AfterEach
  void tearDown()
  {
    md.floors.remove(level2);
  }

  private Junction junction(double x, double y, double z)
  {
    Junction j = new Junction(root.nextJunctionName());
    j.set(Junction.LOCATION, new Point3d(x, y, z));
    root.add(j);
    return j;
  }

  @Test
  void selectingJunctionsWithinALevelSelectsThoseOnTheSelectedLevel()
  {
    junction(0, 0, 0);
    Junction upper = junction(1, 1, 3.5);
    FindJunctionForLevelAction action = new FindJunctionForLevelAction();
    md.selection.set(level2);
    // update refreshes the action's enabled state from the current selection; the test passes no
    // event.
    action.update(null);
    assertTrue(action.isEnabled());
    action.run(app, md);
    // Only the junction at z 3.5, inside Level 2, is selected, not the one at z 0.
    assertEquals(List.of(upper), md.selection.getAll());
  }

  @Test
  void selectingConnectedJunctionsSelectsThoseInTheSelectedZone()
  {
    EditActions.ADD_ZONE.getOp().run(app, md);
    // The zone just added is taken as the last SchematicRoom on the active floor.
    SchematicRoom zone = md.activeFloor().flatten(SchematicRoom.class).getLast();
    Junction inside = junction(1, 1, 0), outside = junction(20, 1, 0);
    // updateTopo runs on each junction to assign its room before the action looks for junctions in
    // the zone.
    inside.updateTopo();
    outside.updateTopo();
    FindJunctionForZoneAction action = new FindJunctionForZoneAction();
    md.selection.set(zone);
    action.update(null);
    // The zone action runs through the op of its hook, not through the action itself.
    assertTrue(action.getHook().getOp().isEnabled());
    action.getHook().getOp().run(app, md);
    assertEquals(List.of(inside), md.selection.getAll());
    // A deleted zone lets go of its junction; Undo gives it back.
    md.selection.set(zone);
    EditActions.DELETE.getOp().run(app, md);
    assertNull(inside.get(Junction.ROOM));
    EditActions.UNDO.getOp().run(app, md);
    // Undo must restore the same zone object, not a copy.
    assertSame(zone, inside.get(Junction.ROOM));
    ((Composite<?>)zone.getParent()).remove(zone);
  }
}
