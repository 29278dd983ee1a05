/*
 * Places a duct segment with the mouse. SegmentFunc turns mouse moves into hover updates on the
 * SegmentBuilder and left releases into committed points. DuctConstraint snaps these to duct
 * objects first and otherwise to a horizontal plane at the active floor's working elevation. A
 * finished commit, or a change to the builder's COMPLETED property, ends the tool. Activation
 * attaches the builder's value editor to the view component and deactivation detaches it; the tool
 * is enabled only when flow elements and junctions both exist.
 */
package evdator.feature.ducts;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.function.Function;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.scene3d.navtools.AToolFunction;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.scene3d.picking.PlanarConstraint;
import thunderheadeng.util.theUtil;

import evdator.data.EvdatorData;
import evdator.geom.Geometry;
import evdator.mv.ModelView;
import evdator.mv.tools.IConditionallyEnabledTool;
import evdator.mv.tools.EvdatorTool;

public class NewSegmentTool extends EvdatorTool<SegmentBuilder> implements IConditionallyEnabledTool {
	public NewSegmentTool(ModelView mv) {
		// The supplier reads the working Z in the geometry length unit on every getSnapConstraint
		// call, so a floor change affects the next snap.
		super(mv, new SegmentFunc(tool -> mv.getData().activeFloor().getWorkingZ().get(Geometry.LENGTH_UNIT)));
	}

	private void initValueEditor() {
		props().initValueEditor(getAttachedComponent());
	}

	@Override
	protected void propsChanged(SegmentBuilder props, Object arg) {
		// Only a change of COMPLETED matters; resetting before finish clears the builder before
		// the base tool ends.
		if(props().aPropChanged(SegmentBuilder.COMPLETED)) {
			reset();
			finish();
		}
	}

    @Override
    public void reset() {
        super.reset();
        props().reset();
    }

	@Override
	public boolean cancel() {
		// The builder is cancelled first, so its pending points are dropped whatever super.cancel
		// returns.
		props().cancel();
		return super.cancel();
	}

	@Override
	public void activate() {
		super.activate();
		// initValueEditor is given the attached component before d_valueEditor.attach runs.
		props().initValueEditor(getAttachedComponent());
		props().d_valueEditor.attach();
	}

	@Override
	public void deactivate() {
		// The builder is reset before its editor is detached, so no partial segment outlives the
		// tool.
		props().reset();
		props().d_valueEditor.detach();
		super.deactivate();
	}

	///////////////////////////////////////////////////////////////
	// IConditionallyEnabledTool Stuff
	///////////////////////////////////////////////////////////////

	@Override
	public boolean isEnabled(EvdatorData vd) {
		// Both lists must be non-empty. For example, a project with junctions but no flow elements
		// disables the tool.
		return !vd.getComponentData(DuctFlowElementData.GUID).flatten(DuctFlowElement.class).isEmpty()
			&& !vd.getComponentData(DuctObjectsData.GUID).flatten(Junction.class).isEmpty();
	}

	///////////////////////////////////////////////////////////////
	// Picker Business
	///////////////////////////////////////////////////////////////

	private static class DuctConstraint extends PlanarConstraint {
		public DuctConstraint(Plane3d plane) {
			super(plane);
		}

		@Override
		public Collection<IsectInfo> snapPoint(Runnable validateProgress, Collection<IsectInfo> snaps, Vector3d projectionDir) {
			// Keeps only snaps on a Junction, Segment or SegmentWaypoint and calls
			// validateProgress once per snap checked. If any remain, they take priority over the
			// plane snap.
			Collection<IsectInfo> ductSnaps = theUtil.preFilter(snaps, IsectInfo.class,
				snap -> { validateProgress.run(); return snap.obj instanceof Junction || snap.obj instanceof Segment || snap.obj instanceof SegmentWaypoint; });
			if (!ductSnaps.isEmpty()) {
				return ductSnaps;
			}

			return super.snapPoint(validateProgress, snaps, projectionDir);
		}

		/**
		 * Ignores xform and returns this same instance, so the plane stays horizontal in world
		 * coordinates.
		 */
		public ISnapConstraint transform(Matrix4d xform) {
			return this;
		}
	}

	private static class SegmentFunc<T extends NewSegmentTool> extends AToolFunction<T> {
		private final Function<T, Double> d_getZ;

		public SegmentFunc(Function<T, Double> getZ) {
			d_getZ = getZ;
		}

		@Override
		public Cursor getCursor(NewSegmentTool tool) {
			return null;
		}

		@Override
		public ISnapConstraint getSnapConstraint(T tool) {
			// The plane has normal (0,0,1) and passes through (0,0,z). A working Z of 3.0 gives
			// the plane z = 3.0.
			return new DuctConstraint(new Plane3d(new Vector3d(0, 0, 1), new Point3d(0, 0, d_getZ.apply(tool))));
		}

		@Override
		public void mousePressed(T tool, MouseEvent e) {

		}

		@Override
		public void mouseReleased(T tool, MouseEvent e) {
			// A left release commits the point, a right release cancels the builder, and any other
			// button does nothing.
			switch (e.getButton()) {
				case MouseEvent.BUTTON1:
					// commitLoc returns true once the segment is complete; only then is it created
					// on the event's component and the tool finished.
					boolean finished = tool.props().commitLoc();
					if (finished) {
						tool.props().create(e.getComponent());
						tool.finish();
					}
					break;

				case MouseEvent.BUTTON3:
					tool.props().cancel();
					break;
			}
		}

		@Override
		public void mouseDragged(T tool, MouseEvent e) {

		}

		@Override
		public void mouseMoved(T tool, MouseEvent e) {
			updateLocation(tool);
		}

		private void updateLocation(T tool) {
			// Only the first final snap from P1 is used. A junction there sets the hover junction
			// and returns; any other hit sets the hover point and clears the junction. With no
			// snaps, the junction is cleared and the hover point keeps its last value.
			Collection<IsectInfo> isects = tool.getP1().getFinalSnaps();
			if(!isects.isEmpty()){
				IsectInfo isect = isects.iterator().next();
				if (isect.obj instanceof Junction junc) {
					tool.props().setHoveringJunction(junc);
					return;
				}
				tool.props().setHoveringPoint(isect.isectPoint);
				tool.props().setHoveringJunction(null);
			}

			tool.props().setHoveringJunction(null);
		}
	}
}
