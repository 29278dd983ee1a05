/*
 * Copies duct objects on the app's own model through the copy and paste ops. It checks that the
 * pasted objects are new ones under the duct root, renamed, and linked to each other. Each test
 * undoes its pastes and then removes the objects it added by hand, so the shared model ends as it
 * started.
 */
package evdator.actions.copypaste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.EditActions;
import evdator.data.EvdatorData;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;
import evdator.feature.ducts.Segment;
import evdator.feature.ducts.SegmentWaypoint;

class CopyPasteTest
{
  @Test
  void pastingACopiedJunctionAddsACopyUnderTheDuctRootWithANewName() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = app.getData();
    DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
    Junction j = new Junction("Supply");
    j.set(Junction.LOCATION, new Point3d(1, 2, 0));
    root.add(j);
    // The junction is selected so that COPY takes it.
    md.selection.set(j);

    CopyPaste.COPY.getOp().run(app, md);
    CopyPaste.PASTE.getOp().run(app, md);
    // Paste leaves the copies selected, which is how the test reaches them.
    Junction copy = (Junction)md.selection.getAll().get(0);
    assertNotSame(j, copy);
    assertSame(root, copy.getParent());
    // The first paste names the copy "Supply (2)"; pasting the same copy again gives the next
    // number, "Supply (3)".
    assertEquals("Supply (2)", copy.getName());
    assertEquals(new Point3d(1, 2, 0), copy.getLocation());
    CopyPaste.PASTE.getOp().run(app, md);
    assertEquals("Supply (3)", ((Junction)md.selection.getAll().get(0)).getName());

    // Two undos take away both pastes, leaving only the original among the names that start with
    // "Supply".
    EditActions.UNDO.getOp().run(app, md);
    EditActions.UNDO.getOp().run(app, md);
    assertEquals(List.of(j), root.getMembers(Junction.class).stream().filter(o -> o.getName().startsWith("Supply")).toList());
    root.remove(j);
  }

  @Test
  void aSegmentPastedWithItsJunctionsJoinsTheirCopiesAndHasItsOwnWaypointsWhileAWaypointAloneIsNotCopied() throws Exception
  {
    EvdatorApp app = TestApp.start();
    EvdatorData md = app.getData();
    DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
    Junction a = new Junction("A"), b = new Junction("B");
    Segment s = new Segment("S");
    s.set(Segment.JUNCTION_A, a);
    s.set(Segment.JUNCTION_B, b);
    SegmentWaypoint wp = new SegmentWaypoint("W", new Point3d(1, 1, 0), new UnitDouble(0, SI.METER));
    s.add(wp);
    root.addAll(List.of(a, b, s));
    // A waypoint copied on its own gives no copies: the duct-root handler returns an empty list
    // for it.
    assertEquals(List.of(), new DefaultPasteHandler(DuctObjectRoot.class).copy(md, List.of(wp)));

    // Both junctions are selected with the segment, so the pasted segment points at the pasted
    // junctions. The selection order a, b, s gives the order of the pasted objects read below.
    md.selection.set(a, b, s);
    CopyPaste.COPY.getOp().run(app, md);
    CopyPaste.PASTE.getOp().run(app, md);
    List<Object> pasted = md.selection.getAll();
    Segment copy = (Segment)pasted.get(2);
    assertSame(pasted.get(0), copy.get(Segment.JUNCTION_A));
    assertSame(pasted.get(1), copy.get(Segment.JUNCTION_B));
    // The waypoint is a member of the segment, and the copy has a new waypoint of its own at the
    // same location.
    assertNotSame(wp, copy.getMembers().get(0));
    assertEquals(new Point3d(1, 1, 0), ((SegmentWaypoint)copy.getMembers().get(0)).getLocation());

    // One undo removes the whole paste; the original objects are then removed by hand.
    EditActions.UNDO.getOp().run(app, md);
    root.removeAll(List.of(a, b, s));
  }
}
