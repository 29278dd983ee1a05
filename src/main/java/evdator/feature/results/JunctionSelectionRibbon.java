/*
 * Builds the read-only selection ribbon for junction results, with two sections. The first shows
 * primary flow and velocity; the second shows temperature, pressure and density. Each field is
 * bound to its property by a UDPropConnection registered on its panel. The first panel also gets a
 * connection that shows or hides it from the selection's IS_TERMINAL value. MigLayout places each
 * icon-labelled caption before its field.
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
import thunderheadeng.util.PropValue;
import thunderheadeng.util.TypedProp;

import evdator.actions.CompElementActions.DefProp;
import evdator.data.CompositePropertyUtil;
import evdator.data.IMerlinObj;
import evdator.feature.comps.ISelectionRibbon;
import evdator.gui.MerlinUDF;
import evdator.gui.guiUtil;
import evdator.mv.gui.PropConnections.ASinglePropConnection;
import evdator.mv.gui.PropConnections.IPropConnection;
import evdator.mv.gui.PropConnections.UDPropConnection;
import evdator.mv.gui.SelectionEditorPanel.EditorPanel;
import evdator.unitsystem.UnitSystem;

public class JunctionSelectionRibbon implements ISelectionRibbon {
	@Override
	public boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared) {
		// All three tests use only the shared set. A property held by just some of the selected
		// objects is in unshared and does not count here.
		return shared.contains(NodeProps.FLOW0)
			&& shared.contains(NodeProps.VELOCITY)
			&& !shared.contains(NodeProps.DP);
	}

	@Override
	public Collection<EditorPanel> getSections() {
		// Side length in pixels of each colored square label icon.
		final int squareIconDim = 16;

		// The fields are display-only: values flow in from the bound properties and are never
		// edited back.
		MerlinUDF flow0 = new MerlinUDF(UnitSystem.DESIGN_FLOW_RATE);
		flow0.setEditable(false);
		MerlinUDF velocity = new MerlinUDF(UnitSystem.VELOCITY);
		velocity.setEditable(false);

		//Give ourselves a little padding around our fields
		Dimension prefSize = new Dimension(
			(int)(flow0.getPreferredSize().width * 1.25),
			flow0.getPreferredSize().height);
		// The width is the flow field's preferred width times 1.25, truncated to int; for example,
		// 80 px becomes 100. The same Dimension goes to both fields, so they line up.
		flow0.setPreferredSize(prefSize);
		velocity.setPreferredSize(prefSize);

		//Add Flow/Velocity section
		EditorPanel panel = new EditorPanel();
		bind(panel, NodeProps.FLOW0, flow0);
		bind(panel, NodeProps.VELOCITY, velocity);

		//Easiest way to layout all this stuff
		panel.setLayout(new MigLayout(""));

		//Add labels/icons
		ColorIcon flow0Icon = new ColorIcon(Color.GREEN, squareIconDim, squareIconDim, 1);
		ColorIcon velocityIcon = new ColorIcon(Color.ORANGE, squareIconDim, squareIconDim, 1);
		guiLabel flow0Label = guiUtil.lblProp(NodeProps.FLOW0);
		guiLabel velocityLabel = guiUtil.lblProp(NodeProps.VELOCITY);
		flow0Label.setIcon(flow0Icon);
		velocityLabel.setIcon(velocityIcon);

		//Put all this into all the things
		panel.add(flow0Label, "growy");
		panel.add(flow0, "grow");
		// "newline" starts the second row, so flow sits on row one and velocity on row two, each
		// beside its label.
		panel.add(velocityLabel, "growy, newline");
		panel.add(velocity, "grow");

		//Show this section only for terminals
		panel.addConnection(new EditingTerminalConnection(DataNode.JunctionVisLeaf.IS_TERMINAL, panel));

		//Add temperature/pressure/density section
		MerlinUDF temp = new MerlinUDF(UnitSystem.TEMPERATURE);
		temp.setEditable(false);
		MerlinUDF pres = new MerlinUDF(UnitSystem.PRESSURE);
		pres.setEditable(false);
		MerlinUDF dens = new MerlinUDF(UnitSystem.DENSITY);
		dens.setEditable(false);

		//Give ourselves a little padding around our fields
		prefSize = new Dimension(
			(int)(temp.getPreferredSize().width * 1.25),
			temp.getPreferredSize().height);
		// Sized from the temperature field's preferred width, again widened by a quarter, and
		// applied to all three fields.
		temp.setPreferredSize(prefSize);
		pres.setPreferredSize(prefSize);
		dens.setPreferredSize(prefSize);

		// This panel gets no visibility connection, so it is not hidden by the terminal flag.
		EditorPanel panel2 = new EditorPanel();
		bind(panel2, NodeProps.TEMPERATURE, temp);
		bind(panel2, NodeProps.PRESSURE, pres);
		bind(panel2, NodeProps.DENSITY, dens);

		//Easiest way to layout all this stuff
		panel2.setLayout(new MigLayout(""));

		//Add labels/icons
		ColorIcon tempIcon = new ColorIcon(Color.RED, squareIconDim, squareIconDim, 1);
		ColorIcon presIcon = new ColorIcon(Color.CYAN, squareIconDim, squareIconDim, 1);
		ColorIcon densIcon = new ColorIcon(Color.GRAY, squareIconDim, squareIconDim, 1);
		guiLabel tempLabel = guiUtil.lblProp(NodeProps.TEMPERATURE);
		guiLabel presLabel = guiUtil.lblProp(NodeProps.PRESSURE);
		guiLabel densLabel = guiUtil.lblProp(NodeProps.DENSITY);
		tempLabel.setIcon(tempIcon);
		presLabel.setIcon(presIcon);
		densLabel.setIcon(densIcon);

		//Put all this into all the things
		panel2.add(tempLabel, "growy");
		panel2.add(temp, "grow");
		// Only the pressure label starts a new row. Temperature takes row one, and pressure and
		// density share row two.
		panel2.add(presLabel, "growy, newline");
		panel2.add(pres, "grow");
		panel2.add(densLabel, "growy");
		panel2.add(dens, "grow");

		return List.of(panel, panel2);
	}

	/**
	 * Wraps the property in a DefProp and links it to the control through a UDPropConnection added
	 * to the editor. The editor then handles loading the property's value into the field.
	 */
	private void bind(
		EditorPanel editor,
		TypedProp<UnitDouble> prop,
		guiUnitDoubleField control
	) {
		IPropConnection binding = new UDPropConnection(new DefProp<>(prop), control);
		editor.addConnection(binding);
	}

	/**
	 * A connection that drives the panel's visibility from a boolean property instead of editing a
	 * value.
	 */
	private static class EditingTerminalConnection extends ASinglePropConnection<EditorPanel, TypedProp<Boolean>> {

		/**
		 * Creates a connection that shows or hides the panel according to the
		 * provided property.
		 *
		 * @param prop  the property deciding the panel's visibility
		 * @param panel the panel to connect to the property
		 */
		public EditingTerminalConnection(TypedProp<Boolean> prop, EditorPanel panel) {
			super(prop, panel);

			// Registering with addFocusListener and addKeyListener needs the superclass to
			// implement FocusListener and KeyListener.
			panel.addFocusListener(this);
			panel.addKeyListener(this);
		}

		/**
		 * Nothing is written back; the flag is only read to set visibility.
		 */
		@Override
		public void setProp(
			TypedProp<Boolean> prop,
			Collection<? extends IMerlinObj> objs,
			EditorPanel comp
		) {
			//no-op
		}

		@Override
		public void initFromProp(TypedProp<Boolean> prop, Collection<? extends IMerlinObj> objs, EditorPanel comp) {
			PropValue<Boolean> val = CompositePropertyUtil.getValue(prop, objs);

			// If the selected objects disagree, with some terminal and some not, the panel's
			// visibility is left as it was.
			if (val.isUniform()) {
				comp.setVisible(val.get());
			}
		}
	}
}
