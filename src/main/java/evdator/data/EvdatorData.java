package evdator.data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.SwingUtilities;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.gui.framework.property.TeciDisplayProps;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.LinkedIdentityHashSet;

import evdator.Intl;
import evdator.data.material.Material;
import evdator.data.material.MaterialDB;
import evdator.data.schematics.Floor;
import evdator.data.schematics.Floors;
import evdator.feature.FeatureGuid;
import evdator.feature.tags.Tag;
import evdator.unitsystem.SIUS;
import evdator.unitsystem.UnitSystem;
import evdator.util.Dependencies;

/**
 * The model of one building: its levels, the data of each feature, the selection, the undo
 * history and the events that report changes to all of these.
 */
public class EvdatorData implements IDomainObject
{
	/** A key of the model's events, named for reading. */
	private static Object key(String name)
	{
		return new Object()
		{
			@Override
			public String toString()
			{
				return name;
			}
		};
	}

	// Event keys
	/** An object's connections (zone, level, segment ends) may have changed. */
	public static final Object TOPOLOGY = key("TOPOLOGY");
	public static final Object SELECTION_CHANGED = key("SELECTION_CHANGED");
	public static final Object MODEL_RESET = key("MODEL_RESET");
	public static final Object MODEL_LOADED = key("MODEL_LOADED");
	public static final Object MODEL_SAVED = key("MODEL_SAVED");
	public static final Object MODIFIED_CHANGED = key("MODIFIED_CHANGED");
	public static final Object UNITSYSTEM_CHANGED = key("UNITSYSTEM_CHANGED");
	public static final Object SIM_PARAMS_CHANGED = key("SIM_PARAMS_CHANGED");
	/** A composite gained a member. */
	public static final Object CHILD_ADDED = key("CHILD_ADDED");
	/** A composite lost a member. */
	public static final Object CHILD_REMOVED = key("CHILD_REMOVED");
	/** Marks the props that hold whether an object is shown. */
	public static final Object VISIBILITY_MARKER = key("VISIBILITY_MARKER");

	// Props that several kinds of object share, so a selection of mixed objects can be edited together
	public static final DisplayProp<Boolean> ENABLED = TeciDisplayProps.build("EvdatorData.ENABLED", true, Intl.intl("Enabled"), Intl.intl("Whether the object takes part in the simulation")).attrToProp();
	public static final DisplayProp<Boolean> VISIBILITY = TeciDisplayProps.build("EvdatorData.VISIBILITY", true, Intl.intl("Visible"), Intl.intl("Whether the object is shown")).attrToProp();
	public static final DisplayProp<Color> COLOR = TeciDisplayProps.build("EvdatorData.COLOR", Color.class, null, Intl.intl("Color"), "").attrToProp();
	public static final DisplayProp<Color> SEARCH_COLOR = TeciDisplayProps.build("EvdatorData.SEARCH_COLOR", Color.class, null, Intl.intl("Color"), "").attrToProp();
	public static final DisplayProp<IOpacity> OPACITY = TeciDisplayProps.<IOpacity>build("EvdatorData.OPACITY", IOpacity.class, new Opacity(1.f), Intl.intl("Opacity"), "").attrToProp();
	public static final DisplayProp<Set<Tag>> TAGS = TeciDisplayProps.<Set<Tag>>build("EvdatorData.TAGS", Set.class, Collections.emptySet(), Intl.intl("Tags"), "").attrToProp();
	public static final DisplayProp<String> DESCRIPTION = TeciDisplayProps.build("EvdatorData.DESCRIPTION", "", Intl.intl("Description"), "").attrToProp();
	public static final DisplayProp<Floor> LEVEL = TeciDisplayProps.build("EvdatorData.LEVEL", Floor.class, null, Intl.intl("Level"), "").attrToProp();

	private final EventChannel d_events = new EventChannel();
	private final ReentrantReadWriteLock d_lock = new ReentrantReadWriteLock();
	private final Map<FeatureGuid<?>, Object> d_componentData = new LinkedHashMap<>();
	private UndoFramework d_undo = new UndoFramework();
	private UnitSystem d_unitSystem = SIUS.getInstance();

	public final MerlinSelectionModel selection = new MerlinSelectionModel(this);
	public final Hierarchy hierarchy = new Hierarchy();
	/** The levels, one of them the active one. */
	public final Floors floors = new Floors();
	/** The materials surfaces may be given; not among getChildren. */
	public final MaterialDB materials = new MaterialDB();
	/** The file the model was last saved to or read from, or null. */
	public String filename;
	/** Whether the model changed since it was last saved. */
	public boolean modified;

	public EvdatorData()
	{
		floors.addToDomain(this, null);
		materials.addToDomain(this, null);
		floors.add(new Floor(Intl.intl("Level 1"), Floor.WORKING_Z.defVal, Floor.HEIGHT.defVal));
	}

	public EventChannel getEvents()
	{
		return d_events;
	}

