package evdator.data;

/**
 * Names made of a base and a counter that starts at 1 and is zero-padded to a minimum number of
 * digits: with base "Waypoint" and 2 digits the names are "Waypoint01", "Waypoint02", ...
 */
public class SequentialNameGen implements INameGenerator
{
	private final String d_base;
	private final int d_digits;
	private int d_next = 1;

	public SequentialNameGen(String base, int digits)
	{
		d_base = base;
		d_digits = digits;
	}

	@Override
	public String nextName()
	{
		return d_base + String.format("%0" + d_digits + "d", d_next++);
	}
}
