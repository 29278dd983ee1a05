package evdator.actions;

import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;

/**
 * Keeps ops that depend on the selection up to date: their update runs whenever the selection
 * gains or loses an object of one of their types.
 */
public class SelectionObserver
{
  /** Adds op to the application model's events for selection changes of objects of the types. */
  public static void add(IEventObserver op, Class<?>... types)
  {
    EvdatorData md = EvdatorApp.getAppData();
    for (Class<?> type : types)
      md.getEvents().addObserverInDomain(op, type, false, false, EvdatorData.SELECTION_CHANGED);
  }

  /** Whether the events hold a selection change; null (an update not made for events) counts as one. */
  public static boolean isSelectionEvent(Events evts)
  {
    return evts == null || evts.getEvents(EvdatorData.class).containsChange(EvdatorData.SELECTION_CHANGED);
  }
}
