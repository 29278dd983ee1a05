/*
 * Stand-in for the maker's IIsectFilter (thunderheadeng.scene3d is not served): chooses which pick
 * hits count.
 */
package thunderheadeng.scene3d.picking;

public interface IIsectFilter
{
  boolean accept(IsectInfo isect);
}
