/*
 * Stand-in for the maker's DepCallback (thunderheadeng.dependencies is not served): the dependency
 * a property declares. From the property's value on an object it gives the objects that object
 * depends on (of one type, passing a filter), the kind of link, and, for weak links, how to
 * replace a dependee that goes away (ReplaceDep).
 */
package thunderheadeng.dependencies;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class DepCallback<D, ObjT, DepT>
{
  /** The candidate dependees of obj, given the value of the property on it. */
  @FunctionalInterface
  public interface IDependees<D, ObjT, DepT>
  {
    Stream<? extends DepT> get(D domain, ObjT obj, Object value);
  }

  private final DLink d_link;
  private final Class<DepT> d_type;
  private final IDependees<D, ObjT, DepT> d_dependees;
  private final Predicate<? super DepT> d_filter;
  private final ReplaceDep<ObjT, DepT, ?> d_replace;

  public DepCallback(DLink link, Class<DepT> type, IDependees<D, ObjT, DepT> dependees, Predicate<? super DepT> filter)
  {
    this(link, type, dependees, filter, null);
  }

  public DepCallback(DLink link, Class<DepT> type, IDependees<D, ObjT, DepT> dependees, Predicate<? super DepT> filter,
    ReplaceDep<ObjT, DepT, ?> replace)
  {
    d_link = link;
    d_type = type;
    d_dependees = dependees;
    d_filter = filter;
    d_replace = replace;
  }

  public DLink getLink() { return d_link; }

  /** The dependees of obj, whose property holds value: non-null instances of the type that pass the filter. */
  public List<DepT> getDependees(D domain, ObjT obj, Object value)
  {
    return d_dependees.get(domain, obj, value).filter(Objects::nonNull).filter(d_type::isInstance)
      .map(d_type::cast).filter(d_filter).distinct().toList();
  }

  /**
   * Replaces obj's dependee `removed` by `replacement` (null when it is just dropped) through the
   * ReplaceDep. Returns false when this dependency has none.
   */
  public boolean replace(D domain, ObjT obj, DepT removed, DepT replacement)
  {
    if (d_replace == null)
      return false;
    d_replace.replace(domain, obj, removed, replacement);
    return true;
  }

  /**
   * How a weak dependent's value (ValT) changes when one of its dependees (DepT) is replaced: get
   * reads the current value, merge computes the new one, prepare runs before it is set (to record
   * undo), set writes it. The domain is passed as Object: a static nested type cannot name D.
   */
  public static class ReplaceDep<ObjT, DepT, ValT>
  {
    @FunctionalInterface
    public interface IGet<ObjT, ValT> { ValT get(Object domain, ObjT obj); }

    @FunctionalInterface
    public interface IApply<ObjT, ValT> { void apply(Object domain, ObjT obj, ValT value); }

    @FunctionalInterface
    public interface IMerge<ObjT, DepT, ValT> { ValT merge(Object domain, ObjT obj, DepT replacement, ValT oldValue, DepT removed); }

    private final IGet<ObjT, ValT> d_get;
    private final IApply<ObjT, ValT> d_prepare;
    private final IApply<ObjT, ValT> d_set;
    private final IMerge<ObjT, DepT, ValT> d_merge;

    public ReplaceDep(IGet<ObjT, ValT> get, IApply<ObjT, ValT> prepare, IApply<ObjT, ValT> set, IMerge<ObjT, DepT, ValT> merge)
    {
      d_get = get;
      d_prepare = prepare;
      d_set = set;
      d_merge = merge;
    }

    public void replace(Object domain, ObjT obj, DepT removed, DepT replacement)
    {
      ValT value = d_merge.merge(domain, obj, replacement, d_get.get(domain, obj), removed);
      d_prepare.apply(domain, obj, value);
      d_set.apply(domain, obj, value);
    }
  }
}
