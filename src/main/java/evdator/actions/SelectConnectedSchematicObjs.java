package evdator.actions;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import thunderheadeng.util.GroupedSequence;

import evdator.data.EvdatorData;
import evdator.data.schematics.ISchematicObj;
import evdator.feature.comps.IContextMenuItem;
import evdator.gui.ContextMenuUtils.ContextMenuNode;
import evdator.util.MerlinUtil;

/**
 * An op, offered in the model tree's context menu, that selects the model's objects of type T
 * connected to the selected objects of type S (either one names the other among its
 * connections). Subclasses keep its hook's enabled state, off until they first update it.
 */
public class SelectConnectedSchematicObjs<S extends ISchematicObj, T extends ISchematicObj> implements IContextMenuItem
{
  private final UIHook d_hook;

  /** id names the op's action (its action command). */
  public SelectConnectedSchematicObjs(Class<S> srcType, Class<T> type, String text, String id)
  {
    d_hook = new UIHook(new MerlinOpImpl((app, md) -> select(md, srcType, type)), text);
    d_hook.getAction().putValue(Action.ACTION_COMMAND_KEY, id);
    d_hook.setEnabled(false);
  }

  public UIHook getHook()
  {
    return d_hook;
  }

  private static <S extends ISchematicObj, T extends ISchematicObj> void select(EvdatorData md, Class<S> srcType, Class<T> type)
  {
    Set<S> srcs = md.selection.getDeepSelected(srcType);
    Collection<T> all = MerlinUtil.flatten(md.getChildren(), type);
    List<T> found = all.stream().filter(obj -> srcs.stream().anyMatch(
      src -> src.getConnections().contains(obj) || obj.getConnections().contains(src))).toList();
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
