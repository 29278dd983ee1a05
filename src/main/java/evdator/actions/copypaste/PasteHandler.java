package evdator.actions.copypaste;

import java.util.Collection;
import java.util.List;

import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;

/**
 * Copies and pastes the objects of one part of the model: copy keeps copies of the objects it
 * handles, paste puts new copies of those into the model.
 */
public interface PasteHandler
{
  /** Copies of the objects among objs that this handler pastes; empty when there are none. */
  List<IMerlinObj> copy(EvdatorData md, Collection<?> objs);

  /** Adds new copies of copied (a list copy gave) to md, recording undo; gives the objects added. */
  List<IMerlinObj> paste(EvdatorData md, List<IMerlinObj> copied);
}
