/*
 * Models a directed duct run from junction A to junction B that may bend through SegmentWaypoint
 * children, and derives its length and line geometry from their elevated locations. Properties
 * live in a serialized PropertySet plus a transient one that is rebuilt after deserialization.
 * While attached to a domain, the segment observes junction location and elevation changes and
 * element colour changes, and re-fires its own change events so that length and display update.
 * Geometry round-trips through SegmentGeom: getSegmentGeom builds it from the current junctions
 * and waypoints, and setGeom copies them back.
 */
package evdator.feature.ducts;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.dependencies.DLink;
import thunderheadeng.dependencies.IDirectDependent;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.EmptyGeom;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.LineSeg;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.gui.framework.property.PropertyDefsFramework;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.Events;
import thunderheadeng.util.Filters;
import thunderheadeng.util.ICyclicSurrogate;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.Predicates;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypeFilter;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.theUtil;

import evdator.Intl;
import evdator.data.Composite;
import evdator.data.GeomComposite;
import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.schematics.ISchematicObj;
import evdator.data.value.Schedule;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropComparisons;
import evdator.feature.props.PropertyDefs;
import evdator.feature.tags.Tag;
import evdator.feature.tags.TagsUtil;
import evdator.geom.Geometry;
import evdator.unitsystem.UnitSystem;
import evdator.util.Dependencies;

/**
 * A connection between two Junction objects.
 * Has direction (A -> B)
 *
 */
