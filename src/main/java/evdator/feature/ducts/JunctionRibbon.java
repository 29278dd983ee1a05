/*
 * Builds the selection-editor ribbon for duct junctions as three sections: properties, ambient
 * wind pressure and terminal properties. The sections are created on the first getSections call
 * and then cached in d_sections. Each section receives prop connections that load the selected
 * objects into its widgets and write edits back. Clearing the temperature-overwrite checkbox
 * resets the stored schedule to the simulation default zone temperature in one undo step.
 * JunctionTempConn keeps the displayed temperature in step when simulation parameters or the
 * selection change. WindPanelPropConn and TerminalPanelPropConn hide their sections unless every
 * selected junction has exactly one segment.
 */
package evdator.feature.ducts;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.Events;
import thunderheadeng.util.TypedProp;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.actions.CompElementActions;
import evdator.actions.CompElementActions.DefProp;
import evdator.actions.CompElementActions.IObjectProp;
import evdator.actions.Undo;
import evdator.data.IMerlinObj;
import evdator.data.MerlinSelectionModel;
import evdator.data.EvdatorData;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.data.value.Schedule;
import evdator.feature.comps.ISelectionRibbon;
import evdator.feature.comps.SelectionRibbonHelper;
import evdator.feature.simparams.SimParamsFeature;
import evdator.feature.simparams.SimParamsProps;
import evdator.feature.windprofiles.WindProfile;
import evdator.gui.MerlinComboBox;
import evdator.gui.MerlinUDF;
import evdator.gui.guiUtil;
import evdator.gui.value.ScheduleField;
import evdator.mv.gui.PropConnections;
import evdator.mv.gui.PropConnections.BoolPropConnection;
import evdator.mv.gui.PropConnections.BoolRadioPropConn;
import evdator.mv.gui.PropConnections.ComboPropConn;
import evdator.mv.gui.PropConnections.DoublePropConn;
import evdator.mv.gui.PropConnections.ScheduleProp;
import evdator.mv.gui.PropConnections.UDPropConnection;
import evdator.mv.gui.SelectionEditorPanel;
import evdator.mv.gui.SelectionEditorPanel.EditorPanel;
import evdator.unitsystem.UnitSystem;

public class JunctionRibbon implements ISelectionRibbon
{
	/**
	 * Sections in creation order, filled only through newSection; an empty list means
	 * createSections has not run yet.
	 */
	private final List<SelectionEditorPanel.EditorPanel> d_sections = new ArrayList<>();
	
