/*
 * Stand-in for the maker's DLink (thunderheadeng.dependencies is not served): how a dependent is
 * bound to what it depends on. STRONG: the dependent cannot exist without it and goes when it
 * goes. WEAK: the dependent stays; its reference is replaced (see DepCallback.ReplaceDep).
 */
package thunderheadeng.dependencies;

public enum DLink
{
  STRONG,
  WEAK
}
