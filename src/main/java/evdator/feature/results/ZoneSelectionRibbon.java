/*
 * Builds a read-only ribbon section showing temperature, pressure and density for a selection,
 * offered when the selected elements share all three but not FLOW0. Each field is linked to its
 * property through a connection registered on the panel, and each label carries a colored square
 * icon.
 */
package evdator.feature.results;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;
import java.util.List;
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

class ZoneSelectionRibbon implements ISelectionRibbon {

    @Override
    public boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared) {
        // A selection that shares FLOW0, one of the properties SegmentSelectionRibbon requires,
        // never enables this ribbon even if it also shares temperature, pressure and density; the
        // unshared set is ignored.
        return shared.contains(NodeProps.TEMPERATURE) &&
                shared.contains(NodeProps.PRESSURE) &&
                shared.contains(NodeProps.DENSITY) &&
                !shared.contains(NodeProps.FLOW0);
    }

    @Override
    public Collection<SelectionEditorPanel.EditorPanel> getSections() {
        MerlinUDF temp = new MerlinUDF (UnitSystem.TEMPERATURE);
        temp.setEditable(false);
        MerlinUDF pres = new MerlinUDF (UnitSystem.PRESSURE);
        pres.setEditable(false);
        MerlinUDF dens = new MerlinUDF (UnitSystem.DENSITY);
        dens.setEditable(false);

        // Each field is made a quarter wider than the temperature field's natural width, height
        // kept; an 80-pixel width becomes 100. All three share this size so the columns line up.
        Dimension prefSize =
                new Dimension((int)(temp.getPreferredSize().width * 1.25), temp.getPreferredSize().height);
        temp.setPreferredSize(prefSize);
        pres.setPreferredSize(prefSize);
        dens.setPreferredSize(prefSize);

        SelectionEditorPanel.EditorPanel panel = new SelectionEditorPanel.EditorPanel();
        // Each property is tied to its field through the panel's connections; the fields were made
        // non-editable above, so they only display values.
        bind(panel, NodeProps.TEMPERATURE, temp);
        bind(panel, NodeProps.PRESSURE, pres);
        bind(panel, NodeProps.DENSITY, dens);

        panel.setLayout(new MigLayout(""));

        final int squareIconDim = 16;

        ColorIcon tempIcon = new ColorIcon(Color.red, squareIconDim, squareIconDim, 1);
        ColorIcon presIcon = new ColorIcon(Color.CYAN, squareIconDim, squareIconDim, 1);
        ColorIcon densIcon = new ColorIcon(Color.GRAY, squareIconDim, squareIconDim, 1);

        guiLabel tempLabel = guiUtil.lblProp(NodeProps.TEMPERATURE);
        guiLabel presLabel = guiUtil.lblProp(NodeProps.PRESSURE);
        guiLabel densLabel = guiUtil.lblProp(NodeProps.DENSITY);

        tempLabel.setIcon(tempIcon);
        presLabel.setIcon(presIcon);
        densLabel.setIcon(densIcon);

        // Temperature sits on the first row; the newline constraint on the pressure label starts a
        // second row holding pressure and then density.
        panel.add(tempLabel, "growy");
        panel.add(temp, "grow");
        panel.add(presLabel, "growy, newline");
        panel.add(pres, "grow");
        panel.add(densLabel, "growy");
        panel.add(dens, "grow");

        // List.of returns an unmodifiable list holding the single section.
        return List.of(panel);
    }

    private void bind(SelectionEditorPanel.EditorPanel editor, TypedProp<UnitDouble> prop, guiUnitDoubleField control) {
        // DefProp wraps the typed property so the unit-aware connection can pair it with the
        // field.
        PropConnections.IPropConnection binding = new PropConnections.UDPropConnection(new CompElementActions.DefProp<>(prop), control);
        editor.addConnection(binding);
    }
}
