/*
 * Runs a reorder of a group's members inside an undo transaction on a fresh model. It then checks
 * that the model's undo and redo restore the old order and the new one.
 */
package evdator.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;

class ReorderGroupOpTest
{
  @Test
  void reorderIsUndoneAndRedoneThroughTheModelsUndoStack()
  {
    EvdatorData md = new EvdatorData();
    Composite<IMerlinObj> group = new Composite<>("Group");
    IMerlinObj a = group.newGroup("A"), b = group.newGroup("B"), c = group.newGroup("C");
    group.addAll(List.of(a, b, c));

    // begin, insertEntry and end go in this order: perform applies the new order, and its result
    // is recorded under the "Move Up" label of the transaction that end closes on the model.
    Undo.begin("Move Up");
    // The op is given the current member list and the wanted one, which here swaps B and C.
    Undo.insertEntry(md, new ReorderGroupOp(group, group.getMembers(), List.of(a, c, b)).perform());
    Undo.end(md);
    assertEquals(List.of(a, c, b), group.getMembers());

    Undo.undo(md);
    assertEquals(List.of(a, b, c), group.getMembers());
    Undo.redo(md);
    assertEquals(List.of(a, c, b), group.getMembers());
  }
}
