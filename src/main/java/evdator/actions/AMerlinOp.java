package evdator.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;

/**
 * An operation of the program on its model. The actions that UIHook makes for it follow its
 * enabled state.
 */
public abstract class AMerlinOp
{
  private boolean d_enabled = true;
  private final List<Action> d_actions = new ArrayList<>();

  public abstract void run(EvdatorApp app, EvdatorData md);

  public boolean isEnabled()
  {
    return d_enabled;
  }

  public void setEnabled(boolean enabled)
  {
    d_enabled = enabled;
    for (Action a : d_actions)
      a.setEnabled(enabled);
  }

  void addAction(Action action)
  {
    action.setEnabled(d_enabled);
    d_actions.add(action);
  }
}
