/*
 * Junction models a point in a duct network as a named data object whose settings live in property
 * sets, all declared here as static property definitions. updateTopo finds the room under the
 * stored location and snaps the location to the point found. getJunctionType combines that room
 * with the connected segment count, and getElevatedLocation lifts the point to a height clamped
 * inside its floor. The geometry is a group of a floor point, a vertical line and a box. Dragging
 * a handle replaces that group, and setGeom copies the new location back into LOCATION and fires a
 * topology change.
 */
package evdator.feature.ducts;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;

import thunderheadeng.dependencies.DLink;
import thunderheadeng.dependencies.DepCallback;
import thunderheadeng.dependencies.IDirectDependent;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.manip.IManipulatable;
import thunderheadeng.geometry.manip.ManipException;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.LineSeg;
import thunderheadeng.geometry.objs.Point;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.gui.framework.property.PropertyDefsFramework;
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
import thunderheadeng.util.ISurrogate;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Predicates;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.Undo;
import evdator.data.NamedMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.data.schematics.ISchematicObj;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.data.value.Schedule;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropComparisons;
import evdator.feature.props.PropertyDefs;
import evdator.feature.tags.Tag;
import evdator.feature.tags.TagsUtil;
import evdator.feature.windprofiles.WindProfile;
import evdator.feature.windprofiles.WindProfileFeature;
import evdator.geom.GeomUtil;
import evdator.geom.Geometry;
import evdator.geom.PointEntityGeom;
import evdator.mv.tools.RoomSnapConstraint;
import evdator.unitsystem.UnitSystem;
import evdator.util.Dependencies;

public class Junction extends NamedMerlinObj implements Serializable, ISchematicObj, IDirectDependent<EvdatorData>, ISurrogate {
	private static final long serialVersionUID = 1L;
	/**
	 * Property registry for Junction: persisted values go to d_properties, transient ones to
	 * d_transientProps, and the reset lambda replaces both with empty sets. Every property below
	 * registers against it, and Java runs static initialisers in textual order, so this
	 * declaration must stay above them.
	 */
	public static final PropertyDefs<Junction> PROP_TYPES = PropertyDefs.defsInheritPropsOnly(Junction.class, new PropertyDefsFramework.Storage<Junction>(j->j.d_properties, j->j.d_transientProps, j->{ j.d_properties = new PropertySet(); j.d_transientProps = new PropertySet(); }),
						NamedMerlinObj.PROP_TYPES);
	/**
	 * Toggling ENABLED fires a general-channel change tagged TOPOLOGY, not just a display change;
	 * it also feeds VISIBILITY through isVisible.
	 */
	public static final DisplayProp<Boolean> ENABLED = PROP_TYPES.storeAsPlainOldData(EvdatorData.ENABLED).attrFireEvents((p,j)->j.changedEvt(p, EventChannel.EVT_GENERAL, EvdatorData.TOPOLOGY)).attrFinish();
	/** stored internally, used by wrapper property to modify visibility */
	/* package */ static final TypedProp<Boolean> STORED_VISIBILITY = 
			TypedProps.build("Junction.VISIBILITY", true).attrMarkers(EvdatorData.VISIBILITY_MARKER).attrStoreAsPlainOldData(PROP_TYPES).attrSurrogateEquals(null).attrFinish();
	/** not stored, combines ENABLED and STORED_VISIBILITY */
	public static final DisplayProp<Boolean> VISIBILITY = PROP_TYPES.storeAsWrapper(EvdatorData.VISIBILITY)
			.attrGetter(Junction::isVisible, STORED_VISIBILITY, ENABLED).attrSetter(Junction::setVisible, null).attrUndoPropRestore(false, STORED_VISIBILITY).attrFinish();
	public static final DisplayProp<Set<Tag>> TAGS = TagsUtil.newTagsProp(PROP_TYPES);
	public static final DisplayProp<Color> COLOR = DisplayProps.build("Junction.COLOR", Color.class, Color.ORANGE, Intl.intl("Color"), "")
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrFinish();
	/**
	 * Read-only view that always returns the current COLOR value.
	 */
	public static final DisplayProp<Color> SEARCH_COLOR = PROP_TYPES.storeAsReadOnly(EvdatorData.SEARCH_COLOR).attrGetter(j->j.get(COLOR), COLOR).attrFinish();
	/**
	 * Room the junction lies in, written by updateTopo and cleared by disconnectFrom. It is null
	 * when the junction is outside any room; getJunctionType, getLevel, getConnections and
	 * hasOpenSpots all branch on that.
	 */
	public static final TypedProp<ISchematicRoom> ROOM = TypedProps.build("Junction.ROOM", ISchematicRoom.class).attrStoreAsTopologyDirect(PROP_TYPES)
			.attrDependency(p->Dependencies.newDependencyContainedBy(ISchematicRoom.class)).attrSurrogateEquals(null).attrFinish();
	/**
	 * Only x and y of this point reach the displayed box; its z is used by getLevel's floor lookup
	 * and as the centre of updateTopo's vertical probe.
	 */
	public static final TypedProp<Point3d> LOCATION = TypedProps.build("Junction.LOCATION", Point3d.class, new Point3d(0,0,0))
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrFinish();
	
