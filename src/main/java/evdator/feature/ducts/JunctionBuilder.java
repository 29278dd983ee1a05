package evdator.feature.ducts;

import java.awt.Component;

import javax.vecmath.Point3d;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.TypedProp;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.AMerlinOp;
import evdator.actions.AddObject;
import evdator.actions.UIHook;
import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.geom.IMerlinGeomSrc;
import evdator.mv.ModelView;
import evdator.mv.displays.APropsDisplay;
import evdator.util.MerlinProps;

/** Realtime builder state for junctions. */
public class JunctionBuilder
    extends MerlinProps {

    /**
     * Sentinel sent through firePropChanged when a junction has been added. Listeners tell it
     * apart from a real property change by identity.
     */
    public static final Object COMPLETED = new Object();

    /**
     * The single junction being edited. create adds a clone, so this instance is reused across
     * creations.
     */
    private final Junction d_junction = new Junction("");

    /** @return the Junction being constructed. */
    public Junction getJunction() { return d_junction; }

    @Override public <T> void set(IPropertySet.Prop<T> prop, T val) {
        // If the lock cannot be taken, the value is dropped silently. release sits in finally, so
        // a throwing set cannot leave the lock held.
        if (!lock()) return;
        try {
            d_junction.set((TypedProp)prop, val);
            firePropChanged(prop);
        } finally {
            release();
        }
    }

    @Override public <T> T get(IPropertySet.Prop<T> prop) {
        // Junction properties are read from the junction being built. Any other property falls
        // back to the builder's own values.
        if ((prop instanceof TypedProp<T> typedProp) && Junction.PROP_TYPES.has(typedProp))
            return d_junction.get(typedProp);
        else
            return super.get(prop);
    }

    /** Set the current junction location in bulk. */
    public void setLocation(Point3d location) {
        pause();
        set(Junction.LOCATION, location);
        resume();
    }


    /** Reset the creator to the default values. */
    public void reset() {
        pause();
        set(Junction.LOCATION, Junction.LOCATION.defVal);
        resume();
    }

    /** Cancel the object creation process. This resets the internal state but otherwise does nothing. */
    public void cancel() {
        reset();
    }


    /** Add a copy of the current junction to the model. This fires the completed flag. */
    public void create(Component c) {
        // The clone is taken before the op runs, so later edits to the builder do not reach the
        // added junction.
        Junction junction = getJunction().clone();
        AMerlinOp op = new AMerlinOp() {
            @Override public void run(EvdatorApp app, EvdatorData md) {
                DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
                // Without duct feature data nothing is added, yet COMPLETED still fires below.
                if (root == null)
                    return;

                try(EvdatorData.WriteLock ignored = md.lockWrite()) {
                    Undo.begin(Intl.intl("New Junction"));
                    // An empty name gets the root's next generated junction name.
                    String nextName = junction.getName().isEmpty() ? root.nextJunctionName() : junction.getName();
                    junction.setName(nextName);
                    // Appended after the root's existing members.
                    AddObject.add(md, root, root.getMembers().size(), junction);
                    Undo.end(md);
                }
            }
        };
        UIHook.run(c, "JunctionBuilder.create", op, 4);
        // Fires unconditionally, whatever the op did.
        firePropChanged(COMPLETED);
    }


    /** Display impl. */
    public static class Display
        extends APropsDisplay<JunctionBuilder> {

        /** Constructor. */
        public Display(ModelView mv) {
            super(mv);
        }

        /** Get the geometry source for the creator. */
        protected @Override IMerlinGeomSrc constructGeom(JunctionBuilder builder) {
            // The preview works on a clone, so clearing the name and forcing visibility never
            // alters the builder's junction.
            Junction junc = builder.getJunction().clone();
            junc.setName("");
            junc.setVisible(true);   // ensure we can see this!
            return junc;
        }


        /** Properties whose changes rebuild the preview geometry. */
        protected @Override Object[] getInterestingChanges() {
            // Only location changes rebuild the preview.
            return new Object[] {
                Junction.LOCATION
            };
        }

    }


}
