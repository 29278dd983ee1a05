package evdator.actions;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.Action;

import thunderheadeng.util.GroupedSequence;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.data.schematics.Floor;
import evdator.feature.comps.IContextMenuItem;
import evdator.gui.ContextMenuUtils.ContextMenuNode;

/**
 * An op that selects, of the objects allObjs gives, those whose level (the shared prop
 * EvdatorData.LEVEL) is one of the selected levels. It offers itself in the model tree's context
 * menu; subclasses keep its enabled state, off until they first update it.
 */
public class SelectObjectsForLevel<T extends IMerlinObj> extends AMerlinOp implements IContextMenuItem
{
  private final Function<EvdatorData, ? extends Stream<? extends T>> d_allObjs;
  private final UIHook d_hook;

  /** id names the op's action (its action command). */
  public SelectObjectsForLevel(Function<EvdatorData, ? extends Stream<? extends T>> allObjs, String text, String id)
  {
    d_allObjs = allObjs;
    d_hook = new UIHook(this, text);
    d_hook.getAction().putValue(Action.ACTION_COMMAND_KEY, id);
    setEnabled(false);
  }

  @Override
  public void run(EvdatorApp app, EvdatorData md)
  {
    Set<Floor> levels = md.selection.getDeepSelected(Floor.class);
    List<? extends T> found = d_allObjs.apply(md).filter(obj -> levels.contains(obj.get(EvdatorData.LEVEL))).toList();
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      md.selection.set(found);
    }
  }

  @Override
  public void addContextMenuItem(GroupedSequence root)
  {
    root.getNode(ContextMenuNode.EDIT.id).add(d_hook);
  }
}
