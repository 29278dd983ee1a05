package evdator;

import java.util.Collection;
import java.util.function.Predicate;

import javax.swing.Icon;

import evdator.EntryPointFactory.IGetter;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.schematics.SimError;
import evdator.feature.CompositeFeatureGuid;
import evdator.feature.props.PropertyDefs;

/**
 * How the program presents one kind of model object: its type string, icon and naming rules,
 * the errors it reports, and the root composite it lives under. Made by EntryPointHelper and found
 * for an object by EntryPointFactory.get.
 */
public class EntryPoint
{
  /** A set of objects whose names must differ from each other. */
  public interface INameGroup
  {
    Collection<?> getSharedNameGroupObjs(EvdatorData vd);
  }

  /** The icon of an object (null for the kind as a whole), drawn selected or not. */
  @FunctionalInterface
  public interface IIconGetter<T>
  {
    Icon get(EvdatorData vd, T obj, boolean selected);
  }

  /** What the model tree needs. */
  public class TreeViewEntryPoint
  {
    public Icon getIcon(EvdatorData vd, Object obj, boolean selected)
    {
      return d_icon.get(vd, obj, selected);
    }

    public boolean canRename(EvdatorData vd, Object obj)
    {
      return d_canRename.get(vd, obj);
    }
  }

  public final Class<?> type;
  /** The key of the feature data the objects live under, or null. */
  public final CompositeFeatureGuid<?, ?> guid;
  /** The props of the objects, or null. */
  public final PropertyDefs<?> propDefs;
  public final TreeViewEntryPoint tvEntryPoint = new TreeViewEntryPoint();

  private final IIconGetter<Object> d_icon;
  private final IGetter<Object, String> d_typeString;
  private final IGetter<Object, Boolean> d_canRename;
  private final IGetter<Object, Predicate<String>> d_nameFormat;
  private final IGetter<Object, Object> d_uniqueNameGroup;
  private final IGetter<Object, ? extends Collection<SimError>> d_errors;
  private final IGetter<Object, Boolean> d_isIndexed;

  EntryPoint(Class<?> type, CompositeFeatureGuid<?, ?> guid, PropertyDefs<?> propDefs, IIconGetter<Object> icon, IGetter<Object, String> typeString,
      IGetter<Object, Boolean> canRename, IGetter<Object, Predicate<String>> nameFormat, IGetter<Object, Object> uniqueNameGroup,
      IGetter<Object, ? extends Collection<SimError>> errors, IGetter<Object, Boolean> isIndexed)
  {
    this.type = type;
    this.guid = guid;
    this.propDefs = propDefs;
    d_icon = icon;
    d_typeString = typeString;
    d_canRename = canRename;
    d_nameFormat = nameFormat;
    d_uniqueNameGroup = uniqueNameGroup;
    d_errors = errors;
    d_isIndexed = isIndexed;
  }

  /** The name of the object's kind, e.g. "Duct Junction". */
  public String getTypeString(EvdatorData vd, Object obj)
  {
    return d_typeString.get(vd, obj);
  }

  /** Which names the object may be given. */
  public Predicate<String> getNameFormat(EvdatorData vd, Object obj)
  {
    return d_nameFormat.get(vd, obj);
  }

  /** The group (an INameGroup) whose members' names must differ from the object's, or null. */
  public Object getUniqueNameGroup(EvdatorData vd, Object obj)
  {
    return d_uniqueNameGroup.get(vd, obj);
  }

  /** The root composite the objects live under, or null. */
  public Composite<?> getRootComposite(EvdatorData vd)
  {
    return guid == null ? null : (Composite<?>)vd.getComponentData(guid);
  }

  /** The problems the object has that keep the model from being simulated as it is. */
  public Collection<SimError> getErrors(EvdatorData vd, Object obj)
  {
    return d_errors.get(vd, obj);
  }

  /** Whether the order of the objects matters, so lists keep their model order. */
  public boolean isIndexed(EvdatorData vd, Object obj)
  {
    return d_isIndexed.get(vd, obj);
  }
}
