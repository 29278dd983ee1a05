/*
 * Changes a floor's working geometry group as an undoable step. setWorkingGroup builds a
 * ChangeWorkingGroupOp from the floor's current group and the requested one. It performs the op at
 * once and records the returned op, which has the two groups swapped, so undo restores the
 * previous group.
 */
package evdator.actions;

import thunderheadeng.gui.framework.UndoFramework;

import evdator.data.GeomComposite;
import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;

public class SetWorkingGroup
{
  private static class ChangeWorkingGroupOp implements UndoFramework.UndoOp
  {
    private final Floor                      floor;
    private final GeomComposite<IMerlinObj>  oldGroup;
    private final GeomComposite<IMerlinObj>  newGroup;

    public ChangeWorkingGroupOp(Floor floor, GeomComposite<IMerlinObj> oldGroup, GeomComposite<IMerlinObj> newGroup)
    {
      this.floor    = floor;
      this.oldGroup = oldGroup;
      this.newGroup = newGroup;
    }

    public UndoFramework.UndoOp perform()
    {
      floor.setWorkingGeomGroup(newGroup);

      // Each perform returns its mirror image, so undo and redo keep alternating between the two
      // groups.
      return (new ChangeWorkingGroupOp(floor, newGroup, oldGroup));
    }

    public boolean isMajor()
    {
      return (true);
    }
  }

  public static void setWorkingGroup(EvdatorData md, Floor floor, GeomComposite<IMerlinObj> group)
  {
    final ChangeWorkingGroupOp  op = new ChangeWorkingGroupOp(floor, floor.getWorkingGeomGroup(), group);

    Undo.insertEntry(md, op.perform());
  }
}
