/*
 * Menu operation that opens the duct flow element manager over the model's element root. Dialog
 * setup and modal display are queued on the Swing event thread, with either a given element or the
 * first selected element preselected.
 */
package evdator.feature.ducts;

import java.awt.EventQueue;
import java.util.Set;

import thunderheadeng.util.GroupedSequence;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.AMerlinOp;
import evdator.actions.UIHook;
import evdator.data.EvdatorData;
import evdator.feature.comps.IAppMenuItem;

public class EditDuctFlowElementMgrOp extends AMerlinOp implements IAppMenuItem {
	/**
	 * Added to the "model" menu node at position 20 by addMenuItems.
	 */
	private final UIHook uiHook = new UIHook(this, Intl.intl("&Edit Duct Flow Elements...,-,Edit duct flow elements"), DuctFlowElementData.ICON);
	
	public static void showDlg(EvdatorApp app, EvdatorData vd, DuctFlowElement element) {
		DuctFlowElementManager manager = new DuctFlowElementManager(vd, vd.<DuctFlowElementRoot>getComponentData(DuctFlowElementData.GUID));
		DuctFlowElementMgrDlg dlg = new DuctFlowElementMgrDlg(app.getMainFrame(), app, vd.getUnitSystem());
	
		EventQueue.invokeLater(() -> {
			dlg.init(vd, manager, element);
			dlg.doModal();
		});
	}
	
	public static void showDlg(EvdatorApp app, EvdatorData vd) {
		DuctFlowElementManager manager = new DuctFlowElementManager(vd, vd.<DuctFlowElementRoot>getComponentData(DuctFlowElementData.GUID));
		DuctFlowElementMgrDlg dlg = new DuctFlowElementMgrDlg(app.getMainFrame(), app, vd.getUnitSystem());
	
		EventQueue.invokeLater(() -> {
			// The selection is read inside the queued task, so it reflects the selection when the
			// task runs; an empty selection preselects null.
			Set<DuctFlowElement> selected = vd.selection.getSelected(DuctFlowElement.class);
			
			// With several elements selected, the one chosen is whichever the set's iterator
			// returns first.
			dlg.init(vd, manager, selected.iterator().hasNext() ? selected.iterator().next() : null);
			dlg.doModal();
		});
	}
	
	@Override
	public void run(EvdatorApp app, EvdatorData md) {
		showDlg(app, md);
	}

	@Override
	public void addMenuItems(GroupedSequence root) {
		root.getNode("model").add(20, uiHook);
	}
}
