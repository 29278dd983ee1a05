package evdator.feature.ducts;

import thunderheadeng.util.WarningReport;

import evdator.data.EvdatorData;
import evdator.io.EvdatorOIS;
import evdator.io.IInputStreamFeatureHandler;

/**
 * Gives a model saved before the ducts existed (stream version below 222) a fresh duct flow element
 * root holding the default elements, as DuctOISHandler does for the duct objects.
 */
public class DuctFlowElementOISHandler implements IInputStreamFeatureHandler {
	@Override
	public boolean applyVersionUpdates(int updateVer, int streamVer, EvdatorOIS.DecisionMaker responseHandler, EvdatorOIS.ChangeTracker changes, WarningReport warns, EvdatorData vd) {
		if (updateVer == 222 && streamVer < 222) {
			vd.setComponentData(DuctFlowElementData.GUID, new DuctFlowElementRoot());
			return true;
		}
		
		return false;
	}
}
