package evdator.mv.tools;

import evdator.data.EvdatorData;

/**
 * A tool that can be used only while the model allows it; the view disables it otherwise.
 */
public interface IConditionallyEnabledTool
{
	boolean isEnabled(EvdatorData vd);
}
