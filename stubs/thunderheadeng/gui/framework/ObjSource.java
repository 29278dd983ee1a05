/*
 * Stand-in for the maker's ObjSource (thunderheadeng.gui.framework is not served): where a chooser
 * of objects gets its list of objects, and how it names them and picks their font style. A live
 * source asks for the objects anew each time; otherwise the first list is kept.
 */
package thunderheadeng.gui.framework;

import java.awt.Font;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;
import java.util.stream.Stream;

public class ObjSource<T>
{
  /** Names an object, bold or not; a null object may stand for a "none" choice. */
  @FunctionalInterface
  public interface IFormat<T>
  {
    String apply(T obj, boolean bold);
  }

  private final Class<T> d_type;
  private final IFormat<T> d_format;
  private final ToIntFunction<T> d_fontStyle;
  private final Supplier<? extends Stream<? extends T>> d_getObjs;
  private final boolean d_live;
  private List<T> d_objs;

  public ObjSource(Class<T> type, IFormat<T> format, ToIntFunction<T> getFontStyle, Supplier<? extends Stream<? extends T>> getObjs, boolean live)
  {
    d_type = type;
    d_format = format;
    d_fontStyle = getFontStyle;
    d_getObjs = getObjs;
    d_live = live;
  }

  /**
   * A source listing a null entry named nullName first (none when nullName is null), then the
   * objects sorted by the sorter.
   */
  public static <T> ObjSource<T> includeNull(Class<T> type, String nullName, IFormat<T> nonNullFormat, ToIntFunction<T> getFontStyle,
      Comparator<? super T> sorter, Supplier<? extends Stream<? extends T>> getNonNullObjs, boolean live)
  {
    return new ObjSource<>(type, (obj, bold) -> obj == null ? nullName : nonNullFormat.apply(obj, bold), getFontStyle,
        () -> Stream.concat(nullName != null ? Stream.of((T)null) : Stream.<T>empty(), getNonNullObjs.get().sorted(sorter)), live);
  }

  public List<T> getObjs()
  {
    if (d_live || d_objs == null)
      d_objs = d_getObjs.get().map(d_type::cast).toList();
    return d_objs;
  }

  public IFormat<T> getFormat()
  {
    return d_format;
  }

  /** A Font style (Font.PLAIN, Font.BOLD, ...); plain for null. */
  public int getFontStyle(T obj)
  {
    return obj == null ? Font.PLAIN : d_fontStyle.applyAsInt(obj);
  }
}
