package evdator.actions.copypaste;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import evdator.actions.AddObject;
import evdator.data.AMerlinObj;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.data.INamed;

/**
 * Pastes the objects (not the groups) under the model's root of one type: copies go to the end of
 * that root, each named after its original with the first free " (n)", n from 2.
 */
public class DefaultPasteHandler implements PasteHandler
{
  private final Class<? extends Composite<?>> d_rootType;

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
    for (Object obj : objs)
      if (obj instanceof AMerlinObj o && !(obj instanceof Composite) && root != null && isUnder(o, root))
        copies.add(o.clone());
    return copies;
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
    for (IMerlinObj obj : copied)
    {
      AMerlinObj copy = ((AMerlinObj)obj).clone();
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
    AddObject.add(md, root, root.getMembers().size(), added.toArray(new IMerlinObj[0]));
    return added;
  }
}
