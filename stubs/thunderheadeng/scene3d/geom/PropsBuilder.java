/*
 * Stand-in for the maker's PropsBuilder (thunderheadeng.scene3d is not served): collects the
 * primitive props of a displayed geometry, each on a layer.
 */
package thunderheadeng.scene3d.geom;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PropsBuilder
{
  private record Layered(IPrimProps props, int layer) {}

  private final List<Layered> d_props = new ArrayList<>();

  /** Adds props on layer 0. */
  public void add(IPrimProps props)
  {
    add(props, 0);
  }

  /** Adds props on the given layer; higher layers are drawn over lower ones. */
  public void add(IPrimProps props, int layer)
  {
    d_props.add(new Layered(props, layer));
  }

  /** The props so far, by layer and, within a layer, in the order they were added. */
  public IDisplayProps finalizeProps()
  {
    List<IPrimProps> props = d_props.stream().sorted(Comparator.comparingInt(Layered::layer)).map(Layered::props).toList();
    return () -> props;
  }
}
