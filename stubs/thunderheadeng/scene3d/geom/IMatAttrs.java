/*
 * Stand-in for the maker's IMatAttrs (thunderheadeng.scene3d is not served): how a surface of a
 * material looks, read prop by prop.
 */
package thunderheadeng.scene3d.geom;

import java.io.Serializable;

import thunderheadeng.util.TypedProp;

public interface IMatAttrs extends Serializable
{
  /** The value of an attribute (a prop of MatAttrs), or its default. */
  <T> T get(TypedProp<T> prop);
}
