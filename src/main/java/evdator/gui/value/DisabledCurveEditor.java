/*
 * Editor for a disabled curve that shows no input widgets. loadValue ignores the incoming value,
 * so the saved result depends only on the unit passed to the constructor.
 */
package evdator.gui.value;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.value.AValEditor;

import evdator.data.stat.DisabledCurve;

public class DisabledCurveEditor extends AValEditor<DisabledCurve>
{

  private static final long serialVersionUID = -6579436302858820714L;
  private final Unit        d_unit;

  public DisabledCurveEditor(Unit unit)
  {
    super(DisabledCurve.class);

    d_unit = unit;
  }

  /**
   * @see thunderheadeng.gui.value.AValEditor#isLive()
   */
  public boolean isLive()
  {
    return true;
  }

  /**
   * @see thunderheadeng.gui.value.AValEditor#formatNonLiveValue()
   */
  public String formatNonLiveValue()
  {
    return "";
  }

  public void add(GridBagHelper gb)
  {
  }

  @Override
  protected void loadValue(DisabledCurve value)
  {
  }

  @Override
  protected DisabledCurve saveValue(Mediator mediator)
  {
    // Every save yields a new DisabledCurve in the stored unit, whatever value was loaded.
    return new DisabledCurve(d_unit);
  }

}
