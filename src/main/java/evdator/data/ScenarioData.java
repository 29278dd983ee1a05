package evdator.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.feature.comps.IPrjDataWriter;
import evdator.feature.comps.IScenarioParameterSrc;
import evdator.io.contamx.PrjData;

/**
 * The scenarios of a model: every combination of the values of the parameters that the features
 * vary. With no varied parameter there is one scenario, which sets nothing.
 */
public class ScenarioData
{
	private final List<Map<TypedProp, Object>> d_scenarios = new ArrayList<>(List.of(Map.of()));

	public ScenarioData(EvdatorData md, List<IScenarioParameterSrc> srcs)
	{
		for (IScenarioParameterSrc src : srcs)
		{
			for (Map.Entry<TypedProp, List<Object>> param : src.getScenarioParameters(md).entrySet())
			{
				List<Map<TypedProp, Object>> combined = new ArrayList<>();
				for (Map<TypedProp, Object> scenario : d_scenarios)
				{
					for (Object value : param.getValue())
					{
						Map<TypedProp, Object> s = new HashMap<>(scenario);
						s.put(param.getKey(), value);
						combined.add(s);
					}
				}
				d_scenarios.clear();
				d_scenarios.addAll(combined);
			}
		}
	}

	public int getScenarioCount()
	{
		return d_scenarios.size();
	}

	/** The parameter values of scenario i. */
	public Map<TypedProp, Object> getScenario(int i)
	{
		return d_scenarios.get(i);
	}

	/** The simulator input of md for scenario: each writer adds its records, all NORMAL writers first. */
	public static PrjData getScenarioPrjData(List<IPrjDataWriter> writers, EvdatorApp app, EvdatorData md, Map<TypedProp, Object> scenario)
	{
		PrjData data = new PrjData(md);
		List<IPrjDataWriter> sorted = new ArrayList<>(writers);
		// List.sort is stable: writers of the same order keep their component order.
		sorted.sort(Comparator.comparing(IPrjDataWriter::getOrder));
		for (IPrjDataWriter w : sorted)
			w.addPrjData(app, md, scenario, data);
		return data;
	}
}
