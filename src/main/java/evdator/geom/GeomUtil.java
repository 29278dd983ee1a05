package evdator.geom;

import java.util.List;
import java.util.function.BiPredicate;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.objs.IGeom;

import evdator.data.EvdatorData;
import evdator.data.schematics.geom.ISchematicRoom;

/**
 * Geometry searches of the model and the default texture coordinates.
 */
public final class GeomUtil
{
	/**
	 * The default texture coordinates: a face point's two coordinates across the axis nearest the
	 * face normal (x,y for a floor, y,z or x,z for a wall), in Geometry.LENGTH_UNIT.
	 */
	public static final IGeom.UVGen DEFUV = GeomUtil::flat;

	/** A zone found by findRoom and the point where the search line meets it. */
	public static class FindResult
	{
		public final ISchematicRoom room;
		public final Point3d p;

		public FindResult(ISchematicRoom room, Point3d p)
		{
			this.room = room;
			this.p = p;
		}
	}

	private GeomUtil()
	{
	}

	/**
	 * The zone whose face the line from start to end meets nearest to start, and where.
	 * Only enabled zones of md's levels and the faces that filter accepts are looked at. With
	 * facing 1 only faces whose zone side looks towards start count, with -1 only those looking
	 * towards end, with 0 both; so a line going down through a floor finds the zone above it
	 * with 1, not the zone below whose ceiling lies there too.
	 * @return the zone found, or null when the line meets none (or md is null)
	 */
	public static FindResult findRoom(EvdatorData md, Point3d start, Point3d end, int facing,
		BiPredicate<? super ISchematicRoom, ? super ISchematicRoom.IComponent> filter)
	{
		if (md == null)
			return null;
		Vector3d dir = new Vector3d();
		dir.sub(end, start);
		FindResult best = null;
		double bestT = Double.POSITIVE_INFINITY;
		for (ISchematicRoom room : md.floors.flatten(ISchematicRoom.class))
		{
			if (!room.isEnabled())
				continue;
			for (ISchematicRoom.IComponent comp : room.getComponents())
			{
				if (!filter.test(room, comp))
					continue;
				List<Point3d> loop = comp.getLoop();
				Vector3d n = normal(loop);
				double nd = n.dot(dir);
				if (nd == 0 || facing > 0 && nd > 0 || facing < 0 && nd < 0)
					continue;
				Vector3d toFace = new Vector3d();
				toFace.sub(loop.get(0), start);
				double t = n.dot(toFace) / nd;
				if (t < 0 || t > 1 || t >= bestT)
					continue;
				Point3d p = new Point3d();
				p.scaleAdd(t, dir, start);
				if (inside(loop, n, p))
				{
					best = new FindResult(room, p);
					bestT = t;
				}
			}
		}
		return best;
	}

	/** The (unnormalized) normal of a flat loop by the right-hand rule (Newell's method). */
	public static Vector3d normal(List<Point3d> loop)
	{
		Vector3d n = new Vector3d();
		for (int i = 0; i < loop.size(); i++)
		{
			Point3d a = loop.get(i), b = loop.get((i + 1) % loop.size());
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		return n;
	}

	/** p's two coordinates across the axis nearest n. */
	private static Point2d flat(Point3d p, Vector3d n)
	{
		double ax = Math.abs(n.x), ay = Math.abs(n.y), az = Math.abs(n.z);
		if (az >= ax && az >= ay)
			return new Point2d(p.x, p.y);
		return ax >= ay ? new Point2d(p.y, p.z) : new Point2d(p.x, p.z);
	}

	/** Whether p, on the loop's plane, lies inside the loop (even-odd rule). */
	private static boolean inside(List<Point3d> loop, Vector3d n, Point3d p)
	{
		Point2d q = flat(p, n);
		boolean in = false;
		for (int i = 0, j = loop.size() - 1; i < loop.size(); j = i++)
		{
			Point2d a = flat(loop.get(i), n), b = flat(loop.get(j), n);
			if ((a.y > q.y) != (b.y > q.y) && q.x < (b.x - a.x) * (q.y - a.y) / (b.y - a.y) + a.x)
				in = !in;
		}
		return in;
	}
}
