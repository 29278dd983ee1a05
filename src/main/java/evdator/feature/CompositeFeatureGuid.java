package evdator.feature;

import evdator.data.IMerlinObj;

/**
 * Key of a feature whose data is a root Composite holding objects of one type.
 *
 * @param <RootT> type of the root composite (a Composite)
 * @param <ObjT> type of the objects held under the root
 */
public class CompositeFeatureGuid<RootT, ObjT extends IMerlinObj> extends FeatureGuid<RootT>
{
	public final Class<ObjT> objType;

	public CompositeFeatureGuid(String id, Class<RootT> rootType, Class<ObjT> objType)
	{
		super(id, rootType);
		this.objType = objType;
	}
}
