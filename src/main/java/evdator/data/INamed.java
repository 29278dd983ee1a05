package evdator.data;

/**
 * An object with a user-visible name that can be renamed.
 */
public interface INamed
{
	String getName();

	void setName(String name);
}
