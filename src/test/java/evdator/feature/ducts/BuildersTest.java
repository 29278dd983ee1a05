/*
 * Tests the junction and segment builders and their panels by driving them as the editor would:
 * clicking a panel's Create button, feeding hover points and commits to a segment builder, and
 * adding and removing flow elements under write locks. setUp starts the test app and creates the
 * duct object and flow-element component data only when the data lacks them. Each test then adds
 * to the shared duct object root and reads its results back by index. The button and combo helpers
 * search a Swing container tree depth first for the first matching component.
 */
package evdator.feature.ducts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.EditActions;
import evdator.data.EvdatorData;

class BuildersTest
{
  private EvdatorApp app;
  private EvdatorData md;
  private DuctObjectRoot root;

  @BeforeEach
  void setUp() throws Exception
  {
    app = TestApp.start();
    md = app.getData();
    // Each init runs only when no component of that GUID exists yet, so data already held by the
    // app is kept rather than replaced.
    if (md.getComponentData(DuctObjectsData.GUID) == null)
      new DuctObjectsData().init(md);
    if (md.getComponentData(DuctFlowElementData.GUID) == null)
      new DuctFlowElementData().init(md);
    root = md.getComponentData(DuctObjectsData.GUID);
  }

  /**
   * Depth-first search returning the first AbstractButton whose text equals the given text. A
   * subtree that holds a match is searched a second time to return it.
   */
  private static AbstractButton button(Container c, String text)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof AbstractButton b && text.equals(b.getText()))
        return b;
      if (child instanceof Container cc && button(cc, text) != null)
        return button(cc, text);
    }
    return null;
  }

  @Test
  void createButtonAddsAJunctionWithAGeneratedNameThatUndoRemoves()
  {
    JunctionBuilder builder = new JunctionBuilder();
    NewJunctionPanel panel = new NewJunctionPanel(md);
    panel.setProps(builder);
    builder.setLocation(new Point3d(2, 3, 0));
    // Taking the size before the click lets the new junction be read back at index n, which holds
    // only if creation appends to the root's members.
    int n = root.getMembers().size();
    button(panel, "Create").doClick();

    Junction j = (Junction)root.getMembers().get(n);
    // The generated name must be "Junction " followed by digits; the name itself is the failure
    // message.
    assertTrue(j.getName().matches("Junction \\d+"), j.getName());
    assertEquals(new Point3d(2, 3, 0), j.getLocation());
    // Undo here must reverse the creation done by the button, so that must be the latest undoable
    // edit.
    EditActions.UNDO.getOp().run(app, md);
    assertFalse(root.getMembers().contains(j));
  }

  @Test
  void segmentJoinsJunctionAThroughAWaypointToJunctionBAndRightClickCancelClearsIt()
  {
    Junction a = new Junction(root.nextJunctionName()), b = new Junction(root.nextJunctionName());
    b.set(Junction.LOCATION, new Point3d(4, 0, 0));
    root.addAll(List.of(a, b));
    SegmentBuilder builder = new SegmentBuilder();
    // The builder gets a value editor on a throwaway panel before it is driven.
    builder.initValueEditor(new JPanel());
    builder.set(Segment.ELEMENT, md.getComponentData(DuctFlowElementData.GUID).getDefault());

    // as the tool drives it: click A, move, cancel
    builder.setHoveringJunction(a);
    // Commits A as the start, then hovers a free point; cancel must drop both the start junction
    // and any waypoints.
    builder.commitLoc();
    builder.setHoveringPoint(new Point3d(1, 1, 0));
    builder.cancel();
    assertNull(builder.getSegment().get(Segment.JUNCTION_A));
    assertTrue(builder.getWaypoints().isEmpty());

    // click A, click at (2,1), click B
    builder.setHoveringJunction(a);
    // commitLoc returns false while the segment is still open: after A and after the waypoint. It
    // returns true only once B is committed.
    assertFalse(builder.commitLoc());
    builder.setHoveringPoint(new Point3d(2, 1, 0));
    // Clearing the hovered junction makes the next commit take the hovered point (2,1) as a
    // waypoint.
    builder.setHoveringJunction(null);
    assertFalse(builder.commitLoc());
    builder.setHoveringJunction(b);
    assertTrue(builder.commitLoc());
    int n = root.getMembers().size();
    builder.create(null);

    Segment seg = (Segment)root.getMembers().get(n);
    assertSame(a, seg.get(Segment.JUNCTION_A));
    assertSame(b, seg.get(Segment.JUNCTION_B));
    // Waypoints are stored as the segment's members, and exactly the one clicked point must
    // survive.
    assertEquals(List.of(new Point3d(2, 1, 0)), seg.getMembers().stream().map(w -> ((SegmentWaypoint)w).getLocation()).toList());
  }

  @Test
  void segmentPanelShowsTheElementTheBuilderTakesWhenElementsArrive()
  {
    SegmentBuilder builder = new SegmentBuilder();
    NewSegmentPanel panel = new NewSegmentPanel(md);
    panel.setProps(builder);
    DuctFlowElementRoot elements = md.getComponentData(DuctFlowElementData.GUID);
    // A clone of the default element is added and then removed, each under its own write lock, so
    // two separate changes reach the panel.
    DuctFlowElement added = elements.getDefault().clone();
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      elements.add(added);
    }
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      elements.remove(added);
    }
    // After the round trip both the builder and the panel's combo box must still hold the default
    // element itself.
    assertSame(elements.getDefault(), builder.get(Segment.ELEMENT));
    assertSame(elements.getDefault(), combo(panel).getSelectedItem());
  }

  /**
   * Depth-first search for the first JComboBox in the container tree, null when none.
   */
  private static JComboBox<?> combo(Container c)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JComboBox<?> cb)
        return cb;
      if (child instanceof Container cc && combo(cc) != null)
        return combo(cc);
    }
    return null;
  }
}
