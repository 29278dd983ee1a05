package evdator.data.schematics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.List;

import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.util.TypedProp;

import evdator.data.IMerlinObj;
import evdator.geom.IMerlinGeomSrc;

/**
 * An object of the schematic: it has geometry and connections to other schematic objects (a
 * junction to the zone it lies in). Connections are props kept as topology (the transient set),
 * which are not saved with the object's fields: the composite saving it writes them after its
 * own fields with writeTopology and reads them back with readTopology, in the same order.
 */
public interface ISchematicObj extends IMerlinObj, IMerlinGeomSrc
{
	boolean isVisible();

	void setVisible(boolean visible);

	@Override
	IGeomNode getGeom();

	/** Takes the object's shape (and, for some objects, its connections) from geom. */
	void setGeom(IGeomNode geom);

	/** The schematic objects this one is connected to. */
	Collection<? extends ISchematicObj> getConnections();

	/** Whether this object can take another connection to an object of the type. */
	boolean hasOpenSpots(Class<? extends ISchematicObj> type);

	void connectTo(ISchematicObj conn);

	void disconnectFrom(ISchematicObj conn);

	/**
	 * Works out this object's connections again from its geometry and the model.
	 * @return whether the topology could be worked out
	 */
	boolean updateTopo();

	/** Writes the number of topology props, then each one's key and value. */
	default void writeTopology(ObjectOutputStream out) throws IOException
	{
		List<TypedProp<?>> props = getPropertyDefs().getTopologyProps();
		out.writeInt(props.size());
		for (TypedProp<?> prop : props)
		{
			out.writeObject(prop.getKey());
			out.writeObject(get(prop));
		}
	}

	/**
	 * Reads what writeTopology wrote and sets each value, without events, on the topology prop
	 * of the same key; values of keys this object no longer has are skipped.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	default void readTopology(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		List<TypedProp<?>> props = getPropertyDefs().getTopologyProps();
		int n = in.readInt();
		for (int i = 0; i < n; i++)
		{
			Object key = in.readObject();
			Object value = in.readObject();
			for (TypedProp prop : props)
				if (prop.getKey().equals(key))
					getPropertyDefs().setDirect(this, prop, value);
		}
	}
}