	private void createSections()
	{	
		guiLabel relHeightLbl = guiUtil.lblProp(Junction.RELATIVE_ELEVATION);
		UDPropConnection relHeightConn = SelectionRibbonHelper.udConn(Junction.RELATIVE_ELEVATION, UnitSystem.LENGTH);
		// The cast assumes udConn builds a MerlinUDF as the connection's control; the field is
		// placed in the layout, while the connection itself is registered on the section below.
		MerlinUDF relHeightFld = (MerlinUDF)relHeightConn.getControl();
		
		//temperature schedule
		ScheduleField tempFld = new ScheduleField(Junction.TEMPERATURE_SCHEDULE.name, UnitSystem.TEMPERATURE, UnitDoubleVR.UNBOUNDED);
		
		// Checked means the junction's temperature is defined locally rather than taken from the
		// simulation parameters.
		guiMultiStateCheckBox tempOverwrite = new guiMultiStateCheckBox(Junction.TEMPERATURE_SCHEDULE.getNameWithColon());
		tempOverwrite.setToolTipText("<html>" + Intl.intl("Temperature at this junction.<br>"
				+ "Determined by simulation parameters unless overwritten with constant or schedule value."));
		
		//connections and linkage
		DefProp<IMerlinObj,Schedule> scheduleProp = new DefProp<>(Junction.TEMPERATURE_SCHEDULE);
		JunctionTempConn tempScheduleCon = new JunctionTempConn(tempFld, scheduleProp);
		LinkStatus.link(tempOverwrite, tempFld);
		
		// Writes TEMP_DEFINEDLOCALLY, and on clearing it also writes the default schedule, so both
		// changes undo together.
		BoolPropConnection checkboxPropConn = new BoolPropConnection(new DefProp<>(Junction.TEMP_DEFINEDLOCALLY), tempOverwrite)
		{
			@Override
			public void apply(IObjectProp<IMerlinObj,Boolean> prop, Collection<? extends IMerlinObj> objs, Boolean val)
			{
				Undo.begin(Intl.intl("Set Temperature Schedule Overwrite"));
				EvdatorData md = EvdatorApp.getApp().getData();
				prop.set(md, objs, val);
				// Tests the checkbox state rather than val; when cleared, the field is refilled
				// with a constant schedule of the default zone temperature, and that value is
				// stored so the model matches what is shown.
				if(!tempOverwrite.isSelected())
				{
					SimParamsProps simData = EvdatorApp.getAppData().getComponentData(SimParamsFeature.GUID);
					tempFld.setValue(Schedule.newConstant(simData.get(SimParamsProps.defaultZoneTemp)));
					scheduleProp.set(md, objs, tempFld.getValue());
				}
				
				// Closes the undo group opened by Undo.begin above; each begin here is paired with
				// this end.
				Undo.end(EvdatorApp.getApp().getData());
			}
		};
		
		EditorPanel section1 = newSection();
		GridBagHelper gb = new GridBagHelper(section1);
		// Sets a one-unit gap between rows in this section only; the other sections keep
		// GridBagHelper's default.
		gb.rowSpace = 1;
		gb.addRow(createTitleLabel(Intl.intl("Properties")), 0, 1.0);
		gb.addRow(relHeightLbl, relHeightFld, 0, 1.0);
		gb.addRow(tempOverwrite,tempFld);
		
		section1.addConnection(relHeightConn);
		section1.addConnection(tempScheduleCon);
		section1.addConnection(checkboxPropConn);
		
		//wind conditions
		guiRadioButton constantWindPressureRadio = new guiRadioButton(Intl.intl("Constant:"));
		constantWindPressureRadio.setToolTipText(Intl.intl("Constant wind pressure conditions for this terminal."));
		UDPropConnection windPressureConn = SelectionRibbonHelper.udConn(Junction.WIND_PRESSURE, UnitSystem.PRESSURE);
		MerlinUDF windPressureFld = (MerlinUDF)windPressureConn.getControl();
		windPressureFld.setToolTipText(Junction.WIND_PRESSURE.getDisplayDesc());
		guiRadioButton variableWindPressureRadio = new guiRadioButton(Intl.intl("Variable:"));
		variableWindPressureRadio.setToolTipText(Intl.intl("A variable wind pressure for this terminal defined using a wind profile."));
		MerlinComboBox<WindProfile> windProfileComboBox = new MerlinComboBox<>(EvdatorApp.getAppData(), WindProfile.class);
		ComboPropConn<WindProfile> windProfileConn = new ComboPropConn<>(new DefProp(Junction.WIND_PROFILE), windProfileComboBox);
		// Grouping makes the two radios mutually exclusive, so only one wind-pressure source is
		// selected at a time.
		new guiButtonGroup(constantWindPressureRadio, variableWindPressureRadio);
		// Each radio is linked to its own input: the pressure field for the constant choice and
		// the profile combo for the variable choice.
		LinkStatus.link(constantWindPressureRadio, windPressureFld);
		LinkStatus.link(variableWindPressureRadio, windProfileComboBox);
		
		EditorPanel section2 = newSection();
		gb = new GridBagHelper(section2);
		gb.addRow(createTitleLabel(Intl.intl("Ambient Wind Pressure")),0,1.0);
		gb.addRow(constantWindPressureRadio, windPressureFld, 0, 1.0);
		gb.addRow(variableWindPressureRadio, windProfileComboBox, 0, 1.0);
		// Both radios bind to the same CONSTANT_WIND_PRESSURE flag: the constant radio stands for
		// true and the variable radio stands for false.
		section2.addConnection(new BoolRadioPropConn(Junction.CONSTANT_WIND_PRESSURE, constantWindPressureRadio, true));
		section2.addConnection(new BoolRadioPropConn(Junction.CONSTANT_WIND_PRESSURE, variableWindPressureRadio, false));
		section2.addConnection(windPressureConn);
		section2.addConnection(windProfileConn);
		
		// Adds no value binding; it only shows or enables section2 from the selected junctions'
		// room and segment count.
		section2.addConnection(new WindPanelPropConn(section2));
		
		//terminal properties
		guiLabel lossCoefLbl = guiUtil.lblProp(Junction.LOSS_COEFFICIENT);
		// Entries below 0.001 are outside the allowed range DoubleVR.ge(0.001), so a zero loss
		// coefficient cannot be set.
		DoublePropConn lossCoefConn = SelectionRibbonHelper.doubleConn(Junction.LOSS_COEFFICIENT,DoubleVR.ge(0.001));
		guiDoubleField lossCoefFld = lossCoefConn.getControl();
		
		guiLabel freeFaceAreaLbl = guiUtil.lblProp(Junction.FREE_FACE_AREA);
		UDPropConnection freeFaceAreaConn = SelectionRibbonHelper.udConn(Junction.FREE_FACE_AREA, UnitSystem.AREA);
		MerlinUDF freeFaceAreaFld = (MerlinUDF)freeFaceAreaConn.getControl();
		
		guiLabel ductAreaLbl = guiUtil.lblProp(Junction.DUCT_AREA);
		UDPropConnection ductAreaConn = SelectionRibbonHelper.udConn(Junction.DUCT_AREA, UnitSystem.AREA);
		MerlinUDF ductAreaFld = (MerlinUDF)ductAreaConn.getControl();
		// Duct area is only displayed here; the field is read-only, though its connection is still
		// registered.
		ductAreaFld.setEditable(false);
		
		EditorPanel section3 = newSection();
		gb = new GridBagHelper(section3);
		gb.addRow(createTitleLabel(Intl.intl("Terminal Properties")), 0, 1.0);
		gb.add(lossCoefLbl,lossCoefFld);
		gb.addRow(ductAreaLbl, ductAreaFld, 0, 1.0);
		gb.addRow(freeFaceAreaLbl,freeFaceAreaFld);
		section3.addConnection(lossCoefConn);
		section3.addConnection(freeFaceAreaConn);
		section3.addConnection(ductAreaConn);
		// Shows section3 only when every selected junction is a terminal.
		section3.addConnection(new TerminalPanelPropConn(section3));
	}
	
