package evdator.data;

/**
 * Hands out new object names.
 */
public interface INameGenerator
{
	/** The next name; each call gives a new one. */
	String nextName();
}
