/*
 * Stand-in for the maker's IDistributedVal (thunderheadeng.util.stat is not served): a value that
 * is not fixed but spread over a distribution, from which values are drawn at random.
 */
package thunderheadeng.util.stat;

public interface IDistributedVal<T>
{
}
