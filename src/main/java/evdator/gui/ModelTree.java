package evdator.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import thunderheadeng.util.EventChannel;
import thunderheadeng.util.Events;
import thunderheadeng.util.GroupedSequence;
import thunderheadeng.util.IEventRecord;

import evdator.EntryPoint;
import evdator.EntryPointFactory;
import evdator.actions.UIHook;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.data.INamed;
import evdator.feature.comps.IContextMenuItem;
import evdator.feature.comps.IDataModel;
import evdator.feature.comps.IDefaultAction;

/**
 * The model tree: the levels and the roots each IDataModel adds, in sequence index order, groups
 * expanding to their members, each node with the icon, name and type string of its entry point.
 * Its selection is the model's selection. Right click shows the context menu of the
 * IContextMenuItem components; double click runs the first enabled IDefaultAction hook.
 */
public class ModelTree extends JPanel
{
	/** Position of the levels among the tree roots. */
	public static final int LEVELS_SEQ_IX = 0;

	/** Changes that alter which nodes there are or their names all at once. */
	private static final Object[] s_rebuildKeys = { EvdatorData.CHILD_ADDED, EvdatorData.CHILD_REMOVED, EvdatorData.MODEL_RESET,
		EvdatorData.MODEL_LOADED, EvdatorData.UNITSYSTEM_CHANGED, EventChannel.EVT_GENERAL };

	private final EvdatorData d_md;
	private final List<IDataModel> d_dataModels;
	private final List<IContextMenuItem> d_menuItems;
	private final List<IDefaultAction> d_defaultActions;
	private final DefaultTreeModel d_model = new DefaultTreeModel(new DefaultMutableTreeNode());
	final JTree d_tree = new JTree(d_model);
	private final Map<Object, DefaultMutableTreeNode> d_nodes = new IdentityHashMap<>();
	/** Set while the tree is changed to match the model, so the change is not handed back. */
	private boolean d_syncing;

	public ModelTree(EvdatorData md, List<IDataModel> dataModels, List<IContextMenuItem> menuItems, List<IDefaultAction> defaultActions)
	{
		super(new BorderLayout());
		d_md = md;
		d_dataModels = dataModels;
		d_menuItems = menuItems;
		d_defaultActions = defaultActions;
		d_tree.setRootVisible(false);
		d_tree.setShowsRootHandles(true);
		d_tree.setCellRenderer(new Renderer());
		// without a transfer handler the tree's own copy and paste keys let the Edit menu's through
		d_tree.setTransferHandler(null);
		d_tree.addTreeSelectionListener(e -> {
			if (!d_syncing)
				d_md.selection.set(selectedObjs());
		});
		d_tree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && d_tree.getPathForLocation(e.getX(), e.getY()) != null)
					runDefaultAction();
			}
		});
		add(new JScrollPane(d_tree));
		rebuild();
		md.getEvents().addObserver(events -> md.ui(() -> update(events)));
	}

	private void update(Events events)
	{
		IEventRecord<Object> rec = events.getEvents(Object.class);
		if (rec.hasAddedObjs() || rec.hasRemovedObjs() || Stream.of(s_rebuildKeys).anyMatch(rec::containsChange))
		{
			rebuild();
			return;
		}
		for (Object obj : rec.getChangedObjs())
			if (d_nodes.containsKey(obj))
				d_model.nodeChanged(d_nodes.get(obj));
		if (rec.containsChange(EvdatorData.SELECTION_CHANGED))
			showSelection();
	}

	/** Builds the nodes anew from the model, keeping the nodes that were expanded expanded. */
	private void rebuild()
	{
		Set<Object> expanded = Collections.newSetFromMap(new IdentityHashMap<>());
		DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode)d_model.getRoot();
		Enumeration<TreePath> paths = d_tree.getExpandedDescendants(new TreePath(oldRoot));
		while (paths != null && paths.hasMoreElements())
			expanded.add(((DefaultMutableTreeNode)paths.nextElement().getLastPathComponent()).getUserObject());
		boolean first = d_nodes.isEmpty();

		GroupedSequence roots = new GroupedSequence("roots", null);
		roots.add(LEVELS_SEQ_IX, d_md.floors);
		for (IDataModel dm : d_dataModels)
			dm.addTreeRoots(d_md, roots);
		d_nodes.clear();
		DefaultMutableTreeNode root = newNode(d_md);
		for (Object obj : roots.getItems())
			root.add(newNode(obj));

		d_syncing = true;
		try
		{
			d_model.setRoot(root);
			// at first the roots show their members
			for (DefaultMutableTreeNode node : d_nodes.values())
				if (first ? node.getParent() == root : expanded.contains(node.getUserObject()))
					d_tree.expandPath(new TreePath(node.getPath()));
		}
		finally
		{
			d_syncing = false;
		}
		showSelection();
	}

	private DefaultMutableTreeNode newNode(Object obj)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
		d_nodes.put(obj, node);
		if (obj instanceof Composite<?> c)
			for (IMerlinObj member : c.getChildren())
				node.add(newNode(member));
		return node;
	}

	private List<Object> selectedObjs()
	{
		List<Object> objs = new ArrayList<>();
		TreePath[] paths = d_tree.getSelectionPaths();
		if (paths != null)
			for (TreePath path : paths)
				objs.add(((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject());
		return objs;
	}

	/** Selects the nodes of the model's selection, unless the tree holds that selection already. */
	private void showSelection()
	{
		List<TreePath> paths = new ArrayList<>();
		Set<Object> objs = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Object obj : d_md.selection.getAll())
			if (obj != d_md && d_nodes.containsKey(obj) && objs.add(obj))
				paths.add(new TreePath(d_nodes.get(obj).getPath()));
		Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<>());
		shown.addAll(selectedObjs());
		if (shown.equals(objs))
			return;
		d_syncing = true;
		try
		{
			d_tree.setSelectionPaths(paths.toArray(new TreePath[0]));
		}
		finally
		{
			d_syncing = false;
		}
		if (!paths.isEmpty())
			d_tree.scrollPathToVisible(paths.get(0));
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		TreePath path = d_tree.getPathForLocation(e.getX(), e.getY());
		if (path != null && !d_tree.isPathSelected(path))
			d_tree.setSelectionPath(path);
		JPopupMenu menu = ContextMenuUtils.createPopupMenu(d_menuItems);
		if (menu.getComponentCount() > 0)
			menu.show(d_tree, e.getX(), e.getY());
	}

	private void runDefaultAction()
	{
		for (IDefaultAction da : d_defaultActions)
			for (UIHook hook : da.getDoubleClickActions())
				if (hook.getAction().isEnabled())
				{
					hook.getAction().actionPerformed(new ActionEvent(d_tree, ActionEvent.ACTION_PERFORMED, null));
					return;
				}
	}

	/** Shows a node's icon, name and type string; the active level is bold. */
	private class Renderer extends DefaultTreeCellRenderer
	{
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			Object obj = ((DefaultMutableTreeNode)value).getUserObject();
			if (obj == d_md)
				return this;
			EntryPoint ep = EntryPointFactory.get(obj);
			String type = ep.getTypeString(d_md, obj);
			String name = obj instanceof INamed n ? n.getName() : type;
			setText(name.equals(type) ? name : String.format("<html>%s <font color=gray>%s</font></html>", escape(name), escape(type)));
			setIcon(ep.tvEntryPoint.getIcon(d_md, obj, sel));
			setFont(tree.getFont().deriveFont(obj == d_md.activeFloor() ? Font.BOLD : Font.PLAIN));
			return this;
		}

		private static String escape(String s)
		{
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}
}
