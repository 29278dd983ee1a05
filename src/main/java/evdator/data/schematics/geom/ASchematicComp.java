/*
 * Base for schematic components that hold enabled state, visibility, colour, opacity and tags,
 * each published as a property definition in PROP_TYPES that is tied to a getter and setter here.
 * Each setter changes its field and fires changedEvt only when the value actually differs, so
 * no-op edits raise no events. Visibility is split into a stored flag and a visible result that
 * also requires the component to be enabled, and opacity is kept internally as transparency.
 * Deserialization forces the component back to enabled and fills in tags when the stream has none.
 */
package evdator.data.schematics.geom;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import thunderheadeng.dependencies.IDirectDependent;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.ISurrogate;
import thunderheadeng.util.Pair;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;
import thunderheadeng.util.theUtil;

import evdator.data.AMerlinObj;
import evdator.data.IOpacity;
import evdator.data.NamedMerlinObj;
import evdator.data.Opacity;
import evdator.data.EvdatorData;
import evdator.feature.props.PropertyDefs;
import evdator.feature.tags.Tag;
import evdator.feature.tags.TagsUtil;

public abstract class ASchematicComp extends NamedMerlinObj
	implements ISchematicComp, Serializable, Cloneable, ISurrogate, IDirectDependent<EvdatorData>
{
	///////////////////////////////////////
	// Serialization
	///////////////////////////////////////
	static final long serialVersionUID = 1L;

	///////////////////////////////////////
	// Static Attributes
	///////////////////////////////////////
	public static final PropertyDefs<ASchematicComp> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(ASchematicComp.class, null, NamedMerlinObj.PROP_TYPES);

	/**
	 * The second lambda writes the field directly, skipping the change check and the
	 * ENABLED/TOPOLOGY event that setEnabled fires.
	 */
	public static final DisplayProp<Boolean> ENABLED =
		PROP_TYPES.storeAsPlainOldData(EvdatorData.ENABLED)
			.attrGetter(ASchematicComp::isEnabled, Stream.empty())
			.attrSetter(ASchematicComp::setEnabled, (ASchematicComp o, Boolean b) -> {
				o.d_enabled = b;
			})
			.attrSurrogateEquals(null)
			.attrFinish();

	/** Stored backing property for VISIBILITY; VISIBILITY additionally depends on ENABLED. */
	public static final TypedProp<Boolean> STORED_VISIBILITY =
		TypedProps.build("ASchematicComp.VISIBILITY", true)
			.attrMarkers(EvdatorData.VISIBILITY_MARKER)
			.attrStoreAsPlainOldData(PROP_TYPES)
			.attrGetter(ASchematicComp::getStoredVisibility, Stream.empty())
			.attrSetter(ASchematicComp::setStoredVisibility, (ASchematicComp o, Boolean b) -> {
				// Writes d_visible directly, without the STORED_VISIBILITY event raised by
				// setStoredVisibility.
				o.d_visible = b;
			})
			.attrSurrogateEquals(null)
			.attrFinish();
	/**
	 * Declared as depending on ENABLED and STORED_VISIBILITY, matching isVisible, and its undo
	 * restore is tied to STORED_VISIBILITY, the flag setVisible actually writes.
	 */
	public static final DisplayProp<Boolean> VISIBILITY =
		PROP_TYPES.storeAsWrapper(EvdatorData.VISIBILITY)
			.attrGetter(ASchematicComp::isVisible, Stream.of(ENABLED, STORED_VISIBILITY))
			.attrSetter(ASchematicComp::setVisible, null)
			.attrUndoPropRestore(false, STORED_VISIBILITY)
			.attrFinish();
	public static final DisplayProp<Set<Tag>> TAGS =
		PROP_TYPES.storeAsPlainOldData(EvdatorData.TAGS)
			.attrGetter(ASchematicComp::getTags, Stream.empty())
			.attrSetter(ASchematicComp::setTags, null)
			.attrDependency( s -> TagsUtil.newTagCallback() )
			.attrFinish();

	public static final DisplayProp<Color> COLOR =
		PROP_TYPES.storeAsPlainOldData(EvdatorData.COLOR)
			.attrGetter(ASchematicComp::getColor, Stream.empty())
			.attrSetter(ASchematicComp::setColor, null)
			.attrFinish();
	/**
	 * Reads the same getColor as COLOR and lists COLOR as its source, but has no setter.
	 */
	public static final DisplayProp<Color> SEARCH_COLOR =
		PROP_TYPES.storeAsReadOnly(EvdatorData.SEARCH_COLOR)
			.attrGetter(ASchematicComp::getColor, COLOR)
			.attrFinish();
	/**
	 * Exposed as an IOpacity wrapper built anew on each read from getOpacity.
	 */
	public static final DisplayProp<IOpacity> OPACITY =
		PROP_TYPES.storeAsPlainOldData(EvdatorData.OPACITY)
			.attrGetter(ASchematicComp::getOpacityProp, Stream.empty())
			.attrSetter(ASchematicComp::setOpacityProp, null)
			.attrSurrogateEquals(null)
			.attrFinish();

	///////////////////////////////////////
	// Attributes
	///////////////////////////////////////
	private boolean d_visible = true;

	private boolean d_enabled = true;
	private Color d_color = null;
	/**
	 * Stored as transparency, so the default 0 means fully opaque, since opacity = 1 -
	 * d_transparency.
	 */
	private float d_transparency = 0.f;
	/**
	 * Starts as an empty immutable set rather than null so getTags always has a set to wrap.
	 */
	private Set<Tag> d_tags = Collections.emptySet();

	///////////////////////////////////////
	// Initialization
	///////////////////////////////////////
	public ASchematicComp(String name) {
		super(name);
	}

	///////////////////////////////////////
	// De/serialization
	///////////////////////////////////////
	/**
	 * Upon de-serialization, the enabled status is reset and missing tags default to empty.
	 * @param stream The serialization stream
	 * @throws IOException If reading the stream fails
	 * @throws ClassNotFoundException If a serialized class cannot be found
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject(); 
		// The enabled state does not survive serialization: every loaded component starts enabled,
		// whatever the stream held.
		d_enabled = true;

		// Older serialized files may not include tags, so provide a noop default
		if (d_tags == null)
		{
			d_tags = Collections.emptySet();
		}
	}

	///////////////////////////////////////
	// Attribute Access
	///////////////////////////////////////

	@Override
	public Collection<Pair<ISchematicComp, ConflictType>> getConflicts() {
		return Collections.emptyList();
	}

	@Override
	public Color getColor() {
		return d_color;
	}

	@Override
	public void setColor(Color color) {
		if (!Objects.equals(d_color, color)) {
			d_color = color;
			this.changedEvt(COLOR);
		}
	}

	@Override
	public void setOpacity(float opacity) {
		// Example: setOpacity(0.25) stores transparency 0.75, and getOpacity then returns 1 - 0.75
		// = 0.25.
		float transparency = 1.f - opacity;
		// No event is fired when theUtil.eq reports the new transparency equal to the stored one.
		if (theUtil.eq(transparency, d_transparency, 0.))
			return;
		d_transparency = transparency;
		this.changedEvt(OPACITY);
	}

	public IOpacity getOpacityProp() {
		return new Opacity(getOpacity());
	}

	public void setOpacityProp(IOpacity opac) {
		setOpacity(opac.getValue());
	}

	@Override
	public float getOpacity() {
		return 1.f - d_transparency;
	}

	@Override
	public boolean isEnabled() {
		return d_enabled;
	}

	public void setEnabled(boolean enabled) {
		if (enabled != d_enabled) {
			this.d_enabled = enabled;
			// Enabling or disabling is reported on the general channel and as a topology change as
			// well, unlike the other setters.
			this.changedEvt(EvdatorData.ENABLED, EventChannel.EVT_GENERAL, EvdatorData.TOPOLOGY);
		}
	}

	public Set<Tag> getTags() {
		// Callers get a read-only view over whatever set setTags last stored.
		return Collections.unmodifiableSet(d_tags);
	}

	/** Set this component's tags
	 *
	 * @param tags The new tags
	 */
	public void setTags(Set<Tag> tags) {
		if (Objects.equals(d_tags, tags))
			// Prevent events for unchanged attrs
			return;

		// The caller's set is kept without a copy, so if it is mutable, later changes to it show
		// through getTags without any event.
		d_tags = tags;
		changedEvt(TAGS);  // Tags don't affect topology
	}

	protected final boolean getStoredVisibility() {
		return d_visible;
	}

	protected final void setStoredVisibility(boolean visible) {
		if (d_visible == visible)
			return;

		d_visible = visible;
		changedEvt(STORED_VISIBILITY);
	}

	/**
	 * Goes through the generic set on STORED_VISIBILITY instead of writing d_visible, so the
	 * change passes through that property's definition.
	 */
	@Override
	public void setVisible(boolean visible) {
		set(STORED_VISIBILITY, visible);
	}

	/**
	 * A disabled component reports invisible even when its stored flag is true; enabling it again
	 * shows it without touching d_visible.
	 */
	@Override
	public boolean isVisible() {
		return d_visible && d_enabled;
	}

	/**
	 * Besides current object, get objects for handling logical topology changes
	 * when this object is enabled or disabled.
	 * 
	 * @param md The data to consider for connectivity
	 * @return Any objects that are dependent for disable and reenable
	 */
	public Collection<AMerlinObj> getConnObjectsForEnable(EvdatorData md) {
		// The base component brings along no connected objects when enabled or disabled.
		return Collections.emptyList();
	}

	@Override
	public PropertyDefs<? extends ASchematicComp> getPropertyDefs() {
		return PROP_TYPES;
	}

	@Override
	public ASchematicComp clone() {
		// Narrows the parent's clone result to this type so callers need no cast.
		return (ASchematicComp)super.clone();
	}
}
