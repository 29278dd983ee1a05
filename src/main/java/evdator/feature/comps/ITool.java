package evdator.feature.comps;

import javax.swing.Icon;

import thunderheadeng.scene3d.nativebuffered.ModelScene;
import thunderheadeng.util.GroupedSequence;

import evdator.gui.APropEditPanel;
import evdator.mv.ModelView;
import evdator.mv.displays.APropsDisplay;
import evdator.mv.tools.EvdatorTool;
import evdator.util.MerlinProps;

/**
 * A tool of the model view: a builder (P) shared by the view tool, the preview display and the
 * creation panel. The view calls init once, then joins the parts to the builder; the tool's
 * toolbar button (in the "duct" node and others) makes it the view's current tool.
 */
public interface ITool<P extends MerlinProps>
{
	void init(ModelView mv);

	/** The scene the preview is drawn in. */
	ModelScene getScene();

	APropEditPanel<P> getPanel();

	P getBuilder();

	APropsDisplay<P> getDisplay();

	EvdatorTool<P> getTool();

	String getName();

	String getTooltip();

	Icon getIcon();

	/** Adds getTool() to a node of the toolbar tree. */
	void addToolbarItem(GroupedSequence root);

	/** Whether the tool works without the view's user interface. */
	boolean isHeadless();
}
