/*
 * Stand-in for the maker's GroupedSequence (thunderheadeng.util is not served): a tree of named
 * nodes whose items are kept in the order of the positions they are added at.
 */
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GroupedSequence
{
  private record Entry(int pos, Object item) {}

  private final String d_id;
  private final Object d_value;
  private final List<Entry> d_entries = new ArrayList<>();

  public GroupedSequence(String id, Object value)
  {
    d_id = id;
    d_value = value;
  }

  public Object getValue() { return d_value; }

  /** The child node with the given id; one is added at the end when there is none. */
  public GroupedSequence getNode(String id)
  {
    for (Entry e : d_entries)
      if (e.item() instanceof GroupedSequence node && node.d_id.equals(id))
        return node;
    GroupedSequence node = new GroupedSequence(id, id);
    add(node);
    return node;
  }

  /** Adds the item at the given position; items at equal positions keep the order they came in. */
  public void add(int pos, Object item)
  {
    d_entries.add(new Entry(pos, item));
    d_entries.sort(Comparator.comparingInt(Entry::pos));
  }

  /** Adds the item after every item already here. */
  public void add(Object item)
  {
    add(d_entries.isEmpty() ? 0 : d_entries.getLast().pos(), item);
  }

  /** The items and child nodes in position order. */
  public List<Object> getItems()
  {
    return d_entries.stream().map(Entry::item).toList();
  }
}
