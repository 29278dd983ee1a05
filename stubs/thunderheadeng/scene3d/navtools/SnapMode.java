/*
 * Stand-in for the maker's SnapMode (thunderheadeng.scene3d is not served): how the view picks
 * under the pointer.
 */
package thunderheadeng.scene3d.navtools;

public enum SnapMode
{
  /**
   * Two passes: the hits under the pointer are narrowed to those the filter accepts, then the snap
   * constraint turns these into the final places.
   */
  FILTERED_TWO_PASS
}
