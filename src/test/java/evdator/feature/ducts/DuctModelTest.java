/*
 * Checks the duct model's rules. A junction's type and validity follow from its segment count and
 * zone, and its elevated height is clamped into its floor level. A segment's length can be
 * straight, follow its waypoints or be set by hand, and matching segment shapes are detected.
 * Flow-element geometry is checked for each duct shape, along with the error levels entry points
 * report. setUp re-initialises both component data, takes the default flow element and adds a
 * Level 2 floor, which tearDown removes again. Helpers add each junction and segment straight to
 * the duct object root with a generated name.
 */
package evdator.feature.ducts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.List;

import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.EntryPointFactory;
import evdator.TestApp;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.data.schematics.SimError;
import evdator.data.schematics.geom.SchematicRoom;
import evdator.feature.dependencies.powerlaw.IPowerlawObj;
import evdator.feature.dependencies.powerlaw.IPowerlawObj.DuctShape;
import evdator.feature.dependencies.powerlaw.PowerlawModel;

class DuctModelTest
{
  private EvdatorData md;
  private DuctObjectRoot root;
  private DuctFlowElement darcy;
  private Floor level2;

  @BeforeEach
  void setUp() throws Exception
  {
    md = TestApp.start().getData();
    new DuctObjectsData().init(md);
    new DuctFlowElementData().init(md);
    root = md.getComponentData(DuctObjectsData.GUID);
    darcy = md.getComponentData(DuctFlowElementData.GUID).getDefault();
    // a level at working Z 3 m, 3 m high
    level2 = new Floor("Level 2", new UnitDouble(3, SI.METER), new UnitDouble(3, SI.METER));
    md.floors.add(level2);
  }

  @AfterEach
  void tearDown()
  {
    md.floors.remove(level2);
  }

  private Junction junction(double x, double y, double z, double relHt)
  {
    Junction j = new Junction(root.nextJunctionName());
    j.set(Junction.LOCATION, new Point3d(x, y, z));
    j.set(Junction.RELATIVE_ELEVATION, new UnitDouble(relHt, SI.METER));
    root.add(j);
    return j;
  }

  private static SegmentWaypoint wp(double x, double y)
  {
    // Every waypoint sits at z 0 with a 1.2 m elevation, the same elevation the bent-segment
    // junctions use, so those paths stay level.
    return new SegmentWaypoint("wp", new Point3d(x, y, 0), new UnitDouble(1.2, SI.METER));
  }

  private Segment segment(Junction a, Junction b, SegmentWaypoint... waypoints)
  {
    // The segment joins A and B with the default Darcy element; waypoints are added in path order
    // before the segment enters the root.
    Segment seg = new Segment(root.nextSegmentName());
    seg.set(Segment.JUNCTION_A, a);
    seg.set(Segment.JUNCTION_B, b);
    seg.set(Segment.ELEMENT, darcy);
    for (SegmentWaypoint w : waypoints)
      seg.add(w);
    root.add(seg);
    return seg;
  }

  private static double m(UnitDouble v)
  {
    // Reads a length in metres.
    return v.getValue(SI.METER);
  }

  @Test
  void junctionTypeAndValidityFollowSegmentCountAndZone()
  {
    Junction a = junction(0, 0, 0, 1), b = junction(5, 0, 0, 1), c = junction(0, 5, 0, 1);
    // With no segment a junction is typed JUNCTION and invalid.
    assertEquals(Junction.JunctionType.JUNCTION, a.getJunctionType());
    assertFalse(a.isValidJunction());

    segment(a, b);
    // One segment and no room make an ambient terminal. Giving it a room makes a terminal, and a
    // second segment makes it a JUNCTION again, now valid.
    assertEquals(Junction.JunctionType.AMBIENT_TERMINAL, a.getJunctionType());
    assertTrue(a.isValidJunction());
    a.set(Junction.ROOM, new SchematicRoom("Zone", List.of(), new UnitDouble(3, SI.METER)));
    assertEquals(Junction.JunctionType.TERMINAL, a.getJunctionType());

    segment(a, c);
    assertEquals(Junction.JunctionType.JUNCTION, a.getJunctionType());
    assertTrue(a.isValidJunction());
  }

  @Test
  void elevatedLocationIsClampedIntoTheLevelAndOutOfRangeHeightsAreFlagged()
  {
    // At z 3 the junction is on Level 2 (3 m to 6 m). A 5 m rise would reach 8 m, so it is clamped
    // to 6 − 0.03 = 5.97 and flagged.
    Junction j = junction(1, 2, 3, 5);
    assertEquals(new Point3d(1, 2, 5.97), round(j.getElevatedLocation()));
    assertTrue(j.getHeightExceedsFloorMinMax());
    j.set(Junction.RELATIVE_ELEVATION, new UnitDouble(0, SI.METER));
    // A rise of 0 gives 3 + 0.03 = 3.03, so the clamp keeps 0.03 m inside the floor boundary as
    // well. A rise of 1.2 is unclamped, giving 4.2.
    assertEquals(3.03, j.getElevatedLocation().z, 1e-9);
    assertFalse(j.getHeightExceedsFloorMinMax());
    j.set(Junction.RELATIVE_ELEVATION, new UnitDouble(1.2, SI.METER));
    assertEquals(4.2, j.getElevatedLocation().z, 1e-9);
    j.set(Junction.RELATIVE_ELEVATION, new UnitDouble(3, SI.METER));
    // A rise equal to the level's 3 m height is not flagged, but a negative rise of −0.1 is.
    assertFalse(j.getHeightExceedsFloorMinMax());
    j.set(Junction.RELATIVE_ELEVATION, new UnitDouble(-0.1, SI.METER));
    assertTrue(j.getHeightExceedsFloorMinMax());
  }

