/*
 * Stand-in for the maker's guiUtil (thunderheadeng.gui is not served): loads SVG icons at a size,
 * plain or in one color, and makes combo boxes whose rows are named by a function.
 */
package thunderheadeng.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.ViewBox;

import thunderheadeng.util.Pair;

public class guiUtil
{
  /** The SVG drawn into a size by size icon, scaled to fit. */
  public static ImageIcon loadIconSvg(URL url, int size)
  {
    return new ImageIcon(renderSvg(url, size));
  }

  /** As loadIconSvg(url, size), with everything drawn in the given color. */
  public static ImageIcon loadIconSvg(URL url, Color color, int size)
  {
    BufferedImage img = renderSvg(url, size);
    Graphics2D g = img.createGraphics();
    g.setComposite(AlphaComposite.SrcIn);
    g.setColor(color);
    g.fillRect(0, 0, size, size);
    g.dispose();
    return new ImageIcon(img);
  }

  private static BufferedImage renderSvg(URL url, int size)
  {
    SVGDocument doc = new SVGLoader().load(url);
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    doc.render((Component)null, g, new ViewBox(size, size));
    g.dispose();
    return img;
  }

  /**
   * A combo box of the values; each row shows the pair the function gives for its value: the
   * text (v1) and an Icon or null (v2).
   */
  @SafeVarargs
  public static <E> guiComboBox<E> newCombo(Function<? super E, ? extends Pair<?, ?>> rowFunc, E... values)
  {
    guiComboBox<E> combo = new guiComboBox<>(List.of(values));
    DefaultListCellRenderer base = new DefaultListCellRenderer();
    combo.setRenderer((list, value, index, isSelected, cellHasFocus) ->
    {
      Pair<?, ?> row = value == null ? new Pair<>("", null) : rowFunc.apply(value);
      JLabel c = (JLabel)base.getListCellRendererComponent(list, row.v1, index, isSelected, cellHasFocus);
      c.setIcon((Icon)row.v2);
      return c;
    });
    return combo;
  }
}
