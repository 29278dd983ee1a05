/*
 * Stand-in for the maker's AbstractDlgListener (thunderheadeng.gui is not served): told by a
 * guiDialog when its OK button closes it with valid data.
 */
package thunderheadeng.gui;

public abstract class AbstractDlgListener
{
  /** Called after the dialog's data passed validateData and the dialog was closed with OK. */
  public void okPressed()
  {
  }
}
