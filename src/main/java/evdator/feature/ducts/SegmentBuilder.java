package evdator.feature.ducts;

import java.awt.Component;
import java.util.ArrayList;

import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;

import thunderheadeng.gui.ValueEditor;
import thunderheadeng.gui.format.StringFormat;
import thunderheadeng.gui.guiFormattedFld;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IEventRecord;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.TypedProp;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.AMerlinOp;
import evdator.actions.AddObject;
import evdator.actions.UIHook;
import evdator.actions.Undo;
import evdator.data.INameGenerator;
import evdator.data.SequentialNameGen;
import evdator.data.EvdatorData;
import evdator.geom.IMerlinGeomSrc;
import evdator.mv.ModelView;
import evdator.mv.displays.APropsDisplay;
import evdator.util.MerlinProps;

/**
 * Supports interactive creation of Segment objects.  This class is <b>not</b>
 * thread-safe; do not invoke methods on this object from multiple threads.
 *
 */
public class SegmentBuilder extends MerlinProps implements IEventObserver {
    /**
     * Stays null until initValueEditor runs; setHoveringJunction and reset call it without a null
     * check, so initValueEditor must come first.
     */
    protected ValueEditor d_valueEditor;
    private static final String VALTYPE_JUNCTION_A = "JUNCA";           /// Junction A selected
    private static final String VALTYPE_JUNCTION_B = "JUNCB";           /// Junction B selected
    private static final String VALTYPE_NEW_WAYPOINT = "WAYPOINT";      /// New waypoint to be created

    // Event to indicate that the object was created.  No need to get any objects; this
    // indicates that the builder should be reset.
    public static final Object COMPLETED = new Object();

    private final Segment d_segment;        // segment being created
    private Point3d d_hoveringPoint;        // current position over which a segment is being constructed
    private Junction d_hoveringJunc;        // if non-null, current junction under the cursor
    private SegmentWaypoint d_activeWaypoint; // if non-null, the waypoint that currently represents the hover point
    /**
     * When d_activeWaypoint is non-null it is the last entry here. Earlier entries are waypoints
     * already fixed by commitLoc.
     */
    private ArrayList<SegmentWaypoint> d_waypoints; // waypoints currently assigned

    /**
     * The builder registers itself as an observer so that update can refill Segment.ELEMENT when
     * duct flow elements are added or removed.
     */
    public SegmentBuilder() {
        super();
        d_segment = new Segment("");
        d_hoveringPoint = new Point3d(0.0, 0.0, 0.0);
        d_hoveringJunc = null;
        d_activeWaypoint = null;
        d_waypoints = new ArrayList<SegmentWaypoint>();

        // listen for changes to duct flow elements
        EvdatorApp.getAppData().getEvents().addObserver(this);
    }

    private Junction getJunctionA() {
        return get(Segment.JUNCTION_A);
    }

    private Junction getJunctionB() {
        return get(Segment.JUNCTION_B);
    }

    /** Initializes the value editor widget, which shows the user the current properties being edited */
    protected void initValueEditor(final Component attachedComponent) {
        // cancel if already initialized
        if (d_valueEditor != null) { return; }

        // init value editor
        d_valueEditor = new ValueEditor(attachedComponent);
        // The listener is attached only when a subclass implements ValueEditor.IListener.
        if (this instanceof ValueEditor.IListener) {
            d_valueEditor.addListener((ValueEditor.IListener)this);
        }
        d_valueEditor.addChoice(VALTYPE_JUNCTION_A, new ValueEditor.Choice(Intl.intl("Junction A"), new guiFormattedFld(new StringFormat(), null)));
        d_valueEditor.addChoice(VALTYPE_JUNCTION_B, new ValueEditor.Choice(Intl.intl("Junction B"), new guiFormattedFld(new StringFormat(), null)));
        d_valueEditor.addChoice(VALTYPE_NEW_WAYPOINT, new ValueEditor.Choice(Intl.intl("New Waypoint"), new guiFormattedFld(new StringFormat(), null)));

        d_valueEditor.setValueType(VALTYPE_JUNCTION_A);
    }


