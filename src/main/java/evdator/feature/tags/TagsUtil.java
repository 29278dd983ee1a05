package evdator.feature.tags;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import thunderheadeng.dependencies.DLink;
import thunderheadeng.dependencies.DepCallback;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.util.Predicates;

import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.feature.props.PropertyDefs;

/**
 * The shared TAGS prop of model objects and its dependency on the tags in it.
 */
public class TagsUtil
{
	/** Adds the shared EvdatorData.TAGS prop, stored as a plain value, to defs. */
	public static <ObjT extends IMerlinObj> DisplayProp<Set<Tag>> newTagsProp(PropertyDefs<ObjT> defs)
	{
		return defs.storeAsPlainOldData(EvdatorData.TAGS)
			.attrDependency(p -> newTagCallback())
			.attrFinish();
	}

	/**
	 * A weak dependency of an object on the tags in its TAGS set: when a tag goes away it leaves
	 * the set (or its replacement takes its place), with the old set restored on undo.
	 */
	@SuppressWarnings("unchecked")
	public static DepCallback<EvdatorData, IMerlinObj, Tag> newTagCallback()
	{
		return new DepCallback<EvdatorData, IMerlinObj, Tag>(DLink.WEAK, Tag.class,
			(vd, obj, tags) -> ((Set<Tag>)tags).stream(),
			Predicates.alwaysTrue(),
			new DepCallback.ReplaceDep<IMerlinObj, Tag, Set<Tag>>(
				(vd, obj) -> obj.get(EvdatorData.TAGS),
				(vd, obj, tags) -> Undo.insertUndoEntry_propRestore(vd, obj, List.of(EvdatorData.TAGS)),
				(vd, obj, tags) -> obj.set(EvdatorData.TAGS, tags),
				(vd, obj, replacement, oldTags, removed) -> {
					Set<Tag> tags = new LinkedHashSet<>(oldTags);
					tags.remove(removed);
					if (replacement != null)
						tags.add(replacement);
					return tags;
				}));
	}
}
