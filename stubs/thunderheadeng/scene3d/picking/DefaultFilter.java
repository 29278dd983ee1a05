/*
 * Stand-in for the maker's DefaultFilter (thunderheadeng.scene3d is not served): lets every pick
 * hit count.
 */
package thunderheadeng.scene3d.picking;

public class DefaultFilter implements IIsectFilter
{
  @Override
  public boolean accept(IsectInfo isect)
  {
    return true;
  }
}
