package evdator.actions.copypaste;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.actions.MerlinOpImpl;
import evdator.actions.UIHook;
import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;

/**
 * Edit > Copy and Paste: copy keeps, through each PasteHandler the features hand in, copies of the
 * selected objects; paste adds new copies of them as one undoable step and selects them.
 */
public class CopyPaste
{
  /** The copies the last copy kept, by the handler that made them. */
  private static Map<PasteHandler, List<IMerlinObj>> s_copied = Map.of();

  public static final UIHook COPY = new UIHook(new MerlinOpImpl(CopyPaste::copy), Intl.intl("&Copy,C,Copy the selected objects"));
  public static final UIHook PASTE = new UIHook(new MerlinOpImpl(CopyPaste::paste), Intl.intl("&Paste,V,Paste copies of the copied objects"));

  static
  {
    PASTE.setEnabled(false);
  }

  /** Keeps copies of the selected objects; a selection holding none that can be pasted keeps the copies before. */
  private static void copy(EvdatorApp app, EvdatorData md)
  {
    Map<PasteHandler, List<IMerlinObj>> copied = new LinkedHashMap<>();
    for (PasteHandler h : app.getComponents(PasteHandler.class))
    {
      List<IMerlinObj> objs = h.copy(md, md.selection.getAll());
      if ( ! objs.isEmpty())
        copied.put(h, objs);
    }
    if (copied.isEmpty())
      return;
    s_copied = copied;
    PASTE.setEnabled(true);
  }

  private static void paste(EvdatorApp app, EvdatorData md)
  {
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Undo.begin(Intl.intl("Paste"));
      List<IMerlinObj> added = new ArrayList<>();
      s_copied.forEach((h, objs) -> added.addAll(h.paste(md, objs)));
      Undo.insertUndoEntry_restoreSelection(md);
      md.selection.set(added);
      Undo.end(md);
    }
  }
}
