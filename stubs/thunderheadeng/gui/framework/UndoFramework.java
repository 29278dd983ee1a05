/*
 * Stand-in for the maker's UndoFramework (thunderheadeng.gui is not served): undo operations, and
 * an undo stack of named steps. Each step holds the reverse ops of the changes made within it;
 * undoing a step performs them newest first and keeps what they return as the step to redo.
 */
package thunderheadeng.gui.framework;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class UndoFramework
{
  /** A change that can be performed; performing it returns the op that reverses it. */
  public interface UndoOp
  {
    UndoOp perform();

    default boolean isMajor() { return false; }
  }

  private record Step(String name, List<UndoOp> ops) {}

  private final Deque<Step> d_undo = new ArrayDeque<>();
  private final Deque<Step> d_redo = new ArrayDeque<>();
  private Step d_open;
  private int d_depth;

  /** Opens a step; a begin inside an open step joins that step. */
  public void begin(String name)
  {
    if (d_depth++ == 0)
      d_open = new Step(name, new ArrayList<>());
  }

  /** Closes the step opened by the matching begin; a step with no ops is dropped. */
  public void end()
  {
    if (d_depth == 0 || --d_depth > 0)
      return;
    if (!d_open.ops().isEmpty())
    {
      d_undo.push(d_open);
      d_redo.clear();
    }
    d_open = null;
  }

  /** Adds the reverse op of a change just made to the open step, or as a step of its own. */
  public void insert(UndoOp reverseOp)
  {
    if (d_open != null)
      d_open.ops().add(reverseOp);
    else
    {
      d_undo.push(new Step("", new ArrayList<>(List.of(reverseOp))));
      d_redo.clear();
    }
  }

  public boolean canUndo() { return !d_undo.isEmpty(); }

  public boolean canRedo() { return !d_redo.isEmpty(); }

  public void undo()
  {
    d_redo.push(perform(d_undo.pop()));
  }

  public void redo()
  {
    d_undo.push(perform(d_redo.pop()));
  }

  private static Step perform(Step step)
  {
    List<UndoOp> reverse = new ArrayList<>();
    for (int i = step.ops().size() - 1; i >= 0; i--)
      reverse.add(step.ops().get(i).perform());
    return new Step(step.name(), reverse);
  }
}
