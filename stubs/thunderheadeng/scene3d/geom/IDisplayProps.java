/*
 * Stand-in for the maker's IDisplayProps (thunderheadeng.scene3d is not served): the props a
 * displayed geometry is drawn with.
 */
package thunderheadeng.scene3d.geom;

import java.util.List;

public interface IDisplayProps
{
  /**
   * The primitive props in drawing order: each draws the geometry's primitives of its kind, later
   * ones over earlier ones.
   */
  List<IPrimProps> getProps();
}
