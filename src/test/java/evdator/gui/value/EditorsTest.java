/*
 * Exercises two value editors on the event thread: the 1-D function editor that
 * Function1dEditorFactory builds for a powerlaw flow-curve property, and VerboseCurveEditor for
 * statistical curves. Each test reaches the editor's child controls with a recursive find and
 * checks that typing or switching the type combo changes the value the editor gives back. Values
 * are compared in the unit the app currently displays, so the checks hold whichever unit system is
 * active.
 */
package evdator.gui.value;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

import thunderheadeng.gui.guiUnitDoubleField;
import thunderheadeng.gui.value.IValEditor;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.ICurve;
import thunderheadeng.util.stat.StdNormCurve;
import thunderheadeng.util.stat.UniformCurve;

import evdator.TestApp;
import evdator.data.property.Function1dProp;
import evdator.data.stat.ConstantCurve;
import evdator.data.value.APiecewiseFunction1d;
import evdator.data.value.ConstFunction1d;
import evdator.data.value.IFunction1d;
import evdator.feature.dependencies.powerlaw.IPowerlawObj;
import evdator.gui.stat.VerboseCurveEditor;
import evdator.unitsystem.UnitSystem;
import evdator.util.MerlinUtil;

class EditorsTest
{
  /**
   * Depth-first: gives c itself when it has the type, else the first match among its descendants,
   * or null.
   */
  private static <T> T find(Component c, Class<T> type)
  {
    if (type.isInstance(c))
      return type.cast(c);
    if (c instanceof Container p)
      for (Component child : p.getComponents())
        if (find(child, type) != null)
          return find(child, type);
    return null;
  }

  @Test
  void functionEditorGivesBackTheTypedConstantAndTurnsItIntoAFlatTable() throws Exception
  {
    TestApp.start();
    // The editors are built and used on the event thread, as Swing components must be.
    SwingUtilities.invokeAndWait(() -> {
      Function1dProp prop = IPowerlawObj.Q_V_P_CURVE;
      Unit<?> shown = MerlinUtil.getCurrentDisplayUnit(UnitSystem.VOLUME_FLOW_RATE);
      IValEditor<IFunction1d> ed = Function1dEditorFactory.nonNullable(prop, true, prop::getDefault, Function1dEditorFactory.ALL_TYPES);
      // The constant is given in the display unit, so the field shows exactly 5.
      ed.setValue(new ConstFunction1d(new UnitDouble(5, shown)));
      guiUnitDoubleField fld = find((Component) ed, guiUnitDoubleField.class);
      assertEquals(5, fld.getValue().getValue(shown), 1e-9);
      // The editor's value follows the text as set, with no action event needed.
      fld.setText("7");
      assertEquals(7, ((ConstFunction1d) ed.getValue()).val.getValue(shown), 1e-9);

      JComboBox<?> types = find((Component) ed, JComboBox.class);
      // Index 1 turns the constant into a flat table: two points at 0 and 1 Pa, both with the last
      // typed value, 7.
      types.setSelectedIndex(1);
      APiecewiseFunction1d.Entry[] points = ((APiecewiseFunction1d) ed.getValue()).getInput();
      assertEquals(2, points.length);
      assertEquals(0, points[0].x.getValue(SI.PASCAL), 1e-9);
      assertEquals(1, points[1].x.getValue(SI.PASCAL), 1e-9);
      assertEquals(7, points[0].y.getValue(shown), 1e-9);
      assertEquals(7, points[1].y.getValue(shown), 1e-9);
    });
  }

  @Test
  void curveEditorSwitchesTypeKeepingMeanAndSpread() throws Exception
  {
    TestApp.start();
    SwingUtilities.invokeAndWait(() -> {
      VerboseCurveEditor ed = new VerboseCurveEditor(UnitSystem.LENGTH, true);
      ed.setValue(new StdNormCurve(2, 0.5, SI.METER));
      JComboBox<?> types = find(ed, JComboBox.class);
      assertEquals("Normal", types.getSelectedItem().toString());

      // Switching from Normal to item 1, Uniform, keeps mean 2 and standard deviation 0.5. A
      // uniform curve's half-width is σ√3, so min = 2 − 0.866 = 1.134 and max = 2.866.
      types.setSelectedItem(types.getItemAt(1));
      UniformCurve u = (UniformCurve) ed.getValue();
      assertEquals(2 - 0.5 * Math.sqrt(3), u.min(), 1e-9);
      assertEquals(2 + 0.5 * Math.sqrt(3), u.max(), 1e-9);

      // Index 0 gives a ConstantCurve that keeps the mean 2.
      types.setSelectedIndex(0);
      ICurve c = ed.getValue();
      assertEquals(ConstantCurve.class, c.getClass());
      assertEquals(2, c.mean(), 1e-9);
    });
  }
}
