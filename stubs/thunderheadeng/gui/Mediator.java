/*
 * Stand-in for the maker's Mediator (thunderheadeng.gui is not served): handed to a value editor
 * while it saves its value, for the editor to report through. The program's editors use none of
 * it, so it holds nothing.
 */
package thunderheadeng.gui;

public class Mediator
{
}
