package evdator.actions;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import thunderheadeng.gui.RenameDialog;
import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IFilteredCollection;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

import evdator.EntryPoint;
import evdator.EntryPointFactory;
import evdator.Intl;
import evdator.EvdatorApp;
import evdator.data.INamed;
import evdator.data.EvdatorData;
import evdator.data.schematics.Floor;
import evdator.util.MerlinUtil;

/**
 * Renames selected objects.
 */
public class RenameAction extends AMerlinOp implements IEventObserver
{
  public static final UIHook UI_HOOK = new UIHook(new RenameAction(), Intl.intl("&Rename...,-,Rename selected objects"));
  
  /**
   * Every default keyword except RESULTS_ID and SELECTION_IX. That is why getResultsId below is
   * never expected to run.
   */
  private static final EnumSet<RenameDialog.DefaultKeywordOpts> s_allowedKeywords = EnumSet.complementOf(EnumSet.of(
    RenameDialog.DefaultKeywordOpts.RESULTS_ID,
    RenameDialog.DefaultKeywordOpts.SELECTION_IX
  ));
  
  public RenameAction()
  {
    SelectionObserver.add(this, INamed.class);
    update(null);
  }
  
  @Override
  public void run(EvdatorApp app, EvdatorData vd)
  {
    Collection<INamed> objs = getRenameObjs(vd);
    assert ! objs.isEmpty();
    
    // Taken before the dialog opens so that generateNames and the index loop below use the same
    // object order.
    INamed[] namedArr = theUtil.toArray(objs, INamed.class);
    RenameDialog.ICallback<INamed> callback = getRenameCallback(vd);
    List<RenameDialog.KeywordInfo<INamed>> keywords = RenameDialog.getDefaultKeywords(callback, objs, s_allowedKeywords);
    RenameDialog<INamed> dlg = new RenameDialog<>(app.getActiveFrame(), callback, keywords, objs);
    // Any dialog result other than 1 is treated as a cancel, so nothing is renamed.
    if (dlg.doModal() != 1)
      return;
    
    List<String> newNames = dlg.generateNames(namedArr);
    if (newNames.isEmpty())
      return;
    
    // Apply the renames and record the undo entry while write-locked.
    try ( EvdatorData.WriteLock lock = vd.lockWrite(); )
    {
      // generateNames gives one entry per object, with null where no name could be produced.
      assert newNames.size() == namedArr.length;
      
      // Filter out any names that couldn't be generated.
      List<Pair<INamed, String>> entries = IntStream.range(0, namedArr.length)
        .filter(i -> newNames.get(i) != null)
        .mapToObj(i -> new Pair<>(namedArr[i], newNames.get(i)))
        .toList();
      List<INamed> filteredToRename = entries.stream().map(e -> e.v1).toList();
      List<String> filteredNewNames = entries.stream().map(e -> e.v2).toList();
      renameImpl(vd, filteredToRename, filteredNewNames);  // won't do anything if filtered lists are empty
    }
  }
  
  /** Renames a list of objects given a corresponding list of new names. */
  private static void renameImpl(EvdatorData vd, List<? extends INamed> objs, List<String> newNames)
  {
    if (objs.isEmpty())
      return;
    
    Undo.begin(Intl.intl("Rename"));
    
    // true applies the new names in ascending order. The reverse op restores the old names in
    // descending order.
    RenameOp op = new RenameOp(objs, newNames, true);
    op.perform();
    Undo.insertEntry(vd, op.getReverseOp());
    
    Undo.end(vd);
  }
  
  private static RenameDialog.ICallback<INamed> getRenameCallback(EvdatorData vd)
  {
    return new RenameDialog.ICallback<INamed>()
    {
      public Object getRoot(INamed obj)
      {
        Object[] path = vd.hierarchy.getPath(obj);
        // The root is the second element of the hierarchy path. It is null when the path has fewer
        // than two elements.
        return path != null && path.length >= 2 ? path[1] : null;
      }

      public Object getParent(Object obj)
      {
        return vd.hierarchy.getParent(obj);
      }

      public List<Object> getChildren(Object obj)
      {
        return vd.hierarchy.getChildren(obj).stream().toList();
      }

      public List<Object> flattenHierarchy(Object obj)
      {
        return MerlinUtil.flatten(vd.hierarchy.getChildren(obj)).stream().toList();
      }

      public String getName(Object obj)
      {
        // A level is offered and compared by the name the user gave it, the one RenameOp restores.
        return obj instanceof Floor f ? f.getBaseName() : MerlinUtil.getName(obj);
      }

      @Override
      public String getTypeString(INamed obj)
      {
        return EntryPointFactory.get(obj).getTypeString(vd, obj);
      }

      @Override
      public OptionalLong getResultsId(INamed obj)
      {
        assert false;  // should never be called
        return OptionalLong.empty();
      }

      @Override
      public Predicate<String> getNameValidator(INamed obj)
      {
        return EntryPointFactory.get(obj).getNameFormat(vd, obj);
      }

      @Override
      public Object getUniqueNameGroup(INamed obj)
      {
        return EntryPointFactory.get(obj).getUniqueNameGroup(vd, obj);
      }

      public Collection<?> getGroupObjs(Object group)
      {
        // A group that is not an INameGroup shares names with no other objects.
        if (group instanceof EntryPoint.INameGroup)
          return ((EntryPoint.INameGroup)group).getSharedNameGroupObjs(vd);
        return Collections.emptyList();
      }
    };
  }
  