	/**
	 * Offset above the level's working Z. getElevatedLocation clamps it between 1% and 99% of the
	 * level height, and getHeightExceedsFloorMinMax reports values outside 0 to height.
	 */
	public static final DisplayProp<UnitDouble> RELATIVE_ELEVATION = DisplayProps.build("Junction.RELATIVE_ELEVATION", new UnitDouble(0, SI.METER), Intl.intl("Rel. Height"), 
			Intl.intl("Elevation relative to the placement level's working Z location."), UnitSystem.LENGTH)
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.LENGTH)).attrFinish();
	/**
	 * Defaults to a constant 20 °C schedule.
	 */
	public static final DisplayProp<Schedule> TEMPERATURE_SCHEDULE = DisplayProps.build("Junction.TEMPERATURE_SCHEDULE", Schedule.class, Schedule.newConstant(new UnitDouble(20, SI.CELSIUS)), Intl.intl("Temperature"), "")
			.attrFormatValue(sch->sch.format(UnitSystem.TEMPERATURE)).attrStoreAsPlainOldData(PROP_TYPES).attrSurrogateEquals(null)
			.attrComparisonEditor(PropComparisons.factory().schedule(UnitSystem.TEMPERATURE)).attrFinish();
	public static final TypedProp<Boolean> TEMP_DEFINEDLOCALLY = TypedProps.build("Junction.TEMP_OVERWRITE", false).attrStoreAsPlainOldData(PROP_TYPES).attrSurrogateEquals(null).attrFinish();

	public static final DisplayProp<Double> LOSS_COEFFICIENT = DisplayProps.build("Junction.LOSS_COEFFICIENT", 0.125, Intl.intl("Loss Coefficient"), 
			Intl.intl("The loss flow coefficient used for determining the flow of this terminal."))
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().dbl())
			.attrFinish();
	public static final DisplayProp<UnitDouble> FREE_FACE_AREA = DisplayProps.build("Junction.FREE_FACE_AREA", new UnitDouble(0.0314159, SI.METER.pow(2)), Intl.intl("Free Face Area"), 
			Intl.intl("The total minimum area through which air can pass. Used to calculate velocity at this junction from airflow rate."), UnitSystem.AREA)
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.AREA))
			.attrFinish();
	/**
	 * Computed on every read by getConnectedSegmentArea, so it is 0 m² when no segment is found;
	 * nothing is stored.
	 */
	public static final DisplayProp<UnitDouble> DUCT_AREA = DisplayProps.build("Junction.DUCT", new UnitDouble(0, SI.METER.pow(2)), Intl.intl("Duct Area"), 
			Intl.intl("Area of the connected duct. Used to calculate airflow rate."), UnitSystem.AREA)
			.attrStoreAsReadOnly(PROP_TYPES).attrGetter(Junction::getConnectedSegmentArea, Segment.ELEMENT)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.AREA))
			.attrFinish();
	public static final DisplayProp<Boolean> BALANCE_TERMINAL = DisplayProps.build("Junction.BALANCE_TERMINAL", false, Intl.intl("Balance Terminal"), Intl.intl("Whether to include this terminal in duct balancing."))
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().booleanYesNo())
			.attrFinish();
	/**
	 * Stored as a mass flow in kg/s.
	 */
	public static final DisplayProp<UnitDouble> DESIGN_FLOW_RATE = DisplayProps.build("Junction.DESIGN_FLOW_RATE", new UnitDouble(0, SI.KILOGRAM.divide(SI.SECOND)), Intl.intl("Design Flow Rate"), 
			"<html>" + Intl.intl("Airflow rate for this Terminal.<br>Positive rates represent supply flow from duct system to zone and negative rates represent return flow from the zone to the duct system."), UnitSystem.DESIGN_FLOW_RATE)
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.DESIGN_FLOW_RATE))
			.attrFinish();
	public static final DisplayProp<Double> MAX_BALANCE_COEFFICIENT = DisplayProps.build("Junction.MAX_BALANCE_COEFFICIENT", 0.8, Intl.intl("Max Balance Coefficient"), 
			Intl.intl("Maximum value for the Balance Loss Coefficient."))
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().dbl())
			.attrFinish();
	public static final DisplayProp<Double> BALANCE_LOSS_COEFFICIENT = DisplayProps.build("Junction.BALANCE_LOSS_COEFFICIENT", 0.0, Intl.intl("Balance Loss Coefficient"), 
			Intl.intl("Used to determine effective loss coefficient when balancing is enabled. This coefficient will be automatically determined unless overriden."))
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().dbl())
			.attrFinish();

	/** Whether to use a constant wind pressure supplied by {@link #WIND_PRESSURE} */
	public static final TypedProp<Boolean> CONSTANT_WIND_PRESSURE = TypedProps.build("Junction.CONSTANT_WIND_PRESSURE", true)
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrFinish();
	/**
	 * Weak dependency on a WindProfile. When the profile is replaced, an undo entry restoring both
	 * WIND_PROFILE and CONSTANT_WIND_PRESSURE is recorded first, then the replacement is set. A
	 * null replacement also switches CONSTANT_WIND_PRESSURE back to true.
	 */
	public static final DisplayProp<WindProfile> WIND_PROFILE = DisplayProps.build("Junction.WIND_PROFILE", WindProfile.class, null, Intl.intl("Wind Profile"), "")
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrDependency(p->new DepCallback(DLink.WEAK, WindProfile.class, (vd_,j,prof)->Stream.of(prof), Predicates.alwaysTrue(), 
					new DepCallback.ReplaceDep<Junction, WindProfile, WindProfile>(
								(vd_,j)->j.get(p), 
								(vd,j,repl)->Undo.insertUndoEntry_propRestore(vd, j, List.of(p, CONSTANT_WIND_PRESSURE)), 
								(vd_,j,repl)->{ j.set(p, repl); if (repl == null) j.set(CONSTANT_WIND_PRESSURE, true); }, 
								(vd_,j,repl,oldRepl,newAffected)->repl)))
			.attrComparisonEditor(PropComparisons.factory().singleObj(PropComparisons.getFeatureSrc(WindProfileFeature.GUID, Intl.intl("<none>"))))
			.attrFinish();
	public static final DisplayProp<UnitDouble> WIND_PRESSURE = DisplayProps.build("Junction.WIND_PRESSURE", new UnitDouble(0, SI.PASCAL), Intl.intl("Wind Pressure"), "", UnitSystem.PRESSURE)
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.PRESSURE))
			.attrFinish();
	/** Number of Duct Segments connected to this Junction. Read-only. */
	public static final TypedProp<Integer> SEGMENT_COUNT = TypedProps.build("Junction.SEGMENT_COUNT", 0).attrStoreAsReadOnly(PROP_TYPES)
			.attrGetter(Junction::getConnectedSegmentCount).attrFinish();
	/**
	 * Read-only; resolved by getLevel, with ROOM passed alongside the getter.
	 */
	public static final DisplayProp<Floor> LEVEL = PROP_TYPES.storeAsReadOnly(EvdatorData.LEVEL).attrGetter(Junction::getLevel, ROOM).attrFinish();
	
	/**
	 * Persisted property values; written by Java serialisation.
	 */
	private PropertySet d_properties = new PropertySet();
	/**
	 * Transient, so it is null after deserialisation until readObject recreates it.
	 */
	private transient PropertySet d_transientProps = new PropertySet();

	public Junction(String name) {
		super(name);
	}
	
	//backwards compatibility
	private void readObject(ObjectInputStream is) throws ClassNotFoundException, IOException {
		// Restores d_properties; the transient set needs the explicit step below.
		is.defaultReadObject();
		d_transientProps = new PropertySet();
		// A ROOM value found in the persisted set is moved into the transient set (only if it
		// differs from the default) and removed, so later reads of ROOM see it where current code
		// stores it.
		if (d_properties.isDefined(ROOM)) { d_transientProps.setIfNotDefault(ROOM, d_properties.get(ROOM)); d_properties.remove(ROOM); }
	}

	@Override public PropertyDefs<Junction> getPropertyDefs() { return PROP_TYPES; }
	/**
	 * Narrows the inherited clone's return type.
	 */
	@Override public Junction clone() { return (Junction)super.clone(); }
	
	@Override public String toString() { return getName(); }

	/** Determine the type of Junction. <br>
	 * This function compares the # of connected segments and whether or not the {@link Junction} is on a {@link ISchematicRoom}. <br>
	 * {@link JunctionType#JUNCTION} - 2 or more connected segments, or no connected segments. <br>
	 * {@link JunctionType#TERMINAL} - 1 connected segment and on a {@link ISchematicRoom}. <br>
	 * {@link JunctionType#AMBIENT_TERMINAL} - 1 connected segment and not on a {@link ISchematicRoom}. <br>
	 * */
	public JunctionType getJunctionType() {
		// Example: one segment and room null gives AMBIENT_TERMINAL; zero segments falls past
		// every test to the final JUNCTION.
		ISchematicRoom room = get(ROOM); int segCount = get(SEGMENT_COUNT);
		
		// Two or more segments is a JUNCTION whether or not a room is set.
		if (segCount >= 2) return JunctionType.JUNCTION;
		if (segCount == 1 && room != null) return JunctionType.TERMINAL;
		if (segCount == 1 && room == null) return JunctionType.AMBIENT_TERMINAL;
		return JunctionType.JUNCTION;
	}
	
	/** {@code true} if this is valid {@link Junction} which is connected to one or more {@link Segment}.
	 * {@code false} it is not connected to any segments. */
	public boolean isValidJunction() {
		// Counts are recomputed on each call through SEGMENT_COUNT's getter.
		return get(SEGMENT_COUNT) > 0;
	}
	
	public Point3d getLocation() {
		return get(LOCATION);
	}

	public Point3d getElevatedLocation() {
		// All heights are in Geometry.LENGTH_UNIT. Example with working Z 3 and height 3: a
		// relative height of 1.5 gives z 4.5. A value of 3 or more gives 3 + 2.97 = 5.97. A value
		// of 0 or less gives 3 + 0.03 = 3.03, so exactly 0 is also lifted.
		Point3d loc = get(LOCATION); double levelZ = getLevel().getWorkingZ().getValue(Geometry.LENGTH_UNIT), levelHt = getLevel().getHeight().getValue(Geometry.LENGTH_UNIT), juncRelHt = get(RELATIVE_ELEVATION).getValue(Geometry.LENGTH_UNIT),
				clampedHt = (juncRelHt >= levelHt ? levelZ+ (levelHt * .99) : juncRelHt <= 0 ? levelZ + (levelHt * .01) : levelZ + juncRelHt);
		// Keeps x and y from LOCATION and replaces z, ignoring LOCATION.z.
		return new Point3d(loc.x, loc.y, clampedHt);
	}
	
	/**
	 * Bounds are inclusive here: exactly 0 and exactly the level height count as within range,
	 * although getElevatedLocation still moves both inward.
	 */
	public boolean getHeightExceedsFloorMinMax() { double levelHt = getLevel().getHeight().getValue(Geometry.LENGTH_UNIT), juncRelHt = get(RELATIVE_ELEVATION).getValue(Geometry.LENGTH_UNIT);
		return juncRelHt > levelHt || juncRelHt < 0;
	}
	
	/** Get the {@link Floor} containing this {@link Junction} */
	public Floor getLevel() {
		// The room's level wins whenever the room has one.
		ISchematicRoom zone = get(ROOM);
		if (zone != null && zone.getLevel() != null) return zone.getLevel();
		
		// Otherwise the floors bracketing LOCATION.z are queried and the first entry of the
		// returned array is used.
		Floor[] floor = EvdatorApp.getAppData().floors.getSurroundingFloors(new UnitDouble(get(LOCATION).z, Geometry.LENGTH_UNIT));
		// No floor around that height falls back to the currently active floor.
		if (floor[0] == null) return EvdatorApp.getAppData().floors.getActive();
		return floor[0];
	}
	
	/** Get the area of the {@link Segment} connected to this {@link Junction}. */
	public UnitDouble getConnectedSegmentArea() { Optional<Segment> segment; DuctFlowElement elem;
		// Asks DuctsUtil for the segment attached to this terminal and returns its flow element's
		// duct geometry area; with no segment the result is 0 m².
		if ((segment = DuctsUtil.getSegmentFromTerminal(this)).isPresent()) { elem = segment.get().get(Segment.ELEMENT); return elem.getDuctGeomArea(); }
		return new UnitDouble(0, SI.METER.pow(2));
	}
	
	/** Get the number of duct Segments this Junction is connected to.
	 * @see DuctsUtil#getConnectedSegmentCount(Junction)
	 * @return # of connected segments */
	public int getConnectedSegmentCount() {
		// Delegates to DuctsUtil, which SEGMENT_COUNT's getter also reaches through this method.
		return DuctsUtil.getConnectedSegmentCount(this);
	}
	
	/** Whether the junction geom is shown; requires both stored visibility and {@link #ENABLED}. */
	@Override public boolean isVisible() { return get(STORED_VISIBILITY) && get(ENABLED); }
	
	/**
	 * Writes only STORED_VISIBILITY; ENABLED is untouched, so setVisible(true) leaves isVisible
	 * false on a disabled junction.
	 */
	@Override public void setVisible(boolean visible) {
		set(STORED_VISIBILITY, visible);
	}

	/** {@link ISchematicObj}s are proven to be {@link ISchematicRoom}s.
	 * (A {@link Junction} can only be located inside a {@link ISchematicRoom} hence the restriction.) */
	@Override public Collection<? extends ISchematicObj> getConnections() {
		// Returns at most one connection, the stored room, or an empty list when ROOM is null.
		return get(ROOM) != null ? Collections.singleton(get(ROOM)) : Collections.emptyList();
	}


	@Override public boolean hasOpenSpots(Class<? extends ISchematicObj> pType) {
		// The requested type is ignored; a spot is open only while no room is set.
		return get(ROOM) == null;
	}


	@Override public void connectTo(ISchematicObj conn) {
	}


	@Override public void disconnectFrom(ISchematicObj conn) {
		// Compared by reference; any object other than the stored room is ignored.
		if (conn == get(ROOM)) {
			// Clears the room and fires a change event, bracketed by pauseUpdates and
			// resumeUpdates as updateTopo does.
			pauseUpdates(); set(ROOM, null); changedEvt(); resumeUpdates();
		}
	}
	
	/** Updates topology to determine which room this junction lies in. Also updates location */
	@Override public boolean updateTopo() {
		// The search runs along a tiny vertical segment from z + 1e-6 down to z - 1e-6 around the
		// stored location, with the wall-ignoring filter.
		Point3d location = get(LOCATION);
		GeomUtil.FindResult found = GeomUtil.findRoom(getDomain(), new Point3d(location.x, location.y, location.z+1e-6), new Point3d(location.x, location.y, location.z-1e-6), 1, getRoomFilter());
		// When nothing is found, ROOM keeps its previous value and LOCATION is left as is.
		if (found != null) {
			// Room and snapped location are written together inside one pause/resume bracket.
			pauseUpdates();
			set(ROOM, found.room);
			set(LOCATION, found.p);
			resumeUpdates();
		}
		// Returns true in every case, found or not.
		return true;
	}

	/** Room search filter that ignores wall components. */
	public static BiPredicate<? super ISchematicRoom, ? super ISchematicRoom.IComponent> getRoomFilter() {
		// The room argument is unused; only wall components are rejected.
		return (room,comp)->!(comp instanceof ISchematicRoom.IWallComponent);
	}

	@Override public IGeomNode getGeom() {
		// Builds a fresh geometry node on every call from the current properties.
		return GeomNodeUtil.newNode(getJunctionGeom());
	}

	private JunctionGeom getJunctionGeom() {
		// The box child sits at the clamped elevated location, the point child at LOCATION.
		return new JunctionGeom(getDomain(), getLocation(), getElevatedLocation());
	}

	@Override public void setGeom(IGeomNode geom) {
		// Flattens the node and hands its local geometry to the IGeom overload.
		setGeom(geom.flatten().getLocalGeom());
	}
	
	public void setGeom(IGeom geom) {
		// Only a JunctionGeom updates LOCATION; its location field comes from transform or from a
		// handle's modify.
		if (geom instanceof JunctionGeom) {
			JunctionGeom p=(JunctionGeom)geom; set(LOCATION, p.location);
		}
		// Fires a TOPOLOGY change even when the geometry was not a JunctionGeom.
		markTopoDirty();
	}

	@Override public DisplayGeom getDisplayGeom(IDisplayProps opt) {
		IGeomNode geom = getGeom();
		PropsBuilder pb = new PropsBuilder();
		// Vertices are black at size 15 and the face uses the COLOR property; the remaining
		// colours are fixed.
		pb.add(new IPrimProps.Vertex(Color.BLACK, 15));
		pb.add(new IPrimProps.Edge(Color.ORANGE, 4, IPrimProps.Edge.makeStipple(2, (short)0xfff), 0));
		pb.add(new IPrimProps.Face(get(COLOR),null,0), 12);
		pb.add(new IPrimProps.Edge(Color.BLACK, 2, IPrimProps.DEF_STIPPLE, 0), 18);
		return new DisplayGeom(geom, pb);
	}
	
	private void markTopoDirty() {
		// Signals a topology change, the same tag ENABLED fires.
		changedEvt(EvdatorData.TOPOLOGY);
	}

	/** 
	 * Type of {@link Junction}. Determined based on {@link Junction}'s {@link Junction#ROOM} and {@link Junction#SEGMENT_COUNT} properties. */
	public enum JunctionType {
		JUNCTION, TERMINAL, AMBIENT_TERMINAL
	}
	
	/**
	 * Children are, in order: index 0 the floor point, index 1 the vertical line to the elevated
	 * point, index 2 the box; generateManipHandles relies on index 2.
	 */
	private static class JunctionGeom extends GeomGroup {
		public Point3d location; public EvdatorData vd;

		public JunctionGeom(EvdatorData vd, Point3d loc, Point3d elevatedLoc) {
			// Keeps the floor location separately so transform and setGeom can work with it
			// without reading children.
			super(List.of(new JunctionPointGeom(vd, loc), new LineSeg(loc, elevatedLoc), new JunctionBoxGeom(vd, elevatedLoc))); this.location = loc; this.vd=vd;
		}

		@Override
		public IGeom transform(TransformInfo ti, int options) {
			// An identity transform returns the group unchanged.
			if (ti.isIdentity()) return this;
			// Only the location field is transformed, in place; the children keep their old
			// coordinates, and the options are ignored.
			location = Util3D.xform(ti.getMatrix(), location);
			return this;
		}
		
		public void generateManipHandles(Consumer<? super IHandle> handles) {
			// Only the box child (index 2) gets drag handles.
			generateManipHandles(2, handles);
		}
		
		protected void generateManipHandles(int childIx, Consumer<? super IHandle> handles) {
			// A child that is not IManipulatable yields no handles; each handle it offers is
			// wrapped with its child index.
			IGeom child = children.get(childIx);
			if (child instanceof IManipulatable) {
				((IManipulatable)child).generateManipHandles((handle)->handles.accept(new JunctionGeomHandle(this, childIx, handle, vd)));
			}
		}
		
		/**
		 * Wraps a child's handle so a drag produces a whole new JunctionGeom instead of a moved
		 * child.
		 */
		private static class JunctionGeomHandle extends Handle {
			private JunctionGeom geom;
			private EvdatorData vd;

			public JunctionGeomHandle(JunctionGeom geom, int childIx, IHandle handle, EvdatorData vd) {
				super(geom, childIx, handle);
				this.geom = geom; this.vd=vd;
			}
			
			/** Replaces the geom with a new one placed at `newLoc` and returns it. */
			public Object modify(IsectInfo constraintInfo, Point3d newLoc) throws ManipException {
				// Ignores constraintInfo and uses newLoc for both floor and elevated points, so
				// setGeom later reads newLoc as LOCATION.
				geom = new JunctionGeom(vd, newLoc, newLoc);
				return geom;
			}
			
			/** Return a final Geom. */
			public Object end() {
				// Returns the geometry from the last modify, or the original group if modify never
				// ran.
				return geom;
			}
		}
	}
	
	/**
	 * Floor-level point of the junction, given its own drag handle.
	 */
	private static class JunctionPointGeom extends Point {
		private static final long serialVersionUID = 8317140899487626475L;
		private EvdatorData vd;

		public JunctionPointGeom(EvdatorData vd, Point3d loc) {
			super(loc); this.vd=vd;
		}
		
		public void generateManipHandles(Consumer<? super IHandle> handles) {
			// Offers exactly one handle per point.
			handles.accept(new JunctionPointManipHandle(this, vd));
		}
		
		private static class JunctionPointManipHandle implements IHandle {
			private JunctionPointGeom geom;
			private EvdatorData vd;

			public JunctionPointManipHandle(JunctionPointGeom geom, EvdatorData vd) {
				this.geom = geom; this.vd=vd;
			}
            
            //maybe a little hacky.
            @Override public boolean equals(Object obj) { return (obj == this) || (obj instanceof JunctionPointManipHandle); }
            
            public IGeomNode getGeom() {
                // Wraps whichever point the handle currently holds, updated by modify.
                return GeomNodeUtil.newNode(geom);
            }

            public Pair<SnapMode, IIsectFilter> getPickFilter() {
                // Picks use two-pass filtered snapping with the default filter.
                return new Pair<>(SnapMode.FILTERED_TWO_PASS, new DefaultFilter());
            }

            public ISnapConstraint getConstraint(Point3d handleLoc) {
            	// The plane height comes from the active floor, not the junction's own level, and
            	// handleLoc is ignored; for an active working Z of 6 the drag stays on z = 6.
            	double z = EvdatorApp.getAppData().floors.getActive().getWorkingZ().getValue(Geometry.LENGTH_UNIT);
            	// Horizontal plane (normal +Z) wrapped in a room snap constraint with the same
            	// wall-ignoring filter as updateTopo.
            	return new RoomSnapConstraint(vd, new PlanarConstraint(new Plane3d(new Vector3d(0,0,1), new Point3d(0,0,z))), getRoomFilter());
            }

            public void begin(Point3d handleLoc, ISnapConstraint constraint) {
            }
			
			/** Replaces the geom with a new one placed at `newLoc` and returns it. */
			@Override public Object modify(IsectInfo constraintInfo, Point3d newLoc) throws ManipException {
				// Replaces the held point rather than moving it, so end returns the newest
				// instance.
				geom = new JunctionPointGeom(vd, newLoc);
				return geom;
			}
			
			/** Return a final Geom. */
			@Override public Object end() {
				// Returns the point from the last modify, or the original if none happened.
				return geom;
			}
		}
	}
	
	/**
	 * Box marker at the elevated location, passed to PointEntityGeom with 8 × 0.075 = 0.6.
	 */
	private static class JunctionBoxGeom extends PointEntityGeom {
		private static final long serialVersionUID = 1L;
		private final EvdatorData vd;

		public JunctionBoxGeom(EvdatorData vd, Point3d loc) { super(loc, 8*0.075); this.vd=vd; }

		/**
		 * Copies placed at a new location keep the same data reference.
		 */
		@Override public JunctionBoxGeom newPoint(Point3d loc) {
			return new JunctionBoxGeom(vd, loc);
		}

		
		@Override public void generateManipHandles(Consumer<? super IHandle> handles) {
			// One handle per box, bound to this instance through the inner class.
			handles.accept(new Handle());
		}
			

        /**
         * Inner class, so each handle is tied to the box that created it.
         */
        public class Handle extends PointEntityGeom.Handle {
        	public Handle() { super(JunctionBoxGeom.this); }
            @Override public Pair<SnapMode, IIsectFilter> getPickFilter() {
                return new Pair<>(SnapMode.FILTERED_TWO_PASS, new DefaultFilter());
            }

            @Override public ISnapConstraint getConstraint(Point3d handleLoc) {
            	// Same active-floor horizontal plane and room snap as the point handle, so both
            	// handles drag identically.
            	double z = EvdatorApp.getAppData().floors.getActive().getWorkingZ().getValue(Geometry.LENGTH_UNIT);
            	return new RoomSnapConstraint(vd, new PlanarConstraint(new Plane3d(new Vector3d(0,0,1), new Point3d(0,0,z))), getRoomFilter());
            }

		}
	}

}
