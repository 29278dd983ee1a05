package evdator.mv.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.scene3d.picking.PlanarConstraint;

import evdator.data.EvdatorData;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.geom.GeomUtil;

/**
 * Keeps picked places on a plane, as the PlanarConstraint it wraps, and snaps them to zones:
 * a place that lies on a zone's face (among the faces the filter accepts) becomes a hit on that
 * zone; other places stay plain places on the plane.
 */
public class RoomSnapConstraint implements ISnapConstraint
{
	/** How far above and below a place on the plane a zone face is looked for. */
	private static final double PROBE = 1e-6;

	private final EvdatorData d_md;
	private final PlanarConstraint d_planar;
	private final BiPredicate<? super ISchematicRoom, ? super ISchematicRoom.IComponent> d_filter;

	public RoomSnapConstraint(EvdatorData md, PlanarConstraint planar,
		BiPredicate<? super ISchematicRoom, ? super ISchematicRoom.IComponent> filter)
	{
		d_md = md;
		d_planar = planar;
		d_filter = filter;
	}

	@Override
	public Collection<IsectInfo> snapPoint(Runnable validateProgress, Collection<IsectInfo> snaps, Vector3d projectionDir)
	{
		List<IsectInfo> result = new ArrayList<>();
		for (IsectInfo snap : d_planar.snapPoint(validateProgress, snaps, projectionDir))
		{
			Point3d p = snap.isectPoint;
			GeomUtil.FindResult room = GeomUtil.findRoom(d_md, new Point3d(p.x, p.y, p.z + PROBE),
				new Point3d(p.x, p.y, p.z - PROBE), 1, d_filter);
			result.add(room != null ? new IsectInfo(room.room, room.p) : snap);
		}
		return result;
	}

	@Override
	public ISnapConstraint transform(Matrix4d xform)
	{
		return new RoomSnapConstraint(d_md, (PlanarConstraint)d_planar.transform(xform), d_filter);
	}
}
