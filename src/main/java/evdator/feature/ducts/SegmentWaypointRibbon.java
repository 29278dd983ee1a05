/*
 * Builds the selection ribbon that edits RELATIVE_ELEVATION for selected waypoints. Its single
 * section is created on the first getSections call and cached in d_sections, and isEnabled decides
 * from the selection's shared and unshared properties whether to show it.
 */
package evdator.feature.ducts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.util.TypedProp;

import evdator.feature.comps.ISelectionRibbon;
import evdator.feature.comps.SelectionRibbonHelper;
import evdator.gui.MerlinUDF;
import evdator.gui.guiUtil;
import evdator.mv.gui.PropConnections.UDPropConnection;
import evdator.mv.gui.SelectionEditorPanel;
import evdator.mv.gui.SelectionEditorPanel.EditorPanel;
import evdator.unitsystem.UnitSystem;

public class SegmentWaypointRibbon implements ISelectionRibbon {
	private final List<EditorPanel> d_sections = new ArrayList<>();

	/**
	 * Pairs a label with a length-unit field bound to RELATIVE_ELEVATION; adding the connection to
	 * the section is what carries edits through to the selection.
	 */
	private void createSections() {
		guiLabel relHeightLbl = guiUtil.lblProp(SegmentWaypoint.RELATIVE_ELEVATION);
		UDPropConnection relHeightConn = SelectionRibbonHelper.udConn(SegmentWaypoint.RELATIVE_ELEVATION, UnitSystem.LENGTH);
		MerlinUDF relHeightFld = (MerlinUDF)relHeightConn.getControl();
		
		EditorPanel section1 = newSection();
		final GridBagHelper gb = new GridBagHelper(section1);
		gb.rowSpace = 1;

		gb.addRow(relHeightLbl, relHeightFld, 0, 1.0);
		section1.addConnection(relHeightConn);
	}
	
	private EditorPanel newSection() {
	    // Each new panel is appended to d_sections, which is what getSections returns.
	    EditorPanel panel = new SelectionEditorPanel.EditorPanel(new MigLayout("insets 0, aligny top"));
		d_sections.add(panel);
		return panel;
	}

	@Override
	public boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared) {
		// Shown only when RELATIVE_ELEVATION is common to the selection and neither Junction.ROOM
		// nor Segment.ELEMENT appears among the unshared properties.
		return shared.contains(SegmentWaypoint.RELATIVE_ELEVATION)
			&& !unshared.contains(Junction.ROOM)
			&& !unshared.contains(Segment.ELEMENT);
	}

	@Override
	public Collection<EditorPanel> getSections() {
		// Sections are built lazily once; later calls return the same cached list.
		if(d_sections.isEmpty()) {
			createSections();
		}
		return d_sections;
	}
}
