package evdator.data;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.TypedProp;

import evdator.feature.props.PropertyDefs;

/**
 * An object of the model. Its values are props described by its PropertyDefs; once it is in a
 * model (its domain) its changes are reported on the model's events.
 */
public interface IMerlinObj extends IDomainObject
{
	/** The props of this object and how each is held. */
	PropertyDefs<? extends IMerlinObj> getPropertyDefs();

	<T> T get(TypedProp<T> prop);

	/**
	 * Writes the value, which must be of the prop's type (callers binding fields pass it
	 * untyped); a changed value is reported on the model's events.
	 */
	<T> void set(TypedProp<T> prop, Object value);

	/** The model this object is in, or null while it is in none. */
	EvdatorData getDomain();

	/** The composite holding this object, or null for a root or a free object. */
	IMerlinObj getParent();

	/** Reports a general change of this object. */
	void changedEvt();

	/**
	 * Reports a change of this object under prop (and the read-only props computed from it) and
	 * the given further keys, such as EvdatorData.TOPOLOGY.
	 */
	void changedEvt(Object prop, Object... keys);

	/** Holds back the model's events until the matching resumeUpdates, so they arrive together. */
	void pauseUpdates();

	void resumeUpdates();

	/** Takes over the state of src, an object of the same kind (a clone or a loaded copy). */
	void restoreFrom(Object src);
}
