/*
 * Offers the "Edit Duct Flow Elements" command, which opens the duct flow element editor dialog.
 * The command is enabled only when the selection is a single DuctFlowElement or
 * DuctFlowElementRoot. That check runs again after selection changes and after model reset or
 * load. The same UIHook serves as the double-click action and as an entry under the context menu's
 * CREATE node.
 */
package evdator.feature.ducts;

import java.util.Collection;
import java.util.Collections;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Events;
import thunderheadeng.util.GroupedSequence;
import thunderheadeng.util.IEventObserver;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.AMerlinOp;
import evdator.actions.UIHook;
import evdator.data.EvdatorData;
import evdator.feature.comps.IContextMenuItem;
import evdator.feature.comps.IDefaultAction;
import evdator.gui.ContextMenuUtils;

public class EditDuctFlowElementOp extends AMerlinOp implements IContextMenuItem, IDefaultAction, IEventObserver {
    final UIHook uiHook = new UIHook(
        this, Intl.intl("&Edit Duct Flow Elements...,-,Edit duct flow element properties")
    );

    public EditDuctFlowElementOp() {
    }

    @Override
    public void run(EvdatorApp app, EvdatorData md) {
        // The selection is not checked here; the dialog is shown with whatever app and data are
        // passed in.
        EditDuctFlowElementMgrOp.showDlg(app, md);
    }

    @Override
    public void update(Events events) {
        var changelog = events.getEvents(IDomainObject.class);
        // Only these three change kinds re-check the enabled state; other domain events leave it
        // as it was.
        if (changelog.containsChange(EvdatorData.SELECTION_CHANGED) ||
            changelog.containsChange(EvdatorData.MODEL_RESET) ||
            changelog.containsChange(EvdatorData.MODEL_LOADED)) {
            EvdatorData md = EvdatorApp.getAppData();
            assert md != null;
            updateEnabled(md);
        }
    }

    private void updateEnabled(EvdatorData md) {
        setEnabled(
            md.selection.isSingleExclusive(DuctFlowElement.class, DuctFlowElementRoot.class)
        );
    }

    @Override
    public Collection<UIHook> getDoubleClickActions() {
        // Returns the shared hook, so a double-click runs the same op as the menu entry.
        return Collections.singleton(uiHook);
    }


    @Override
    public void addContextMenuItem(GroupedSequence root) {
        // Adds the hook under the CREATE node of the context menu, not as a top-level item.
        root.getNode(ContextMenuUtils.ContextMenuNode.CREATE.id).add(uiHook);
    }
}
