package evdator.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import thunderheadeng.gui.framework.ObjSource;
import thunderheadeng.util.Filters;
import thunderheadeng.util.Predicates;

import evdator.EntryPointFactory;
import evdator.data.Composite;
import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.material.Material;
import evdator.data.schematics.Floor;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.feature.CompositeFeatureGuid;
import evdator.util.MerlinUtil;

/**
 * Factories for ObjSource lists of model objects.
 */
public class ObjSources
{

	public static <T extends IMerlinObj> ObjSource<T> fromModelRobust(EvdatorData data, Class<T> type, String nullName)
	{
		return fromModelRobust(data, type, nullName, Predicates.alwaysTrue());
	}

	/**
	 * Returns an {@link ObjSource} that lists all objects of a particular type, along with a special 'null' object.
	 * 
	 * @param data The model data to pull all objects from.
	 * @param nullName The name of the null value that is added to the model. If it is != null, then the null object becomes selectable.
	 */
	public static <T extends IMerlinObj> ObjSource<T> fromModelRobust(EvdatorData data, Class<T> type, String nullName, Predicate<? super T> filter)
	{
		// Every row uses font style 0, there are no special values, and a null comparator selects
		// the default ordering.
		return fromModelRobust(data, type, nullName, filter, obj -> 0, null);
	}

	/**
	 * Returns an {@link ObjSource} that lists all objects of a particular type, along with a special 'null' object.
	 * 
	 * @param vd The model data to pull all objects from.
	 * @param nullName The name of the null value that is added to the model. If it is != null, then the null object becomes selectable.
	 */
	public static <T extends IMerlinObj> ObjSource<T> fromModelRobust(EvdatorData vd, Class<T> type, String nullName, Predicate<? super T> filter, ToIntFunction<T> getFontStyle, Comparator<T> sorter, T... specialValues)
	{
		// This is re-evaluated on every call, so the list follows the current model contents.
		Supplier<Stream<? extends T>> getBaseObjs = () ->
		{
			Stream<? extends T> stream;
			
			// materials are stored in their own composite
			if(type.equals(Material.class))
			{
				stream = (vd.materials.flatten(type, filter).stream());
			}
			else
			{
				// Other types are gathered from every Composite child of the model.
				stream = vd.getChildren().stream().filter(member -> member instanceof Composite).map(member -> (Composite<?>)member).flatMap(comp -> comp.flatten(type, filter).stream()); 
			}

			if(sorter == null) // null comparator -> use default ordering
			{
				// MerlinUtil.getSorter depends on the collected values, so the stream is gathered
				// into a list before sorting.
				ArrayList<? extends T> values = stream.collect(Collectors.toCollection(() -> new ArrayList<>()));
				Comparator<T> sort = MerlinUtil.getSorter(vd, values);
				Collections.sort(values, sort);
				return values.stream();
			}
			else
			{
				return stream.sorted(sorter);
			}
		};

		// generate list of objects
		Supplier<Stream<? extends T>> getObjs = () ->
		{
			Stream<? extends T> result = Stream.empty();

			if(nullName != null && Stream.of(specialValues).noneMatch(v -> v == null)) // a null among the special values replaces the extra null entry
			{
				result = Stream.of((T)null);
			}
			
			// Resulting order: the optional null entry, then the special values as given, then the
			// model objects.
			result = Stream.concat(result, Stream.of(specialValues));
			return Stream.concat(result, getBaseObjs.get());
		};
		
		// format for names in list
		ObjSource.IFormat<T> baseFormatter = (obj, bold) -> 
		{
			// Objects with a root composite are named relative to that root. Null and rootless
			// objects are named against the whole model.
			Composite<?> root = obj != null ? EntryPointFactory.get(obj).getRootComposite(vd) : null;
			if(root != null)
			{
				return MerlinUtil.getName(root, obj, bold);
			}
			return MerlinUtil.getName(vd, obj, bold);
		};
		
		boolean hasNullValue = nullName != null;
		// null is shown as nullName only when a nullName was supplied.
		ObjSource.IFormat<T> format = ! hasNullValue ? baseFormatter : (v, bold) -> v == null ? nullName : baseFormatter.apply(v, bold);
		
		return new ObjSource<>(type, format, getFontStyle, getObjs, true);
	}

