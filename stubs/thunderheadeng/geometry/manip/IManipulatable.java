/*
 * Stand-in for the maker's IManipulatable (thunderheadeng.geometry is not served): geometry that
 * offers drag handles in the view.
 */
package thunderheadeng.geometry.manip;

import java.util.function.Consumer;

public interface IManipulatable
{
  /** Hands each drag handle of this geometry to the consumer. */
  void generateManipHandles(Consumer<? super IHandle> handles);
}
