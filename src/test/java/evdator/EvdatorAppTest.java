/*
 * Checks that the started application's main frame carries the expected menu bar. It also checks
 * that the content pane's component tree holds, somewhere, the junction and segment toolbar
 * buttons, a tree, the model view, the selection editor panel and a text area. The app is started
 * through TestApp, so it is shared with the other tests. The component tree is first flattened by
 * a recursive walk, and the searches then run over that flat list.
 */
package evdator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import evdator.mv.ModelView;
import evdator.mv.gui.SelectionEditorPanel;

class EvdatorAppTest
{
  /**
   * Depth-first walk that adds each component before its children, so the root itself is in the
   * list; a component that is not a Container ends its branch.
   */
  private static void collect(Component c, List<Component> found)
  {
    found.add(c);
    if (c instanceof Container box)
      for (Component child : box.getComponents())
        collect(child, found);
  }

  @Test
  void theMainWindowHoldsTheMenusToolbarTreePlanRibbonAndLog() throws Exception
  {
    EvdatorApp app = TestApp.start();
    List<String> menus = new ArrayList<>();
    for (int i = 0; i < app.getMainFrame().getJMenuBar().getMenuCount(); i++)
      menus.add(app.getMainFrame().getJMenuBar().getMenu(i).getText());
    // The list comparison also checks the menus' order, not just their names.
    assertEquals(List.of("File", "Edit", "Model", "View", "Help"), menus);
    // Export has to be a submenu, not a plain item.
    assertTrue(TestApp.item(TestApp.menu("File"), "Export") instanceof JMenu);

    List<Component> all = new ArrayList<>();
    collect(app.getMainFrame().getContentPane(), all);
    assertTrue(all.stream().anyMatch(c -> c instanceof AbstractButton b && "Add a Junction".equals(b.getText())));
    assertTrue(all.stream().anyMatch(c -> c instanceof AbstractButton b && "Add a Segment".equals(b.getText())));
    // The class's simple name is passed as the failure message, so a failure names the missing
    // part.
    for (Class<?> part : List.of(JTree.class, ModelView.class, SelectionEditorPanel.class, JTextArea.class))
      assertTrue(all.stream().anyMatch(part::isInstance), part.getSimpleName());
  }
}
