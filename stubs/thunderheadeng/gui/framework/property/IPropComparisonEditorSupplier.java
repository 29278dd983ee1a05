/*
 * Stand-in for the maker's IPropComparisonEditorSupplier (not served): supplies the editor that
 * compares a property's value of model objects against a value the user gives.
 */
package thunderheadeng.gui.framework.property;

public interface IPropComparisonEditorSupplier<D, O, V>
{
}
