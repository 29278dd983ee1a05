/*
 * Models a named, serializable point used by duct segments, stored as a plan location plus a
 * height relative to the floor level that the location's Z falls in. All values live in a
 * PropertySet declared through PROP_TYPES, and changes to LOCATION and ENABLED fire topology
 * events. getGeom builds a point at the elevated location; dragging its handle yields a point on
 * the active floor's working plane, which setGeom writes back into LOCATION. Visibility is the
 * user's stored flag combined with ENABLED, and the connection methods record nothing.
 */
package evdator.feature.ducts;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;

import thunderheadeng.dependencies.IDirectDependent;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.manip.ManipException;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Point;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.navtools.SnapMode;
import thunderheadeng.scene3d.picking.DefaultFilter;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.scene3d.picking.PlanarConstraint;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.Pair;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.data.schematics.ISchematicObj;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropComparisons;
import evdator.feature.props.PropertyDefs;
import evdator.geom.Geometry;
import evdator.unitsystem.UnitSystem;

public class SegmentWaypoint extends NamedMerlinObj implements Serializable, ISegmentObj,
	IDirectDependent<EvdatorData>
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Inherits NamedMerlinObj's definitions and registers d_properties as serialized-only storage,
	 * whose restorer gives a deserialized instance a fresh PropertySet.
	 */
	public static final PropertyDefs<SegmentWaypoint> PROP_TYPES = PropertyDefs.defsInheritPropsOnly(
		SegmentWaypoint.class,
		PropertyDefs.serializedOnly(o -> ((SegmentWaypoint)o).d_properties,
			o -> ((SegmentWaypoint)o).d_properties = new PropertySet()),
		NamedMerlinObj.PROP_TYPES
	);
	
	/**
	 * A change fires a general-channel event tagged TOPOLOGY, so anything tracking topology is
	 * told when a waypoint is switched on or off.
	 */
	public static final DisplayProp<Boolean> ENABLED = PROP_TYPES
		.storeAsPlainOldData(EvdatorData.ENABLED)
		.attrFireEvents((p, wp) -> wp.changedEvt(p, EventChannel.EVT_GENERAL, EvdatorData.TOPOLOGY))
		.attrFinish();
	
	/**
	 * Holds only the user's own choice, default true; the effective value is exposed through
	 * VISIBILITY.
	 */
	static final TypedProp<Boolean> STORED_VISIBILITY = TypedProps.build(
			"SegmentWaypoint.VISIBILITY", true)
		.attrMarkers(EvdatorData.VISIBILITY_MARKER)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrSurrogateEquals(null)
		.attrFinish();
	
	/**
	 * Reads are computed by isVisible from STORED_VISIBILITY and ENABLED, writes go only to
	 * STORED_VISIBILITY, and undo restores STORED_VISIBILITY rather than the computed value.
	 */
	public static final DisplayProp<Boolean> VISIBILITY = PROP_TYPES
		.storeAsWrapper(EvdatorData.VISIBILITY)
		.attrGetter(SegmentWaypoint::isVisible, Stream.<TypedProp<Boolean>>of(STORED_VISIBILITY, ENABLED))
		.attrSetter(SegmentWaypoint::setVisible, null)
		.attrUndoPropRestore(false, STORED_VISIBILITY)
		.attrSurrogateEquals(null)
		.attrFinish();

	/**
	 * Defaults to the origin; its Z also chooses the level in getLevel, so moving the point
	 * vertically can change which floor it belongs to.
	 */
	public static final TypedProp<Point3d> LOCATION = TypedProps.build(
			"SegmentWaypoint.LOCATION", Point3d.class, new Point3d())
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrFireEvents((p, o) -> o.changedEvt(p, EvdatorData.TOPOLOGY))
			.attrFinish();

	/**
	 * Defaults to 0 m and is edited in length units, both in the property editor and in
	 * SegmentWaypointRibbon.
	 */
	public static final DisplayProp<UnitDouble> RELATIVE_ELEVATION = DisplayProps.build(
		"Junction.RELATIVE_ELEVATION", new UnitDouble(0, SI.METER),
		Intl.intl("Rel. Height"), Intl.intl("Elevation relative to the placement level's working Z location."), 
			UnitSystem.LENGTH)
		 .attrStoreAsPlainOldData(PROP_TYPES)
		 .attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.LENGTH))
		 .attrFinish();
	
	private PropertySet d_properties;

	/**
	 * d_properties must exist before the two set calls, since they store into it.
	 */
	public SegmentWaypoint(String name, Point3d location, UnitDouble relHt) {
		super(name);
		d_properties = new PropertySet();
		set(LOCATION,location);
		set(RELATIVE_ELEVATION,relHt);
	}
	
	/**
	 * Looks up the floors surrounding LOCATION's Z in Geometry.LENGTH_UNIT and uses the first
	 * entry; when that entry is null, the active floor is used instead.
	 */
	public Floor getLevel() {
		UnitDouble zLoc = new UnitDouble(get(LOCATION).z,Geometry.LENGTH_UNIT);
		Floor[] floor = EvdatorApp.getAppData().floors.getSurroundingFloors(zLoc);
		if (floor[0] == null) return EvdatorApp.getAppData().floors.getActive();
		return floor[0];
	}
	
	public Point3d getLocation() {
		return get(LOCATION);
	}
	
	/**
	 * Height is the level's working Z plus RELATIVE_ELEVATION, capped below LOCATION's Z plus 99%
	 * of the level height. For example, with working Z 3, relative elevation 5, level height 4 and
	 * Z 3, 8 is capped to 3 + 3.96 = 6.96.
	 */
	public Point3d getElevatedLocation() {
		Point3d loc = get(LOCATION);
		double height = getLevel().getWorkingZ().add(get(RELATIVE_ELEVATION)).getValue(Geometry.LENGTH_UNIT);
		height = Math.min(height, loc.z + getLevel().getHeight().getValue(Geometry.LENGTH_UNIT)*0.99);
		return new Point3d(loc.x, loc.y, height);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs() {
		return PROP_TYPES;
	}

	@Override
	public void setGeom(IGeomNode geom) {
		// Flattens the node and uses its local geometry, so only a single point geometry can be
		// applied.
		setGeom(geom.flatten().getLocalGeom());
	}

	public void setGeom(IGeom geom) {
		// Updates are paused around the write and resumed after it. Geometry that is neither a
		// WaypointGeom nor a Point leaves LOCATION unchanged.
		pauseUpdates();
		if(geom instanceof WaypointGeom) {
			WaypointGeom nGeom = (WaypointGeom)geom;
			set(LOCATION, nGeom.loc);
		}else if(geom instanceof Point) {
			Point point = (Point)geom;
			set(LOCATION, point.loc);
		}
		resumeUpdates();
	}

	@Override
	public IGeomNode getGeom() {
		return GeomNodeUtil.newNode(getWaypointGeom());
	}

	private WaypointGeom getWaypointGeom() {
		return new WaypointGeom(getElevatedLocation());
	}

	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props) {
		// Ignores the passed props and always draws a black vertex of size 20 at the elevated
		// location.
		IGeomNode geom = getGeom();
		PropsBuilder pb = new PropsBuilder();
		pb.add(new IPrimProps.Vertex(Color.BLACK, 20.0));
		return new DisplayGeom(geom,pb);
	}

	/**
	 * The visibility considers the local property {@link #STORED_VISIBILITY}, then overrides with {@link #ENABLED}. Also
	 * see {@link #VISIBILITY} property.
	 */
	@Override
	public boolean isVisible() {
		return get(STORED_VISIBILITY) && get(ENABLED);
	}

	@Override
	public void setVisible(boolean visible) {
		set(STORED_VISIBILITY, visible);
	}

	@Override
	public Collection<? extends ISchematicObj> getConnections() {
		// Keeps no links: it reports no connections, accepts any type, ignores connect and
		// disconnect, and updateTopo always returns true.
		return Collections.emptyList();
	}

	@Override
	public boolean hasOpenSpots(Class<? extends ISchematicObj> type) {
		return true;
	}

	@Override
	public void disconnectFrom(ISchematicObj conn) {
	}

	@Override
	public void connectTo(ISchematicObj conn) {
	}

	@Override
	public boolean updateTopo() {
		return true;
	}

	/**
	 * A Point that offers exactly one manipulation handle, so the waypoint can be dragged.
	 */
	private static class WaypointGeom extends Point {
		private static final long serialVersionUID = 8317140899487626475L;

		public WaypointGeom(Point3d loc) {
			super(loc);
		}

		public void generateManipHandles(Consumer<? super IHandle> handles) {
			handles.accept(new WaypointManipHandle(this));
		}

	}

	/**
	 * Holds the geometry that reflects the current drag; modify replaces it, and end returns the
	 * latest one.
	 */
	private static class WaypointManipHandle implements IHandle {
		private WaypointGeom geom;

		public WaypointManipHandle(WaypointGeom geom) {
			this.geom = geom;
		}

		@Override
		public boolean equals(Object obj) {
			// Any two WaypointManipHandle instances compare equal, whatever geometry they hold.
			return (obj == this || obj instanceof WaypointManipHandle);
		}

		public IGeomNode getGeom() {
			return GeomNodeUtil.newNode(geom);
		}

		public Pair<SnapMode, IIsectFilter> getPickFilter() {
			return new Pair<>(SnapMode.FILTERED_TWO_PASS, new DefaultFilter());
		}

		public ISnapConstraint getConstraint(Point3d handleLoc) {
			// The constraint plane is horizontal at the active floor's working Z and ignores
			// handleLoc, so a dragged point always takes that Z whatever floor the waypoint was
			// on.
			double z = EvdatorApp.getAppData().floors.getActive().getWorkingZ().getValue(Geometry.LENGTH_UNIT);
			return new PlanarConstraint(new Plane3d(new Vector3d(0, 0, 1), new Point3d(0, 0, z)));
		}

		public void begin(Point3d handleLoc, ISnapConstraint constraint) {
			//nothing to begin
		}

		@Override
		public Object modify(IsectInfo constraintInfo, Point3d newLoc)
			throws ManipException
		{
			// Builds a new geometry at each step rather than moving the old one, and returns it as
			// the modified result.
			geom = new WaypointGeom(newLoc);
			return geom;
		}

		@Override
		public Object end() {
			return this.geom;
		}

	}
}