    // whether the cursor is currently hovering over a junction
    public void setHoveringJunction(Junction j) {
        // ignore hovering over the already picked junction A
        if (getJunctionA() != null && j == getJunctionA()) {
            // Hovering back over junction A leaves d_hoveringJunc and the value editor as they
            // were.
            return;
        } else {
            d_hoveringJunc = j;
        }

        // once junction A is picked, either follow the cursor with a waypoint
        // or terminate the segment at the hovered junction
        if (d_hoveringJunc == null && getJunctionA() != null) {
            // not hovering over a junction; use current location if any
            d_valueEditor.setValueType(VALTYPE_NEW_WAYPOINT);
            set(Segment.JUNCTION_B, null);

            // Only one waypoint follows the cursor, so a second one is not added while one is
            // active.
            if (d_activeWaypoint == null) {
                addWaypoint();
            }
        } else if (j != null && getJunctionA() != null) {
            // hovering over a second junction; use it as junction B
            d_valueEditor.setValueType(VALTYPE_JUNCTION_B);
            set(Segment.JUNCTION_B, d_hoveringJunc);

            // Snapping to junction B drops the cursor-following waypoint, so the segment ends at
            // the junction.
            if (d_activeWaypoint != null) {
                removeWaypoint();
            }
        }
    }

    /**
     * Precondition: junction A is set whenever no waypoint is active, because the first waypoint
     * takes its relative elevation from junction A.
     */
    private void addWaypoint() {
        // create new waypoint using values inherited from the previous waypoint or
        // junction A (for the first waypoint)
        UnitDouble relHt = d_activeWaypoint == null
            ? getJunctionA().get(Junction.RELATIVE_ELEVATION)
            : d_activeWaypoint.get(SegmentWaypoint.RELATIVE_ELEVATION);

        // The waypoints are detached and re-attached as a whole so the segment's children keep the
        // list order, with the new waypoint last.
        d_segment.removeAll(d_waypoints);
        d_activeWaypoint = new SegmentWaypoint("waypoint", d_hoveringPoint, relHt);
        d_activeWaypoint.setVisible(true);
        d_waypoints.add(d_activeWaypoint);
        d_segment.addAll(d_waypoints);
        // CHILD_ADDED is one of Display's interesting changes, so the preview is rebuilt.
        firePropChanged(EvdatorData.CHILD_ADDED);
    }

    private void removeWaypoint() {
        d_segment.removeAll(d_waypoints);
        d_waypoints.remove(d_activeWaypoint);
        d_activeWaypoint = null;
        d_segment.addAll(d_waypoints);
        firePropChanged(EvdatorData.CHILD_REMOVED);
    }

    // This is the current cursor position
    public void setHoveringPoint(Point3d point) {
        // The point is kept even with no active waypoint, so the next addWaypoint starts at the
        // cursor.
        d_hoveringPoint = point;

        if (d_activeWaypoint != null) {
            d_activeWaypoint.set(SegmentWaypoint.LOCATION, d_hoveringPoint);
            firePropChanged(SegmentWaypoint.LOCATION);
        }
    }

    // Updates or commits the currently-being-constructed location for the segment
    // Returns true if the duct has been fully specified, false if more information required
    public boolean commitLoc() {
        // The clicks run as a small state machine. Clicking a junction sets A. Each click in empty
        // space fixes the cursor waypoint and starts a new one. Clicking a second junction
        // finishes the segment. For example, A followed by two empty clicks leaves three
        // waypoints, and the last one follows the cursor.
        if (d_hoveringJunc == null && getJunctionA() == null) {
            // Do not allow segment to start at a waypoint
            return false;
        } else if (d_hoveringJunc != null && getJunctionA() == null) {
            set(Segment.JUNCTION_A, d_hoveringJunc);    // commit to junction A
            // With A now set, this creates the first cursor-following waypoint and switches the
            // editor to "New Waypoint".
            setHoveringJunction(null);  // will set the junction B to nothing
            return false;

        } else if (d_hoveringJunc == null && getJunctionA() != null) {
            // hovering over waypoint (last in the list).
            // Add another waypoint after the current waypoint
            addWaypoint();
            return false; // not finished

        } else if (getJunctionA() != null && getJunctionB() != null) {
            return true;    // successful termination of segment

        } else {
            // This branch is reached only when a junction is hovered while junction B is unset.
            assert false;
        }

        return false;
    }

