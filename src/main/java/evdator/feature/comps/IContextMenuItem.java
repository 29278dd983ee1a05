package evdator.feature.comps;

import thunderheadeng.util.GroupedSequence;

/**
 * A component that places items in the model tree's context menu, under the nodes of
 * ContextMenuUtils.ContextMenuNode. Called each time the menu is shown.
 */
@FunctionalInterface
public interface IContextMenuItem
{
	void addContextMenuItem(GroupedSequence root);
}
