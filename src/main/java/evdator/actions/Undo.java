package evdator.actions;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.util.TypedProp;

import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;

/**
 * Records the model's changes for undo. The changes made between begin and end form one step;
 * each change puts its reverse op into the step. The steps are kept in the model's undo stack.
 */
public class Undo
{
  private static int s_depth;
  private static String s_name;
  private static EvdatorData s_open;

  /** Starts a step; a begin inside a step joins it. */
  public static void begin(String name)
  {
    if (s_depth++ == 0)
      s_name = name;
  }

  /** Ends the step started by the matching begin; a step that recorded nothing is dropped. */
  public static void end(EvdatorData md)
  {
    if (s_depth == 0 || --s_depth > 0)
      return;
    if (s_open != null)
    {
      s_open.getUndoStack().end();
      s_open.setModified(true);
      s_open = null;
    }
  }

  /** Records the reverse op of a change just made: in the open step, or as a step of its own. */
  public static void insertEntry(EvdatorData md, UndoFramework.UndoOp reverseOp)
  {
    if (s_depth > 0)
    {
      if (s_open == null)
      {
        s_open = md;
        md.getUndoStack().begin(s_name);
      }
      md.getUndoStack().insert(reverseOp);
    }
    else
    {
      md.getUndoStack().insert(reverseOp);
      md.setModified(true);
    }
  }

  /** For a change that cannot be undone: the undo history before it is dropped. */
  public static void insertEntry_breakChain(EvdatorData md)
  {
    md.clearUndoStack();
    if (s_open == md)
      md.getUndoStack().begin(s_name);
    md.setModified(true);
  }

  /**
   * Records the current values of props on obj (or, for wrappers, of the props behind them), to
   * be put back on undo. md is the model (typed Object for the dependency callbacks).
   */
  public static void insertUndoEntry_propRestore(Object md, IMerlinObj obj, Collection<? extends TypedProp<?>> props)
  {
    EvdatorData data = (EvdatorData)md;
    insertEntry(data, obj.getPropertyDefs().getUndoRestoreOp(data, obj, props));
  }

  public static void insertUndoEntry_propRestore(EvdatorData md, Collection<? extends IMerlinObj> objs, TypedProp<?>... props)
  {
    for (IMerlinObj obj : objs)
      insertUndoEntry_propRestore(md, obj, List.of(props));
  }

  /** Records the current selection, to be put back on undo. */
  public static void insertUndoEntry_restoreSelection(EvdatorData md)
  {
    insertEntry(md, new RestoreSelectionOp(md, md.selection.getAll()));
  }

  /** An op that puts back the current values of exactly these props of obj. */
  public static UndoFramework.UndoOp getRestorePropOp(EvdatorData md, IMerlinObj obj, Collection<? extends TypedProp<?>> props)
  {
    Map<TypedProp<?>, Object> values = new LinkedHashMap<>();
    for (TypedProp<?> prop : props)
      values.put(prop, obj.get(prop));
    return new RestorePropsOp(md, obj, values);
  }

  /** An op that puts back the current values of every prop of obj that holds its own value. */
  public static UndoFramework.UndoOp getRestoreAllOp(EvdatorData md, IMerlinObj obj)
  {
    return getRestorePropOp(md, obj, obj.getPropertyDefs().getValueProps());
  }

  /** Undoes the model's latest step, if any. */
  public static void undo(EvdatorData md)
  {
    if (!md.getUndoStack().canUndo())
      return;
    md.getUndoStack().undo();
    md.setModified(true);
  }

  /** Redoes the model's latest undone step, if any. */
  public static void redo(EvdatorData md)
  {
    if (!md.getUndoStack().canRedo())
      return;
    md.getUndoStack().redo();
    md.setModified(true);
  }

  private static class RestorePropsOp implements UndoFramework.UndoOp
  {
    private final EvdatorData d_md;
    private final IMerlinObj d_obj;
    private final Map<TypedProp<?>, Object> d_values;

    RestorePropsOp(EvdatorData md, IMerlinObj obj, Map<TypedProp<?>, Object> values)
    {
      d_md = md;
      d_obj = obj;
      d_values = values;
    }

    @Override
    public UndoFramework.UndoOp perform()
    {
      // The values now held are taken first, so the reverse op brings them back.
      UndoFramework.UndoOp undo = getRestorePropOp(d_md, d_obj, d_values.keySet());
      d_obj.pauseUpdates();
      for (Map.Entry<TypedProp<?>, Object> entry : d_values.entrySet())
        d_obj.set(entry.getKey(), entry.getValue());
      d_obj.resumeUpdates();
      return undo;
    }

    @Override
    public boolean isMajor()
    {
      return true;
    }
  }

  private static class RestoreSelectionOp implements UndoFramework.UndoOp
  {
    private final EvdatorData d_md;
    private final List<Object> d_selection;

    RestoreSelectionOp(EvdatorData md, List<Object> selection)
    {
      d_md = md;
      d_selection = selection;
    }

    @Override
    public UndoFramework.UndoOp perform()
    {
      UndoFramework.UndoOp undo = new RestoreSelectionOp(d_md, d_md.selection.getAll());
      d_md.selection.set(d_selection);
      return undo;
    }
  }
}
