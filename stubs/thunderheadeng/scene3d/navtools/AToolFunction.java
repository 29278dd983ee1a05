/*
 * Stand-in for the maker's AToolFunction (thunderheadeng.scene3d is not served): what a cursor tool
 * does with the pointer: how it picks, the constraint its picks are snapped with, and its mouse
 * handling.
 */
package thunderheadeng.scene3d.navtools;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import thunderheadeng.scene3d.picking.DefaultFilter;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.util.Pair;

public abstract class AToolFunction<T extends CursorTool>
{
  /** How the view picks under the pointer, and which hits count: every hit by default. */
  public Pair<SnapMode, IIsectFilter> getSnapInfo(T tool)
  {
    return new Pair<>(SnapMode.FILTERED_TWO_PASS, new DefaultFilter());
  }

  /** The pointer shown while the tool is active; null for the view's own. */
  public abstract Cursor getCursor(T tool);

  /** Turns the hits under the pointer into the tool's final snaps. */
  public abstract ISnapConstraint getSnapConstraint(T tool);

  public abstract void mousePressed(T tool, MouseEvent e);

  public abstract void mouseReleased(T tool, MouseEvent e);

  public abstract void mouseDragged(T tool, MouseEvent e);

  public abstract void mouseMoved(T tool, MouseEvent e);
}
