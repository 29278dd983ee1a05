/*
 * Stand-in for the maker's IFilteredCollection (thunderheadeng.util is not served): the elements
 * of a source collection that passed a filter, in the source's order, as taken when it was made.
 */
package thunderheadeng.util;

import java.util.Collection;

public interface IFilteredCollection<T> extends Collection<T>
{
}
