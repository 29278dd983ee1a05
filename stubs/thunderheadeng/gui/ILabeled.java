/*
 * Stand-in for the maker's ILabeled (thunderheadeng.gui is not served): a choice with a display
 * name and a description, such as an enum constant shown in a combo box.
 */
package thunderheadeng.gui;

public interface ILabeled
{
  String getName();

  String getDescription();
}
