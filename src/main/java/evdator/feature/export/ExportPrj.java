/*
 * Menu operation that exports the model as a CONTAM PRJ file. It asks for a save path and
 * remembers its folder, then warns and lets the user cancel when there is more than one scenario.
 * It gathers PRJ data for the first scenario from the IPrjDataWriter components, renders it to a
 * string, optionally shortens lines for CONTAMW, and writes the result as UTF-8.
 * getAppMenuItemComp adds it under the file > export menu.
 */
package evdator.feature.export;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import javafx.stage.FileChooser;

import org.apache.commons.lang3.StringUtils;

import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.util.FileFilters;
import thunderheadeng.util.GroupedSequence;

import evdator.Intl;
import evdator.MerlinPrefs;
import evdator.EvdatorApp;
import evdator.actions.AMerlinOp;
import evdator.actions.UIHook;
import evdator.data.ScenarioData;
import evdator.data.EvdatorData;
import evdator.feature.comps.IAppMenuItem;
import evdator.feature.comps.IPrjDataWriter;
import evdator.feature.comps.IScenarioParameterSrc;
import evdator.gui.guiUtil;
import evdator.io.FileUtil;
import evdator.io.contamx.PrjData;
import evdator.io.contamx.PrjWriter;

public class ExportPrj extends AMerlinOp
{
	static final UIHook UI_HOOK = new UIHook(new ExportPrj(), Intl.intl("CONTAM PRJ File...,-,Write simulator input"));

	@Override
	public void run(EvdatorApp app, EvdatorData md) {
		// Proposes a new PRJ file name in the last used folder and offers only the CONTAM
		// extension filter.
		guiJFXFileChooser chooser = new guiJFXFileChooser(
			md.getNewFilename(FileUtil.Types.CONTAM_PRJ),
			(String)MerlinPrefs.get(MerlinPrefs.OPEN_DIR_PREF),
			null,
			false, false, false,
			new FileChooser.ExtensionFilter[]{FileFilters.EXT_FILTER_CONTAM});
		
		File prjInputFile = chooser.showSaveDialog();
		// A cancelled dialog returns null, and the method leaves with nothing written and the
		// folder preference untouched.
		if(prjInputFile == null) {
			return;
		}
		MerlinPrefs.set(MerlinPrefs.OPEN_DIR_PREF, prjInputFile.getParent());
		
		//warn if >1 scenario
		ScenarioData sd = new ScenarioData(
			md,
			app.getComponents(IScenarioParameterSrc.class)
		);
		if(sd.getScenarioCount() > 1) {
			int option = guiUtil.showConfirmDialog(
				app.getActiveFrame(),
				Intl.intl("Only one scenario will be exported."),
				Intl.intl("Multiple Scenarios"),
				JOptionPane.OK_CANCEL_OPTION,
				0
			);
			// Cancel or closing the dialog abandons the export.
			if(option != JOptionPane.OK_OPTION) {
				return;
			}
		}

		//get PRJ data for the first scenario
		PrjData exportData = ScenarioData.getScenarioPrjData(
			app.getComponents(IPrjDataWriter.class),
			app, md, sd.getScenario(0)
		);
		
		//make maximally compatible with CONTAMW?
		boolean modifyForContamW = guiUtil.showConfirmDialog(
			app.getActiveFrame(),
			Intl.intl("Maximize CONTAMW compatibility?"),
			Intl.intl("CONTAMW Compatibility"),
			JOptionPane.YES_NO_OPTION,
			0
		) == JOptionPane.YES_OPTION;
		
		//write the PRJ file, possibly modifying the contents for maximal CONTAMW compatibility
		StringWriter buffer = new StringWriter();
		// The whole file is built in memory first so that the CONTAMW step can rewrite lines
		// before anything reaches disk.
		PrintWriter buffWriter = new PrintWriter(buffer);
		PrjWriter.writePrjFile(buffWriter, exportData);
		String prjString = buffer.toString();

		if(modifyForContamW) {
			prjString = modifyForContamW(prjString);
		}
		
		//write to file
		try(PrintStream stream = new PrintStream(prjInputFile, StandardCharsets.UTF_8);
			OutputStreamWriter streamWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
			PrintWriter writer = new PrintWriter(streamWriter, true))
		{
			// An IOException from opening the file and one raised after checkError are both
			// reported through app.error with their message.
			writer.println(prjString);
			// PrintWriter and PrintStream keep write errors to themselves until asked.
			if(writer.checkError() || stream.checkError())
				throw new IOException(Intl.intl("The PRJ file could not be written."));
		}catch(IOException e) {
			e.printStackTrace();
			app.error(
				Intl.intl("Error Exporting PRJ File"),
				e.getMessage()
			);
		}
	}
	
	private static String modifyForContamW(String prjString) {
		//truncate flow element description lines to 62 characters
		Predicate<String> flowElemDescLine = Pattern.compile("\\s+lam\\s+turb\\s+expt.*").asMatchPredicate();
		// Splitting on System.lineSeparator works because PrintWriter's line endings use the same
		// separator; the split drops trailing empty lines.
		String lines[] = prjString.split(System.lineSeparator());
		for(int i=0; i<lines.length; ++i) {
			// The predicate must match the whole line, so only lines of leading whitespace
			// followed by lam, turb and expt are cut; for example, an 80-character line keeps its
			// first 62 characters.
			if(flowElemDescLine.test(lines[i])) {
				lines[i] = StringUtils.truncate(lines[i], 62);
			}
		}
		
		//recombine
		return String.join(System.lineSeparator(), lines);
	}

	static IAppMenuItem getAppMenuItemComp() {
		// Places the shared UI_HOOK menu item in the node reached through "file" then "export".
		return root -> {
			GroupedSequence exportMenuNode = root.getNode("file").getNode("export");
			exportMenuNode.add(UI_HOOK.getMenuItem());
		};
	}
}
