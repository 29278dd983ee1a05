package evdator.feature.comps;

import java.util.List;
import java.util.Map;

import thunderheadeng.util.TypedProp;

import evdator.data.EvdatorData;

/**
 * A component whose feature varies parameters between scenarios: each scenario takes one value of
 * every parameter, and every combination of the values is a scenario.
 */
public interface IScenarioParameterSrc
{
	/** Each parameter this feature varies with the values it takes. */
	Map<TypedProp, List<Object>> getScenarioParameters(EvdatorData md);
}