public class Segment extends GeomComposite<SegmentWaypoint> implements Serializable, ISegmentObj, IDirectDependent<EvdatorData>, ICyclicSurrogate, IEventObserver
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Property defs read and write through d_properties and d_transientProps, and the third
	 * storage lambda replaces both with fresh empty sets. GeomComposite's stored visibility is
	 * filtered out because PARENT_VISIBILITY and VISIBILITY below take its place.
	 */
	public static final PropertyDefs<Segment> PROP_TYPES = PropertyDefs.defsInheritPropsOnly(Segment.class,
		new PropertyDefsFramework.Storage<>(obj -> obj.d_properties, obj -> obj.d_transientProps, obj -> {
			obj.d_properties = new PropertySet();
			obj.d_transientProps = new PropertySet();
		}),
		GeomComposite.PROP_TYPES,
		Filters.reject(GeomComposite.STORED_VISIBILITY));
	
	/**
	 * A change fires a general event tagged TOPOLOGY, not only a plain property change. ENABLED
	 * also feeds isVisible.
	 */
	public static final DisplayProp<Boolean>		ENABLED				= PROP_TYPES.storeAsPlainOldData(EvdatorData.ENABLED)
																				.attrFireEvents((p,seg) -> seg.changedEvt(p, EventChannel.EVT_GENERAL, EvdatorData.TOPOLOGY))
																				.attrFinish();
	
	/**
	 * Kept reachable in the package even though PROP_TYPES rejects it from this class's inherited
	 * definitions.
	 */
	static final TypedProp<Boolean>					STORED_VISIBILITY	= GeomComposite.STORED_VISIBILITY;
	
	/**
	 * Holds the flag that setVisible writes. It defaults to true, so a new segment is shown unless
	 * ENABLED is false.
	 */
	static final TypedProp<Boolean>					PARENT_VISIBILITY	= TypedProps.build("Segment.PARENT_VISIBILITY", true)
																				.attrMarkers(EvdatorData.VISIBILITY_MARKER)
																				.attrStoreAsPlainOldData(PROP_TYPES)
																				.attrSurrogateEquals(null)
																				.attrFinish();
	
	/**
	 * Reads go through isVisible, so the value depends on PARENT_VISIBILITY and ENABLED. Undo
	 * restores PARENT_VISIBILITY rather than a stored value of this property.
	 */
	public static final DisplayProp<Boolean>		VISIBILITY			= PROP_TYPES.storeAsWrapper(EvdatorData.VISIBILITY)
																				.attrGetter(Segment::isVisible,
																						Stream.of(PARENT_VISIBILITY, ENABLED))
																				.attrSetter(Segment::setVisible,
																						null)
																				.attrUndoPropRestore(false,
																						PARENT_VISIBILITY)
																				.attrSurrogateEquals(null)
																				.attrFinish();
	
	/**
	 * End point A
	 */
	public static final TypedProp<Junction>			JUNCTION_A			= TypedProps.build("Segment.JUNCTION_A", Junction.class)
																				.attrStoreAsPlainOldData(PROP_TYPES)
																				.attrDependency(
																					prop -> Dependencies.newDependencyAsValue(
																						prop,
																						DLink.STRONG,
																						Junction.class,
																						Predicates.alwaysTrue()))
																				.attrFinish();
		
	/**
	 * End point B
	 */
	public static final TypedProp<Junction>			JUNCTION_B			= TypedProps.build("Segment.JUNCTION_B", Junction.class)
																				.attrStoreAsPlainOldData(PROP_TYPES)
																				.attrDependency(
																					prop -> Dependencies.newDependencyAsValue(
																						prop,
																						DLink.STRONG,
																						Junction.class,
																						Predicates.alwaysTrue()))
																				.attrFinish();
	/**
	 * Constant or scheduled multiplier of flow.
	 */
	public static final DisplayProp<Schedule>		MULTIPLIER			= DisplayProps.build(
																					"Segment.MULTIPLIER",
																					Schedule.class,
																					Schedule.newConstant(new UnitDouble(1.0, Unit.ONE)),
																					Intl.intl("Multiplier"),
																					Intl.intl("A constant or schedule multiplier applied to the flow."))
																					.attrFormatValue(sch -> sch.format(UnitSystem.NONE))
																					.attrStoreAsPlainOldData(PROP_TYPES)
																					.attrComparisonEditor(PropComparisons.factory().schedule(UnitSystem.NONE))
																					.attrFinish();
	
	/**
	 * Optional duct flow element defining the airflow properties.
	 * May be null.
	 */
	public static final DisplayProp<DuctFlowElement> ELEMENT			= DisplayProps.build(
																					"Segment.ELEMENT",
																					DuctFlowElement.class,
																					null,
																					Intl.intl("Element"),
																					Intl.intl("Duct flow element defining the airflow properties of this duct segment."))
																					.attrStoreAsPlainOldData(PROP_TYPES)
																					.attrDependency(
																							prop -> Dependencies.newDependencyAsValue(
																									prop,
																									DLink.STRONG,
																									DuctFlowElement.class,
																									Predicates.alwaysTrue()))
																					.attrComparisonEditor(
																							PropComparisons.factory().singleObj(
																									PropComparisons.getFeatureSrc(
																											DuctFlowElementData.GUID,
																											Intl.intl("<none>"))))
																					.attrFinish();
		
	/**
	 * Read-only, and computed on each get by getCalculatedLength. Its declared inputs are the two
	 * junction properties.
	 */
	public static final DisplayProp<UnitDouble>		AUTO_LENGTH			= DisplayProps.build(
																					"Segment.AUTO_LENGTH",
																					new UnitDouble(0.0, SI.METER),
																					Intl.intl("Length"),
																					"",
																					UnitSystem.LENGTH)
																					.attrStoreAsReadOnly(PROP_TYPES)
																					.attrGetter(Segment::getCalculatedLength,
																							Stream.of(JUNCTION_A, JUNCTION_B))
																					.attrFinish();
	
	/**
	 * User-entered length. getEffectiveLength consults it only while USE_MANUAL_LENGTH is true.
	 */
	public static final DisplayProp<UnitDouble>		MANUAL_LENGTH		= DisplayProps.build(
																					"Segment.MANUAL_LENGTH",
																					new UnitDouble(0.0, SI.METER),
																					Intl.intl("Length"),
																					"",
																					UnitSystem.LENGTH)
																					.attrStoreAsPlainOldData(PROP_TYPES)
																					.attrFinish();
	
	/**
	 * Defaults to false, so a segment's effective length is the calculated one until this is
	 * checked.
	 */
	public static final DisplayProp<Boolean>		USE_MANUAL_LENGTH	= DisplayProps.build(
																					"Segment.USE_MANUAL_LENGTH",
																					false,
																					"Uses length",
																					"<html>"
																						+ Intl.intl("The length of this entire duct segment between junction points.<br>When checked, the length is defined with a manual value instead of calculated automatically."))
																					.attrStoreAsPlainOldData(PROP_TYPES)
																					.attrFinish();
	
	/**
	 * Read-only view of getEffectiveLength that carries a length comparison editor. For example,
	 * with USE_MANUAL_LENGTH true and MANUAL_LENGTH 10 m, it reads 10 m whatever the junction
	 * positions are.
	 */
	public static final DisplayProp<UnitDouble>		SEARCH_LENGTH		= DisplayProps.build(
																					"Segment.SEARCH_LENGTH",
																					new UnitDouble(0.0, SI.METER),
																					Intl.intl("Length"),
																					"",
																					UnitSystem.LENGTH)
																					.attrStoreAsReadOnly(PROP_TYPES)
																					.attrGetter(Segment::getEffectiveLength,
																							Stream.of(USE_MANUAL_LENGTH, AUTO_LENGTH, MANUAL_LENGTH))
																					.attrComparisonEditor(PropComparisons.factory().unitdouble(UnitSystem.LENGTH))
																					.attrFinish();
	
	/**
	 * Plain stored double that defaults to 0; nothing in this class reads it.
	 */
	public static final DisplayProp<Double>			SUM_OF_LOSS_COEFFICIENTS	= DisplayProps.build("Segment.SUM_OF_LOSS_COEFFICIENTS",
																						0d, 
																						Intl.intl("Sum of loss coefficients"),
																						"<html>" + Intl.intl("Sum of all losses due to junctions and fittings along this segment.<BR>Only applicable to segments with Darcy-Colebrook duct flow elements."))
																						.attrStoreAsPlainOldData(PROP_TYPES)
																						.attrComparisonEditor(PropComparisons.factory().dbl())
																						.attrFinish();
	
	/**
	 * The flow direction
	 */
	public static final TypedProp<Boolean>			DIRECTION_A_TO_B	= TypedProps.build("Segment.DIRECTION", true)
																				.attrStoreAsPlainOldData(PROP_TYPES)
																				.attrFinish();
	
	public static final DisplayProp<Set<Tag>>		TAGS				= TagsUtil.newTagsProp(PROP_TYPES);
	
	/**
	 * Serialized with the segment, unlike d_transientProps.
	 */
	private PropertySet		d_properties		= new PropertySet();
	private transient PropertySet d_transientProps = new PropertySet(); // for displayable properties that do not need to be saved

	public Segment(String name)
	{
		super(name);
	}
	
	/**
	 * Field initializers do not run during deserialization of this class, so the transient set
	 * would be null without the reassignment after defaultReadObject.
	 */
	private void readObject(ObjectInputStream is) throws ClassNotFoundException, IOException
	{
		is.defaultReadObject();
		d_transientProps = new PropertySet();
	}
	
	/**
	 * Objects of other classes, including subclasses, are never equal. Members are compared
	 * through surrogateListsEqual with the shared comparedSet, which lets cyclic references
	 * between objects end rather than recurse forever.
	 */
	@Override
	public boolean cyclicEquals(Object obj, HashSet<UnorderedPair<Object, Object>> comparedSet)
	{
		if (obj == this)
			return true;
		if (obj == null || !obj.getClass().equals(this.getClass()))
			return false;
		Segment seg = (Segment) obj;
		return super.cyclicEquals(obj, comparedSet) && theUtil.surrogateListsEqual(this.getMembers(), seg.getMembers(), comparedSet);
	}
	
	@Override
	public PropertyDefs<Segment> getPropertyDefs()
	{
		return PROP_TYPES;
	}
	
	@Override
	public Segment clone()
	{
		return (Segment) super.clone();
	}
	
	/**
	 * Sums straight-line distances between consecutive elevated points, giving the result in
	 * Geometry.LENGTH_UNIT. For example, A at (0,0,0), one waypoint at (3,0,0) and B at (3,4,0)
	 * give 3 + 4 = 7.
	 */
	public UnitDouble getCalculatedLength()
	{
		double dist = 0;
		
		// With no waypoints the length is the straight distance between the two junctions'
		// elevated locations.
		if (getMembers(SegmentWaypoint.class).isEmpty())
		{
			// Both junctions must be set here. For example, A at (0,0,0) and B at (3,4,0) give 5.
			dist = get(JUNCTION_A).getElevatedLocation().distance(get(JUNCTION_B).getElevatedLocation());
		}
		else
		{
			ArrayList<Point3d> points = new ArrayList<Point3d>();
			points.add(get(JUNCTION_A).getElevatedLocation());
			for (SegmentWaypoint wp : getMembers(SegmentWaypoint.class))
			{
				points.add(wp.getElevatedLocation());
			}
			// While B is not yet chosen the polyline ends at the last waypoint.
			if (get(JUNCTION_B) != null)
				points.add(get(JUNCTION_B).getElevatedLocation());
			// N points give N-1 legs, each added once.
			for (int i = 1; i < points.size(); i++)
			{
				dist += points.get(i - 1).distance(points.get(i));
			}
		}

		return new UnitDouble(dist, Geometry.LENGTH_UNIT);
	}
	
	/**
	 * The AUTO_LENGTH getter calls getCalculatedLength, so the automatic branch recomputes the
	 * length on every call.
	 */
	public UnitDouble getEffectiveLength()
	{
		if (get(USE_MANUAL_LENGTH)) {
			return get(MANUAL_LENGTH);
		}
		return get(AUTO_LENGTH);
	}
	
	/**
	 * With no waypoints, the vector for B is the negation of the one for A, so the two ends get
	 * opposite directions. With waypoints, each end instead pairs the junction with its nearest
	 * waypoint, using plain getLocation rather than elevated locations. A junction that is neither
	 * end trips the assert; with assertions off, it yields the +Z unit vector.
	 */
	public Vector3d getRelativeFlowDirection(Junction j)
	{
		// Copied to a List so that getFirst and getLast can pick the waypoints next to each
		// junction.
		List<SegmentWaypoint> waypoints = getMembers(SegmentWaypoint.class).stream().toList();
		if (waypoints.isEmpty())
		{
			Vector3d dir = Util3D.vectorN(get(JUNCTION_B).getElevatedLocation(), get(JUNCTION_A).getElevatedLocation());
			if (j == get(JUNCTION_B))
				dir.negate();
			
			return dir;
		}
		else if (j == get(JUNCTION_A))
			return Util3D.vectorN(waypoints.getFirst().getLocation(), get(JUNCTION_A).getLocation());
		else if (j == get(JUNCTION_B))
			return Util3D.vectorN(waypoints.getLast().getLocation(), get(JUNCTION_B).getLocation());
		
		assert false;
		return new Vector3d(0, 0, 1);
	}
	
	@Override
	public boolean isVisible()
	{
		return get(PARENT_VISIBILITY) && get(ENABLED);
	}

	/**
	 * Only PARENT_VISIBILITY is written, so setVisible(true) on a segment whose ENABLED is false
	 * still leaves isVisible false.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		set(PARENT_VISIBILITY, visible);
	}
	
	/**
	 * Observation is domain-wide, for any Junction or DuctFlowElement, and update then filters for
	 * this segment's own junctions and element. The superclass registers first.
	 */
	@Override
	protected void addToDomain(EvdatorData domain, IMerlinObj parent)
	{
		super.addToDomain(domain, parent);
		domain.getEvents().addObserverInDomain(this, Junction.class, false, false, Junction.LOCATION, Junction.RELATIVE_ELEVATION);
		domain.getEvents().addObserverInDomain(this, DuctFlowElement.class, false, false, DuctFlowElement.COLOR);
	}
	
	/**
	 * The observer is removed before the superclass detaches, which is the reverse of the order in
	 * addToDomain.
	 */
	@Override
	protected void removeFromDomain(EvdatorData domain, IMerlinObj parent)
	{
		domain.getEvents().removeObserverInDomain(this);
		super.removeFromDomain(domain, parent);
	}
	
	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * Flattens the node and hands its local geometry to the IGeom overload.
	 */
	@Override
	public void setGeom(IGeomNode geom)
	{
		setGeom(geom.flatten().getLocalGeom());
	}

	/**
	 * Any geometry other than SegmentGeom is ignored without error. For a SegmentGeom, every
	 * existing child is removed and replaced by its waypoints, after both junctions are set.
	 */
	public void setGeom(IGeom geom)
	{
		if (geom instanceof SegmentGeom seg)
		{
			set(JUNCTION_A, seg.junctionA);
			set(JUNCTION_B, seg.junctionB);
			removeChildren(getChildren());
			addChildren(seg.waypoints);
		}
	}

	@Override
	public IGeomNode getGeom()
	{
		return GeomNodeUtil.newNode(getSegmentGeom());
	}
	
	/**
	 * A null A gives empty geometry, as do no waypoints with no B. With waypoints but no B, the
	 * result is a partial polyline that ends at the last waypoint.
	 */
	public IGeom getSegmentGeom()  {
		Junction juncA = get(JUNCTION_A);
		Junction juncB = get(JUNCTION_B);
		
		if (juncA == null || (getMembers(SegmentWaypoint.class).isEmpty() && juncB == null)) {
			return EmptyGeom.INSTANCE;
		} else {
			return new SegmentGeom(juncA, juncB, getMembers(SegmentWaypoint.class));
		}
	}
	
	/**
	 * The edge is 12 units wide. It takes the element's COLOR when an element is set and orange
	 * otherwise. An empty node short-circuits to DisplayGeom.EMPTY.
	 */
	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props)
	{
		IGeomNode geom = getGeom();
		if (geom == GeomNodeUtil.EMPTY_NODE)
			return DisplayGeom.EMPTY;
		PropsBuilder pb = new PropsBuilder();
		if (get(ELEMENT) instanceof DuctFlowElement elem)
			pb.add(new IPrimProps.Edge(elem.get(DuctFlowElement.COLOR), 12, IPrimProps.DEF_STIPPLE, 0));
		else
			pb.add(new IPrimProps.Edge(Color.ORANGE, 12, IPrimProps.DEF_STIPPLE, 0));
		return new DisplayGeom(geom, pb.finalizeProps());
	}
	
	/**
	 * Objects rejected by the waypoint filter are dropped without notice.
	 */
	@Override
	public void add(IMerlinObj obj)
	{
		if (!getFilter().test(obj))
			return;
		super.add(obj);
	}
	
	/**
	 * Everything that is not a SegmentWaypoint is removed before the superclass sees the
	 * collection.
	 */
	@Override
	public void addAll(Collection<? extends IMerlinObj> objs)
	{
		super.addAll(theUtil.filter(objs, SegmentWaypoint.class));
	}

	/**
	 * As a schematic object a segment has no connections and no open spots. connectTo and
	 * disconnectFrom do nothing, and updateTopo reports success.
	 */
	@Override
	public Collection<? extends ISchematicObj> getConnections()
	{
		return List.of();
	}

	@Override
	public boolean hasOpenSpots(Class<? extends ISchematicObj> type)
	{
		return false;
	}

	@Override
	public void disconnectFrom(ISchematicObj conn)
	{
		// NO OP
	}

	@Override
	public void connectTo(ISchematicObj conn)
	{
		// NO OP
	}

	@Override
	public boolean updateTopo()
	{
		return true;
	}

	/**
	 * An element colour change re-fires ELEMENT so that display geometry picks up the new colour.
	 * A location or elevation change on either junction fires a general change, since both length
	 * and geometry depend on them.
	 */
	@Override
	public void update(Events events)
	{
		if (events.isChanged(get(ELEMENT), DuctFlowElement.COLOR))
			changedEvt(ELEMENT);
		if (events.isChanged(get(JUNCTION_A), Junction.LOCATION)
			|| events.isChanged(get(JUNCTION_B), Junction.LOCATION)
			|| events.isChanged(get(JUNCTION_A), Junction.RELATIVE_ELEVATION)
			|| events.isChanged(get(JUNCTION_B), Junction.RELATIVE_ELEVATION))
			changedEvt();
	}

	/**
	 * Segments hold only waypoints, so no subgroup is ever created; canAddGroup agrees.
	 */
	@Override
	public Composite<?> newGroup(String name)
	{
		return null;
	}

	/**
	 * A new filter is built on each call. add uses it to admit only SegmentWaypoint objects.
	 */
	@Override
	public Predicate<IMerlinObj> getFilter()
	{
		return new TypeFilter(SegmentWaypoint.class);
	}

	@Override
	public boolean canAddGroup()
	{
		return false;
	}
	
	public Collection<SegmentWaypoint> getNodes() {
		return getMembers(SegmentWaypoint.class);
	}
	
	/**
	 * A group of line segments that keeps the junctions and waypoints it was built from, so that
	 * setGeom can restore a segment from it.
	 */
	public static class SegmentGeom extends GeomGroup
	{	
		private static final long serialVersionUID = -4010003154858195644L;
		private Junction junctionA;
		private Junction junctionB;
		private Collection<SegmentWaypoint> waypoints;
		
		public SegmentGeom(Junction juncA, Junction juncB, Collection<SegmentWaypoint> waypoints)
		{
			super(generateGeoms(juncA, juncB, waypoints));
			junctionA = juncA;
			junctionB = juncB;
			this.waypoints = waypoints;
		}
		
		/**
		 * Produces one LineSeg per consecutive pair of elevated points. For example, A, two
		 * waypoints and B give three lines. With no waypoints both a and b must be non-null, while
		 * with waypoints a null b ends the polyline at the last waypoint.
		 */
		private static List<IGeom> generateGeoms(Junction a, Junction b, Collection<SegmentWaypoint> waypoints)  {
			List<IGeom> geoms = new ArrayList<>();
			
			if (waypoints.isEmpty())  {
				geoms.add(new LineSeg(a.getElevatedLocation(), b.getElevatedLocation()));
				return geoms;
			}
			
			ArrayList<Point3d> points = new ArrayList<Point3d>();
			points.add(a.getElevatedLocation());
			for (SegmentWaypoint wp : waypoints) {
				points.add(wp.getElevatedLocation());
			}
			if (b != null) {
				points.add(b.getElevatedLocation());
			}
			
			for (int i = 1; i < points.size(); i++) {
				geoms.add(new LineSeg(points.get(i - 1), points.get(i)));
			}
			
			return geoms;
		}
	}
}
