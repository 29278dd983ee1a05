package evdator.feature.comps;

import evdator.actions.Shortcut;

/**
 * A component with a keyboard shortcut; the model view starts the tool that a ToolName target
 * names when the key is pressed in it.
 */
public interface IHotkey<T>
{
	Shortcut<T> getKeyboardShortcut();
}
