package evdator.feature.ducts;

import java.util.Map;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.util.Pair;
import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;
import evdator.data.value.Schedule;
import evdator.feature.comps.IPrjDataWriter;
import evdator.io.contamx.PrjData;
import evdator.io.contamx.PrjUtil;

/**
    Converts the duct segments into simulation objects.
*/
public class SegmentPrjWriter implements IPrjDataWriter {
    @Override
    public Order getOrder() { 
        // Runs after the normal writers, so the junctions and duct flow elements looked up below
        // are expected to be in prjData already.
        return Order.AFTER_NORMAL; 
    }

    private static int getJunctionIndex(PrjData data, Junction junction) {
        // Asserts are active only with -ea. Without it, a null junction goes straight to
        // findJunction.
        assert junction != null;
        return data.findJunction(junction).nr;
    }

    private static int getDuctFlowElementIndex(PrjData data, DuctFlowElement element) {
        assert element != null;
        return data.findDuctFlowElement(element).nr;
    }

    private static double getSegmentLength(Segment seg) {
        // calculate length in meters
        if (seg.get(Segment.USE_MANUAL_LENGTH)) {
            return seg.get(Segment.MANUAL_LENGTH).getValue(SI.METER);
        } else {
            return seg.get(Segment.AUTO_LENGTH).getValue(SI.METER);
        }
    }

    @Override
    public void addPrjData(EvdatorApp app, EvdatorData md, Map<TypedProp, Object> scenario, PrjData prjData) {
        // get segment list
        DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);

        // add segments
        for (Segment s : root.flatten(Segment.class)) {
            // write schedules if necessary
            Pair<Integer, Double> flowMultiplier = PrjUtil.maybeWriteSchedule(
                prjData, s.get(Segment.MULTIPLIER), Unit.ONE);

            // write duct
            PrjData.Segment out = new PrjData.Segment(s);
            // Numbering starts at 1. The third segment added gives a list size of 3, so ndct = 3
            // and nr = 3.
            prjData.segmentList.add(out);
            prjData.ndct = prjData.segmentList.size();
            out.nr = prjData.ndct;
            out.flags = 0;

            // linking direction follows DIRECTION_A_TO_B
            if (s.get(Segment.DIRECTION_A_TO_B)) {
                // With DIRECTION_A_TO_B false, the junctions are swapped, so pjn is junction B and
                // pjm is junction A.
                out.pjn = getJunctionIndex(prjData, s.get(Segment.JUNCTION_A));
                out.pjm = getJunctionIndex(prjData, s.get(Segment.JUNCTION_B));
            } else {
                out.pjn = getJunctionIndex(prjData, s.get(Segment.JUNCTION_B));
                out.pjm = getJunctionIndex(prjData, s.get(Segment.JUNCTION_A));
            }


            out.pe = getDuctFlowElementIndex(prjData, s.get(Segment.ELEMENT));

            out.pf = 0;

            // The ps attribute is the schedule index.  A constant multiplier
            // other than 1 gets written as a rectangular schedule; otherwise
            // the index from the multiplier handling above is used directly.
            if (flowMultiplier.v1 == 0 && flowMultiplier.v2 != 1.0) {
                // we applied an arbitrary multiplier; convert it to a schedule
                out.ps = PrjUtil.maybeWriteSchedule(
                    prjData, 
                    Schedule.newRectangular(s.get(Segment.MULTIPLIER).getInitialValue()), 
                    Unit.ONE
                ).v1;
            } else {
                // not applied, or already a schedule, so we can just use the index
                out.ps = flowMultiplier.v1;
            }

            out.pc = 0;
            out.dir = 0;
            out.length = getSegmentLength(s);

            // fixed placeholder inlet/outlet area so it is never zero
            out.Ain = 0.0314159;
            // The outlet area always equals the inlet area.
            out.Aout = out.Ain;

            // sum of loss coefficients
            out.sllc = (double) s.get(Segment.SUM_OF_LOSS_COEFFICIENTS);

            // other defaults
            out.color = -1;
            out.u_L = 0;
            out.u_A = 0;
            out.vf_type = 0;
            out.vf_node_name = "0";
        }
    }// map segments
}// class SegmentPrjWriter
