/*
 * Edits the segment being placed: its name, its flow element and the relative elevation of the
 * builder's active waypoint. The constructor hands Segment.NAME, Segment.ELEMENT and the data's
 * child-added and child-removed events to the base panel, then lays out three sections split by
 * separators. updateFromProps copies builder values into the fields, and updateToProps writes the
 * field values back.
 */
package evdator.feature.ducts;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.gui.APropEditPanel;
import evdator.gui.MerlinComboBox;
import evdator.gui.MerlinUDF;
import evdator.gui.guiUtil;
import evdator.unitsystem.UnitSystem;

public class NewSegmentPanel extends APropEditPanel<SegmentBuilder> {
	private static final long serialVersionUID = 1L;

	/**
	 * Like the combo box and the elevation field, this is set up through the base panel's init
	 * helpers, so the base panel handles its edits.
	 */
	private final guiTextField d_nameFld = initValueField(new guiTextField());
    private final guiComboBox<DuctFlowElement> d_elementCb;
    private final MerlinUDF d_relHeightFld;

    public NewSegmentPanel(EvdatorData vd) {
        super(Segment.NAME, Segment.ELEMENT, EvdatorData.CHILD_ADDED, EvdatorData.CHILD_REMOVED);
        
        d_nameFld.setToolTipText(Intl.intl("Name"));

        guiLabel elementLbl = guiUtil.lblProp(Segment.ELEMENT);
        // The combo box is built from the project data and the DuctFlowElement class, so its
        // choices come from that data.
        d_elementCb = initComboBox(new MerlinComboBox<>(vd, DuctFlowElement.class));

        guiPanel namePnl = new guiPanel();
        GridBagHelper gb = new GridBagHelper(namePnl);
        gb.addRow(new guiLabel(Intl.intl("Name:")), d_nameFld, 0, 1d);

        guiPanel propsPnl = new guiPanel(new MigLayout("insets 0, align center"));
        propsPnl.add(elementLbl, "aligny center");
        // MigLayout caps the combo box at 180 pixels wide, and "wrap" ends the row after it.
        propsPnl.add(d_elementCb, "wmax 180px, wrap");

        guiPanel waypointPanel = new guiPanel();
        gb = new GridBagHelper(waypointPanel);
        guiLabel relHeightLbl = guiUtil.lbl(SegmentWaypoint.RELATIVE_ELEVATION.getNameWithColon(), SegmentWaypoint.RELATIVE_ELEVATION.getDisplayDesc());
        // The value is a length in the current unit system, not a raw number.
        d_relHeightFld = initValueField(new MerlinUDF(UnitSystem.LENGTH));
        gb.addRow(relHeightLbl, d_relHeightFld, 0, 1d);

        addSection(namePnl);
        addSeparator();
        addSection(propsPnl);
        addSeparator();
        addSection(waypointPanel);
    }

    @Override
    protected void updateFromProps(final SegmentBuilder props) {
        d_nameFld.setText(props.get(Segment.NAME));
        d_elementCb.setSelectedItem(props.get(Segment.ELEMENT));
        // The field always shows the builder's value but can only be edited while the builder has
        // an active waypoint.
        d_relHeightFld.setValue(props.getActiveWaypointRelativeElevation());
        d_relHeightFld.setEditable(props.hasActiveWaypoint());
    }

    @Override
    protected void updateToProps(SegmentBuilder props) {
        props.set(Junction.NAME, d_nameFld.getValue());
        // The cast is needed because getSelectedItem returns Object; the combo box only holds
        // DuctFlowElement items.
        props.set(Segment.ELEMENT, (DuctFlowElement) d_elementCb.getSelectedItem());
        props.setActiveWaypointRelativeElevation(d_relHeightFld.getValue());
    }
}
