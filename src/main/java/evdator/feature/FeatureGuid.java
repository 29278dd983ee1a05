package evdator.feature;

/**
 * Key of one feature's data in the model (EvdatorData.getComponentData). Keys are compared by
 * their id, so a key made again with the same id finds the same data.
 *
 * @param <T> type of the data kept under this key
 */
public class FeatureGuid<T>
{
	public final String id;
	public final Class<T> dataType;

	public FeatureGuid(String id, Class<T> dataType)
	{
		this.id = id;
		this.dataType = dataType;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof FeatureGuid<?> g && g.id.equals(id);
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return id;
	}
}
