/*
 * Selects the HVAC junctions connected to the selected zones. The parent
 * SelectConnectedSchematicObjs receives ISchematicRoom as the source type and Junction as the
 * target type. Enablement is recomputed only on selection events.
 */
package evdator.feature.ducts;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.SelectConnectedSchematicObjs;
import evdator.actions.SelectionObserver;
import evdator.data.EvdatorData;
import evdator.data.schematics.geom.ISchematicRoom;

/** Action to select the HVAC junctions connected to the selected zones. */
public class FindJunctionForZoneAction
    extends SelectConnectedSchematicObjs<ISchematicRoom, Junction>
    implements IEventObserver {

    /** Constructor. */
    public FindJunctionForZoneAction() {
        super(
            ISchematicRoom.class,
            Junction.class,
            Intl.intl("Select Connected HVAC Junctions"),
            "selectConnectedJunctions"
        );
    }

    @Override
    public void update(Events evts) {
        if (SelectionObserver.isSelectionEvent(evts)) {
            EvdatorData vd = EvdatorApp.getApp().getData();
            DuctObjectRoot ductRoot = vd.getComponentData(DuctObjectsData.GUID);

            // Enabled only if the duct root holds at least one junction and the selection contains
            // a room; with rooms selected but no junctions in the model, it stays disabled.
            getHook().setEnabled(
                !ductRoot.flatten(Junction.class).isEmpty() &&
                    !vd.selection.isDeepEmpty(ISchematicRoom.class)
            );
        }
    }
}
