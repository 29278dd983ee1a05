/*
 * Stand-in for the maker's MatAttrs (thunderheadeng.scene3d is not served): the look of a
 * material (colour, image, opacity) as an unchangeable set of values; changes make new sets.
 */
package thunderheadeng.scene3d.geom;

import java.awt.Color;
import java.util.Collection;
import java.util.List;

import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

public class MatAttrs implements IMatAttrs
{
  private static final long serialVersionUID = 1L;

  public static final TypedProp<Color> DIFFUSE_COLOR = TypedProps.newProp("MatAttrs.DIFFUSE_COLOR", Color.WHITE);
  /** The image laid on the surface, or null for the plain colour. */
  public static final TypedProp<Texture> DIFFUSE_TEXTURE = TypedProps.newProp("MatAttrs.DIFFUSE_TEXTURE", Texture.class);
  /** 1 for opaque, 0 for clear. */
  public static final TypedProp<Double> OPACITY = TypedProps.newProp("MatAttrs.OPACITY", 1.0);

  private final PropertySet d_values = new PropertySet();

  /** The attributes with every value at its default. */
  public MatAttrs()
  {
  }

  @Override
  public <T> T get(TypedProp<T> prop)
  {
    return d_values.get(prop);
  }

  /** A copy of these attributes with prop set to value. */
  public <T> MatAttrs with(TypedProp<T> prop, T value)
  {
    MatAttrs copy = new MatAttrs();
    copy.d_values.merge(d_values);
    copy.d_values.set(prop, value);
    return copy;
  }

  /** A copy of these attributes taking the values of props from other. */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public MatAttrs mergeWith(IMatAttrs other, Collection<? extends TypedProp<?>> props)
  {
    MatAttrs merged = this;
    for (TypedProp prop : props)
      merged = merged.with(prop, other.get(prop));
    return merged;
  }

  /** The attributes the material dialog lets the user set. */
  public static List<TypedProp<?>> getSettableProps()
  {
    return List.of(DIFFUSE_COLOR, DIFFUSE_TEXTURE, OPACITY);
  }
}
