/*
 * Stand-in for the maker's NameGenerator (thunderheadeng.util is not served): makes names from a
 * base ("Junction 1", "Junction 2", ...). Registered names are taken: a registered "base N" moves
 * numbering past N, and no generated name equals a registered one.
 */
package thunderheadeng.util;

import java.io.Serializable;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameGenerator implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String d_base;
  private final HashSet<String> d_used = new HashSet<>();
  private long d_lastNum;

  public NameGenerator(String base)
  {
    d_base = base;
  }

  /** The next free name: the base and the number after the highest one registered. */
  public String generateName()
  {
    long n = d_lastNum;
    String name;
    do
      name = d_base + " " + (++n);
    while (d_used.contains(name));
    return name;
  }

  /** Marks the name as taken. */
  public void registerName(String name)
  {
    if (name == null)
      return;
    d_used.add(name);
    Matcher m = Pattern.compile(Pattern.quote(d_base) + "\\s*(\\d{1,18})").matcher(name);
    if (m.matches())
      d_lastNum = Math.max(d_lastNum, Long.parseLong(m.group(1)));
  }

  /** Forgets every registered name; numbering starts at 1 again. */
  public void reset()
  {
    d_used.clear();
    d_lastNum = 0;
  }
}
