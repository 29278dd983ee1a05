/*
 * Assembles the duct feature. It builds the handlers for flow elements, the duct object root,
 * junctions and segments, and passes them with two find actions into a single Feature. It also
 * adds an event observer that keeps unedited junction temperatures equal to the simulation's
 * default zone temperature.
 */
package evdator.feature.ducts;

import thunderheadeng.util.IEventObserver;

import evdator.EvdatorApp;
import evdator.actions.copypaste.DefaultPasteHandler;
import evdator.actions.copypaste.PasteHandler;
import evdator.data.EvdatorData;
import evdator.data.value.Schedule;
import evdator.feature.Feature;
import evdator.feature.comps.ISelectionRibbon;
import evdator.feature.simparams.SimParamsFeature;
import evdator.feature.simparams.SimParamsProps;

public class DuctsFeature {
	public static Feature create() {
		// Runs on a sim-params change or a junction selection change, and rewrites the temperature
		// schedule of each junction not marked TEMP_DEFINEDLOCALLY. Example: with a default zone
		// temperature of 20, every unedited junction gets a constant schedule of 20, while locally
		// edited junctions keep their own schedules.
		IEventObserver updateDefJuncTempToAll = events -> {
			if (events.getEvents(EvdatorData.class).containsChange(EvdatorData.SIM_PARAMS_CHANGED) || 
				events.getEvents(Junction.class).containsChange(EvdatorData.SELECTION_CHANGED)) {
				// Read once per event batch, so all junctions updated in that pass get the same
				// default value.
				SimParamsProps simData = EvdatorApp.getAppData().<SimParamsProps>getComponentData(SimParamsFeature.GUID);
				
				for (Junction junc : EvdatorApp.getAppData().<DuctObjectRoot>getComponentData(DuctObjectsData.GUID).flatten(Junction.class)) {
					if (!junc.get(Junction.TEMP_DEFINEDLOCALLY)) { // change model default for all unedited temp fields
						junc.set(Junction.TEMPERATURE_SCHEDULE, Schedule.newConstant(simData.get(SimParamsProps.defaultZoneTemp)));
					}
				}
			}
		};
		
		DuctFlowElementData elementData = new DuctFlowElementData();
		DuctFlowElementOISHandler elementOIS = new DuctFlowElementOISHandler();
		DuctElementPrjWriter elementPrjWriter = new DuctElementPrjWriter();
		EditDuctFlowElementOp editElementOp = new EditDuctFlowElementOp();
		EditDuctFlowElementMgrOp editElementMgrOp = new EditDuctFlowElementMgrOp();
		// The element ribbon is built on editElementOp's uiHook, so the ribbon triggers the same
		// edit operation as that op.
		ISelectionRibbon elementRibbon = ISelectionRibbon.newDefaultSelectionRibbon(DuctFlowElement.class, editElementOp.uiHook);
		PasteHandler elementPasteHandler = new DefaultPasteHandler(DuctFlowElementRoot.class);
		
		DuctObjectsData ductData = new DuctObjectsData();
		PasteHandler ductObjPasteHandler = new DefaultPasteHandler(DuctObjectRoot.class);
		DuctOISHandler ductOIS = new DuctOISHandler();
		
		JunctionRibbon juncRibbon = new JunctionRibbon();
		JunctionSceneItem juncScene = new JunctionSceneItem();
		NewJunction newJunc = new NewJunction();
		JunctionPrjWriter juncPrjWriter = new JunctionPrjWriter();
		JunctionConcentrationPrjDataWriter juncConcentrationWriter = new JunctionConcentrationPrjDataWriter();
		
		SegmentRibbon segRibbon = new SegmentRibbon();
		SegmentWaypointRibbon segWpRibbon = new SegmentWaypointRibbon();
		SegmentSceneItem segScene = new SegmentSceneItem();
		NewSegment newSeg = new NewSegment();
		SegmentPrjWriter segPrjWriter = new SegmentPrjWriter();
		
		return new Feature(
			// duct flow element
			elementData,
			elementOIS,
			elementPrjWriter,
			editElementOp,
			editElementMgrOp,
			elementRibbon,
			elementPasteHandler,
			// object root
			ductData,
			ductObjPasteHandler,
			ductOIS,
			// junction
			juncRibbon,
			juncScene,
			newJunc,
			juncPrjWriter,
			juncConcentrationWriter,
			// segment
			segWpRibbon,
			segRibbon,
			segScene,
			newSeg,
			segPrjWriter,
			new FindJunctionForLevelAction(),
			new FindJunctionForZoneAction(),
			updateDefJuncTempToAll
		);
	}
}
