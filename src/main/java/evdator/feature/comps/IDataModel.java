package evdator.feature.comps;

import thunderheadeng.util.GroupedSequence;

import evdator.data.EvdatorData;

/**
 * A component that keeps one feature's data in the model: it makes the data for a new model,
 * resets it, takes it over from a model read from a file, shows it in the model tree and registers
 * the entry points of its objects.
 */
public interface IDataModel
{
	/** Puts this feature's fresh data into a new model. */
	void init(EvdatorData md);

	/** Empties this feature's data, as for File > New. */
	void reset(EvdatorData md);

	/** Takes this feature's data over from src (a model just read) into dest (the model in use). */
	void loadFrom(EvdatorData src, EvdatorData dest);

	/** Adds this feature's roots to the model tree. */
	void addTreeRoots(EvdatorData md, GroupedSequence roots);

	/** Registers the entry points of this feature's objects (EntryPointHelper). */
	void registerEntryPointData();
}
