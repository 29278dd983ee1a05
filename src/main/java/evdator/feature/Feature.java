package evdator.feature;

import java.util.List;

/**
 * A part of the program: the components it hands to the application, which gives each to the part
 * that uses it by its type.
 */
public class Feature
{
  private final List<Object> d_components;

  public Feature(Object... components)
  {
    d_components = List.of(components);
  }

  public <T> List<T> getComponents(Class<T> type)
  {
    return d_components.stream().filter(type::isInstance).map(type::cast).toList();
  }
}
