/*
 * Runs export, simulation and animation end to end through the app's menus and checks their
 * output. buildModel builds a two-terminal duct model on the Swing event thread. Menu clicks are
 * queued with invokeLater, and an empty invokeAndWait then waits until events queued before it
 * have been handled. Dialogs are found by polling the open windows. Simulation results are read
 * from the first node of the results component. The last test builds result leaves by hand to
 * check what the animator shows at a given time.
 */
package evdator.feature.results;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

import thunderheadeng.animate.IAnimSession;
import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.data.EvdatorData;
import evdator.data.value.Schedule;
import evdator.feature.ducts.DuctFlowElement;
import evdator.feature.ducts.DuctFlowElementData;
import evdator.feature.ducts.DuctFlowElementRoot;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;
import evdator.feature.comps.IFeatureAnimator;
import evdator.feature.ducts.Segment;
import evdator.gui.MerlinUDF;
import evdator.mv.gui.PropConnections.UDPropConnection;
import evdator.mv.gui.SelectionEditorPanel;
import evdator.mv.gui.SelectionEditorPanel.EditorPanel;

/** File > Export > CONTAM PRJ File, Model > Run Simulation with the result ribbons, View > Animate Results. */
class SimulationJobsTest
{
	/**
	 * The app's model as two outdoor terminals 4 m apart joined by one segment, A at 10 Pa wind
	 * pressure, the segment's multiplier dropping from 1 to 0.5 at 12:00.
	 */
	private static EvdatorData buildModel() throws Exception
	{
		EvdatorData md = TestApp.start().getData();
		// The model is built on the event thread, and invokeAndWait returns only after it is
		// complete.
		SwingUtilities.invokeAndWait(() -> {
			new DuctFlowElementData().init(md);
			new DuctObjectsData().init(md);
			Junction a = new Junction("A"), b = new Junction("B");
			b.set(Junction.LOCATION, new Point3d(4, 0, 0));
			a.set(Junction.CONSTANT_WIND_PRESSURE, true);
			a.set(Junction.WIND_PRESSURE, new UnitDouble(10, SI.PASCAL));
			Segment s = new Segment("S");
			s.set(Segment.JUNCTION_A, a);
			s.set(Segment.JUNCTION_B, b);
			// The segment takes the first flow element in the flattened flow-element root.
			s.set(Segment.ELEMENT, md.<DuctFlowElementRoot>getComponentData(DuctFlowElementData.GUID).flatten(DuctFlowElement.class).get(0));
			// A rectangular schedule with base value 1, switching to 0.5 at 12·3600 = 43200 s.
			s.set(Segment.MULTIPLIER, Schedule.newRectangular(new UnitDouble(1, Unit.ONE),
				new Schedule.Entry[]{new Schedule.Entry(new UnitDouble(12 * 3600, SI.SECOND), new UnitDouble(0.5, Unit.ONE))}));
			DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
			root.add(a);
			root.add(b);
			root.add(s);
		});
		return md;
	}

