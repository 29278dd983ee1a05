/*
 * Stand-in for the maker's CursorTool (thunderheadeng.scene3d is not served): a tool driven by the
 * pointer in a view. While active it takes the view component's mouse events; for each it picks
 * under the pointer (the hits its function's filter accepts, snapped by its function's constraint
 * along the view direction) and hands the event to its function.
 */
package thunderheadeng.scene3d.navtools;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IsectInfo;

public abstract class CursorTool implements MouseListener, MouseMotionListener
{
  /** The view looks straight down. */
  public static final Vector3d VIEW_DIR = new Vector3d(0, 0, -1);

  /** Picks in the view: the hits under a pointer place, topmost first, the last one hitting nothing. */
  public interface IPicker
  {
    List<IsectInfo> pick(int x, int y);
  }

  /** A pick: the hits under the pointer and the final snaps made of them. */
  public static class PickPoint
  {
    private final List<IsectInfo> d_hits;
    private final Collection<IsectInfo> d_snaps;

    public PickPoint(List<IsectInfo> hits, Collection<IsectInfo> snaps)
    {
      d_hits = hits;
      d_snaps = snaps;
    }

    public Collection<IsectInfo> getFinalSnaps()
    {
      return d_snaps;
    }

    /** The first final snap's point; with none, the point under the pointer. */
    public Point3d getFinalSnapLocation()
    {
      if (!d_snaps.isEmpty())
        return d_snaps.iterator().next().isectPoint;
      return d_hits.isEmpty() ? new Point3d() : d_hits.getLast().isectPoint;
    }
  }

  private static final PickPoint NONE = new PickPoint(List.of(), List.of());

  @SuppressWarnings("rawtypes")
  private final AToolFunction d_func;
  private Component d_comp;
  private IPicker d_picker;
  private PickPoint d_p0 = NONE, d_p1 = NONE;
  private boolean d_p0Set;

  protected CursorTool(AToolFunction<? extends CursorTool> func)
  {
    d_func = func;
  }

  /** Joins the tool to the view component it takes events from and the view's picking. */
  public void attach(Component comp, IPicker picker)
  {
    d_comp = comp;
    d_picker = picker;
  }

  public Component getAttachedComponent()
  {
    return d_comp;
  }

  /** The pick where the button was last pressed. */
  public PickPoint getP0()
  {
    return d_p0;
  }

  /** The pick at the pointer's latest place. */
  public PickPoint getP1()
  {
    return d_p1;
  }

  @SuppressWarnings("unchecked")
  public void activate()
  {
    d_comp.addMouseListener(this);
    d_comp.addMouseMotionListener(this);
    d_comp.setCursor(d_func.getCursor(this));
  }

  public void deactivate()
  {
    d_comp.removeMouseListener(this);
    d_comp.removeMouseMotionListener(this);
    d_comp.setCursor(null);
    reset();
  }

  /** Forgets the picks. */
  public void reset()
  {
    d_p0 = d_p1 = NONE;
    d_p0Set = false;
  }

  /**
   * Abandons the operation in progress.
   * @return whether one was in progress (a press since the tool started or last finished)
   */
  public boolean cancel()
  {
    boolean had = d_p0Set;
    reset();
    return had;
  }

  /** Ends the operation in progress; the tool stays active for the next one. */
  public void finish()
  {
    d_p0Set = false;
    if (d_comp != null)
      d_comp.repaint();
  }

  @SuppressWarnings("unchecked")
  private void pick(MouseEvent e)
  {
    IIsectFilter filter = (IIsectFilter)d_func.getSnapInfo(this).v2;
    List<IsectInfo> hits = d_picker.pick(e.getX(), e.getY()).stream().filter(filter::accept).toList();
    Collection<IsectInfo> snaps = d_func.getSnapConstraint(this).snapPoint(() -> {}, hits, VIEW_DIR);
    d_p1 = new PickPoint(hits, snaps);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void mousePressed(MouseEvent e)
  {
    pick(e);
    d_p0 = d_p1;
    d_p0Set = true;
    d_func.mousePressed(this, e);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void mouseReleased(MouseEvent e)
  {
    pick(e);
    d_func.mouseReleased(this, e);
    d_comp.repaint();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void mouseDragged(MouseEvent e)
  {
    pick(e);
    d_func.mouseDragged(this, e);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void mouseMoved(MouseEvent e)
  {
    pick(e);
    d_func.mouseMoved(this, e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {}

  @Override
  public void mouseEntered(MouseEvent e) {}

  @Override
  public void mouseExited(MouseEvent e) {}
}
