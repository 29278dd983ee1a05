package evdator.data;

import java.io.Serializable;

/**
 * An immutable opacity value. Equal values compare equal, so an unchanged opacity reads as one
 * uniform value across a selection.
 */
public class Opacity implements IOpacity, Serializable
{
	private static final long serialVersionUID = 1L;

	private final float d_value;

	public Opacity(float value)
	{
		d_value = value;
	}

	@Override
	public float getValue()
	{
		return d_value;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Opacity o && Float.compare(o.d_value, d_value) == 0;
	}

	@Override
	public int hashCode()
	{
		return Float.hashCode(d_value);
	}
}
