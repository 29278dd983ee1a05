package evdator.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.util.PropValue;
import thunderheadeng.util.TypedProp;

import evdator.data.Composite;
import evdator.data.CompositePropertyUtil;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;

/**
 * Reading and writing a prop over selected objects, where a selected composite that does not
 * hold the prop itself stands for its members that do.
 */
public class CompElementActions
{
  /** A value read from and written to several objects at once. */
  public interface IObjectProp<ObjT extends IMerlinObj, T>
  {
    /** The name shown to the user, as in undo step names. */
    String getName();

    PropValue<T> get(EvdatorData md, Collection<? extends ObjT> objs);

    /** Writes val to every object holding the prop, recording undo entries; call between Undo.begin and Undo.end. */
    void set(EvdatorData md, Collection<? extends ObjT> objs, T val);
  }

  /** The plain IObjectProp of one TypedProp. */
  public static class DefProp<ObjT extends IMerlinObj, T> implements IObjectProp<ObjT, T>
  {
    public final TypedProp<T> prop;

    public DefProp(TypedProp<T> prop)
    {
      this.prop = prop;
    }

    @Override
    public String getName()
    {
      return prop instanceof DisplayProp<?> dp ? dp.getLabel() : String.valueOf(prop.key);
    }

    @Override
    public PropValue<T> get(EvdatorData md, Collection<? extends ObjT> objs)
    {
      return CompositePropertyUtil.getValue(prop, flattenToLocallyDefined(prop, objs));
    }

    @Override
    public void set(EvdatorData md, Collection<? extends ObjT> objs, T val)
    {
      for (IMerlinObj obj : flattenToLocallyDefined(prop, objs))
      {
        if (Objects.equals(obj.get(prop), val))
          continue;
        Undo.insertUndoEntry_propRestore(md, obj, List.of(prop));
        obj.set(prop, val);
      }
    }
  }

  /**
   * The objects that hold prop: each object that has it, and for a composite that does not,
   * its members that do (searched down the groups).
   */
  public static List<IMerlinObj> flattenToLocallyDefined(TypedProp<?> prop, Collection<? extends IMerlinObj> objs)
  {
    List<IMerlinObj> found = new ArrayList<>();
    for (IMerlinObj obj : objs)
    {
      if (obj.getPropertyDefs().has(prop))
        found.add(obj);
      else if (obj instanceof Composite<?> c)
        found.addAll(flattenToLocallyDefined(prop, c.getMembers()));
    }
    return found;
  }
}
