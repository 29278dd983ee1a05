/*
 * Stand-in for the maker's IEventObserver (thunderheadeng.util is not served): receives each batch
 * of model events an EventChannel delivers.
 */
package thunderheadeng.util;

@FunctionalInterface
public interface IEventObserver
{
  void update(Events events);
}
