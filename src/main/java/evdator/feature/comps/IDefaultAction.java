package evdator.feature.comps;

import java.util.Collection;

import evdator.actions.UIHook;

/**
 * A component offering hooks for a double click in the model tree: the first enabled one runs.
 */
@FunctionalInterface
public interface IDefaultAction
{
	Collection<UIHook> getDoubleClickActions();
}
