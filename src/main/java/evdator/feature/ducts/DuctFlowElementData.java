/*
 * Plugs the duct flow element feature into the model data: GUID binds this component's data to a
 * DuctFlowElementRoot holding DuctFlowElement objects. init installs a fresh root and reset clears
 * the existing one. loadFrom copies one model's root into another's and then repoints selection
 * references to the destination root. addTreeRoots places the root in the tree under SEQ_IX.
 * registerEntryPointData registers entry points for the root, its groups and its elements, all
 * sharing one icon.
 */
package evdator.feature.ducts;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import thunderheadeng.gui.guiUtil;
import thunderheadeng.util.GroupedSequence;

import evdator.EntryPointHelper;
import evdator.Intl;
import evdator.data.EvdatorData;
import evdator.data.schematics.SimError;
import evdator.feature.CompositeFeatureGuid;
import evdator.feature.comps.FeatureUtil;
import evdator.feature.comps.IDataModel;

public class DuctFlowElementData implements IDataModel {
    public static final CompositeFeatureGuid<DuctFlowElementRoot, DuctFlowElement> GUID = new CompositeFeatureGuid<>(
            "DuctFlowElement.data",
            DuctFlowElementRoot.class,
            DuctFlowElement.class
    );

    public static final int SEQ_IX = 79;
    /**
     * Loaded once when the class initializes, through getRequiredResource, at 16 pixels.
     */
    public static final ImageIcon ICON = guiUtil.loadIconSvg(FeatureUtil.getRequiredResource(DuctFlowElement.class, "icons/duct-flow-element.svg"), 16);

    @Override
    public void init(EvdatorData vd) {
        vd.setComponentData(GUID, new DuctFlowElementRoot());
    }


    @Override
    public void reset(EvdatorData vd) {
        vd.getComponentData(GUID).reset();
    }

    private static DuctFlowElementRoot getDataRoot(EvdatorData vd) {
        return vd.getComponentData(GUID);
    }

    @Override
    public void loadFrom(EvdatorData src, EvdatorData dest) {
        DuctFlowElementRoot srcData = getDataRoot(src);
        DuctFlowElementRoot destData = getDataRoot(dest);
        // Restoring into the existing destination root keeps that object in place, so the
        // selection swap below can map references to the source root onto it.
        destData.restoreFrom(srcData);

        dest.replaceInSel(srcData, destData);
    }

    @Override
    public void addTreeRoots(EvdatorData vd, GroupedSequence roots) {
        roots.add(SEQ_IX, vd.getComponentData(GUID));
    }

    @Override
    public void registerEntryPointData() {
        EntryPointHelper<DuctFlowElementRoot> rootHelper = EntryPointHelper.rootEP(
                DuctFlowElementRoot.class,
                ICON,
                Intl.intl("Duct Flow Element Root")
        );
        rootHelper.register();

        EntryPointHelper<DuctFlowElementRoot.DuctFlowElementNode> compHelper = EntryPointHelper.groupEP(
                GUID,
                DuctFlowElementRoot.DuctFlowElementNode.class,
                DuctFlowElementRoot.DuctFlowElementNode.PROP_TYPES,
                ICON,
                Intl.intl("Duct Flow Element Group")
        );
        compHelper.register();

        EntryPointHelper<DuctFlowElement> nodeHelper = EntryPointHelper.objectEP(
                GUID,
                DuctFlowElement.class,
                DuctFlowElement.PROP_TYPES,
                (vd, obj, sel) -> {
                    // A null object gets the shared icon; otherwise the SVG is reloaded with the
                    // element's COLOR on every call.
                    if (obj == null) {
                        return ICON;
                    }
                    return guiUtil.loadIconSvg(DuctFlowElement.class.getResource("icons/duct-flow-element.svg"), obj.get(DuctFlowElement.COLOR), 16);
                },
                (vd, obj) -> {
                    return Intl.intl("Duct Flow Element");
                }
        );

        nodeHelper.getErrors = (vd, obj) -> {
            List<SimError> errors = new ArrayList<>();

            return errors;
        };

        nodeHelper.register();
    }
}
