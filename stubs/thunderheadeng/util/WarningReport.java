/*
 * Stand-in for the maker's WarningReport (thunderheadeng.util is not served): collects the
 * warnings raised while a task (such as reading a model file) runs, in the order raised.
 */
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WarningReport
{
  private final List<Warning> d_warnings = new ArrayList<>();

  public List<Warning> getWarnings()
  {
    return Collections.unmodifiableList(d_warnings);
  }

  public boolean isEmpty()
  {
    return d_warnings.isEmpty();
  }
}
