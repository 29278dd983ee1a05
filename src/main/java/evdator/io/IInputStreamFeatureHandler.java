package evdator.io;

import thunderheadeng.util.WarningReport;

import evdator.data.EvdatorData;

/**
 * A feature's part in reading a saved model: brings the feature's data of a model saved by an
 * older version up to date.
 */
public interface IInputStreamFeatureHandler
{
	/**
	 * Called once for each update step updateVer (in rising order) when reading a stream of
	 * version streamVer into vd. Returns true when it changed the model.
	 */
	boolean applyVersionUpdates(int updateVer, int streamVer, EvdatorOIS.DecisionMaker responseHandler, EvdatorOIS.ChangeTracker changes,
		WarningReport warns, EvdatorData vd);
}
