/*
 * Adds simulation results to the application. Run Simulation writes the first scenario's PRJ input
 * to a fresh temporary folder and runs the simulator in a child JVM. It then replaces the model's
 * results with one DataNode holding the console output, the results table and a leaf for each
 * junction, segment and zone. Animate Results opens a slider window that maps slider steps onto
 * the animators' time range. The data component, three ribbons, two animators and the menu items
 * are bundled into one Feature.
 */
package evdator.feature.results;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.animate.IAnimSession;
import thunderheadeng.util.Pair;

import contamx.ContamStandIn;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.actions.AMerlinOp;
import evdator.actions.UIHook;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.data.INamed;
import evdator.data.ScenarioData;
import evdator.feature.Feature;
import evdator.feature.comps.IAppMenuItem;
import evdator.feature.comps.IFeatureAnimator;
import evdator.feature.comps.IPrjDataWriter;
import evdator.feature.comps.IScenarioParameterSrc;
import evdator.gui.guiUtil;
import evdator.io.FileUtil;
import evdator.io.contamx.PrjData;
import evdator.io.contamx.PrjWriter;

/**
 * Simulation results: Model > Run Simulation keeps the simulator's results in the model, the
 * result ribbons show the selected result leaves, and View > Animate Results steps the animators
 * through the results' times.
 */
public class ResultsFeature
{
	public static Feature create()
	{
		IAppMenuItem menu = root -> {
			root.getNode("model").add(50, RunSimulation.UI_HOOK);
			root.getNode("view").add(50, AnimateResults.UI_HOOK);
		};
		// There is a ribbon for each of the three leaf kinds, but animators only for junction and
		// segment leaves.
		return new Feature(new ResultsDataComp(), new JunctionSelectionRibbon(), new SegmentSelectionRibbon(), new ZoneSelectionRibbon(),
			new JunctionDataNodeAnimator(), new SegmentDataNodeAnimator(), menu);
	}

	/**
	 * Writes the first scenario's simulator input as File > Export > CONTAM PRJ File does, into a
	 * new temporary folder, runs the simulator on it and puts its results in place of the last ones.
	 */
	public static class RunSimulation extends AMerlinOp
	{
		public static final UIHook UI_HOOK = new UIHook(new RunSimulation(), Intl.intl("&Run Simulation,-,Run the simulator on the model and keep its results"));

		@Override
		public void run(EvdatorApp app, EvdatorData md)
		{
			ScenarioData sd = new ScenarioData(md, app.getComponents(IScenarioParameterSrc.class));
			// Only the first scenario is simulated; this runs before the try, so its exceptions
			// are not caught below.
			PrjData prj = ScenarioData.getScenarioPrjData(app.getComponents(IPrjDataWriter.class), app, md, sd.getScenario(0));
			app.beginWaitCursor();
			try
			{
				// Each run gets a new temp folder; the PRJ file takes only the file name of the
				// model's default PRJ export name, and the results file sits beside it with the
				// SIM_RESULTS type.
				File prjFile = new File(Files.createTempDirectory("evdator-sim").toFile(), new File(md.getNewFilename(FileUtil.Types.CONTAM_PRJ)).getName());
				File resultsFile = new File(FileUtil.withType(prjFile.getPath(), FileUtil.Types.SIM_RESULTS));
				// The writer is closed before the simulator starts, so the input is complete on
				// disk.
				try (PrintWriter w = new PrintWriter(prjFile, StandardCharsets.UTF_8))
				{
					PrjWriter.writePrjFile(w, prj);
				}
				// The simulator runs in its own process on the program's class path.
				String cp = System.getProperty("java.class.path") + File.pathSeparator
					+ new File(ContamStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				// Merging stderr into stdout lets one readAllBytes drain all output, and reading
				// it fully before waitFor keeps the child from blocking on a full pipe.
				Process proc = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp,
					ContamStandIn.class.getName(), prjFile.getPath(), resultsFile.getPath()).redirectErrorStream(true).start();
				String output = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				// Any nonzero exit code counts as failure; the output is echoed to the console
				// either way.
				boolean failed = proc.waitFor() != 0;
				System.out.print(output);

				// The node keeps the run's name, results path, output and error flag even when the
				// run failed, so a failed run still replaces the earlier results.
				DataNode results = new DataNode(prjFile.getName());
				results.set(NodeProps.SIMULATION_NAME, prjFile.getName());
				results.set(NodeProps.STR_PATH, resultsFile.getPath());
				results.set(NodeProps.STR_CONTENT, output);
				results.set(NodeProps.HAS_ERROR, failed);
				if (!failed)
				{
					// Read only after a zero exit code; a missing or unreadable results file
					// throws IOException into the catch below.
					DataTable table = DataTable.read(resultsFile);
					results.set(NodeProps.DATA_TABLE, table);
					results.addAll(getLeaves(prj, table));
				}
				DataNode root = md.getComponentData(ResultsDataComp.GUID);
				// The root holds only the latest run, because its old nodes are cleared before the
				// new one is added, with updates paused around both steps.
				root.pauseUpdates();
				root.clear();
				root.add(results);
				root.resumeUpdates();
				// The error dialog comes after the root is updated, so the failed run's output is
				// already kept in the model.
				if (failed)
					app.error(Intl.intl("Simulation Failed"), output);
			}
			catch (IOException | InterruptedException | URISyntaxException e)
			{
				// Errors writing the input, starting or waiting for the process, reading the
				// results or locating the simulator's code source all end here.
				guiUtil.showError(app, Intl.intl("Simulation Failed"), Intl.intl("The simulator could not be run."), e);
			}
			finally
			{
				// Balances beginWaitCursor on every path out of the try.
				app.endWaitCursor();
			}
		}