	public static <T extends IMerlinObj> ObjSource<T> fromRoot(EvdatorData vd, Composite<? extends IMerlinObj> root, Class<T> clazz, Predicate<? super T> availFilter)
	{
		return fromRoot(vd, root, clazz, availFilter, null);
	}

	public static <T extends IMerlinObj> ObjSource<T> fromRoot(EvdatorData vd, Composite<? extends IMerlinObj> root, Class<T> clazz, Predicate<? super T> availFilter, Comparator<T> sorter)
	{
		// A null availFilter accepts every instance of clazz.
		final Predicate<? super T> filter = availFilter == null ? Filters.acceptAll(clazz) : availFilter;
		return new ObjSource<>(clazz, (obj, bold) -> MerlinUtil.getName(root, obj, bold), obj -> 0, () ->
		{
			Stream<T> stream = root.flatten(clazz, filter).stream();
			
			if(sorter == null)
			{
				ArrayList<T> objs = stream.collect(Collectors.toCollection(() -> new ArrayList<>()));
				Comparator<T> sort = MerlinUtil.getSorter(vd, objs);
				Collections.sort(objs, sort);
				return objs.stream();
			}
			else
			{
				return stream.sorted(sorter);
			}
		}, true);
	}

	public static ObjSource<Floor> getFloors(EvdatorData vd, String nullName)
	{
		// Floors are ordered by ascending working Z.
		return ObjSource.includeNull(Floor.class, nullName, 
				(obj, bold) -> MerlinUtil.getName(vd.floors, obj, bold), 
				obj -> 0, 
				(f1, f2) -> f1.getWorkingZ().compareTo(f2.getWorkingZ()), 
				() -> vd.floors.flatten(Floor.class).stream(),
				true);
	}

	public static ObjSource<ISchematicRoom> getZones(EvdatorData vd, String nullName)
	{
		return includeNull(ISchematicRoom.class, nullName, 
				(obj, bold) -> MerlinUtil.getName(vd.floors, obj, bold), 
				obj -> 0, 
				() -> vd.floors.flatten(ISchematicRoom.class).stream());
	}
	
	public static ObjSource<Material> getMaterials(EvdatorData vd, String nullName)
	{
		return includeNull(Material.class, nullName, 
				(obj, bold) -> MerlinUtil.getName(vd.materials, obj, bold), 
				obj -> 0, 
				() -> vd.materials.flatten(Material.class).stream());
	}
	
	public static <RootT extends Composite<ObjT>, ObjT extends IMerlinObj> ObjSource<ObjT> getFeature(EvdatorData vd, CompositeFeatureGuid<RootT, ObjT> guid, String nullName)
	{
		return includeNull(guid.objType, nullName,
				(obj, bold) -> MerlinUtil.getName(vd.getComponentData(guid), obj, bold),
				obj -> 0,
				() -> vd.getComponentData(guid).flatten(guid.objType).stream());
	}
	
	/**
	 * Entries are sorted by their displayed, non-bold name.
	 */
	public static <ObjT extends IMerlinObj> ObjSource<ObjT> includeNull(Class<ObjT> type, String nullName, ObjSource.IFormat<ObjT> nonNullFormat, ToIntFunction<ObjT> getFontStyle,
			Supplier<? extends Stream<? extends ObjT>> getNonNullObjs)
	{
		return ObjSource.includeNull(type, nullName,
				nonNullFormat,
				getFontStyle,
				MerlinUtil.sortByName(obj -> nonNullFormat.apply(obj, false)),
				getNonNullObjs,
				true);
	}

}