  private static Point3d round(Point3d p)
  {
    // Rounds each coordinate to 9 decimals so Point3d equality does not fail on floating-point
    // noise such as 5.970000000001.
    return new Point3d(Math.round(p.x * 1e9) / 1e9, Math.round(p.y * 1e9) / 1e9, Math.round(p.z * 1e9) / 1e9);
  }

  @Test
  void segmentLengthIsStraightWithoutWaypointsElevatedPolylineWithThemAndManualWhenChosen()
  {
    // a straight segment rises with its junctions' elevations too
    Segment straight = segment(junction(0, 0, 0, 0.5), junction(0, 2, 0, 2));
    // Horizontal run 2 m and rise 2 − 0.5 = 1.5 m give √(4 + 2.25) = 2.5.
    assertEquals(2.5, m(straight.getCalculatedLength()), 1e-9);

    Segment bent = segment(junction(0, 0, 0, 1.2), junction(3, 4, 0, 1.2), wp(3, 0));
    // A(0,0) → waypoint (3,0) → B(3,4), all at 1.2 m elevation, gives 3 + 4 = 7.
    assertEquals(7, m(bent.getCalculatedLength()), 1e-9);
    assertEquals(7, m(bent.getEffectiveLength()), 1e-9);

    bent.set(Segment.MANUAL_LENGTH, new UnitDouble(2, SI.METER));
    // A manual length alone changes nothing; USE_MANUAL_LENGTH must also be true before the
    // effective and search lengths become 2.
    assertEquals(7, m(bent.getEffectiveLength()), 1e-9);
    bent.set(Segment.USE_MANUAL_LENGTH, true);
    assertEquals(2, m(bent.getEffectiveLength()), 1e-9);
    assertEquals(2, m(bent.get(Segment.SEARCH_LENGTH)), 1e-9);

    // while B is not chosen, the length runs from A to the last waypoint
    Segment open = new Segment("open");
    open.set(Segment.JUNCTION_A, junction(0, 0, 0, 1.2));
    open.add(wp(3, 0));
    assertEquals(3, m(open.get(Segment.SEARCH_LENGTH)), 1e-9);
  }

  @Test
  void identicallyShapedSegmentsMatchSameOrReversedWaypointsOnly()
  {
    Junction a = junction(0, 0, 0, 1), b = junction(10, 0, 0, 1), c = junction(0, 10, 0, 1);
    Segment s1 = segment(a, b, wp(2, 2), wp(4, 4));
    // A segment alone in the root has nothing to match.
    assertFalse(DuctsUtil.findIdenticallyShapedSegment(s1));

    Segment same = segment(a, b, wp(2, 2), wp(4, 4));
    // The same endpoints and waypoints in the same order match. Each match is removed again so the
    // next case starts from s1 alone.
    assertTrue(DuctsUtil.findIdenticallyShapedSegment(s1));
    root.remove(same);

    Segment reversed = segment(b, a, wp(4, 4), wp(2, 2));
    // Swapped endpoints with the waypoint order reversed also match.
    assertTrue(DuctsUtil.findIdenticallyShapedSegment(s1));
    root.remove(reversed);

    segment(a, b, wp(2, 2), wp(5, 5));
    segment(a, b, wp(2, 2));
    segment(a, c, wp(2, 2), wp(4, 4));
    // A different waypoint, fewer waypoints and a different end junction each fail to match.
    assertFalse(DuctsUtil.findIdenticallyShapedSegment(s1));
  }

