package evdator.feature.comps;

import thunderheadeng.util.GroupedSequence;
import thunderheadeng.util.Pair;

import evdator.data.EvdatorData;
import evdator.mv.ModelView;
import evdator.mv.displays.GlobalDisplayMgr;
import evdator.mv.displays.IMerlinDispMgr;

/**
 * A component that shows a kind of model object in the model view.
 */
public interface ISceneItem
{
	/** The scene the objects are drawn in and the display manager that keeps it up to date. */
	Pair<GlobalDisplayMgr.SceneInfo, IMerlinDispMgr<?>> createDisplayManager(ModelView mv, EvdatorData md);

	/** Adds the View menu's show/hide items (FilterActions) to root. */
	void addFilterItems(ModelView mv, GroupedSequence root);
}