    // Obtains the current element as selected by the user
    private DuctFlowElement getDefaultElement() {
        // obtain the current component data and find the default object
        EvdatorData vd = EvdatorApp.getAppData();
        DuctFlowElementRoot elementRoot = vd.getComponentData(DuctFlowElementData.GUID);
        return elementRoot.getDefault();
    }

    //
    // Methods from our parent classes
    //
    @Override
    public void update(Events events) {
        // if the default element was deleted, replace it with 
        // whatever is currently selected as the default
        IEventRecord<DuctFlowElement> rec = events.getEvents(DuctFlowElement.class);
        if (rec.getRemovedObjs().contains(d_segment.get(Segment.ELEMENT))) {
            set(Segment.ELEMENT, getDefaultElement());
        } else if (!rec.getAddedObjs().isEmpty() && d_segment.get(Segment.ELEMENT) == null) {
            // if this is the first element added, set up as the default
            set(Segment.ELEMENT, getDefaultElement());
        }
    }

    //
    // Accessors and MerlinProps overrides
    //
    public Segment getSegment() {
        return d_segment;
    }

    /**
     * This returns the live list, not a copy. reset replaces the list, so a reference taken
     * earlier keeps the old waypoints.
     */
    public ArrayList<SegmentWaypoint> getWaypoints() {
        return d_waypoints;
    }

    @Override
    public <T> void set(IPropertySet.Prop<T> prop, T val) {
        // If lock() fails, the value is dropped without an event.
        if (!lock()) return;
        try {
            // Every prop passed in must be a TypedProp, or this cast throws ClassCastException.
            d_segment.set((TypedProp<T>) prop, val);
            firePropChanged(prop);
        } finally {
            release();
        }
    }

    @Override
    public <T> T get(IPropertySet.Prop<T> prop) {
        if (prop instanceof TypedProp) {
            TypedProp<T> tprop = (TypedProp<T>) prop;
            // Segment properties are read from d_segment. All other properties come from
            // MerlinProps' own storage.
            if (Segment.PROP_TYPES.has(tprop)) { return d_segment.get(tprop); }
        }

        return super.get(prop);
    }

    //
    // Active waypoint
    //

    /** @return true if there is an active waypoint */
    public boolean hasActiveWaypoint() { return d_activeWaypoint != null; }

    /** @return the relative elevation of the active waypoint */
    public UnitDouble getActiveWaypointRelativeElevation() {
        if (hasActiveWaypoint()) {
            return d_activeWaypoint.get(SegmentWaypoint.RELATIVE_ELEVATION);
        } else {
            // With no active waypoint this returns zero metres, never null.
            return new UnitDouble(0.0, SI.METER);
        }
    }

    /** Sets the new relative elevation of the active waypoint */
    public void setActiveWaypointRelativeElevation(UnitDouble relHt) {
        if (hasActiveWaypoint()) {
            d_activeWaypoint.set(SegmentWaypoint.RELATIVE_ELEVATION, relHt);
            firePropChanged(SegmentWaypoint.RELATIVE_ELEVATION);
        }
    }

    /**
     * @return true if the current segment is 'valid' (i.e. can be added to the simulation)
     */
    public boolean isValid() {
        // Validity only requires a duct flow element. The junctions are not checked.
        return get(Segment.ELEMENT) != null;
    }

