/*
 * Stand-in for the maker's GridBagHelper (thunderheadeng.gui is not served): lays components out
 * in rows on a GridBagLayout that it gives the container. add places components left to right in
 * the current row; addRow places its components and then ends the row, its last component taking
 * the rest of the row. Where a call ends with (ipadx, weightx), its last component gets that
 * internal padding and horizontal weight and, with a weight above zero, stretches with the row.
 */
package thunderheadeng.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

public class GridBagHelper
{
  public enum Fill
  {
    NONE(GridBagConstraints.NONE), HORIZONTAL(GridBagConstraints.HORIZONTAL), VERTICAL(GridBagConstraints.VERTICAL), BOTH(GridBagConstraints.BOTH);

    private final int d_value;

    Fill(int value)
    {
      d_value = value;
    }
  }

  /** Space in pixels above each row after the first. */
  public int rowSpace = 0;

  private static final int s_colSpace = 4;

  private final Container d_container;
  private int d_row = 0;
  private int d_col = 0;

  public GridBagHelper(Container container)
  {
    d_container = container;
    container.setLayout(new GridBagLayout());
  }

  public void add(Component... comps)
  {
    for (Component c : comps)
      place(c, Fill.NONE, 0, 0, 0, false);
  }

  /** Adds a component that fills its cell as asked, growing with the row or column it fills along. */
  public void add(Component comp, Fill fill)
  {
    boolean horiz = fill == Fill.HORIZONTAL || fill == Fill.BOTH;
    boolean vert = fill == Fill.VERTICAL || fill == Fill.BOTH;
    place(comp, fill, 0, horiz ? 1 : 0, vert ? 1 : 0, false);
  }

  public void add(Component a, Component b, int ipadx, double weightx)
  {
    add(a);
    place(b, Fill.NONE, ipadx, weightx, 0, false);
  }

  /** Adds the components, if any, and ends the row. */
  public void addRow(Component... comps)
  {
    for (int i = 0; i < comps.length; i++)
      place(comps[i], Fill.NONE, 0, 0, 0, i == comps.length - 1);
    endRow();
  }

  public void addRow(Component comp, int ipadx, double weightx)
  {
    place(comp, Fill.NONE, ipadx, weightx, 0, true);
    endRow();
  }

  public void addRow(Component a, Component b, int ipadx, double weightx)
  {
    add(a);
    place(b, Fill.NONE, ipadx, weightx, 0, true);
    endRow();
  }

  /** Ends the current row and puts an empty stretching row below, so the rows keep to the top. */
  public void finalizeRows()
  {
    if (d_col > 0)
      endRow();
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = d_row;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.weighty = 1;
    d_container.add(Box.createGlue(), gc);
  }

  private void place(Component comp, Fill fill, int ipadx, double weightx, double weighty, boolean lastInRow)
  {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = d_col++;
    gc.gridy = d_row;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = weightx > 0 && fill == Fill.NONE ? GridBagConstraints.HORIZONTAL : fill.d_value;
    gc.ipadx = ipadx;
    gc.weightx = weightx;
    gc.weighty = weighty;
    gc.insets = new Insets(d_row > 0 ? rowSpace : 0, gc.gridx > 0 ? s_colSpace : 0, 0, 0);
    if (lastInRow)
      gc.gridwidth = GridBagConstraints.REMAINDER;
    d_container.add(comp, gc);
  }

  private void endRow()
  {
    d_row++;
    d_col = 0;
  }
}
