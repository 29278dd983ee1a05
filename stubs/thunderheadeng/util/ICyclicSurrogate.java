/*
 * Stand-in for the maker's ICyclicSurrogate (thunderheadeng.util is not served): a surrogate whose
 * content comparison may run through cycles of objects. comparedSet holds the pairs already under
 * comparison; theUtil.equal takes a pair met again as equal, so a cycle ends.
 */
package thunderheadeng.util;

import java.util.HashSet;

public interface ICyclicSurrogate extends ISurrogate
{
  boolean cyclicEquals(Object obj, HashSet<UnorderedPair<Object, Object>> comparedSet);
}
