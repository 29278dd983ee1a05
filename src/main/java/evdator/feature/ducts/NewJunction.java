/*
 * Assembles the add-junction tool: init creates a builder, its display, the interactive
 * NewJunctionTool and the NewJunctionPanel for one model view. The getters then hand these parts
 * to the framework, so init must run before any getter, or they return null. The tool is placed in
 * the "duct" toolbar group and bound to a keyboard shortcut.
 */
package evdator.feature.ducts;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import thunderheadeng.scene3d.nativebuffered.ModelScene;
import thunderheadeng.util.GroupedSequence;

import evdator.Intl;
import evdator.actions.Shortcut;
import evdator.actions.ShortcutInfo;
import evdator.builders.ToolName;
import evdator.feature.comps.FeatureUtil;
import evdator.feature.comps.IHotkey;
import evdator.feature.comps.ITool;
import evdator.gui.guiUtil;
import evdator.mv.ModelView;
import evdator.mv.tools.EvdatorTool;

public class NewJunction implements ITool<JunctionBuilder>, IHotkey<ToolName>
{
	/**
	 * Loaded once as a 16-pixel SVG icon from a resource beside Junction, and shared by every
	 * instance.
	 */
	public static final ImageIcon d_icon = guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(Junction.class, "icons/duct-junction.svg"), 16);
	
	/**
	 * The shortcut carries the id "newJunction" in the tool category and targets
	 * ToolName.ADD_A_JUNCTION.
	 */
	private final Shortcut<ToolName> d_shortcut = new Shortcut<>(new ShortcutInfo("newJunction", ShortcutInfo.Category.TOOL), ToolName.ADD_A_JUNCTION);
	
	private JunctionBuilder d_builder;
	private JunctionBuilder.Display d_display;
	private ModelView d_mv;
	private NewJunctionTool d_tool;
	private NewJunctionPanel d_panel;
	
	@Override
	public void init(ModelView mv)
	{
		d_mv = mv;
		// Each init creates a new builder, display, tool and panel, replacing any from an earlier
		// call.
		d_builder = new JunctionBuilder();
		d_display = new JunctionBuilder.Display(mv);
		d_tool = new NewJunctionTool(mv);
		d_panel = new NewJunctionPanel(mv.getData());
	}

	@Override
	public ModelScene getScene()
	{
		// Junction placement uses the model view's tool scene, so this needs init to have set
		// d_mv.
		return d_mv.getToolScene();
	}

	@Override
	public NewJunctionPanel getPanel()
	{
		return d_panel;
	}

	@Override
	public JunctionBuilder getBuilder()
	{
		return d_builder;
	}

	@Override
	public JunctionBuilder.Display getDisplay()
	{
		return d_display;
	}

	@Override
	public EvdatorTool<JunctionBuilder> getTool()
	{
		return d_tool;
	}

	@Override
	public String getName()
	{
		return ToolName.ADD_A_JUNCTION.get();
	}

	@Override
	public String getTooltip()
	{
		return Intl.intl("Add a Duct Junction");
	}

	@Override
	public Icon getIcon()
	{
		return d_icon;
	}
	
	@Override
	public void addToolbarItem(GroupedSequence root)
	{
		// Key 31 fixes the tool's position inside the toolbar's "duct" group.
		root.getNode("duct").add(31, d_tool);
	}
	
	@Override
	public Shortcut<ToolName> getKeyboardShortcut()
	{
		return d_shortcut;
	}
	
	@Override
	public boolean isHeadless()
	{
		return false;
	}
}
