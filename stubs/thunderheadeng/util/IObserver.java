/*
 * Stand-in for the maker's IObserver (thunderheadeng.util is not served): told when an observed
 * source (through its ObservableProxy) has changed.
 */
package thunderheadeng.util;

@FunctionalInterface
public interface IObserver
{
  /** The source has changed. */
  void update(Object source);
}