  /**
   * Attempts to rename a set of objects to a common name.  Automatically
   * records an undo entry.  Returns true only if every object was renamed.
   */
  public static boolean rename(EvdatorData md, Window parent, Collection<? extends INamed> objs, final String newName)
  {
    if (objs.isEmpty())
      return true;
    
    Optional<Function<? super INamed, String>> validatedResult = RenameDialog.validateNames(parent, getRenameCallback(md), objs, o -> newName);
    // An empty result means the whole rename was rejected, so nothing changes and no undo entry is
    // recorded.
    if (validatedResult.isEmpty())
      return false;
    final Function<? super INamed, String> namesFunc = validatedResult.get();
    
    // We allow the renaming process to complete if at least one name passed
    // validation.  To support this (for undo purposes), we need to filter out
    // all of the objects that couldn't be validated.
    IFilteredCollection<? extends INamed> renObjs = theUtil.filter(objs, o -> namesFunc.apply(o) != null);
    // No name passed validation, so there is nothing to rename and nothing to undo.
    if (renObjs.isEmpty())
      return false;
    
    List<String> newNames = renObjs.stream().map(namesFunc).toList();

    Undo.begin(Intl.intl("Rename"));

    // Copied so that the objects match newNames index for index, the way RenameOp expects.
    RenameOp op = new RenameOp(new ArrayList<>(renObjs), newNames, true);
    op.perform();
    Undo.insertEntry(md, op.getReverseOp());

    Undo.end(md);
    
    // Renaming part of the objects still applies those renames and records undo, but returns
    // false.
    return renObjs.size() == objs.size();
  }
  
  /**
   * Undo op that toggles direction. Forward sets the new names in ascending order. Reverse
   * restores the captured old names in descending order.
   */
  private static class RenameOp implements UndoFramework.UndoOp, Cloneable
  {
    private final List<? extends INamed> d_objs;
    private final List<String> d_oldNames;
    private final List<String> d_newNames;
    private boolean d_ascend;          // can't be a final, since its value needs to be negated for the reverse op
    
    public RenameOp(List<? extends INamed> objs, List<String> newNames, boolean ascend)
    {
      d_objs = objs;
      // The old names are captured here, so the op must be built before any of its objects is
      // renamed.
      d_oldNames = new ArrayList<>(objs.size());
      for (INamed obj : objs)
      {
        // Floors keep a base name that can differ from getName(), so the
        // base name is what gets restored.
        if (obj instanceof Floor)
          d_oldNames.add(((Floor)obj).getBaseName());
        else
          d_oldNames.add(obj.getName());
      }
      d_newNames = newNames;
      d_ascend = ascend;
    }

    private UndoFramework.UndoOp getReverseOp()
    {
      try
      {
        // The clone shares the object and name lists. Only the direction is flipped, and a reverse
        // of the reverse flips it back.
        RenameOp clone = (RenameOp)this.clone();
        clone.d_ascend = ! clone.d_ascend;
        return clone;
      }
      catch (CloneNotSupportedException ex)
      {
        // The class implements Cloneable, so Object.clone does not throw here.
        return null;
      }
    }

    @Override
    public UndoFramework.UndoOp perform()
    {
      // Create the undo op first, while oldNames are set as oldNames.
      UndoFramework.UndoOp undo = getReverseOp();

      // New names are applied in order; old names are restored in reverse order.
      if (d_ascend)
      {
        for (int m = 0; m < d_objs.size(); m++)
        {
          INamed obj = d_objs.get(m);
          obj.setName(d_newNames.get(m));
        }
      }
      else
      {
        for (int m = d_objs.size() - 1; m >= 0; m--)
        {
          INamed obj = d_objs.get(m);
          String oldName = d_oldNames.get(m);
          obj.setName(oldName);
        }
      }
      
      return undo;
    }

    public boolean isMajor()
    {
      return true;
    }
  }
  
  private static Collection<INamed> getRenameObjs(EvdatorData md)
  {
    return md.selection.get(INamed.class, (n -> EntryPointFactory.get(n).tvEntryPoint.canRename(md, n)));  // include only "renamable" objects as determined by the entry points
  }

  @Override
  public void update(Events events)
  {
    // Fails at once if no application instance exists yet.
    EvdatorApp app = Objects.requireNonNull(EvdatorApp.getApp());
    EvdatorData data = app.getData();
    this.setEnabled( ! getRenameObjs(data).isEmpty());
  }
}
