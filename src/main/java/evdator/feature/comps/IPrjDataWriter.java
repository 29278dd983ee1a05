package evdator.feature.comps;

import java.util.Map;

import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;
import evdator.io.contamx.PrjData;

/**
 * A component that adds its feature's objects to the simulator input being built for one scenario.
 * The writers run by Order; writers of the same order run in component order.
 */
public interface IPrjDataWriter
{
	/** When a writer runs: every NORMAL writer runs before any AFTER_NORMAL one. */
	enum Order
	{
		NORMAL,
		/** For writers that look up records the normal writers added. */
		AFTER_NORMAL
	}

	Order getOrder();

	/** Adds the records of md's objects to prjData; scenario holds the scenario's parameter values. */
	void addPrjData(EvdatorApp app, EvdatorData md, Map<TypedProp, Object> scenario, PrjData prjData);
}
