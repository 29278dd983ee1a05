/*
 * Stand-in for the maker's IDirectDependent (thunderheadeng.dependencies is not served): marks an
 * object of domain D whose properties name, through their DepCallback, the objects it depends on
 * directly. Dependency searches look at these objects only.
 */
package thunderheadeng.dependencies;

public interface IDirectDependent<D>
{
}
