package evdator.feature.results;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The simulator's result time series as its results file holds them: a header line naming the
 * columns, then one comma-separated row per object and time, whose first two cells are the kind
 * of object (J junction, S segment, Z zone) and its record number in the PRJ file.
 */
public class DataTable implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<String> d_cols;
	private final List<String[]> d_rows = new ArrayList<>();

	public DataTable(List<String> lines)
	{
		d_cols = List.of(lines.get(0).split(","));
		for (String line : lines.subList(1, lines.size()))
			if (!line.isBlank())
				d_rows.add(line.split(",", -1));
	}

	public static DataTable read(File file) throws IOException
	{
		return new DataTable(Files.readAllLines(file.toPath()));
	}

	/** The values in column col of the rows of the object of kind numbered nr, in file order. */
	public double[] getColumn(String kind, int nr, String col)
	{
		int c = d_cols.indexOf(col);
		String num = Integer.toString(nr);
		return d_rows.stream()
			.filter(r -> r[0].equals(kind) && r[1].equals(num))
			.mapToDouble(r -> r[c].isEmpty() ? Double.NaN : Double.parseDouble(r[c]))
			.toArray();
	}
}