		/**
		 * A named source gives its own name; otherwise the kind letter and record number are used,
		 * e.g. J3.
		 */
		private static String name(PrjData.ModelRecord r, String kind)
		{
			return r.src instanceof INamed n ? n.getName() : kind + r.nr;
		}

		/** A result leaf for each junction, segment and zone of prj, with its rows of table. */
		static List<IMerlinObj> getLeaves(PrjData prj, DataTable t)
		{
			// Junction and segment leaves get whole time series, while a zone leaf takes only the
			// first value of T, P and rho, so every zone needs at least one row in the table. A
			// junction's flag is true for a nonzero jtype, and a segment's area comes from the
			// duct geometry its pe maps to.
			List<IMerlinObj> leaves = new ArrayList<>();
			for (PrjData.Junction j : prj.junctionList)
				leaves.add(new DataNode.JunctionVisLeaf(name(j, "J"), j.jtype != 0, j.Ad, t.getColumn("J", j.nr, "t"), t.getColumn("J", j.nr, "flow"),
					t.getColumn("J", j.nr, "T"), t.getColumn("J", j.nr, "P"), t.getColumn("J", j.nr, "rho")));
			for (PrjData.Segment s : prj.segmentList)
				leaves.add(new DataNode.SegmentVisLeaf(name(s, "S"), prj.ductGeometryMap.get(s.pe).area, t.getColumn("S", s.nr, "t"),
					t.getColumn("S", s.nr, "dP"), t.getColumn("S", s.nr, "flow"), t.getColumn("S", s.nr, "rho")));
			for (PrjData.Zone z : prj.zoneList)
				leaves.add(new DataNode.ZoneVisLeaf(name(z, "Z"), t.getColumn("Z", z.nr, "T")[0], t.getColumn("Z", z.nr, "P")[0],
					t.getColumn("Z", z.nr, "rho")[0]));
			return leaves;
		}
	}

	/** A window whose time slider steps every feature animator through the results' times. */
	public static class AnimateResults extends AMerlinOp
	{
		public static final UIHook UI_HOOK = new UIHook(new AnimateResults(), Intl.intl("&Animate Results...,-,Step the simulation results through time"));
		/**
		 * The slider runs from 0 to STEPS, cutting the time range into 1000 equal steps.
		 */
		private static final int STEPS = 1000;

		@Override
		public void run(EvdatorApp app, EvdatorData md)
		{
			// The time range is read again on each slider change rather than once here.
			IAnimSession.Session session = new IAnimSession.Session(app.getComponents(IFeatureAnimator.class));
			JSlider slider = new JSlider(0, STEPS, 0);
			JLabel time = new JLabel(Intl.intl("Time"));
			slider.addChangeListener(e -> {
				Pair<Double, Double> range = session.getTimeRange();
				// A start above the end means there are no results; the session time is then left
				// unset.
				if (range.v1 > range.v2)
				{
					time.setText(Intl.intl("No results"));
					return;
				}
				// Linear mapping, e.g. a range of 0 to 3600 s at slider 250 gives 0 + 3600 * 250 /
				// 1000 = 900 s.
				double t = range.v1 + (range.v2 - range.v1) * slider.getValue() / STEPS;
				session.setTime(t);
				long s = Math.round(t);
				// Rounded seconds shown as hours:minutes:seconds, e.g. 3725 s gives 01:02:05.
				time.setText(String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
			});
			// Built with only an owner and a title, the dialog is modeless, so run returns while
			// the window stays open.
			JDialog dlg = new JDialog(app.getMainFrame(), Intl.intl("Animate Results"));
			dlg.setLayout(new MigLayout("", "[grow][]"));
			dlg.add(slider, "growx");
			dlg.add(time);
			dlg.pack();
			dlg.setLocationRelativeTo(app.getMainFrame());
			dlg.setVisible(true);
		}
	}
}
