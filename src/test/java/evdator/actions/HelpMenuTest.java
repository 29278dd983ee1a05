/*
 * Checks the text of the Help menu's first two items. With the static browser hook replaced by a
 * list's add method, it also checks that clicking each item hands a different address to that
 * hook, in click order. The previous hook is restored in finally, so later tests see it unchanged.
 */
package evdator.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import evdator.TestApp;

class HelpMenuTest
{
  @Test
  void helpMenuHoldsManualThenSupportSite() throws Exception
  {
    JMenu help = TestApp.menu("Help");
    assertEquals("Evdator User Manual", help.getItem(0).getText());
    assertEquals("More Help Online", help.getItem(1).getText());
  }

  @Test
  void eachHelpItemHandsItsOwnUrlToTheBrowser() throws Exception
  {
    List<String> opened = new ArrayList<>();
    OpenExternalLinkAction.IBrowser before = OpenExternalLinkAction.s_browser;
    // The method reference to List.add records each address instead of opening it.
    OpenExternalLinkAction.s_browser = opened::add;
    try
    {
      JMenu help = TestApp.menu("Help");
      // doClick is run on the event dispatch thread, and invokeAndWait holds the test there until
      // both clicks have been handled.
      SwingUtilities.invokeAndWait(() -> {
        TestApp.item(help, "Evdator User Manual").doClick();
        TestApp.item(help, "More Help Online").doClick();
      });
    }
    finally
    {
      OpenExternalLinkAction.s_browser = before;
    }
    // Exactly two addresses means each click opened exactly one.
    assertEquals(2, opened.size());
    assertEquals("https://support.example.com/evdator/2026-1/manual", opened.get(0));
    assertEquals("https://support.example.com/evdator/", opened.get(1));
  }

}
