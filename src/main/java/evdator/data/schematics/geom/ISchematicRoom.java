package evdator.data.schematics.geom;

import java.util.List;

import javax.vecmath.Point3d;

import thunderheadeng.units.UnitDouble;

import evdator.data.schematics.Floor;

/**
 * A zone: a closed volume of air on a level, bounded by components (floor, ceiling, walls).
 */
public interface ISchematicRoom extends ISchematicComp
{
	/** The level the zone is on, or null while it is on none. */
	Floor getLevel();

	/** The volume of air in the zone. */
	UnitDouble getVolume();

	/** The faces that bound the zone. */
	List<? extends IComponent> getComponents();

	/**
	 * A flat face of a zone's boundary. Its corners run counter-clockwise seen from inside the
	 * zone, so the normal they give by the right-hand rule points into the zone.
	 */
	interface IComponent
	{
		/** The corners, in Geometry.LENGTH_UNIT. */
		List<Point3d> getLoop();
	}

	/** A wall: a face between the zone's floor and ceiling. */
	interface IWallComponent extends IComponent
	{
	}
}
