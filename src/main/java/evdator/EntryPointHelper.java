package evdator;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;

import evdator.EntryPointFactory.ConstantGetter;
import evdator.EntryPointFactory.IGetter;
import evdator.data.Composite;
import evdator.data.schematics.SimError;
import evdator.feature.CompositeFeatureGuid;
import evdator.feature.props.PropertyDefs;

/**
 * Builds the entry point of one kind of object: start from rootEP, groupEP or objectEP, change
 * the fields that differ, then register.
 *
 * @param <T> the kind of object
 */
public class EntryPointHelper<T>
{
  public final Class<T> type;
  public final CompositeFeatureGuid<?, ?> guid;
  public final PropertyDefs<? super T> propDefs;

  public EntryPoint.IIconGetter<? super T> getIcon;
  public IGetter<? super T, String> getTypeString;
  public IGetter<T, Boolean> canRename;
  /** Names are valid when not blank, unless changed. */
  public IGetter<T, Predicate<String>> getNameFormat = new ConstantGetter<>(name -> name != null && !name.isBlank());
  /** By default the names of objects of this kind under the same root must differ. */
  public IGetter<T, Object> getUniqueNameGroup;
  public IGetter<T, List<SimError>> getErrors = (vd, obj) -> List.of();
  public IGetter<T, Boolean> isIndexed = new ConstantGetter<>(false);

  private EntryPointHelper(Class<T> type, CompositeFeatureGuid<?, ?> guid, PropertyDefs<? super T> propDefs, EntryPoint.IIconGetter<? super T> icon,
      IGetter<? super T, String> typeString, boolean canRename)
  {
    this.type = type;
    this.guid = guid;
    this.propDefs = propDefs;
    getIcon = icon;
    getTypeString = typeString;
    this.canRename = new ConstantGetter<>(canRename);
    EntryPoint.INameGroup group = guid == null ? null : vd -> ((Composite<?>)vd.getComponentData(guid)).flatten(type);
    getUniqueNameGroup = new ConstantGetter<>(group);
  }

  /** The root composite of a feature: it cannot be renamed and shares names with nothing. */
  public static <T> EntryPointHelper<T> rootEP(Class<T> type, Icon icon, String typeString)
  {
    return new EntryPointHelper<>(type, null, null, (vd, obj, sel) -> icon, new ConstantGetter<>(typeString), false);
  }

  /** A group inside the root composite of the feature keyed by guid. */
  public static <T> EntryPointHelper<T> groupEP(CompositeFeatureGuid<?, ?> guid, Class<T> type, PropertyDefs<? super T> propDefs, Icon icon, String typeString)
  {
    return objectEP(guid, type, propDefs, icon, typeString);
  }

  /** An object inside the root composite of the feature keyed by guid. */
  public static <T> EntryPointHelper<T> objectEP(CompositeFeatureGuid<?, ?> guid, Class<T> type, PropertyDefs<? super T> propDefs, Icon icon, String typeString)
  {
    return objectEP(guid, type, propDefs, (vd, obj, sel) -> icon, new ConstantGetter<>(typeString));
  }

  public static <T> EntryPointHelper<T> objectEP(CompositeFeatureGuid<?, ?> guid, Class<T> type, PropertyDefs<? super T> propDefs,
      EntryPoint.IIconGetter<? super T> icon, IGetter<? super T, String> typeString)
  {
    return new EntryPointHelper<>(type, guid, propDefs, icon, typeString, true);
  }

  /** Makes the entry point and registers it for objects of this kind. */
  public void register()
  {
    EntryPointFactory.register(toEntryPoint());
  }

  @SuppressWarnings("unchecked")
  EntryPoint toEntryPoint()
  {
    return new EntryPoint(type, guid, propDefs, (EntryPoint.IIconGetter<Object>)getIcon, (IGetter<Object, String>)getTypeString,
      (IGetter<Object, Boolean>)canRename, (IGetter<Object, Predicate<String>>)getNameFormat, (IGetter<Object, Object>)getUniqueNameGroup,
      (IGetter<Object, ? extends Collection<SimError>>)(IGetter<?, ?>)getErrors, (IGetter<Object, Boolean>)isIndexed);
  }
}
