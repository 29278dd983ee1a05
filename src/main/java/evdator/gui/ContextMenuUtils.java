package evdator.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import thunderheadeng.util.GroupedSequence;

import evdator.actions.UIHook;
import evdator.feature.comps.IContextMenuItem;

/**
 * Builds the model tree's context menu. Its root holds one section per ContextMenuNode, in the
 * enum's order, shown between separators; a child node with a label becomes a submenu.
 */
public class ContextMenuUtils
{
	public enum ContextMenuNode
	{
		UNDO("undo"), CREATE("create"), EDIT("edit"), ARRANGE("arrange");

		public final String id;

		ContextMenuNode(String id)
		{
			this.id = id;
		}
	}

	/** A root holding an empty section for each ContextMenuNode. */
	public static GroupedSequence newRoot()
	{
		GroupedSequence root = new GroupedSequence("contextmenu", null);
		for (ContextMenuNode node : ContextMenuNode.values())
			root.add(node.ordinal(), new GroupedSequence(node.id, null));
		return root;
	}

	/** The menu of the items the components add to a new root. */
	public static JPopupMenu createPopupMenu(Collection<? extends IContextMenuItem> items)
	{
		GroupedSequence root = newRoot();
		for (IContextMenuItem item : items)
			item.addContextMenuItem(root);
		JPopupMenu menu = new JPopupMenu();
		addItems(menu, root, 0);
		return menu;
	}

	/** Adds the node's items after count items already in menu; returns the new count. */
	private static int addItems(Container menu, GroupedSequence node, int count)
	{
		for (Object item : node.getItems())
		{
			if (item instanceof GroupedSequence sub && sub.getValue() == null)
			{
				// a section: set off from the items before it
				int before = count;
				JPopupMenu.Separator sep = new JPopupMenu.Separator();
				if (count > 0)
					menu.add(sep);
				count = addItems(menu, sub, count);
				if (count == before && before > 0)
					menu.remove(sep);
				continue;
			}
			if (item instanceof GroupedSequence sub)
			{
				JMenu subMenu = new JMenu(String.valueOf(sub.getValue()));
				if (addItems(subMenu, sub, 0) == 0)
					continue;
				menu.add(subMenu);
			}
			else if (item instanceof UIHook hook)
				menu.add(hook.getMenuItem());
			else
				menu.add((Component)item);
			count++;
		}
		return count;
	}
}