	/**
	 * Every panel made here is appended to d_sections, which is how getSections sees all three
	 * sections.
	 */
	private SelectionEditorPanel.EditorPanel newSection()
	{
		SelectionEditorPanel.EditorPanel panel = new SelectionEditorPanel.EditorPanel(new MigLayout("insets 0, aligny top"));
		d_sections.add(panel);
		return panel;
	}

	private guiLabel createTitleLabel(String title)
	{
		guiLabel label = new guiLabel(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		return label;
	}
	
	/**
	 * Applies only when Junction.ROOM is in the shared set, and neither
	 * SegmentWaypoint.RELATIVE_ELEVATION nor Segment.ELEMENT is in the unshared set; e.g. if
	 * Segment.ELEMENT appears in unshared, the result is false.
	 */
	@Override
	public boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared)
	{
		return shared.contains(Junction.ROOM) && !unshared.contains(SegmentWaypoint.RELATIVE_ELEVATION) && !unshared.contains(Segment.ELEMENT);
	}
	
	@Override
	public Collection<SelectionEditorPanel.EditorPanel> getSections()
	{
		// Lazy build: createSections always adds three sections, so later calls return the same
		// cached list without rebuilding.
		if(d_sections.isEmpty()) createSections();
		return d_sections;
	}
	
	/**
	 * Watches only Junction.ROOM and never writes, because setProps is empty; it exists to toggle
	 * section visibility.
	 */
	public static class WindPanelPropConn extends PropConnections.AMultiPropConnection<SelectionEditorPanel.EditorPanel, TypedProp<ISchematicRoom>>
	{
		public WindPanelPropConn(SelectionEditorPanel.EditorPanel control)
		{
			super(Collections.singleton(Junction.ROOM), control);
		}

