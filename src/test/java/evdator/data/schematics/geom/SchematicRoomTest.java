/*
 * Places the same rectangle as a zone on two levels. It puts one junction inside the rectangle and
 * one outside it, both on the upper level. It then checks which zone, if any, each junction's
 * topology update finds.
 */
package evdator.data.schematics.geom;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.feature.ducts.Junction;

class SchematicRoomTest
{
  /**
   * A 4 m by 2.5 m rectangle with corners at the origin and at (4, 2.5).
   */
  private static final List<Point2d> RECT = List.of(new Point2d(0, 0), new Point2d(0, 2.5), new Point2d(4, 2.5), new Point2d(4, 0));

  @Test
  void junctionOnALevelFindsTheZoneAboveNotTheZoneBelowAndNoneOutside()
  {
    EvdatorData md = new EvdatorData();
    Floor level2 = new Floor("Level 2", new UnitDouble(3, SI.METER), new UnitDouble(3, SI.METER));
    md.floors.add(level2);
    SchematicRoom below = new SchematicRoom("Below", RECT, new UnitDouble(3, SI.METER));
    SchematicRoom above = new SchematicRoom("Above", RECT, new UnitDouble(3, SI.METER));
    // The first zone goes on the model's active level and the second on level 2, so both cover the
    // same x and y.
    md.floors.getActive().add(below);
    level2.add(above);

    Junction in = new Junction("J1"), out = new Junction("J2");
    // Both junctions are at z = 3. J1 at (1, 1) lies inside the rectangle, while J2 at x = 5 lies
    // beyond its 4 m edge.
    in.set(Junction.LOCATION, new Point3d(1, 1, 3));
    out.set(Junction.LOCATION, new Point3d(5, 1, 3));
    level2.add(in);
    level2.add(out);
    // The zone and level links are read only after updateTopo has run on each junction.
    in.updateTopo();
    out.updateTopo();
    // J1 gets the zone on its own level, even though the lower zone covers the same x and y.
    assertSame(above, in.get(Junction.ROOM));
    assertSame(level2, in.getLevel());
    assertNull(out.get(Junction.ROOM));
  }
}
