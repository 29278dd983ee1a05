/*
 * Selects the HVAC junctions within the selected level. It gives the parent SelectObjectsForLevel
 * a function that lists every junction in the model, along with a label and an action id.
 */
package evdator.feature.ducts;

import java.util.function.Function;
import java.util.stream.Stream;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.SelectObjectsForLevel;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.util.MerlinUtil;

/** Action to select all HVAC junctions within the selected level. */
public class FindJunctionForLevelAction
    extends SelectObjectsForLevel<Junction>
    implements IEventObserver {

    /** Constructor. */
    public FindJunctionForLevelAction() {
        super(
            getAllJunctions(),
            Intl.intl("Select HVAC Junctions within Level"),
            "selectJunctionWithinLevel"
        );
    }

    private static Function<EvdatorData, ? extends Stream<? extends Junction>> getAllJunctions() {
        // Streams the Junction instances that MerlinUtil.flatten gathers from the data's children.
        return vd -> MerlinUtil.flatten(vd.getChildren(), Junction.class).stream();
    }

    @Override
    public void update(Events events) {
        // Unlike the zone action, this re-checks on every event, not just selection events, and
        // enables whenever a Floor sits anywhere in the selection.
        EvdatorData vd = EvdatorApp.getApp().getData();
        setEnabled(!vd.selection.isDeepEmpty(Floor.class));
    }
}
