/*
 * Stand-in for the maker's IUnitSrc (thunderheadeng.units is not served): supplies a unit that may
 * change, such as the display unit of a unit type; observers are told when it does.
 */
package thunderheadeng.units;

import org.jscience.physics.units.Unit;

import thunderheadeng.util.IObserver;

public interface IUnitSrc
{
  Unit<?> getUnit();

  void addObserver(IObserver observer, boolean weakRef);

  void deleteObserver(IObserver observer);
}
