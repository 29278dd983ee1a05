/*
 * Stand-in for the maker's IDomainObject (thunderheadeng.gui is not served): marks the objects of
 * a program's model, so that event records can be asked for the changes of all of them at once.
 */
package thunderheadeng.gui;

public interface IDomainObject
{
}
