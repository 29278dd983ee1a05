/*
 * Tests SelectionEditorPanel, which shows one editor section for each ribbon that accepts the
 * current selection. The first test follows a waypoint's relative elevation from typed text to the
 * model and, through undo, back into the field, and checks that the section goes when a floor is
 * selected. The second finds the segment ribbon's direction arrow and manual length field. It
 * checks that each click flips DIRECTION_A_TO_B, that one undo reverts only the last click, and
 * that the field is editable for a single segment that uses a manual length. Both run on the event
 * thread and undo their model changes in finally.
 */
package evdator.mv.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.junit.jupiter.api.Test;

import thunderheadeng.gui.HTMLBtn;
import thunderheadeng.units.UnitDouble;

import evdator.TestApp;
import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.feature.ducts.DuctFlowElementData;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;
import evdator.feature.ducts.Segment;
import evdator.feature.ducts.SegmentRibbon;
import evdator.feature.ducts.SegmentRibbon.DirectionPropConn;
import evdator.feature.ducts.SegmentRibbon.ManualLengthPropConn;
import evdator.feature.ducts.SegmentWaypoint;
import evdator.feature.ducts.SegmentWaypointRibbon;
import evdator.gui.MerlinUDF;
import evdator.mv.gui.PropConnections.UDPropConnection;
import evdator.mv.gui.SelectionEditorPanel.EditorPanel;

class SelectionEditorPanelTest
{
	/**
	 * The waypoint's relative elevation, in metres.
	 */
	private static double height(SegmentWaypoint wp)
	{
		return wp.get(SegmentWaypoint.RELATIVE_ELEVATION).getValue(SI.METER);
	}

	@Test
	void showsAcceptingRibbonAndEditsThroughUndo() throws Exception
	{
		EvdatorData md = TestApp.start().getData();
		SegmentWaypoint wp = new SegmentWaypoint("W", new Point3d(), new UnitDouble(0, SI.METER));
		SwingUtilities.invokeAndWait(() -> {
			md.activeFloor().add(wp);
			try
			{
				// With nothing selected, no ribbon accepts, so the panel has no sections.
				md.selection.set();
				SelectionEditorPanel host = new SelectionEditorPanel(md, List.of(new SegmentWaypointRibbon()));
				assertEquals(0, host.getComponentCount());

				md.selection.set(wp);
				assertEquals(1, host.getComponentCount());
				// The waypoint ribbon's first connection is the height field.
				UDPropConnection conn = (UDPropConnection)((EditorPanel)host.getComponent(0)).getConnections().get(0);
				MerlinUDF fld = (MerlinUDF)conn.getControl();

				// The user types a height and presses Enter.
				fld.setText("2.5");
				// postActionEvent stands in for Enter, which commits the typed value.
				fld.postActionEvent();
				assertEquals(2.5, height(wp), 1e-9);

				Undo.undo(md);
				assertEquals(0.0, height(wp), 1e-9);
				// After the undo the field shows 0 again, so it follows the model and not only its
				// own text.
				assertEquals(0.0, fld.getValue().getValue(SI.METER), 1e-9);

				// An empty level lacks the waypoint's props: the ribbon's section goes.
				md.selection.set(new Floor("L", Floor.WORKING_Z.defVal, Floor.HEIGHT.defVal));
				assertEquals(0, host.getComponentCount());
			}
			finally
			{
				md.selection.set();
				md.activeFloor().remove(wp);
			}
		});
	}

	@Test
	void directionArrowClickStoresTheShownDirectionAsOneUndoStepAndOneSegmentTakesAManualLength() throws Exception
	{
		EvdatorData md = TestApp.start().getData();
		DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
		Junction a = new Junction(root.nextJunctionName()), b = new Junction(root.nextJunctionName());
		Segment seg = new Segment(root.nextSegmentName());
		seg.set(Segment.JUNCTION_A, a);
		seg.set(Segment.JUNCTION_B, b);
		seg.set(Segment.ELEMENT, md.getComponentData(DuctFlowElementData.GUID).getDefault());
		// The clone has the same junctions and element, which gives a second segment for the
		// multi-selection below.
		Segment other = seg.clone();
		SwingUtilities.invokeAndWait(() -> {
			root.add(a);
			root.add(b);
			root.add(seg);
			root.add(other);
			try
			{
				SelectionEditorPanel host = new SelectionEditorPanel(md, List.of(new SegmentRibbon()));
				md.selection.set(seg);
				HTMLBtn arrow = null;
				MerlinUDF manualLength = null;
				// Scans every section's connections. If no connection of a type is found, its
				// control stays null and the clicks below fail.
				for (int i = 0; i < host.getComponentCount(); i++)
					for (Object conn : ((EditorPanel)host.getComponent(i)).getConnections())
						if (conn instanceof DirectionPropConn dir)
							arrow = dir.getControl();
						else if (conn instanceof ManualLengthPropConn len)
							manualLength = len.getControl();
				boolean before = seg.get(Segment.DIRECTION_A_TO_B);

				arrow.doClick();
				assertEquals(!before, seg.get(Segment.DIRECTION_A_TO_B));
				// The label shows the new direction: when before is true, the click stores false
				// and the arrow becomes ←; true shows →.
				assertEquals(before ? "<html>&larr;</html>" : "<html>&rarr;</html>", arrow.getText());
				arrow.doClick();
				assertEquals(before, seg.get(Segment.DIRECTION_A_TO_B));

				// Each click was its own undo step, so one undo reverts only the second click and
				// leaves !before.
				Undo.undo(md);
				assertEquals(!before, seg.get(Segment.DIRECTION_A_TO_B));

				// a manual length is typed for one segment again after several were selected
				md.selection.set(seg, other);
				seg.set(Segment.USE_MANUAL_LENGTH, true);
				md.selection.set(seg);
				assertTrue(manualLength.isEditable());
			}
			finally
			{
				md.selection.set();
				root.remove(other);
				root.remove(seg);
				root.remove(a);
				root.remove(b);
			}
		});
	}
}
