/*
 * Stand-in for the maker's ManipException (thunderheadeng.geometry is not served): a drag handle
 * could not move its geometry to the asked place.
 */
package thunderheadeng.geometry.manip;

public class ManipException extends Exception
{
  private static final long serialVersionUID = 1L;
}
