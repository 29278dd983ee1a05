/*
 * Stand-in for the maker's TableBuilder (thunderheadeng.io is not served): collects rows of text
 * cells and gives them back as lines whose columns line up.
 */
package thunderheadeng.io;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class TableBuilder
{
  private final List<List<String>> d_rows = new ArrayList<>();
  private List<String> d_row = new ArrayList<>();
  private Predicate<String> d_leftAlign = cell -> false;

  /** Cells the rule holds for are left-aligned in their column; all others are right-aligned. */
  public void setLeftAlignRule(Predicate<String> rule)
  {
    d_leftAlign = rule;
  }

  /** Adds a cell to the current row. */
  public void add(String cell)
  {
    d_row.add(cell);
  }

  /** Ends the current row; a row with no cells gives an empty line. */
  public void nextRow()
  {
    d_rows.add(d_row);
    d_row = new ArrayList<>();
  }

  /**
   * The rows added since the last flush (an unended row with cells counts as the last), one line
   * each, joined by line breaks with none at the end, and empties the builder. Each column is as
   * wide as its widest cell in these rows, columns one space apart; lines carry no trailing
   * spaces.
   */
  public String flush()
  {
    if (!d_row.isEmpty())
      nextRow();
    List<Integer> widths = new ArrayList<>();
    for (List<String> row : d_rows)
      for (int i = 0; i < row.size(); i++)
        if (i < widths.size())
          widths.set(i, Math.max(widths.get(i), row.get(i).length()));
        else
          widths.add(row.get(i).length());
    List<String> lines = new ArrayList<>();
    for (List<String> row : d_rows)
    {
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < row.size(); i++)
      {
        String cell = row.get(i), pad = " ".repeat(widths.get(i) - cell.length());
        line.append(i > 0 ? " " : "").append(d_leftAlign.test(cell) ? cell + pad : pad + cell);
      }
      lines.add(line.toString().stripTrailing());
    }
    d_rows.clear();
    return String.join("\n", lines);
  }
}
