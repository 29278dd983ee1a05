/*
 * Provides the "add a duct segment" tool: init builds a SegmentBuilder, its display, the mouse
 * tool and the property panel against one ModelView. The getters hand out those same instances, so
 * init must run before any of them is used. It also places the tool in the "duct" toolbar group
 * and binds a keyboard shortcut to ADD_A_SEGMENT.
 */
package evdator.feature.ducts;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import thunderheadeng.gui.guiUtil;
import thunderheadeng.scene3d.nativebuffered.ModelScene;
import thunderheadeng.util.GroupedSequence;

import evdator.Intl;
import evdator.actions.Shortcut;
import evdator.actions.ShortcutInfo;
import evdator.builders.ToolName;
import evdator.feature.comps.FeatureUtil;
import evdator.feature.comps.IHotkey;
import evdator.feature.comps.ITool;
import evdator.mv.ModelView;
import evdator.mv.tools.EvdatorTool;

public class NewSegment implements ITool<SegmentBuilder>, IHotkey<ToolName> {
	/**
	 * Loaded once when the class loads, as a 16-pixel SVG found relative to the Segment class
	 * rather than this one.
	 */
	public static final ImageIcon d_icon
		= guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(Segment.class, "icons/duct-segment.svg"), 16);

	private final Shortcut<ToolName> d_shortcut = new Shortcut<>(new ShortcutInfo("newSegment", ShortcutInfo.Category.TOOL), ToolName.ADD_A_SEGMENT);

    private SegmentBuilder d_builder;
    private SegmentBuilder.Display d_display;
    private ModelView d_mv;
    private NewSegmentTool d_tool;
    private NewSegmentPanel d_panel;

	@Override
	public void init(ModelView mv) {
		d_mv = mv;
        // Each init call replaces every collaborator, so references taken from the getters before
        // a second init call go stale.
        d_builder = new SegmentBuilder();
        d_display = new SegmentBuilder.Display(mv);
        d_tool = new NewSegmentTool(mv);
        d_panel = new NewSegmentPanel(mv.getData());
	}

	
	@Override
	public ModelScene getScene() {
		// The preview uses the view's shared tool scene; this feature owns no scene of its own.
		return d_mv.getToolScene();
	}
	
	@Override
	public NewSegmentPanel getPanel() {
		return d_panel;
	}

	@Override
	public SegmentBuilder getBuilder() {
		return d_builder;
	}

    @Override
    public SegmentBuilder.Display getDisplay() {
        return d_display;
    }

    @Override
	public EvdatorTool<SegmentBuilder> getTool() {
		return d_tool;
	}

	@Override
	public String getName() {
		return ToolName.ADD_A_SEGMENT.get();
	}
	
	@Override
	public String getTooltip() {
		return Intl.intl("Add a Duct Segment");
	}

	@Override
	public Icon getIcon() {
		return d_icon;
	}
    @Override
    public void addToolbarItem(GroupedSequence root) {
        // 32 is the tool's ordering value within the "duct" group, not a pixel size.
        root.getNode("duct").add(32, d_tool);
    }

    @Override
    public Shortcut<ToolName> getKeyboardShortcut() {
        return d_shortcut;
    }

	@Override
	public boolean isHeadless() {
		// The tool needs a live view, so it reports itself as not headless.
		return false;
	}
}
