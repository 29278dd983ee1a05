/*
 * Stand-in for the maker's TeciDisplayProps (thunderheadeng.gui is not served): factories for
 * DisplayProp keys, and their builder.
 */
package thunderheadeng.gui.framework.property;

import java.util.function.Function;

import thunderheadeng.units.IUnitSrc;
import thunderheadeng.util.TypedProps;

public class TeciDisplayProps
{
  public static <T> Builder<T> build(Object key, T defVal, String label, String description)
  {
    return new Builder<>(key, TypedProps.classOf(defVal), defVal, label, description, null);
  }

  @SuppressWarnings("unchecked")
  public static <T> Builder<T> build(Object key, Class<? super T> type, T defVal, String label, String description)
  {
    return new Builder<>(key, (Class<T>) type, defVal, label, description, null);
  }

  /** A prop whose numbers are shown in the unit the given source names. */
  public static <T> Builder<T> build(Object key, T defVal, String label, String description, IUnitSrc unitSrc)
  {
    return new Builder<>(key, TypedProps.classOf(defVal), defVal, label, description, unitSrc);
  }

  public static class Builder<T> extends TypedProps.ABuilder<T, DisplayProp<T>>
  {
    private final String d_label;
    private final String d_desc;
    private final IUnitSrc d_unitSrc;
    private Function<? super T, String> d_format;
    private IPropComparisonEditorSupplier<?, ?, T> d_comparisonEditor;

    Builder(Object key, Class<T> type, T defVal, String label, String desc, IUnitSrc unitSrc)
    {
      super(key, type, defVal);
      d_label = label;
      d_desc = desc;
      d_unitSrc = unitSrc;
    }

    public Builder<T> attrFormatValue(Function<? super T, String> format)
    {
      d_format = format;
      return this;
    }

    public Builder<T> attrComparisonEditor(IPropComparisonEditorSupplier<?, ?, T> editor)
    {
      d_comparisonEditor = editor;
      return this;
    }

    /** The prop on its own, not registered with any PropertyDefsFramework. */
    public DisplayProp<T> attrToProp()
    {
      return create();
    }

    @Override
    protected DisplayProp<T> create()
    {
      return new DisplayProp<>(d_key, d_type, d_defVal, d_markers, d_label, d_desc, d_comparisonEditor);
    }
  }
}
