/*
 * Stand-in for the maker's ISurrogate (thunderheadeng.util is not served): marks an object that is
 * compared by its content (surrogate equality, see theUtil.equal) rather than only by identity.
 */
package thunderheadeng.util;

public interface ISurrogate
{
}
