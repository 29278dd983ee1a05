/*
 * Stand-in for the maker's DisplayProp (thunderheadeng.gui is not served): a TypedProp that can be
 * shown to the user, with a short label, a description and the editor used to compare its values
 * in searches.
 */
package thunderheadeng.gui.framework.property;

import java.util.Set;

import thunderheadeng.util.TypedProp;

public class DisplayProp<T> extends TypedProp<T>
{
  private final String d_label;
  private final String d_desc;
  /** The label and description as given, read directly by callers. */
  public final String name, desc;
  IPropComparisonEditorSupplier<?, ?, T> d_comparisonEditor;

  DisplayProp(Object key, Class<T> type, T defVal, Set<Object> markers, String label, String desc,
      IPropComparisonEditorSupplier<?, ?, T> comparisonEditor)
  {
    super(key, type, defVal, markers);
    d_label = label;
    d_desc = desc;
    this.name = label;
    this.desc = desc;
    d_comparisonEditor = comparisonEditor;
  }

  public String getLabel() { return d_label; }

  public String getNameWithColon() { return d_label + ":"; }

  /** The description, or the label when there is no description. */
  public String getDisplayDesc() { return d_desc == null || d_desc.isEmpty() ? d_label : d_desc; }

  public IPropComparisonEditorSupplier<?, ?, T> getComparisonEditor() { return d_comparisonEditor; }
}
