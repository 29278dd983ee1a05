/*
 * Drives the junction results animation. When junction leaves are added, it rebuilds a time-keyed
 * frame source from every leaf's per-step flow, temperature, pressure and density arrays. On each
 * animation tick it finds the two frames around the session time and pushes their values into each
 * tracked leaf. Event updates keep the tracked leaf set in step with added and removed leaves, and
 * post ANIMATION_CHANGED later on the Swing event thread.
 */
package evdator.feature.results;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import thunderheadeng.animate.DefaultFrameSrc;
import thunderheadeng.animate.IAnimSession;
import thunderheadeng.animate.IAnimator;
import thunderheadeng.animate.IFrameSrc;
import thunderheadeng.animate.InterpInfo;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IEventRecord;
import thunderheadeng.util.LinkedIdentityHashSet;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

import evdator.EvdatorApp;
import evdator.feature.comps.IFeatureAnimator;
import evdator.feature.results.DataNode.JunctionVisLeaf;

public class JunctionDataNodeAnimator implements IFeatureAnimator, IEventObserver, IAnimator {
	/**
	 * One leaf's four results at a single time step.
	 */
	private static record FrameData(
		double flow, double temperature, double pressure, double density
	) { }

	/**
	 * All samples for one time step. Leaves are keyed by identity, so two leaves that compare
	 * equal still keep separate samples.
	 */
	private static class DataNodeFrame {
		private final Map<DataNode.JunctionVisLeaf, FrameData> d_vals;

		public DataNodeFrame() {
			d_vals = new IdentityHashMap<>();
		}

		public FrameData getData(JunctionVisLeaf leaf) {
			return d_vals.get(leaf);
		}

		public void add(JunctionVisLeaf leaf, FrameData val) {
			d_vals.put(leaf, val);
		}
	}

	/**
	 * This is replaced whenever leaves are added. It is rebuilt from the full flattened leaf
	 * collection, not only from the added leaves.
	 */
	private IFrameSrc<DataNodeFrame> d_frameSrc = new DefaultFrameSrc<>();
	/**
	 * Only leaves in this set receive animation values. It keeps insertion order and tests
	 * membership by identity.
	 */
	private final Set<JunctionVisLeaf> d_dataLeaves = new LinkedIdentityHashSet<>();

	public JunctionDataNodeAnimator() { }

	@Override
	public void update(Events events) {
		IEventRecord<JunctionVisLeaf> leafRecords = events.getEvents(JunctionVisLeaf.class);
		if (leafRecords.hasAddedObjs()) {
			// Re-flattens every junction leaf under the results component, so the new frame source
			// covers all current leaves.
			Collection<JunctionVisLeaf> visLeaves = EvdatorApp.getAppData().getComponentData(ResultsDataComp.GUID).flatten(JunctionVisLeaf.class);
			d_dataLeaves.addAll(visLeaves);
			d_frameSrc = createFrameSrc(visLeaves);

			// Deferred to the event queue so the change notice fires after this update pass rather
			// than inside it.
			EventQueue.invokeLater(
				() -> events.changed(EvdatorApp.getAppData(), ANIMATION_CHANGED));
		}

		if (events.getEvents(JunctionVisLeaf.class).hasRemovedObjs()) {
			// Removed leaves stop receiving values. Their samples stay in the frame source until
			// the next add rebuilds it.
			d_dataLeaves.removeAll(leafRecords.getRemovedObjs());
			EventQueue.invokeLater(
				() -> events.changed(EvdatorApp.getAppData(), ANIMATION_CHANGED));
		}
	}

	/**
	 * For each leaf and each index i in its times array, merges the leaf's i-th sample into the
	 * frame at times[i]. For example, two leaves that both have times {0, 60} give two frames,
	 * each holding both leaves. The four value arrays are read at the same i, so each must be at
	 * least as long as times.
	 */
	private IFrameSrc<DataNodeFrame> createFrameSrc(Collection<JunctionVisLeaf> leaves) {
		DefaultFrameSrc<DataNodeFrame> frameSrc = new DefaultFrameSrc<>();

		for (JunctionVisLeaf leaf : leaves) {
			for (int i = 0; i < leaf.getTimes().length; i++) {
				// The lambda needs an effectively final copy of i.
				int currFrame = i;

				frameSrc.computeFrame(leaf.getTimes()[currFrame], (time, oldFrame) -> {
					// oldFrame is the frame already stored at this time, if any; reusing it merges
					// leaves instead of overwriting them.
					DataNodeFrame frame = oldFrame == null ? new DataNodeFrame() : oldFrame;

					frame.add(leaf, new FrameData(
						leaf.getFlows()[currFrame],
						leaf.getTemperatures()[currFrame],
						leaf.getPressures()[currFrame],
						leaf.getDensities()[currFrame]
					));

					return frame;
				});
			}
		}

		return frameSrc;
	}

	@Override
	public boolean update(IAnimSession session) {
		// Paused so all leaf writes for this tick go out as one batch.
		EvdatorApp.getAppData().pauseUpdates();
		try {

		double time = session.get(IAnimSession.TIME);
		InterpInfo<DataNodeFrame> ii = d_frameSrc.getFrames(time);

		//Distribute data as appropriate, interp between frames
		for (JunctionVisLeaf leaf : d_dataLeaves) {
			// getData returns null for a leaf a frame does not hold; such a leaf keeps what it
			// shows.
			FrameData frame1Data = ii.frame1().getData(leaf);
			FrameData frame2Data = ii.frame2().getData(leaf);
			if (frame1Data == null || frame2Data == null)
				continue;

			// Only flow is blended by interpT. For example, flows 2 and 4 at interpT 0.25 give 2.5
			// as the second argument. Temperature, pressure and density are taken from frame1
			// unchanged.
			leaf.setAnimationData(
				frame1Data.flow,
				theUtil.lerp(frame1Data.flow, frame2Data.flow, ii.interpT()),
				frame1Data.temperature,
				frame1Data.pressure,
				frame1Data.density
			);
		}
		} finally {
		// Placed in finally so updates resume even if a leaf write throws.
		EvdatorApp.getAppData().resumeUpdates();
		}
		return true;
	}

	@Override
	public Pair<Double, Double> getTimeRange() {
		if (d_dataLeaves.isEmpty()) {
			// With no tracked leaves, this returns an inverted range (start +infinity, end
			// -infinity), even if the frame source still holds frames.
			return new Pair<>(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
		}

		return d_frameSrc.getTimeRange();
	}
}
