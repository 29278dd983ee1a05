/*
 * Edits a constant one-dimensional function through a single unit-aware number field. The
 * constructor registers the field with the base editor and lays it out in a grid-bag panel.
 * loadValue copies the function's value into the field, and saveValue reads the field back into a
 * new constant function.
 */
package evdator.gui.value;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.Mediator;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.value.AValEditor;
import thunderheadeng.units.UnitDouble;

import evdator.data.property.Function1dProp;
import evdator.data.value.ConstFunction1d;
import evdator.gui.MerlinValueFields;
import evdator.unitsystem.SIUS;

/**
 * Editor for a constant function.
 */
public class ConstFunction1dEditor extends AValEditor<ConstFunction1d>
{

  private static final long      serialVersionUID = 563685728660590399L;
  private final ValueField<UnitDouble> d_valFld;

  public ConstFunction1dEditor(Function1dProp prop)
  {
    super(ConstFunction1d.class);

    // The field starts at zero in the unit type of the function's y axis and uses that axis's
    // filter.
    d_valFld = registerEd(MerlinValueFields.udFld(SIUS.newud(0, prop.y.unitType), prop.y.filter, prop.y.unitType));

    GridBagHelper gb = new GridBagHelper(this);
    add(gb);
    gb.finalizeRows();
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
    gb.add(d_valFld, GridBagHelper.Fill.HORIZONTAL);
  }

  @Override
  protected void loadValue(ConstFunction1d value)
  {
    d_valFld.setValue(value.val);
  }

  @Override
  protected ConstFunction1d saveValue(Mediator mediator)
  {
    // Each save builds a fresh ConstFunction1d from the field rather than changing the loaded one.
    return new ConstFunction1d(d_valFld.getValue());
  }

}