    /** Discards all cached state & begins a new segment */
    public void reset() {
        set(Segment.JUNCTION_A, null);
        set(Segment.JUNCTION_B, null);
        // The waypoints are detached before the list is replaced, so the segment holds none of
        // them. d_hoveringPoint is left unchanged.
        d_segment.removeAll(d_waypoints);
        d_hoveringJunc = null;
        d_activeWaypoint = null;
        d_waypoints = new ArrayList<SegmentWaypoint>();
        d_valueEditor.setValueType(VALTYPE_JUNCTION_A);
    }

    /** Cancels the current segment being constructed */
    public void cancel() {
        reset();
    }

    /** throws the segment currently being built into the model */
    public void create(Component c) {
        if (!isValid()) {
            return;
        }

        // copy segment being built
        final Segment segment = getSegment().clone();

        // write operation to add the segment
        AMerlinOp op = new AMerlinOp() {
            @Override
            public void run(EvdatorApp app, EvdatorData md) {
                DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
                if (root == null) {
                    return;
                }

                try (EvdatorData.WriteLock l = md.lockWrite()) {
                    Undo.begin(Intl.intl("New Segment"));

                    // give default name to the segment if it currently has none
                    String nextName = segment.getName().isEmpty()
                        ? root.nextSegmentName()
                        : segment.getName();
                    segment.setName(nextName);

                    // add waypoints to the segment
                    INameGenerator wpNameGen = new SequentialNameGen(Intl.intl("Waypoint"), 2);
                    for (SegmentWaypoint wp : d_waypoints) {
                        // Fresh waypoint objects are built so the model does not share instances
                        // with the builder. They are named in list order.
                        SegmentWaypoint wpClone = new SegmentWaypoint("", wp.getLocation(),
                            wp.get(SegmentWaypoint.RELATIVE_ELEVATION));
                        wpClone.setVisible(true);
                        wpClone.setName(wpNameGen.nextName());
                        segment.add(wpClone);
                    }

                    // add the segment to the duct object root
                    AddObject.add(md, root, root.getMembers().size(), new Segment[]{segment});

                    Undo.end(md);
                }
            }
        };

        // run as a evdator UI hook
        UIHook.run(c, "SegmentBuilder.create", op, 4);

        // tell other listeners as well that the segment is done
        firePropChanged(COMPLETED);
    }

    //
    // CLASS: Display -- Segment Builder
    //
    public static class Display extends APropsDisplay<SegmentBuilder> {
        public Display(ModelView mv) {
            super(mv);
        }

        /**
         * Returning null when no element is set means nothing is drawn.
         */
        @Override
        protected IMerlinGeomSrc constructGeom(SegmentBuilder builder) {
            // check valid (element defined)
            if (!builder.isValid()) {
                return null;
            }

            // make a clone of the segment in progress, marked as visible
            Segment seg = builder.getSegment().clone();
            // The preview copy gets an empty name and is made visible whatever the state of the
            // builder's segment.
            seg.setName("");
            seg.setVisible(true);

            // clone any waypoint information as well
            for (SegmentWaypoint wp : builder.getWaypoints()) {
                SegmentWaypoint wpClone = new SegmentWaypoint("", wp.getLocation(),
                    wp.get(SegmentWaypoint.RELATIVE_ELEVATION));
                wpClone.setVisible(true);
                seg.add(wpClone);
            }

            return seg;
        }

        @Override
        protected Object[] getInterestingChanges() {
            // The preview rebuilds only on these changes. Any property the builder fires that
            // affects the drawing must be listed here.
            return new Object[]{
                Segment.JUNCTION_A, Segment.JUNCTION_B
                , Segment.ELEMENT
                , EvdatorData.CHILD_ADDED, EvdatorData.CHILD_REMOVED
                , SegmentWaypoint.LOCATION, SegmentWaypoint.RELATIVE_ELEVATION
            };
        }
    }
}// class Segment Builder
