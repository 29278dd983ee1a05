/*
 * Stand-in for the maker's Graph (thunderheadeng.gui is not served): a Java2D line graph of
 * LWSeries, scaled to the range of all their points, with axis titles, the range's end values and
 * an optional legend of the named series.
 */
package thunderheadeng.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class Graph extends JComponent
{
  private static final long serialVersionUID = 1L;
  private static final int s_pad = 40;

  private final List<LWSeries> d_series = new ArrayList<>();
  private String d_xTitle = "", d_yTitle = "";
  private boolean d_legend = true;

  public Graph()
  {
    setPreferredSize(new Dimension(360, 240));
    setBackground(Color.WHITE);
    setOpaque(true);
  }

  public void setAxisTitles(String x, String y)
  {
    d_xTitle = x;
    d_yTitle = y;
  }

  public void addSeries(LWSeries s)
  {
    d_series.add(s);
    repaint();
  }

  public void removeSeries(LWSeries s)
  {
    d_series.remove(s);
    repaint();
  }

  /** Removes every series. */
  public void reset()
  {
    d_series.clear();
    repaint();
  }

  public void setLegendVisible(boolean visible)
  {
    d_legend = visible;
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g0)
  {
    Graphics2D g = (Graphics2D) g0.create();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    double x0 = Double.POSITIVE_INFINITY, x1 = Double.NEGATIVE_INFINITY, y0 = x0, y1 = x1;
    for (LWSeries s : d_series)
      for (int i = 0; i + 1 < s.xy.length; i += 2)
      {
        x0 = Math.min(x0, s.xy[i]);
        x1 = Math.max(x1, s.xy[i]);
        y0 = Math.min(y0, s.xy[i + 1]);
        y1 = Math.max(y1, s.xy[i + 1]);
      }
    int w = getWidth() - 2 * s_pad, h = getHeight() - 2 * s_pad;
    g.setColor(Color.GRAY);
    g.drawRect(s_pad, s_pad, w, h);
    g.drawString(d_xTitle, s_pad, getHeight() - 8);
    g.drawString(d_yTitle, 4, s_pad - 8);
    if (x0 > x1)
    {
      g.dispose();
      return;
    }
    if (x1 == x0) { x0 -= 1; x1 += 1; }
    if (y1 == y0) { y0 -= 1; y1 += 1; }
    g.drawString(String.format("%.3g", x0), s_pad, s_pad + h + 14);
    g.drawString(String.format("%.3g", x1), s_pad + w - 30, s_pad + h + 14);
    g.drawString(String.format("%.3g", y0), 2, s_pad + h);
    g.drawString(String.format("%.3g", y1), 2, s_pad + 10);
    int ly = s_pad + 14;
    for (LWSeries s : d_series)
    {
      g.setColor(s.color);
      Path2D.Double path = new Path2D.Double();
      for (int i = 0; i + 1 < s.xy.length; i += 2)
      {
        double px = s_pad + (s.xy[i] - x0) / (x1 - x0) * w, py = s_pad + h - (s.xy[i + 1] - y0) / (y1 - y0) * h;
        if (i == 0)
          path.moveTo(px, py);
        else
          path.lineTo(px, py);
        if (s.markSize > 0)
          g.fillRect((int) px - s.markSize / 2, (int) py - s.markSize / 2, s.markSize, s.markSize);
      }
      if (s.lineWidth > 0)
      {
        g.setStroke(new BasicStroke(s.lineWidth));
        g.draw(path);
      }
      if (d_legend && !s.name.isEmpty())
      {
        g.drawString(s.name, s_pad + w - 100, ly);
        ly += 14;
      }
    }
    g.dispose();
  }
}
