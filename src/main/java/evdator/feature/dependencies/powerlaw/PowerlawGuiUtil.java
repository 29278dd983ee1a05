package evdator.feature.dependencies.powerlaw;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.colorscheme.ColorButton;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.value.PopupValEditor;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.TypedProp;

import evdator.Intl;
import evdator.data.IMerlinObj;
import evdator.data.value.APiecewiseFunction1d;
import evdator.unitsystem.UnitSystem;

/**
 * Not perfect, but has some useful stuff.
 */
public class PowerlawGuiUtil
{
	/**
	 * Creates a combo box pre-populated with the valid
	 * powerlaws for a leakage type.
	 */
	public static guiComboBox<PowerlawModel> createPowerlawCombo(PowerlawModel.Usage usage)
	{
		// The combo offers only the models listed for this usage.
		return createPowerlawCombo(PowerlawUtil.getPowerlawsForUsage(usage));
	}

	/**
	 * Creates a combo for the given values, adding tooltip
	 * display to the popup list.
	 */
	public static guiComboBox<PowerlawModel> createPowerlawCombo(Collection<PowerlawModel> values)
	{
		guiComboBox<PowerlawModel> modelBox = new guiComboBox<>(values);
		modelBox.setRenderer(new BasicComboBoxRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Null entries and values that are not a PowerlawModel get no tooltip set.
				if (c instanceof JLabel && value != null)
				{
					JLabel label = (JLabel) c;
					if (value instanceof PowerlawModel)
					{
						PowerlawModel model = (PowerlawModel) value;
						label.setToolTipText(model.description);
					}
				}
				return c;
			}
		});
		return modelBox;
	}

	/**
	 * Adds a new row to the provided {@link guiPanel} using
	 * a MigLayout, consisting of a {@link guiLabel}, an
	 * horizontal glue component, and the provided component.
	 * The glue makes {@code comp} look nicer when stretched
	 * out to fill the row.
	 *
	 * @param migPanel {@link guiPanel} using a MigLayout.
	 * @param lbl text for the label.
	 * @param tooltip optional tooltip, use {@code null} if no tooltip is needed.
	 * @param comp component to place into the row.
	 * @param compConstraints optional MigLayout constraints for {@code comp}.
	 *   With none given, the row wraps to the next line; otherwise
	 *   all given constraints are joined with commas.
	 * @return List containing all the components added to the panel.
	 */
	public static List<Component> addRow(guiPanel migPanel, String lbl, String tooltip, Component comp, String... compConstraints)
	{
		List<Component> comps = new ArrayList<>();

		guiLabel label = new guiLabel(lbl);
		if (tooltip != null)
			label.setToolTipText(tooltip);
		comps.add(label);
		migPanel.add(label);

		Component glue = Box.createGlue();
		comps.add(glue);
		// The glue occupies the middle growing column of "[left][grow][fill, right]", so the label
		// stays left and the component sits right.
		migPanel.add(glue, "");

		comps.add(comp);
		// Constraints are joined as given, so ("wrap", "shrink 50") becomes "wrap, shrink 50".
		// Without "wrap" among them, the next row continues on the same line.
		if (compConstraints.length > 0)
		{
			migPanel.add(comp, String.join(", ", compConstraints));
		}
		else // this just happens to force a wrap to next line
			migPanel.add(comp, "wrap");

		return comps;
	}

	/**
	 * Fake function to remind caller to use something consistent
	 * across all the tabs.
	 */
	public static String getStandardMigLayoutConstraintsForTabs()
	{ return getStandardMigInsetsForTabs(); }

	/**
	 * Fake function to remind caller to use something consistent
	 * across all the tabs.
	 */
	public static String getStandardMigInsetsForTabs()
	{ return "insets 6 0 0 0"; }

	/**
	 * Fake function to remind caller to use something consistent
	 * across all the tabs.
	 */
	public static String appendHideMode(String baseLayoutConstraints)
	{ return baseLayoutConstraints + ", hidemode 3"; }

	/**
	 * Fake function to remind caller to use something consistent
	 * across all the tabs.
	 */
	public static String getStandardMigDimConstraintsForTabs()
	{ return "[left][grow][fill, right]"; }

	/**
	 * Wraps a non-MigLayout panel to display inside a tab.
	 * Makes it layout well.
	 */
	public static guiPanel wrapNonMigPanel(guiPanel nonMigPanel)
	{
		guiPanel wrapper = new guiPanel(new MigLayout(getStandardMigLayoutConstraintsForTabs(), getStandardMigDimConstraintsForTabs()));
		// Spans all three tab columns so the wrapped panel fills the row.
		wrapper.add(nonMigPanel, "span, grow, wrap");

		return wrapper;
	}

	/**
	 * Creates a card from a bindings object for a
	 * cross-sectional area or orifice card.
	 * @param bindings Binding object to add controls to
	 * @param isDuct True for duct, false for cross-sectional area model.
	 */
	public static guiPanel createCardOrificeArea(UnitSystem us, Bindings<? extends IMerlinObj> bindings, boolean isDuct)
	{
		// Zero insets because the card is placed inside a tab that already has its own insets.
		guiPanel card = new guiPanel(new MigLayout("insets 0", "[left][grow][fill, right]"));

		ValueField<UnitDouble> crossSectionalArea;
		ValueField<Double> pressureExponent;
		if (isDuct)
		{
			crossSectionalArea = bindings.bind(IPowerlawObj.DUCT_ORIFICE_CROSS_SECTIONAL_AREA, ValueFields.udFld(
					UnitDoubleVR.above(0, us.getArea(), false), us.getArea()));
			// Flow exponent is limited to 0.5 to 1, and the discharge coefficient below to 0.1 to
			// 1.
			pressureExponent = bindings.bind(IPowerlawObj.DUCT_ORIFICE_PRESSURE_EXPONENT, ValueFields.doubleFld(DoubleVR.between(0.5, 1, true, true)));
		}
		else
		{
			crossSectionalArea = bindings.bind(IPowerlawObj.CROSS_SECTIONAL_AREA, ValueFields.udFld(
					UnitDoubleVR.above(0, us.getArea(), false), us.getArea()));
			pressureExponent = bindings.bind(IPowerlawObj.PRESSURE_EXPONENT, ValueFields.doubleFld(DoubleVR.between(0.5, 1, true, true)));
		}
		ValueField<Double> dischargeCoef = bindings.bind(IPowerlawObj.DISCHARGE_COEFFICIENT, ValueFields.doubleFld(DoubleVR.between(0.1, 1., true, true)));

		addRow(card, Intl.intl("Cross-Sectional Area:"), null, crossSectionalArea);
		addRow(card, Intl.intl("Flow Exponent:"), null, pressureExponent);
		addRow(card, Intl.intl("Discharge Coefficient:"), null, dischargeCoef);

		// The Reynolds number row appears only for the cross-sectional area model; its label and
		// tooltip come from the property itself.
		if (!isDuct)
		{
			ValueField<Double> reynoldsNumber = bindings.bind(IPowerlawObj.REYNOLDS_NUMBER, ValueFields.doubleFld(DoubleVR.above(1, true)));
			addRow(card, IPowerlawObj.REYNOLDS_NUMBER.name, IPowerlawObj.REYNOLDS_NUMBER.desc, reynoldsNumber);
		}
		return card;
	}

	public static <ClassT extends IMerlinObj> guiPanel createCardQvP(UnitSystem us,Bindings<ClassT> bindings)
	{
		guiPanel card = new guiPanel(new MigLayout("insets 0", "[left][grow][fill, right]"));

		CubicFlowFunction.CubicSplineEditor editor = new CubicFlowFunction.CubicSplineEditor(IPowerlawObj.Q_V_P_CURVE, 4, 1);
		PopupValEditor<APiecewiseFunction1d> popupEditor = new PopupValEditor<APiecewiseFunction1d>(
				PopupValEditor.Mode.PLAIN_BUTTON, APiecewiseFunction1d.class,
				Intl.intl("Edit Input"), () -> editor, f -> Intl.intl("Cubic Spline")
		);
		// Load pushes the same function into both the popup and the editor so they agree before
		// redrawing. Store writes the editor's value, not the popup's.
		bindings.bind(popupEditor, new Binding<ClassT>((data) -> {
			APiecewiseFunction1d func = data.get(IPowerlawObj.Q_V_P_CURVE).toPiecewise(Unit.ONE);
			popupEditor.setValue(func);
			editor.setValue(func);
			editor.resetSeries();
		}, (data) -> {
			data.set(IPowerlawObj.Q_V_P_CURVE, editor.getValue());
		}));
		// Any value change made through the popup redraws the editor graph.
		popupEditor.addValueListener((ev) -> {
			editor.resetSeries();
		});

		addRow(card, Intl.intl("Curve Data:"), Intl.intl("Modeled relationship between Pressure Difference and Volume Flow Rate"),
				popupEditor, "wrap", "shrink 50");

		return card;
	}

	public static guiPanel createCardConstantMassFlowFan(UnitSystem us, Bindings<? extends IMerlinObj> bindings)
	{
		guiPanel card = new guiPanel(new MigLayout("insets 0", "[left][grow][fill, right]"));
		// Zero mass flow is allowed here, while the volume flow card requires a value above zero.
		ValueField<UnitDouble> maxFlowRate = bindings.bind(IPowerlawObj.CONSTANT_FAN_MAX_FLOW_RATE, ValueFields.udFld(
				UnitSystem.getType(UnitSystem.DESIGN_FLOW_RATE, false), UnitDoubleVR.ge(0, SI.KILOGRAM.divide(SI.SECOND))));
		addRow(card, Intl.intl("Design (max) Flow Rate:"), Intl.intl("Maximum constant mass flow rate allowed of this fan."), maxFlowRate);
		return card;
	}

	public static guiPanel createCardConstantVolumeFlowFan(UnitSystem us, Bindings<? extends IMerlinObj> bindings)
	{
		guiPanel card = new guiPanel(new MigLayout("insets 0", "[left][grow][fill, right]"));
		ValueField<UnitDouble> maxFlowRate = bindings.bind(IPowerlawObj.CONSTANT_FAN_VOLUME_FLOW_RATE, ValueFields.udFld(DoubleVR.above(0, false),
				us.getVolume().divide(us.getTime())));
		addRow(card, Intl.intl("Design (max) Flow Rate:"), Intl.intl("Maximum volumetric flow rate allowed of this fan."), maxFlowRate);
		return card;
	}

	public static guiPanel createCardPerformanceCurve(UnitSystem us, Bindings<? extends IMerlinObj> bindings)
	{
		guiPanel card = new guiPanel(new MigLayout("insets 0", "[left][grow][fill, right]"));
		ValueField<Double> cutOffRatio = bindings.bind(IPowerlawObj.PERFORMANCE_CURVE_CUTOFF_RATIO, ValueFields.doubleFld(DoubleVR.above(0, false)));
		ValueField<UnitDouble> equivalentOrificeArea = bindings.bind(IPowerlawObj.PERFORMANCE_CURVE_ORIFICE_AREA, ValueFields.udFld(
				DoubleVR.above(0, false), us.getArea()));
		ValueField<Double> pressureExponent = bindings.bind(IPowerlawObj.PERFORMANCE_CURVE_PRESSURE_EXPONENT, ValueFields.doubleFld(
				DoubleVR.between(0.5, 1., true, true)));
		// Shown as a fixed 0.6 and never bound, so load and store never touch it.
		ValueField<Double> dischargeCoefficient = ValueFields.doubleFld(0.6);
			dischargeCoefficient.setEditable(false);

		CubicPolyFunction1dEditor editor = new CubicPolyFunction1dEditor(IPowerlawObj.PERFORMANCE_CURVE);
		PopupValEditor<APiecewiseFunction1d> popupEditor = new PopupValEditor<APiecewiseFunction1d>(
				PopupValEditor.Mode.HTML, APiecewiseFunction1d.class,
				Intl.intl("Edit Fan Performance Data"), () -> editor, f -> Intl.intl("Edit...")
		);
		bindings.bind(popupEditor, new Binding<IMerlinObj>((data) -> {
			APiecewiseFunction1d func = data.get(IPowerlawObj.PERFORMANCE_CURVE).toPiecewise(Unit.ONE);
			popupEditor.setValue(func);
			editor.setValue(func);
			editor.resetSeriesWithMarks();
		}, (data) -> {
			data.set(IPowerlawObj.PERFORMANCE_CURVE, editor.getValue());
		}));
		popupEditor.addValueListener((ev) -> {
			editor.resetSeriesWithMarks();
		});

		// "sgy perfcurve" puts these rows in one vertical size group, giving them equal height.
		addRow(card, Intl.intl("Fan Performance Data:"), null, popupEditor, "sgy perfcurve, wrap");
		addRow(card, Intl.intl("Cut-off Multiplier Ratio:"), null, cutOffRatio, "sgy perfcurve, wrap");
		// Built by hand instead of with addRow so the labels can be indented by 10px; the glue
		// fills the middle column as addRow does.
		card.add(new guiLabel(Intl.intl("Cut-off Condition Flow Exponent:")), "gapLeft 10px");
		card.add(Box.createGlue(), "");
		card.add(pressureExponent, String.join(", ", "wrap"));
		card.add(new guiLabel(Intl.intl("Cut-off Condition Discharge Coefficient:")), "gapLeft 10px");
		card.add(Box.createGlue(), "");
		card.add(dischargeCoefficient, String.join(", ", "wrap"));
		card.add(new guiLabel(Intl.intl("Cut-off Condition Equivalent Orifice Area:")), "gapLeft 10px");
		card.add(Box.createGlue(), "");
		card.add(equivalentOrificeArea, String.join(", ", "wrap"));

		return card;
	}
	
	
	/**
	 * updateComp copies data into the component on load; updateData copies the component back into
	 * the data on store.
	 */
	public static class Binding<T>
	{
		public final Consumer<T> updateComp;
		public final Consumer<T> updateData;

		public Binding(Consumer<T> updateComp, Consumer<T> updateData)
		{
			this.updateComp = updateComp;
			this.updateData = updateData;
		}
	}
	
	/**
	 * Provides easy interface for associating components
	 * with data during load/store operations and ensuring
	 * components are updated. Does not do layout.
	 */
	public static class Bindings<ClassT extends IMerlinObj>
	{
		/**
		 * Keyed by component, so binding the same component again replaces its earlier binding.
		 * HashMap order leaves the order of load and store calls undefined.
		 */
		private final Map<Component, Binding<ClassT>> d_bindings = new HashMap<>();
		
		public void load(ClassT dataObj)
		{
			// Load updates every bound component, visible or not.
			for (Binding binding : d_bindings.values())
			{
				binding.updateComp.accept(dataObj);
			}
		}
		
		public void store(ClassT dataObj)
		{
			for (Map.Entry<Component,Binding<ClassT>> entry : d_bindings.entrySet())
			{
				Component comp = entry.getKey();
				// Only update from components the user can interact with.
				if (comp.isShowing() && comp.isEnabled())
					entry.getValue().updateData.accept(dataObj);
			}
		}
		
		/**
		 * Binds a component to a Binding.
		 * @return {@code comp} for convenience
		 */
		public <F extends Component> F bind(F comp, Binding binding)
		{
			d_bindings.put(comp, binding);
			return comp;
		}
		
		/**
		 * Binds a typed property to a component if we can figure it out.
		 * Returns the component for convenience. If you need something special,
		 * use {@link #bind(Component, Binding)} directly.
		 */
		public <T, F extends Component> F bind(TypedProp<T> prop, F fld)
		{
			Binding<ClassT> bindObj;
			if (fld instanceof guiTextField)
			{
				guiTextField textField = (guiTextField) fld;
				bindObj = new Binding<>(
						(data) -> textField.setValue((String) data.get(prop)),
						(data) -> data.set(prop, textField.getValue())
				);
			}
			else if (fld instanceof ValueField<?>)
			{
				ValueField<T> valField = (ValueField<T>) fld;
				bindObj = new Binding<>(
						(data) -> valField.setValue(data.get(prop)),
						(data) -> data.set(prop, valField.getValue())
				);
			}
			else if (fld instanceof ColorButton)
			{
				ColorButton colorButton = (ColorButton) fld;
				bindObj = new Binding<>(
						(data) -> colorButton.setColor((Color) data.get(prop)),
						(data) -> data.set(prop, colorButton.getColor())
				);
			}
			else
			{
				// Unsupported field types fail when the card is built rather than on load or
				// store.
				throw new IllegalArgumentException(fld.getClass().getName() + " not supported");
			}
			return bind(fld, bindObj);
		}
	}
}
