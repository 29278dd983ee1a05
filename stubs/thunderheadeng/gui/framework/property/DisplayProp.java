/*
 * Stand-in for the maker's DisplayProp (thunderheadeng.gui is not served): a TypedProp that can be
 * shown to the user, with a short label, a description, an optional unit source for its numbers,
 * a value formatter and the editor used to compare its values in searches.
 */
package thunderheadeng.gui.framework.property;

import java.util.Set;
import java.util.function.Function;

import thunderheadeng.units.IUnitSrc;
import thunderheadeng.util.TypedProp;

public class DisplayProp<T> extends TypedProp<T>
{
  private final String d_label;
  private final String d_desc;
  /** The label and description as given, read directly by callers. */
  public final String name, desc;
  private final IUnitSrc d_unitSrc;
  private final Function<? super T, String> d_format;
  IPropComparisonEditorSupplier<?, ?, T> d_comparisonEditor;

  DisplayProp(Object key, Class<T> type, T defVal, Set<Object> markers, String label, String desc, IUnitSrc unitSrc,
      Function<? super T, String> format, IPropComparisonEditorSupplier<?, ?, T> comparisonEditor)
  {
    super(key, type, defVal, markers);
    d_label = label;
    d_desc = desc;
    this.name = label;
    this.desc = desc;
    d_unitSrc = unitSrc;
    d_format = format;
    d_comparisonEditor = comparisonEditor;
  }

  public String getLabel() { return d_label; }

  public String getNameWithColon() { return d_label + ":"; }

  /** The description, or the label when there is no description. */
  public String getDisplayDesc() { return d_desc == null || d_desc.isEmpty() ? d_label : d_desc; }

  public IUnitSrc getUnitSrc() { return d_unitSrc; }

  public String format(T val) { return d_format != null ? d_format.apply(val) : String.valueOf(val); }

  public IPropComparisonEditorSupplier<?, ?, T> getComparisonEditor() { return d_comparisonEditor; }
}
