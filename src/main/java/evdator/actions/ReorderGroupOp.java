/*
 * Undoable operation that puts a Composite's members into a given order. perform() applies
 * newOrder and returns an op with the two orders swapped, so undo and redo alternate between the
 * same two collections.
 */
package evdator.actions;

import java.util.Collection;

import thunderheadeng.gui.framework.UndoFramework;

import evdator.data.Composite;
import evdator.data.IMerlinObj;

public class ReorderGroupOp implements UndoFramework.UndoOp
{
  private final Composite<IMerlinObj> d_group;
  private final Collection<? extends IMerlinObj> d_oldOrder;
  private final Collection<? extends IMerlinObj> d_newOrder;

  public ReorderGroupOp(Composite group, Collection<? extends IMerlinObj> oldOrder, Collection<? extends IMerlinObj> newOrder)
  {
    d_group = group;
    d_oldOrder = oldOrder;
    d_newOrder = newOrder;
  }

  @Override
  public UndoFramework.UndoOp perform()
  {
    // The inverse only keeps references to the collections, so they must not be altered after the
    // op is made.
    UndoFramework.UndoOp undo = new ReorderGroupOp(d_group, d_newOrder, d_oldOrder);
    d_group.reorder(d_newOrder);
    return undo;
  }

  public boolean isMajor()
  {
    return true;
  }
}
