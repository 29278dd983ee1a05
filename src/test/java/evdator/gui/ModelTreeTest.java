package evdator.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import thunderheadeng.util.GroupedSequence;

import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.feature.comps.IDataModel;

class ModelTreeTest
{
	private final EvdatorData d_md = new EvdatorData();
	private final Floor d_level2 = new Floor("Level 2", Floor.WORKING_Z.defVal, Floor.HEIGHT.defVal);
	private final Composite<?> d_late = new Composite<>("Late"), d_early = new Composite<>("Early");
	private ModelTree d_tree;

	/** A feature whose two roots come in the reverse of their sequence order. */
	private class Roots implements IDataModel
	{
		public void init(EvdatorData md) {}
		public void reset(EvdatorData md) {}
		public void loadFrom(EvdatorData src, EvdatorData dest) {}
		public void registerEntryPointData() {}

		public void addTreeRoots(EvdatorData md, GroupedSequence roots)
		{
			roots.add(80, d_late);
			roots.add(10, d_early);
		}
	}

	private ModelTree tree() throws Exception
	{
		d_md.floors.add(d_level2);
		SwingUtilities.invokeAndWait(() -> d_tree = new ModelTree(d_md, List.of(new Roots()), List.of(), List.of()));
		return d_tree;
	}

	private static Object obj(TreeNode node)
	{
		return ((DefaultMutableTreeNode)node).getUserObject();
	}

	@Test
	void showsLevelsThenFeatureRootsBySequenceIndex() throws Exception
	{
		TreeNode root = (TreeNode)tree().d_tree.getModel().getRoot();
		assertEquals(List.of(d_md.floors, d_early, d_late), List.of(obj(root.getChildAt(0)), obj(root.getChildAt(1)), obj(root.getChildAt(2))));
		TreeNode levels = root.getChildAt(0);
		assertEquals(d_level2, obj(levels.getChildAt(1)));
		JLabel label = (JLabel)d_tree.d_tree.getCellRenderer().getTreeCellRendererComponent(d_tree.d_tree, levels.getChildAt(1), false, false, true, 0, false);
		assertTrue(label.getText().contains("Level 2") && label.getText().contains("Level</font>"), label.getText());
	}

	@Test
	void treeAndModelShareTheSelection() throws Exception
	{
		tree();
		SwingUtilities.invokeAndWait(() -> d_tree.d_tree.setSelectionRow(2));
		assertEquals(List.of(d_level2), d_md.selection.getAll());

		SwingUtilities.invokeAndWait(() -> d_md.selection.set(d_early));
		TreePath path = d_tree.d_tree.getSelectionPath();
		assertEquals(d_early, obj((TreeNode)path.getLastPathComponent()));
		assertEquals(1, d_tree.d_tree.getSelectionCount());
	}
}
