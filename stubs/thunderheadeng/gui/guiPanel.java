/*
 * Stand-in for the maker's guiPanel (thunderheadeng.gui is not served): a plain panel.
 */
package thunderheadeng.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class guiPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  public guiPanel()
  {
  }

  public guiPanel(LayoutManager layout)
  {
    super(layout);
  }
}
