/*
 * Starts the application, then opens a window showing four editors, each in its own titled box on
 * its own row. The order matters: show places the window by the application's main frame and hands
 * the comparison editor the application's data, so EvdatorApp.main must have run before show is
 * called.
 */
package evdator.gui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jscience.physics.units.SI;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.framework.property.IPropComparisonEditorSupplier;
import thunderheadeng.util.stat.StdNormCurve;
import thunderheadeng.util.stat.UniformCurve;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.data.value.Schedule;
import evdator.feature.dependencies.powerlaw.IPowerlawObj;
import evdator.feature.ducts.Junction;
import evdator.gui.stat.VerboseCurveEditor;
import evdator.gui.stat.VerboseDistributedValEditor;
import evdator.gui.value.Function1dEditorFactory;
import evdator.unitsystem.UnitSystem;

/**
 * Starts the program and opens a window with one editor of each kind that the program itself does
 * not open: a function, a curve, a distribution and a property comparison editor.
 */
public class EditorExamples
{
  public static void main(String[] args) throws Exception
  {
    EvdatorApp.main(args);
    // invokeAndWait builds the window on the event dispatch thread and returns only once show has
    // finished; an exception thrown by show comes back wrapped in an InvocationTargetException,
    // which main passes on.
    SwingUtilities.invokeAndWait(EditorExamples::show);
  }

  @SuppressWarnings("unchecked")
  public static JFrame show()
  {
    JFrame frame = new JFrame(Intl.intl("Editor Examples"));
    GridBagHelper panel = new GridBagHelper(frame.getContentPane());

    // The curve's default is passed both as the supplier of the default and, just below, as the
    // value first shown.
    var func = Function1dEditorFactory.nonNullable(IPowerlawObj.Q_V_P_CURVE, true, IPowerlawObj.Q_V_P_CURVE::getDefault,
        Function1dEditorFactory.ALL_TYPES);
    func.setValue(IPowerlawObj.Q_V_P_CURVE.getDefault());
    add(panel, Intl.intl("Function (Function1dEditorFactory)"), (Component) func);

    VerboseCurveEditor curve = new VerboseCurveEditor(UnitSystem.LENGTH, true, VerboseCurveEditor.OPT_ALL | VerboseCurveEditor.OPT_DISABLED);
    // Starts as a normal curve of mean 2 m and standard deviation 0.5 m, the same argument order
    // NormEditor uses when it builds one.
    curve.setValue(new StdNormCurve(2, 0.5, SI.METER));
    add(panel, Intl.intl("Curve (VerboseCurveEditor)"), curve);

    VerboseDistributedValEditor dist = new VerboseDistributedValEditor(UnitSystem.LENGTH, false);
    dist.setValue(new UniformCurve(1, 3, SI.METER));
    add(panel, Intl.intl("Distribution (VerboseDistributedValEditor, in dialogs)"), dist);

    // The comparison editor that PropComparisons.schedule gives the junctions' temperature.
    var cmp = (IPropComparisonEditorSupplier<EvdatorData, ?, Schedule>) Junction.TEMPERATURE_SCHEDULE.getComparisonEditor();
    // Only the editor's user interface component is shown; the editor is built for this frame and
    // the application's data.
    add(panel, Intl.intl("Property comparison (PropComparisons, junction temperature)"),
        cmp.newEditor(frame, EvdatorApp.getAppData()).getUi());

    panel.finalizeRows();
    frame.pack();
    // setLocationRelativeTo centres the window over the main frame.
    frame.setLocationRelativeTo(EvdatorApp.getApp().getMainFrame());
    frame.setVisible(true);
    return frame;
  }

  /**
   * Wraps the editor in a BorderLayout panel, so the editor fills the centre of the titled box.
   */
  private static void add(GridBagHelper panel, String title, Component editor)
  {
    guiPanel box = new guiPanel(new java.awt.BorderLayout());
    box.setBorder(BorderFactory.createTitledBorder(title));
    box.add(editor);
    panel.addRow(box, 0, 1);
  }
}