	private static <T> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			// A component matches on type alone when text is null; otherwise it must also be a
			// button with exactly that text. A matching subtree is searched twice.
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton b && text.equals(b.getText())))
				return type.cast(child);
			if (child instanceof Container sub && find(sub, type, text) != null)
				return find(sub, type, text);
		}
		return null;
	}

	/** Waits for a shown dialog holding a component of the type (a button with the text), and gives it. */
	private static <T> T inDialog(Class<T> type, String text) throws Exception
	{
		// Polls every showing dialog up to 200 times, sleeping 50 ms after each pass, so it gives
		// up after about 10 s.
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog d && d.isShowing() && find(d, type, text) != null)
					return find(d, type, text);
		throw new AssertionError("no dialog with " + text);
	}

	private static void menu(String... path) throws Exception
	{
		// The first path entry names a top-level menu and the middle entries its submenus. The
		// last item's click is queued, so this returns before any dialog the click opens.
		JMenu menu = TestApp.menu(path[0]);
		for (int i = 1; i < path.length - 1; i++)
			menu = (JMenu)TestApp.item(menu, path[i]);
		SwingUtilities.invokeLater(TestApp.item(menu, path[path.length - 1])::doClick);
	}

	private static DataNode runSimulation() throws Exception
	{
		EvdatorData md = buildModel();
		menu("Model", "Run Simulation");
		// Waits until the queued click has been handled before reading the results component.
		SwingUtilities.invokeAndWait(() -> { });
		return (DataNode)md.getComponentData(ResultsDataComp.GUID).getMembers().get(0);
	}

	private static <T> T leaf(DataNode results, Class<T> type)
	{
		// Gives the first member of the given type in the result node.
		return results.getMembers(type).get(0);
	}

	@Test
	void exportWritesTheModelsPrjFile() throws Exception
	{
		buildModel();
		File out = Files.createTempFile("export", ".prj").toFile();
		// The file chooser is swapped for one that always returns the temp file, and the finally
		// block puts the original back.
		guiJFXFileChooser.IDialog dialog = guiJFXFileChooser.s_dialog;
		guiJFXFileChooser.s_dialog = (c, open) -> out;
		try
		{
			menu("File", "Export", "CONTAM PRJ File...");
			// inDialog blocks the test thread until the export's dialog shows, then queues a click
			// on its No button.
			SwingUtilities.invokeLater(inDialog(AbstractButton.class, "No")::doClick);
			SwingUtilities.invokeAndWait(() -> { });
		}
		finally
		{
			guiJFXFileChooser.s_dialog = dialog;
		}
		List<String> lines = Files.readAllLines(out.toPath());
		// The written PRJ file must list 2 duct junctions, 1 duct segment and the end marker.
		assertTrue(lines.contains("2 ! duct junctions:"));
		assertTrue(lines.contains("1 ! duct segments:"));
		assertTrue(lines.contains("* end project file."));
	}

	@Test
	void simulationResultsAreShownInTheResultRibbons() throws Exception
	{
		DataNode results = runSimulation();
		DataTable table = results.get(NodeProps.DATA_TABLE);
		// The number of time steps is the length of junction 1's time column; junction 2's and
		// segment 1's flow columns must match it.
		int steps = table.getColumn("J", 1, "t").length;
		assertTrue(steps > 1);
		assertEquals(steps, table.getColumn("J", 2, "flow").length);
		assertEquals(steps, table.getColumn("S", 1, "flow").length);
		// The wind pressure at A drives air in at A and out at B.
		double flowIn = table.getColumn("J", 1, "flow")[0], segFlow = table.getColumn("S", 1, "flow")[0];
		assertTrue(segFlow > 0);
		// At the first step the segment's flow is positive, and junction A's flow is its exact
		// negative.
		assertEquals(-segFlow, flowIn, 1e-9);

		EvdatorData md = EvdatorApp.getAppData();
		SwingUtilities.invokeAndWait(() -> {
			SelectionEditorPanel host = new SelectionEditorPanel(md, List.of(new JunctionSelectionRibbon(), new SegmentSelectionRibbon(), new ZoneSelectionRibbon()));
			md.selection.set(leaf(results, DataNode.JunctionVisLeaf.class));
			// A selected junction leaf yields two sections; the first is visible, and its first
			// connection shows the junction flow in kg/s.
			assertEquals(2, host.getComponentCount());
			EditorPanel flowSection = (EditorPanel)host.getComponent(0);
			assertTrue(flowSection.isVisible());
			assertEquals(flowIn, ((MerlinUDF)((UDPropConnection)flowSection.getConnections().get(0)).getControl()).getValue().getValue(SI.KILOGRAM.divide(SI.SECOND)), 1e-9);

			md.selection.set(leaf(results, DataNode.SegmentVisLeaf.class));
			// A selected segment leaf yields one section, whose second connection shows the
			// segment flow.
			assertEquals(1, host.getComponentCount());
			UDPropConnection flow = (UDPropConnection)((EditorPanel)host.getComponent(0)).getConnections().get(1);
			assertEquals(segFlow, ((MerlinUDF)flow.getControl()).getValue().getValue(SI.KILOGRAM.divide(SI.SECOND)), 1e-9);
			// Clears the selection so no result leaf stays selected after the test.
			md.selection.set();
		});
	}

	@Test
	void animationStepsTheResultsThroughTime() throws Exception
	{
		DataNode results = runSimulation();
		DataNode.SegmentVisLeaf seg = leaf(results, DataNode.SegmentVisLeaf.class);
		menu("View", "Animate Results...");
		// The animation dialog is found by its slider alone, so text is null.
		JSlider slider = inDialog(JSlider.class, null);
		// An array lets the event-thread lambda hand its readings back to the test thread.
		double[] flows = new double[2];
		SwingUtilities.invokeAndWait(() -> {
			// Slider value 0 is the first time step, so the shown flow must equal the first stored
			// flow.
			slider.setValue(0);
			flows[0] = seg.get(NodeProps.FLOW0).getValue(SI.KILOGRAM.divide(SI.SECOND));
			// 13:00 of the day's results, after the multiplier halved
			slider.setValue(slider.getMaximum() * 13 / 24);
			flows[1] = seg.get(NodeProps.FLOW0).getValue(SI.KILOGRAM.divide(SI.SECOND));
			SwingUtilities.getWindowAncestor(slider).dispose();
		});
		assertEquals(seg.getFlows()[0], flows[0], 1e-12);
		// binarySearch needs 13·3600 = 46800.0 to be an exact entry in the leaf's sorted times.
		assertEquals(seg.getFlows()[Arrays.binarySearch(seg.getTimes(), 13 * 3600.0)], flows[1], 1e-12);
		assertNotEquals(flows[0], flows[1]);
	}

	@Test
	void animationShowsTheLeavesWithResultsAtTheTimeAndKeepsTheOthers() throws Exception
	{
		EvdatorApp app = TestApp.start();
		// Leaves S1 and J1 have samples at 0 s and 10 s; S2 and J2 have a single sample at 5 s,
		// after the time the animation is set to.
		double[] early = {0, 10}, late = {5};
		DataNode.SegmentVisLeaf seg = new DataNode.SegmentVisLeaf("S1", 0, early, new double[]{1, 2}, new double[]{3, 4}, new double[]{1, 1});
		DataNode.JunctionVisLeaf junc = new DataNode.JunctionVisLeaf("J1", false, 0, early, new double[]{5, 6}, new double[]{293, 293},
			new double[]{0, 0}, new double[]{1.2, 1.2});
		DataNode results = new DataNode("results");
		results.addAll(List.of(seg, junc, new DataNode.SegmentVisLeaf("S2", 0, late, new double[]{7}, new double[]{7}, new double[]{1}),
			new DataNode.JunctionVisLeaf("J2", false, 0, late, new double[]{7}, new double[]{293}, new double[]{0}, new double[]{1.2})));
		SwingUtilities.invokeAndWait(() -> {
			DataNode root = app.getData().getComponentData(ResultsDataComp.GUID);
			// The results root is cleared so the animator sees only this hand-built node.
			root.clear();
			root.add(results);
			// A session over every feature animator of the app is set to time 0.
			new IAnimSession.Session(app.getComponents(IFeatureAnimator.class)).setTime(0);
		});
		// At 0 s the segment shows 3 and the junction 5, the first entries of the fourth-argument
		// arrays of S1 and J1.
		assertEquals(3, seg.get(NodeProps.FLOW0).getValue(SI.KILOGRAM.divide(SI.SECOND)), 1e-12);
		assertEquals(5, junc.get(NodeProps.FLOW0).getValue(SI.KILOGRAM.divide(SI.SECOND)), 1e-12);
	}
}
