/*
 * Replaces the duct data with a fresh empty DuctObjectRoot when update 222 is applied to a stream
 * older than 222, returning true only then.
 */
package evdator.feature.ducts;

import thunderheadeng.util.WarningReport;

import evdator.data.EvdatorData;
import evdator.io.IInputStreamFeatureHandler;
import evdator.io.EvdatorOIS;

public class DuctOISHandler implements IInputStreamFeatureHandler {
	@Override
	public boolean applyVersionUpdates(int updateVer, int streamVer, EvdatorOIS.DecisionMaker responseHandler, EvdatorOIS.ChangeTracker changes, WarningReport warns, EvdatorData vd) {
		if (updateVer == 222 && streamVer < 222) {
			vd.setComponentData(DuctObjectsData.GUID, new DuctObjectRoot());
			return true;
		}
		
		return false;
	}
}
