/*
 * Stand-in for the maker's IPropComparisonEditorSupplier (not served): supplies, for a property,
 * a new editor in which the user picks an operator and a value; the editor then tests the
 * property's values of model objects against them.
 */
package thunderheadeng.gui.framework.property;

import java.awt.Component;

@FunctionalInterface
public interface IPropComparisonEditorSupplier<D, O, V>
{
  /** A new editor for the model data, to be shown in owner. */
  ISimplePropComparisonEd<O, V> newEditor(Component owner, D data);
}