  @Test
  void ductGeometryPerShapeAndUnderOrificeArea()
  {
    DuctFlowElement e = new DuctFlowElement("e", Color.RED, PowerlawModel.DARCEY_COLEBROOK);
    e.set(IPowerlawObj.DUCT_CIRCLE_DIAMETER, new UnitDouble(0.2, SI.METER));
    e.set(IPowerlawObj.DUCT_SHAPE, DuctShape.CIRCLE);
    // Circle of diameter 0.2: area π·0.01 ≈ 0.0314, perimeter π·0.2 ≈ 0.628, and hydraulic
    // diameter equal to the diameter.
    assertGeom(e, 0.0314159, 0.628319, 0.2);

    e.set(IPowerlawObj.DUCT_RECT_WIDTH, new UnitDouble(0.4, SI.METER));
    e.set(IPowerlawObj.DUCT_RECT_HEIGHT, new UnitDouble(0.2, SI.METER));
    e.set(IPowerlawObj.DUCT_SHAPE, DuctShape.RECTANGLE);
    // The 0.4 × 0.2 rectangle gives area 0.08 and perimeter 1.2. Its expected diameter 0.305
    // equals 1.30·0.08^0.625/0.6^0.25, not 4A/P ≈ 0.267.
    assertGeom(e, 0.08, 1.2, 0.305);

    // major and minor are ordered, whichever is entered as major
    e.set(IPowerlawObj.DUCT_OVAL_MAJOR, new UnitDouble(0.2, SI.METER));
    e.set(IPowerlawObj.DUCT_OVAL_MINOR, new UnitDouble(0.5, SI.METER));
    e.set(IPowerlawObj.DUCT_SHAPE, DuctShape.OVAL);
    // Taking major 0.5 and minor 0.2: area π·0.2²/4 + 0.2·0.3 ≈ 0.0914 and perimeter π·0.2 + 2·0.3
    // ≈ 1.228.
    assertGeom(e, 0.0914159, 1.228319, 1.55 * Math.pow(0.0914159, 0.625) / Math.pow(1.228319, 0.25));

    e.set(IPowerlawObj.DUCT_FLOW_AREA, new UnitDouble(0.06, SI.METER.pow(2)));
    e.set(IPowerlawObj.DUCT_PERIMETER, new UnitDouble(1.0, SI.METER));
    e.set(IPowerlawObj.DUCT_SHAPE, DuctShape.OTHER);
    // For OTHER the entered area and perimeter are used directly, and 4·0.06/1.0 gives 0.24.
    assertGeom(e, 0.06, 1.0, 0.24);

    // the orifice model's area replaces the shape's area, and the oval's diameter uses it
    e.set(IPowerlawObj.POWERLAW_MODEL, PowerlawModel.ORIFICE_AREA);
    e.set(IPowerlawObj.CROSS_SECTIONAL_AREA, new UnitDouble(0.05, SI.METER.pow(2)));
    e.set(IPowerlawObj.DUCT_SHAPE, DuctShape.OVAL);
    // Under the orifice model the oval keeps its 1.228 perimeter but uses the 0.05 cross-sectional
    // area in place of 0.0914.
    assertGeom(e, 0.05, 1.228319, 1.55 * Math.pow(0.05, 0.625) / Math.pow(1.228319, 0.25));
  }

  private static void assertGeom(DuctFlowElement e, double area, double perimeter, double hydraulicDiam)
  {
    // Every geometry value is compared within 1e-3.
    assertEquals(area, e.getDuctGeomArea().getValue(SI.METER.pow(2)), 1e-3);
    assertEquals(perimeter, m(e.getDuctGeomPerimeter()), 1e-3);
    assertEquals(hydraulicDiam, m(e.getDuctHydraulicDiam()), 1e-3);
  }

  @Test
  void junctionAndSegmentErrors()
  {
    // Registers the duct entry points so EntryPointFactory can find them for junctions and
    // segments.
    new DuctObjectsData().registerEntryPointData();
    Junction lone = junction(0, 0, 3, 5);
    // A lone junction with no segment, raised past its level, reports one critical and one
    // moderate error, in that order.
    assertEquals(List.of(SimError.Level.CRITICAL, SimError.Level.MODERATE), levels(lone));

    // Two junctions at the same point make s1 zero length.
    Junction a = junction(1, 1, 0, 1), b = junction(1, 1, 0, 1);
    Segment s1 = segment(a, b);
    a.set(Junction.CONSTANT_WIND_PRESSURE, false);
    // Only the junction with constant wind pressure turned off reports an error, a critical one.
    assertEquals(List.of(SimError.Level.CRITICAL), levels(a));
    assertEquals(List.of(), levels(b));

    // zero length and zero losses with a Darcy-Colebrook element
    assertEquals(List.of(SimError.Level.CRITICAL), levels(s1));
    s1.set(Segment.SUM_OF_LOSS_COEFFICIENTS, 0.5);
    assertEquals(List.of(), levels(s1));
    Segment s2 = segment(b, a);
    s2.set(Segment.SUM_OF_LOSS_COEFFICIENTS, 0.5);
    // A second segment over the same junctions in reverse makes both segments critical.
    assertEquals(List.of(SimError.Level.CRITICAL), levels(s1));
    assertEquals(List.of(SimError.Level.CRITICAL), levels(s2));

    root.remove(s2);
    s1.set(Segment.ELEMENT, new DuctFlowElement("fan", Color.RED, PowerlawModel.PERFORMANCE_CURVE));
    // With s2 gone, a performance-curve element on s1 reports a moderate error.
    assertEquals(List.of(SimError.Level.MODERATE), levels(s1));
  }

  private List<SimError.Level> levels(Object obj)
  {
    // Returns the error levels in the order the entry point reports them.
    return EntryPointFactory.get(obj).getErrors(md, obj).stream().map(e -> e.level).toList();
  }
}
