package evdator.actions;

import java.util.List;

import thunderheadeng.gui.framework.UndoFramework;

import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;

/**
 * Adds objects to a composite of the model, recording the undo entry that takes them out again.
 */
public class AddObject
{
  /** Adds objs to parent, in order, starting at member index. */
  public static void add(EvdatorData md, Composite<?> parent, int index, IMerlinObj... objs)
  {
    Undo.insertEntry(md, new AddOp(parent, index, List.of(objs)).perform());
  }

  /** Puts objects into a composite at an index; its reverse takes them out. */
  static class AddOp implements UndoFramework.UndoOp
  {
    private final Composite<?> d_parent;
    private final int d_index;
    private final List<IMerlinObj> d_objs;

    AddOp(Composite<?> parent, int index, List<IMerlinObj> objs)
    {
      d_parent = parent;
      d_index = index;
      d_objs = objs;
    }

    @Override
    public UndoFramework.UndoOp perform()
    {
      d_parent.pauseUpdates();
      // Added through add, so each composite's own rules for new members apply, then moved into place.
      d_parent.addAll(d_objs);
      List<IMerlinObj> order = d_parent.getMembers();
      order.removeAll(d_objs);
      order.addAll(Math.min(d_index, order.size()), d_objs);
      d_parent.reorder(order);
      d_parent.resumeUpdates();
      return new RemoveOp(d_parent, d_objs);
    }

    @Override
    public boolean isMajor()
    {
      return true;
    }
  }

  /** Takes objects out of a composite; its reverse puts them back where the first one was. */
  static class RemoveOp implements UndoFramework.UndoOp
  {
    private final Composite<?> d_parent;
    private final List<IMerlinObj> d_objs;

    RemoveOp(Composite<?> parent, List<IMerlinObj> objs)
    {
      d_parent = parent;
      d_objs = objs;
    }

    @Override
    public UndoFramework.UndoOp perform()
    {
      int index = d_parent.getMembers().indexOf(d_objs.get(0));
      d_parent.removeAll(d_objs);
      return new AddOp(d_parent, index, d_objs);
    }

    @Override
    public boolean isMajor()
    {
      return true;
    }
  }
}