		@Override
		public void setProps(Collection<? extends TypedProp<ISchematicRoom>> props, Collection<? extends IMerlinObj> objs, SelectionEditorPanel.EditorPanel comp)
		{
		}

		@Override
		public void initFromProp(Collection<? extends TypedProp<ISchematicRoom>> props, Collection<? extends IMerlinObj> objs, SelectionEditorPanel.EditorPanel panel)
		{
			// Checks only objects where ROOM is locally defined; isAmbient holds when every such
			// room is null.
			boolean isAmbient = CompElementActions.flattenToLocallyDefined(Junction.ROOM, objs).stream().allMatch(obj -> {
				ISchematicRoom room = obj.get(Junction.ROOM);
				return room==null;
			});
			// A terminal has exactly one segment; e.g. for junctions with counts 1 and 2, allMatch
			// gives false.
			boolean isTerminal = CompElementActions.flattenToLocallyDefined(Junction.SEGMENT_COUNT, objs).stream().allMatch(obj -> {
				int segments = obj.get(Junction.SEGMENT_COUNT);
				return segments==1;
			});
			
			// An empty flattened list makes allMatch true, so the section is then shown and
			// enabled; a terminal placed in a room is visible but disabled.
			panel.setVisible(isTerminal);
			panel.setEnabled(isAmbient);
		}
	}
	
	/**
	 * Same terminal test as WindPanelPropConn, but it drives visibility only.
	 */
	public static class TerminalPanelPropConn extends PropConnections.AMultiPropConnection<SelectionEditorPanel.EditorPanel, TypedProp<Integer>>
	{
		public TerminalPanelPropConn(SelectionEditorPanel.EditorPanel control)
		{
			super(Collections.singleton(Junction.SEGMENT_COUNT), control);
		}

		@Override
		public void setProps(Collection<? extends TypedProp<Integer>> props, Collection<? extends IMerlinObj> objs, SelectionEditorPanel.EditorPanel comp)
		{
		}

		@Override
		public void initFromProp(Collection<? extends TypedProp<Integer>> props, Collection<? extends IMerlinObj> objs, SelectionEditorPanel.EditorPanel panel)
		{
			boolean isTerminal = CompElementActions.flattenToLocallyDefined(Junction.SEGMENT_COUNT, objs).stream().allMatch(obj -> {
				int segments = obj.get(Junction.SEGMENT_COUNT);
				return segments==1;
			});

			panel.setVisible(isTerminal);
		}
	}
	
	private static class JunctionTempConn extends ScheduleProp
	{
		public JunctionTempConn(ScheduleField control, IObjectProp<IMerlinObj, Schedule> prop)
		{
			super(prop, control);
		}
		
		public void commitSoTempCanUpdate()
		{
			runWhileLocked(() -> forceCommit());
		}
		
		/** Called when the selection is changed or the simulation properties are changed. Then updates the temperature schedule
		 * box to reflect the simulation parameters except if the junction temperature is explicitly defined.
		 */
		@Override
		public void update(Events events)
		{
			// The superclass refresh runs first; the default-temperature override below then
			// replaces its value when the temperature is not defined locally.
			super.update(events);
			if(events.getEvents(EvdatorData.class).containsChange(EvdatorData.SIM_PARAMS_CHANGED) ||
				events.getEvents(Junction.class).containsChange(EvdatorData.SELECTION_CHANGED))
			{
				// The assert expects at least one deep-selected junction whenever these events
				// arrive.
				MerlinSelectionModel sel = Objects.requireNonNull(EvdatorApp.getAppData()).selection;
				Set<Junction> junctions = sel.getDeepSelected(Junction.class);
				assert !junctions.isEmpty();

				// Only the first junction returned by the set's iterator decides, so with a mixed
				// selection its TEMP_DEFINEDLOCALLY flag governs the display.
				Junction comp = junctions.iterator().next();
				if(!comp.get(Junction.TEMP_DEFINEDLOCALLY))
				{
					SimParamsProps simData = EvdatorApp.getAppData().getComponentData(SimParamsFeature.GUID);
					d_control.setValue(Schedule.newConstant(simData.get(SimParamsProps.defaultZoneTemp)));
				}
			}
		}
	}
}
