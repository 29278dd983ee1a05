package evdator.data;

/**
 * An opacity value, 0 for fully transparent to 1 for fully opaque.
 */
public interface IOpacity
{
	float getValue();
}
