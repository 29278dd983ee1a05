/*
 * Drives playback of per-segment results: when result leaves are added in the event stream, it
 * gathers every SegmentVisLeaf from the results component data and builds one frame per sample
 * time, each frame mapping leaves to their pressure difference, flow and flow density at that
 * time. During animation the session time picks two bracketing frames, and each tracked leaf
 * receives the first frame's values plus values blended toward the second. The leaf set and the
 * frame source are shared by the event path and the animation path; the frame source is rebuilt
 * only on additions, while removals only shrink the set of leaves that get updated.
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

public class SegmentDataNodeAnimator implements IFeatureAnimator, IEventObserver, IAnimator {

    /**
     * One leaf's sampled values at one time, taken from the same index of that leaf's arrays.
     */
    private record FrameData(double dp, double flow, double flowDensity) {
    }

    /**
     * Every leaf's values at a single sample time, keyed by identity so two equal but distinct
     * leaves stay separate.
     */
    private static class DataNodeFrame {
        private final Map<DataNode.SegmentVisLeaf, FrameData> d_vals = new IdentityHashMap<>();

        public FrameData getData(DataNode.SegmentVisLeaf leaf) {
            return d_vals.get(leaf);
        }

        public void add(DataNode.SegmentVisLeaf leaf, FrameData val) {
            d_vals.put(leaf, val);
        }
    }

    private IFrameSrc<DataNodeFrame> d_frameSrc = new DefaultFrameSrc<>();
    private final Set<DataNode.SegmentVisLeaf> d_dataLeaves = new LinkedIdentityHashSet<>();

    @Override
    public void update(Events events) {
        IEventRecord<DataNode.SegmentVisLeaf> leafRecords = events.getEvents(DataNode.SegmentVisLeaf.class);
        if (leafRecords.hasAddedObjs()) {
            // The whole collection is re-read, not only the added leaves, so the rebuilt frame
            // source covers every current leaf.
            Collection<DataNode.SegmentVisLeaf> visLeaves = EvdatorApp.getAppData().getComponentData(ResultsDataComp.GUID)
                    .flatten(DataNode.SegmentVisLeaf.class);
            d_dataLeaves.addAll(visLeaves);
            d_frameSrc = createFrameSrc(visLeaves);
            // Listeners learn of the changed animation later on the event dispatch thread, after
            // this update pass has returned.
            EventQueue.invokeLater(() -> events.changed(EvdatorApp.getAppData(), ANIMATION_CHANGED));
        }

        if (events.getEvents(DataNode.SegmentVisLeaf.class).hasRemovedObjs()) {
            // The frame source is kept as is; its frames may still hold removed leaves, but only
            // leaves left in d_dataLeaves are ever updated from them.
            d_dataLeaves.removeAll(leafRecords.getRemovedObjs());
            EventQueue.invokeLater(() -> events.changed(EvdatorApp.getAppData(), ANIMATION_CHANGED));
        }
    }

    private IFrameSrc<DataNodeFrame> createFrameSrc(Collection<DataNode.SegmentVisLeaf> leaves) {
        DefaultFrameSrc<DataNodeFrame> frameSrc = new DefaultFrameSrc<>();
        for (DataNode.SegmentVisLeaf leaf : leaves) {
            for (int i = 0; i < leaf.getTimes().length; ++i) {
                final int currFrame = i;
                // Leaves sharing a sample time share one frame: the first call at that time sees
                // null and creates it, later calls add to it. Index i must be valid in the times,
                // pressures, flows and flow density arrays alike.
                frameSrc.computeFrame(leaf.getTimes()[currFrame], (time, oldFrame) -> {
                    DataNodeFrame frame = oldFrame == null ? new DataNodeFrame() : oldFrame;
                    frame.add(leaf, new FrameData(leaf.getPressures()[currFrame], leaf.getFlows()[currFrame],
                            leaf.getFlowDensities()[currFrame]));
                    return frame;
                });
            }
        }

        return frameSrc;
    }

    @Override
    public boolean update(IAnimSession session) {
        // Updates stay paused while all leaves are set and are resumed in finally, so an exception
        // from one leaf cannot leave them paused.
        EvdatorApp.getAppData().pauseUpdates();
        try {
        double time = session.get(IAnimSession.TIME);
        InterpInfo<DataNodeFrame> ii = d_frameSrc.getFrames(time);
        for (DataNode.SegmentVisLeaf leaf : d_dataLeaves) {
            FrameData frame1Data = ii.frame1().getData(leaf);
            FrameData frame2Data = ii.frame2().getData(leaf);
            // A leaf without results at these frames' times keeps what it shows.
            if (frame1Data == null || frame2Data == null)
                continue;
            // Both the first frame's value and the blended value are passed; with interpT 0.25, dp
            // values 100 and 200 blend to 125. Flow density is passed unblended.
            leaf.setAnimationData(frame1Data.dp, theUtil.lerp(frame1Data.dp, frame2Data.dp, ii.interpT()),
                    frame1Data.flow, theUtil.lerp(frame1Data.flow, frame2Data.flow, ii.interpT()),
                    frame1Data.flowDensity);
        }
        } finally {
        EvdatorApp.getAppData().resumeUpdates();
        }
        return true;
    }

    @Override
    public Pair<Double, Double> getTimeRange() {
        // With no leaves an inverted range is reported, starting at positive infinity and ending
        // at negative infinity, so it holds no time.
        if (d_dataLeaves.isEmpty()) {
            return new Pair<>(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        }
        return d_frameSrc.getTimeRange();
    }
}
