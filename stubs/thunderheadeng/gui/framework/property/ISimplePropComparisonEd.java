/*
 * Stand-in for the maker's ISimplePropComparisonEd (not served): an editor, on a panel, of one
 * comparison of a property's value against what the user chose (an operator and a value); its
 * predicate tells whether a property value of an object passes that comparison.
 */
package thunderheadeng.gui.framework.property;

import java.util.function.Predicate;

import javax.swing.JComponent;

import thunderheadeng.util.Events;

public interface ISimplePropComparisonEd<O, V>
{
  JComponent getUi();

  /** Follows changes of the model, e.g. objects to choose among that were added or removed. */
  void update(Events e);

  /** Whether a property value passes the comparison chosen in the editor. */
  Predicate<V> getSimplePredicate();
}
