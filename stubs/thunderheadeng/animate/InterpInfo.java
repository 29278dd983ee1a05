/*
 * Stand-in for the maker's InterpInfo (thunderheadeng.animate is not served): the two frames around
 * an animation time and how far the time lies from the first (0) to the second (1).
 */
package thunderheadeng.animate;

public record InterpInfo<F>(F frame1, F frame2, double interpT)
{
}
