/*
 * Gives the tests one shared running application and finds its menus and menu items by their
 * visible text. Both lookups start the app first if needed, and they fail the calling test with an
 * AssertionError when nothing matches.
 */
package evdator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** Starts the program once for the tests, as its main method does. */
public class TestApp
{
  public static EvdatorApp start() throws Exception
  {
    // A null static instance is taken to mean main has not run yet in this JVM, so later calls
    // reuse the same app.
    if (EvdatorApp.getApp() == null)
      EvdatorApp.main(new String[0]);
    return EvdatorApp.getApp();
  }

  public static JMenu menu(String text) throws Exception
  {
    JMenuBar bar = start().getMainFrame().getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i).getText().equals(text))
        return bar.getMenu(i);
    throw new AssertionError("no menu " + text);
  }

  public static JMenuItem item(JMenu menu, String text)
  {
    for (int i = 0; i < menu.getItemCount(); i++)
      if (menu.getItem(i) != null && menu.getItem(i).getText().equals(text))
        return menu.getItem(i);
    throw new AssertionError("no item " + text);
  }
}
