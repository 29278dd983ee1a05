/*
 * Models a zone as a floor outline on its level, rising by a height, and derives its volume, faces
 * and drawn geometry from those stored props. getComponents, getGeom and getDisplayGeom all start
 * at the working Z of the nearest Floor ancestor, or at 0 when there is none. RoomGeom keeps a
 * copy of the outline, Z and height, so moving it moves only the outline, and setGeom copies that
 * outline back. Connections are not stored here: getConnections rebuilds them on each call by
 * scanning the model for objects that list this zone.
 */
package evdator.data.schematics.geom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.Intl;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.data.schematics.Floor;
import evdator.data.schematics.ISchematicObj;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropertyDefs;
import evdator.geom.Geometry;
import evdator.unitsystem.UnitSystem;

/**
 * A zone on a level: a floor outline at the level's working Z, raised by the zone's height. Its
 * volume is the outline's area times the height, unless a custom volume is used.
 */
public class SchematicRoom extends ASchematicComp implements ISchematicRoom
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used by getDisplayGeom whenever the zone has no colour of its own.
	 */
	private static final Color DEFAULT_COLOR = new Color(0x9EC5E8);

	/**
	 * Each prop below passes PROP_TYPES to attrStoreAsPlainOldData, so it must stay declared ahead
	 * of them; Java runs static initialisers in textual order.
	 */
	public static final PropertyDefs<SchematicRoom> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(SchematicRoom.class, null, ASchematicComp.PROP_TYPES);

	/** The floor outline's corners (x, y in Geometry.LENGTH_UNIT), in order, either way round. */
	public static final TypedProp<List<Point2d>> OUTLINE = TypedProps.<List<Point2d>>build("SchematicRoom.OUTLINE", List.class, List.of())
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFireEvents((p, r) -> r.changedEvt(p, EvdatorData.TOPOLOGY))
		.attrFinish();
	public static final DisplayProp<UnitDouble> HEIGHT = DisplayProps.build("SchematicRoom.HEIGHT", new UnitDouble(3, SI.METER),
			Intl.intl("Height"), Intl.intl("Height of the zone above its level's working Z."), UnitSystem.LENGTH)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFireEvents((p, r) -> r.changedEvt(p, EvdatorData.TOPOLOGY))
		.attrFinish();
	/**
	 * Unlike OUTLINE and HEIGHT, neither volume prop sets attrFireEvents, so a change here fires
	 * no TOPOLOGY event.
	 */
	public static final DisplayProp<Boolean> USE_MANUAL_VOLUME = DisplayProps.build("SchematicRoom.USE_MANUAL_VOLUME", false,
			Intl.intl("Custom Volume"), Intl.intl("Use the custom volume instead of the calculated one."))
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();
	public static final DisplayProp<UnitDouble> MANUAL_VOLUME = DisplayProps.build("SchematicRoom.MANUAL_VOLUME", new UnitDouble(0, SI.METER.pow(3)),
			Intl.intl("Custom Volume"), Intl.intl("Override the calculated zone volume with a custom value."), UnitSystem.VOLUME)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();

	public SchematicRoom(String name, List<Point2d> outline, UnitDouble height)
	{
		// List.copyOf detaches the stored outline from the caller's list and throws on a null
		// corner.
		super(name);
		set(OUTLINE, List.copyOf(outline));
		set(HEIGHT, height);
	}

	@Override
	public PropertyDefs<? extends SchematicRoom> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	/** The Floor holding the zone, directly or through groups. */
	@Override
	public Floor getLevel()
	{
		// Walking the whole parent chain lets a zone inside groups still reach its Floor; null
		// makes callers fall back to Z = 0.
		for (IMerlinObj p = getParent(); p != null; p = p.getParent())
			if (p instanceof Floor f)
				return f;
		return null;
	}

	public boolean getUseManualVolume()
	{
		return get(USE_MANUAL_VOLUME);
	}

	public void setUseManualVolume(boolean use)
	{
		set(USE_MANUAL_VOLUME, use);
	}

	public UnitDouble getManualVolume()
	{
		return get(MANUAL_VOLUME);
	}

	public void setManualVolume(UnitDouble volume)
	{
		set(MANUAL_VOLUME, volume);
	}

	/** The custom volume while it is used, else the outline's area times the height. */
	@Override
	public UnitDouble getVolume()
	{
		if (getUseManualVolume())
			return getManualVolume();
		// Example: corners (0,0), (4,0), (4,3), (0,3) and a height of 3 give |12| × 3 = 36 cubic
		// length units; taking the absolute area makes the corner order irrelevant.
		double height = get(HEIGHT).getValue(Geometry.LENGTH_UNIT);
		return new UnitDouble(Math.abs(signedArea(get(OUTLINE))) * height, Geometry.LENGTH_UNIT.pow(3));
	}

	/** Floor, ceiling, then one wall per outline edge. */
	@Override
	public List<ISchematicRoom.IComponent> getComponents()
	{
		double z = getLevel() != null ? getLevel().getWorkingZ().getValue(Geometry.LENGTH_UNIT) : 0;
		return components(get(OUTLINE), z, z + get(HEIGHT).getValue(Geometry.LENGTH_UNIT));
	}

	private static double signedArea(List<Point2d> outline)
	{
		// Shoelace sum, positive for a counter-clockwise outline; (0,0), (2,0), (2,1), (0,1) adds
		// 0 + 2 + 2 + 0 = 4, giving 2. An empty outline, or fewer than three corners, gives 0.
		double a = 0;
		for (int i = 0; i < outline.size(); i++)
		{
			Point2d p = outline.get(i), q = outline.get((i + 1) % outline.size());
			a += p.x * q.y - q.x * p.y;
		}
		return a / 2;
	}

	private static List<ISchematicRoom.IComponent> components(List<Point2d> outline, double z0, double z1)
	{
		// Reversing a clockwise outline lets every wall follow the same winding, whichever way the
		// user drew the corners.
		List<Point2d> ccw = new ArrayList<>(outline);
		if (signedArea(ccw) < 0)
			Collections.reverse(ccw);
		List<Point3d> floor = new ArrayList<>(), ceiling = new ArrayList<>();
		List<ISchematicRoom.IComponent> comps = new ArrayList<>();
		for (int i = 0; i < ccw.size(); i++)
		{
			Point2d a = ccw.get(i), b = ccw.get((i + 1) % ccw.size());
			floor.add(new Point3d(a.x, a.y, z0));
			// Inserting at index 0 builds the ceiling in the reverse order of the floor.
			ceiling.add(0, new Point3d(a.x, a.y, z1));
			// Each wall loop runs bottom of a, top of a, top of b, bottom of b;
			// RoomGeom.visitPrims depends on this order when it picks edges.
			comps.add(new Wall(List.of(new Point3d(a.x, a.y, z0), new Point3d(a.x, a.y, z1), new Point3d(b.x, b.y, z1), new Point3d(b.x, b.y, z0))));
		}
		// Floor and ceiling go to indices 0 and 1, ahead of the walls; visitPrims skips them with
		// subList(2, ...).
		comps.add(0, new Face(floor));
		comps.add(1, new Face(ceiling));
		return comps;
	}

	@Override
	public IGeomNode getGeom()
	{
		double z = getLevel() != null ? getLevel().getWorkingZ().getValue(Geometry.LENGTH_UNIT) : 0;
		// Passes the stored outline list itself; only transform makes a new copy.
		return GeomNodeUtil.newNode(new RoomGeom(get(OUTLINE), z, get(HEIGHT).getValue(Geometry.LENGTH_UNIT)));
	}

	/** Only the outline is read back; the zone stays on its level with its height. */
	@Override
	public void setGeom(IGeomNode geom)
	{
		// Only the flattened outline is read back; the RoomGeom's z and height are dropped because
		// they come from the level and HEIGHT.
		if (geom.flatten().getLocalGeom() instanceof RoomGeom g)
			set(OUTLINE, g.outline);
	}

	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps opt)
	{
		Color c = getColor() != null ? getColor() : DEFAULT_COLOR;
		PropsBuilder pb = new PropsBuilder();
		// Opacity is scaled to an alpha of 0–255; 0.5 becomes 128.
		pb.add(new IPrimProps.Face(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(getOpacity() * 255)), null, 0));
		pb.add(new IPrimProps.Edge(Color.BLACK, 1, IPrimProps.DEF_STIPPLE, 0), 1);
		return new DisplayGeom(getGeom(), pb);
	}

	/** The schematic objects of the model (other than zones) that are connected to this zone. */
	@Override
	public Collection<ISchematicObj> getConnections()
	{
		List<ISchematicObj> conns = new ArrayList<>();
		if (getDomain() == null)
			return conns;
		// Every object under every root composite is checked, so each call costs time in
		// proportion to the model's size. Zones are skipped so that zones never list one another.
		for (Object root : getDomain().getChildren())
			if (root instanceof Composite<?> c)
				for (ISchematicObj obj : c.flatten(ISchematicObj.class))
					if (!(obj instanceof ISchematicRoom) && obj.getConnections().contains(this))
						conns.add(obj);
		return conns;
	}

	/** A zone takes any number of objects. */
	@Override
	public boolean hasOpenSpots(Class<? extends ISchematicObj> type)
	{
		return true;
	}

	/** Does nothing: the objects in a zone connect themselves to it when they update their topology. */
	@Override
	public void connectTo(ISchematicObj conn)
	{
	}

	@Override
	public void disconnectFrom(ISchematicObj conn)
	{
		// The zone keeps no list of its own, so disconnecting is left to the other object, and
		// only when that object still lists this zone.
		if (conn.getConnections().contains(this))
			conn.disconnectFrom(this);
	}

	@Override
	public boolean updateTopo()
	{
		return true;
	}

	@Override
	public SchematicRoom clone()
	{
		return (SchematicRoom)super.clone();
	}

	private record Face(List<Point3d> loop) implements ISchematicRoom.IComponent
	{
		@Override
		public List<Point3d> getLoop()
		{
			return loop;
		}
	}

	private record Wall(List<Point3d> loop) implements ISchematicRoom.IWallComponent
	{
		@Override
		public List<Point3d> getLoop()
		{
			return loop;
		}
	}

	/** The zone's faces and edges; moving it moves the outline on the zone's plane. */
	private static class RoomGeom implements IGeom
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Shared with whoever built this RoomGeom; transform replaces it rather than changing it.
		 */
		final List<Point2d> outline;
		final double z;
		final double height;

		RoomGeom(List<Point2d> outline, double z, double height)
		{
			this.outline = outline;
			this.z = z;
			this.height = height;
		}

		@Override
		public IGeom transform(TransformInfo ti, int options)
		{
			// An identity move returns this same instance.
			if (ti.isIdentity())
				return this;
			Matrix4d m = ti.getMatrix();
			List<Point2d> moved = new ArrayList<>();
			for (Point2d p : outline)
			{
				// Only x and y of the moved corner are kept, and z is reused, so a vertical move
				// or tilt leaves the zone on its plane. For example, a shift of (1, 2, 5) moves
				// (0, 0) to (1, 2).
				Point3d q = Util3D.xform(m, new Point3d(p.x, p.y, z));
				moved.add(new Point2d(q.x, q.y));
			}
			return new RoomGeom(List.copyOf(moved), z, height);
		}

		@Override
		public void visitPrims(IPrimVisitor visitor)
		{
			List<ISchematicRoom.IComponent> comps = components(outline, z, z + height);
			for (ISchematicRoom.IComponent comp : comps)
				visitor.face(comp.getLoop());
			// Each wall adds its vertical edge at a, its top edge and its bottom edge; the
			// vertical edge at b comes from the next wall, so it is drawn once.
			for (ISchematicRoom.IComponent comp : comps.subList(2, comps.size()))
			{
				List<Point3d> w = comp.getLoop();
				visitor.edge(w.get(0), w.get(1));
				visitor.edge(w.get(1), w.get(2));
				visitor.edge(w.get(3), w.get(0));
			}
		}
	}
}
