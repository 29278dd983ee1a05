/*
 * Keeps the model's simulation parameters and edits the default zone temperature from Model >
 * Simulation Parameters. A new parameters object is made on init and on reset, and on load dest is
 * given the object src holds. An edit goes through setDefaultZoneTemp, which under the write lock
 * records one undo step. That step's op sets the value, reports SIM_PARAMS_CHANGED and returns its
 * own reverse.
 */
package evdator.feature.simparams;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.GroupedSequence;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.actions.MerlinOpImpl;
import evdator.actions.UIHook;
import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.feature.Feature;
import evdator.feature.FeatureGuid;
import evdator.feature.comps.IAppMenuItem;
import evdator.feature.comps.IDataModel;
import evdator.gui.MerlinUDF;
import evdator.unitsystem.UnitSystem;

/**
 * The simulation parameters feature: keeps the model's SimParamsProps. Whoever changes them reports
 * EvdatorData.SIM_PARAMS_CHANGED on the model.
 */
public class SimParamsFeature
{
	public static final FeatureGuid<SimParamsProps> GUID = new FeatureGuid<>("SimParams.data", SimParamsProps.class);

	/** Model > Simulation Parameters...: a dialog with the default zone temperature. */
	public static final UIHook EDIT = new UIHook(new MerlinOpImpl(SimParamsFeature::edit),
		Intl.intl("Simulation &Parameters...,-,Edit the simulation parameters of the model"));

	public static Feature create()
	{
		IAppMenuItem menu = root -> root.getNode("model").add(20, EDIT);
		return new Feature(menu, new IDataModel()
		{
			@Override public void init(EvdatorData md) { md.setComponentData(GUID, new SimParamsProps()); }
			// Reset puts in a new default object rather than clearing the old one.
			@Override public void reset(EvdatorData md) { init(md); }
			@Override public void loadFrom(EvdatorData src, EvdatorData dest) { dest.setComponentData(GUID, src.getComponentData(GUID)); }
			@Override public void addTreeRoots(EvdatorData md, GroupedSequence roots) { }
			@Override public void registerEntryPointData() { }
		});
	}

	private static void edit(EvdatorApp app, EvdatorData md)
	{
		MerlinUDF temp = new MerlinUDF(UnitSystem.TEMPERATURE);
		temp.setValue(md.<SimParamsProps>getComponentData(GUID).get(SimParamsProps.defaultZoneTemp));
		JPanel panel = new JPanel();
		panel.add(new JLabel(Intl.intl("Default Zone Temperature:")));
		panel.add(temp);
		// The field starts at the current value; Cancel, or a field left without a value, changes
		// nothing.
		if (JOptionPane.showConfirmDialog(app.getMainFrame(), panel, Intl.intl("Simulation Parameters"), JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && temp.getValue() != null)
			setDefaultZoneTemp(md, temp.getValue());
	}

	/** Sets the default zone temperature as one undo step and reports SIM_PARAMS_CHANGED. */
	public static void setDefaultZoneTemp(EvdatorData md, UnitDouble temp)
	{
		try (EvdatorData.WriteLock lock = md.lockWrite())
		{
			Undo.begin(Intl.intl("Set Simulation Parameters"));
			// perform applies the change now and hands back its reverse, which becomes the undo
			// entry.
			Undo.insertEntry(md, setDefaultZoneTempOp(md, temp).perform());
			Undo.end(md);
		}
	}

	/** Sets the temperature; its reverse brings back the one set before. */
	private static UndoFramework.UndoOp setDefaultZoneTempOp(EvdatorData md, UnitDouble temp)
	{
		return () -> {
			SimParamsProps params = md.getComponentData(GUID);
			// The reverse is built from the value read before the set, so undoing restores it;
			// performing the reverse in turn yields another reverse, and each perform reports the
			// change.
			UndoFramework.UndoOp undo = setDefaultZoneTempOp(md, params.get(SimParamsProps.defaultZoneTemp));
			params.set(SimParamsProps.defaultZoneTemp, temp);
			md.getEvents().changed(md, EvdatorData.SIM_PARAMS_CHANGED);
			return undo;
		};
	}
}
