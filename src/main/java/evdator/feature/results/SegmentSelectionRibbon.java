/*
 * Builds a read-only ribbon section showing pressure difference, flow and velocity for a
 * selection, offered only when the selected elements share all three properties. Each field is
 * linked to its property through a connection registered on the panel, and each label carries a
 * colored square icon matching its quantity.
 */
package evdator.feature.results;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.gui.ColorIcon;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiUnitDoubleField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.TypedProp;

import evdator.actions.CompElementActions;
import evdator.feature.comps.ISelectionRibbon;
import evdator.gui.MerlinUDF;
import evdator.gui.guiUtil;
import evdator.mv.gui.PropConnections;
import evdator.mv.gui.SelectionEditorPanel;
import evdator.unitsystem.UnitSystem;

public class SegmentSelectionRibbon implements ISelectionRibbon {

    @Override
    public boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared) {
        // The unshared set is not consulted, so any selection sharing these three properties
        // qualifies whatever else it holds.
        return shared.contains(NodeProps.DP) &&
                shared.contains(NodeProps.FLOW0) &&
                shared.contains(NodeProps.VELOCITY);
    }

    @Override
    public Collection<SelectionEditorPanel.EditorPanel> getSections() {
        MerlinUDF dp = new MerlinUDF(UnitSystem.PRESSURE);
        dp.setEditable(false);
        MerlinUDF flow = new MerlinUDF (UnitSystem.DESIGN_FLOW_RATE);
        flow.setEditable(false);
        MerlinUDF velocity = new MerlinUDF (UnitSystem.VELOCITY);
        velocity.setEditable(false);

        // Each field is made a quarter wider than the pressure field's natural width, height kept;
        // an 80-pixel width becomes 100. All three share this size so the columns line up.
        Dimension prefSize =
                new Dimension((int)(dp.getPreferredSize().width * 1.25), dp.getPreferredSize().height);
        dp.setPreferredSize(prefSize);
        flow.setPreferredSize(prefSize);
        velocity.setPreferredSize(prefSize);

        SelectionEditorPanel.EditorPanel panel = new SelectionEditorPanel.EditorPanel();
        // Each property is tied to its field through the panel's connections; the fields were made
        // non-editable above, so they only display values.
        bind(panel, NodeProps.DP, dp);
        bind(panel, NodeProps.FLOW0, flow);
        bind(panel, NodeProps.VELOCITY, velocity);

        panel.setLayout(new MigLayout(""));

        final int squareIconDim = 16;

        ColorIcon dPIcon = new ColorIcon(Color.MAGENTA, squareIconDim, squareIconDim, 1);
        ColorIcon flowIcon = new ColorIcon(Color.GREEN, squareIconDim, squareIconDim, 1);
        ColorIcon velocityIcon = new ColorIcon(Color.ORANGE, squareIconDim, squareIconDim, 1);

        guiLabel dPLabel = guiUtil.lblProp(NodeProps.DP);
        guiLabel flowLabel = guiUtil.lblProp(NodeProps.FLOW0);
        guiLabel velocityLabel = guiUtil.lblProp(NodeProps.VELOCITY);

        dPLabel.setIcon(dPIcon);
        flowLabel.setIcon(flowIcon);
        velocityLabel.setIcon(velocityIcon);

        // Flow sits on the first row; the newline constraint on the velocity label starts a second
        // row that holds velocity and then pressure difference.
        panel.add(flowLabel, "growy");
        panel.add(flow, "grow");
        panel.add(velocityLabel, "growy, newline");
        panel.add(velocity, "grow");
        panel.add(dPLabel, "growy");
        panel.add(dp, "grow");

        // Arrays.asList returns a fixed-size list holding the single section.
        return Arrays.asList(panel);
    }

    private void bind(SelectionEditorPanel.EditorPanel editor, TypedProp<UnitDouble> prop, guiUnitDoubleField control) {
        // DefProp wraps the typed property so the unit-aware connection can pair it with the
        // field.
        PropConnections.IPropConnection binding = new PropConnections.UDPropConnection(new CompElementActions.DefProp<>(prop), control);
        editor.addConnection(binding);
    }
}
