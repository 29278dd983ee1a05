package evdator.actions.copypaste;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import thunderheadeng.util.TypedProp;

import evdator.actions.AddObject;
import evdator.data.AMerlinObj;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.data.INamed;

/**
 * Pastes the objects (not the groups, nor the parts of an object such as a segment's waypoints)
 * under the model's root of one type, each with copies of its parts: copies go to the end of that
 * root, each named after its original with the first free " (n)", n from 2. A pasted object that
 * refers to another object pasted with it refers to that one's copy.
 */
public class DefaultPasteHandler implements PasteHandler
{
  private final Class<? extends Composite<?>> d_rootType;
  /** The original of each copy copy gave. */
  private final Map<IMerlinObj, IMerlinObj> d_originals = new IdentityHashMap<>();

  public DefaultPasteHandler(Class<? extends Composite<?>> rootType)
  {
    d_rootType = rootType;
  }

  private Composite<?> getRoot(EvdatorData md)
  {
    return md.getChildren().stream().filter(d_rootType::isInstance).map(r -> (Composite<?>)r).findFirst().orElse(null);
  }

  @Override
  public List<IMerlinObj> copy(EvdatorData md, Collection<?> objs)
  {
    Composite<?> root = getRoot(md);
    List<IMerlinObj> copies = new ArrayList<>();
    Map<IMerlinObj, IMerlinObj> originals = new IdentityHashMap<>();
    for (Object obj : objs)
      if (obj instanceof AMerlinObj o && !(obj instanceof Composite<?> c && c.canAddGroup()) && root != null && isUnder(o, root)
        && o.getParent() instanceof Composite<?> p && p.canAddGroup())
      {
        AMerlinObj copy = deepClone(o);
        copies.add(copy);
        originals.put(copy, o);
      }
    if (!copies.isEmpty())
    {
      d_originals.clear();
      d_originals.putAll(originals);
    }
    return copies;
  }

  /** A copy of o holding copies of its members. */
  private static AMerlinObj deepClone(AMerlinObj o)
  {
    AMerlinObj copy = o.clone();
    if (o instanceof Composite<?> c)
      for (IMerlinObj member : c.getMembers())
        ((Composite<?>)copy).add(deepClone((AMerlinObj)member));
    return copy;
  }

  private static boolean isUnder(IMerlinObj obj, Composite<?> root)
  {
    for (IMerlinObj p = obj.getParent(); p != null; p = p.getParent())
      if (p == root)
        return true;
    return false;
  }

  @Override
  public List<IMerlinObj> paste(EvdatorData md, List<IMerlinObj> copied)
  {
    Composite<?> root = getRoot(md);
    Set<String> taken = new HashSet<>();
    for (INamed n : root.flatten(INamed.class))
      taken.add(n.getName());
    List<IMerlinObj> added = new ArrayList<>();
    Map<IMerlinObj, IMerlinObj> copyOf = new IdentityHashMap<>();
    for (IMerlinObj obj : copied)
    {
      AMerlinObj copy = deepClone((AMerlinObj)obj);
      if (d_originals.get(obj) != null)
        copyOf.put(d_originals.get(obj), copy);
      if (copy instanceof INamed n)
      {
        String base = n.getName().replaceFirst(" \\(\\d+\\)$", ""), name;
        for (int i = 2; taken.contains(name = base + " (" + i + ")"); i++)
          ;
        taken.add(name);
        n.setName(name);
      }
      added.add(copy);
    }
    for (IMerlinObj obj : added)
      for (TypedProp<?> prop : obj.getPropertyDefs().getValueProps())
        if (obj.get(prop) != null && copyOf.containsKey(obj.get(prop)))
          obj.set(prop, copyOf.get(obj.get(prop)));
    AddObject.add(md, root, root.getMembers().size(), added.toArray(new IMerlinObj[0]));
    return added;
  }
}
