package evdator.actions;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.util.Dependencies;
import evdator.util.MerlinUtil;

/**
 * Deletes model objects, together with the objects that cannot exist without them (strong
 * dependents); objects that only refer to them lose the reference. One undo step brings all back.
 */
public class Delete
{
  /**
   * Deletes objs and their strong dependents under the write lock. With confirmDependents, the
   * user is asked first when other objects would be deleted with them; returns false when the user
   * declines.
   */
  public static boolean uiDelete(EvdatorApp app, EvdatorData md, Collection<? extends IMerlinObj> objs, boolean confirmDependents)
  {
    try (EvdatorData.WriteLock lock = md.lockWrite())
    {
      Set<IMerlinObj> toDelete = Dependencies.withStrongDependents(md, objs);
      int dependents = toDelete.size() - objs.size();
      if (confirmDependents && dependents > 0 && JOptionPane.showConfirmDialog(app.getMainFrame(),
        String.format(Intl.intl("%d other object(s) depend on the deleted objects and will be deleted too. Continue?"), dependents),
        Intl.intl("Delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        return false;

      Undo.begin(Intl.intl("Delete"));
      Collection<Object> gone = MerlinUtil.flatten(toDelete);
      List<Object> selection = md.selection.getAll();
      if (selection.removeIf(o -> gone.stream().anyMatch(g -> g == o)))
      {
        Undo.insertUndoEntry_restoreSelection(md);
        md.selection.set(selection);
      }
      // Weak references are dropped while the referenced objects are still in the model.
      Dependencies.replaceReferences(md, toDelete);
      for (IMerlinObj obj : toDelete)
      {
        // An object inside another deleted composite goes with it.
        if (obj.getParent() instanceof Composite<?> parent && obj.getDomain() == md)
          Undo.insertEntry(md, new AddObject.RemoveOp(parent, List.of(obj)).perform());
      }
      Undo.end(md);
      return true;
    }
  }
}
