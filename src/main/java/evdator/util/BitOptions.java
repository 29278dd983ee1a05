package evdator.util;

/**
 * A set of options held as the bits of an int.
 */
public class BitOptions
{
	private final int d_bits;

	public BitOptions(int bits)
	{
		d_bits = bits;
	}

	/** Whether every bit of option is set. */
	public boolean get(int option)
	{
		return (d_bits & option) == option;
	}
}
