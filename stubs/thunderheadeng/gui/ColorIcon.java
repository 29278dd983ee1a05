/*
 * Stand-in for the maker's ColorIcon (thunderheadeng.gui is not served): a rectangle of one color
 * with a black border.
 */
package thunderheadeng.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon
{
  private final Color d_color;
  private final int d_width;
  private final int d_height;
  private final int d_border;

  /** An icon of the given size filled with the color, inside a black border of the given width. */
  public ColorIcon(Color color, int width, int height, int border)
  {
    d_color = color;
    d_width = width;
    d_height = height;
    d_border = border;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    g.setColor(Color.BLACK);
    g.fillRect(x, y, d_width, d_height);
    g.setColor(d_color);
    g.fillRect(x + d_border, y + d_border, d_width - 2 * d_border, d_height - 2 * d_border);
  }

  public int getIconWidth()
  {
    return d_width;
  }

  public int getIconHeight()
  {
    return d_height;
  }
}