	/** The feature data kept under guid, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getComponentData(FeatureGuid<T> guid)
	{
		return (T)d_componentData.get(guid);
	}

	/** Keeps data under guid; model objects among it join this model. */
	public <T> void setComponentData(FeatureGuid<T> guid, T data)
	{
		Object old = d_componentData.put(guid, data);
		if (old instanceof AMerlinObj o && o.getDomain() == this)
			o.removeFromDomain(this, null);
		if (data instanceof AMerlinObj o)
			o.addToDomain(this, null);
	}

	/** Each feature's data, by key, in the order it was first kept. */
	public Map<FeatureGuid<?>, Object> getAllComponentData()
	{
		return Collections.unmodifiableMap(d_componentData);
	}

	/** The roots of the model tree: the levels, then each feature's data. */
	public List<Object> getChildren()
	{
		List<Object> children = new ArrayList<>();
		children.add(floors);
		children.addAll(d_componentData.values());
		return children;
	}

	public Floor activeFloor()
	{
		return floors.getActive();
	}

	/** Holds back the model's events until the matching resumeUpdates, so they arrive together. */
	public void pauseUpdates()
	{
		d_events.pause();
	}

	public void resumeUpdates()
	{
		d_events.resume();
	}

	/** A name for a new file of the type: the model's file name with the type's extension, or untitled. */
	public String getNewFilename(evdator.io.FileUtil.Types type)
	{
		return filename == null ? String.format(Intl.intl("untitled.%s"), type.ext) : evdator.io.FileUtil.withType(filename, type);
	}

	/** Puts dest where src is in the selection. */
	public void replaceInSel(Object src, Object dest)
	{
		selection.replace(src, dest);
	}

	public UnitSystem getUnitSystem()
	{
		return d_unitSystem;
	}

	public void setUnitSystem(UnitSystem us)
	{
		d_unitSystem = us;
		d_events.changed(this, UNITSYSTEM_CHANGED);
	}

	/** Sets the modified flag, reporting MODIFIED_CHANGED when it changes. */
	public void setModified(boolean modified)
	{
		if (this.modified == modified)
			return;
		this.modified = modified;
		d_events.changed(this, MODIFIED_CHANGED);
	}

	/** The undo history of this model. */
	public UndoFramework getUndoStack()
	{
		return d_undo;
	}

	/** Drops the undo history, for a change that cannot be undone. */
	public void clearUndoStack()
	{
		d_undo = new UndoFramework();
	}

	/**
	 * Takes the write lock. The events of the changes made under it are delivered together when
	 * the lock is closed.
	 */
	public WriteLock lockWrite()
	{
		d_lock.writeLock().lock();
		d_events.pause();
		return new WriteLock();
	}

	public ReadLock lockRead()
	{
		d_lock.readLock().lock();
		return new ReadLock();
	}

	/** Runs r on the user interface thread: at once when called there, else later. */
	public void ui(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/** Runs r on the user interface thread, after the events waiting there. */
	public void uiLater(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}

	/** The materials that objects of the model refer to. */
	public Set<Material> getMaterialsInUse()
	{
		Set<Material> inUse = new LinkedIdentityHashSet<>();
		Dependencies.getObjReferences(this, o -> o instanceof Material, (r, dep, m) -> inUse.add((Material)m));
		return inUse;
	}

	public class WriteLock implements AutoCloseable
	{
		private boolean d_closed;

		@Override
		public void close()
		{
			if (d_closed)
				return;
			d_closed = true;
			try
			{
				d_events.resume();
			}
			finally
			{
				d_lock.writeLock().unlock();
			}
		}
	}

	public class ReadLock implements AutoCloseable
	{
		private boolean d_closed;

		@Override
		public void close()
		{
			if (d_closed)
				return;
			d_closed = true;
			d_lock.readLock().unlock();
		}
	}

	/** The model as a tree: this data at the root, then the roots of getChildren, then composite members. */
	public class Hierarchy
	{
		public Object getParent(Object obj)
		{
			if (!(obj instanceof IMerlinObj m) || m.getDomain() != EvdatorData.this)
				return null;
			return m.getParent() != null ? m.getParent() : EvdatorData.this;
		}

		public Collection<Object> getChildren(Object obj)
		{
			if (obj == EvdatorData.this)
				return EvdatorData.this.getChildren();
			if (obj instanceof Composite<?> c)
				return new ArrayList<>(c.getMembers());
			return new ArrayList<>();
		}

		/** The objects from this data down to obj, or null when obj is not in this model. */
		public Object[] getPath(Object obj)
		{
			if (obj == EvdatorData.this)
				return new Object[] { obj };
			List<Object> path = new ArrayList<>();
			for (Object o = obj; o != null && o != EvdatorData.this; o = getParent(o))
				path.add(0, o);
			if (path.isEmpty() || getParent(path.get(0)) != EvdatorData.this)
				return null;
			path.add(0, EvdatorData.this);
			return path.toArray();
		}
	}
}
