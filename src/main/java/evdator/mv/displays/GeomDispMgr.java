package evdator.mv.displays;

import java.util.ArrayList;
import java.util.List;

import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IEventRecord;

import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.schematics.ISchematicObj;
import evdator.geom.IMerlinGeomSrc;
import evdator.mv.ModelView;
import evdator.mv.displays.scenefinders.DefSceneProvider;

/**
 * Shows every visible model object of type T, drawn as its display geometry, in the scene the
 * provider gives; it shows them again whenever an object of T is added, removed or changed.
 */
public class GeomDispMgr<T extends IMerlinGeomSrc> implements IMerlinDispMgr<T>, IEventObserver
{
	private final EvdatorData d_md;
	private final Class<T> d_type;
	private final DefSceneProvider<T> d_scenes;
	private final List<T> d_shown = new ArrayList<>();

	public GeomDispMgr(EvdatorData md, ModelView mv, Class<T> type, DefSceneProvider<T> scenes)
	{
		d_md = md;
		d_type = type;
		d_scenes = scenes;
		md.getEvents().addObserver(this);
		refresh();
	}

	@Override
	public void update(Events events)
	{
		IEventRecord<T> rec = events.getEvents(d_type);
		if (rec.hasAddedObjs() || rec.hasRemovedObjs() || rec.hasChangedObjs())
			refresh();
	}

	@Override
	public void refresh()
	{
		for (T obj : d_shown)
			d_scenes.getScene(obj).remove(obj);
		d_shown.clear();
		for (Object root : d_md.getChildren())
			if (root instanceof Composite<?> c)
				for (T obj : c.flatten(d_type))
					if (!(obj instanceof ISchematicObj s) || s.isVisible())
					{
						d_scenes.getScene(obj).put(obj, getDisplayGeom(obj));
						d_shown.add(obj);
					}
	}

	/** What obj is drawn as: its display geometry. */
	protected DisplayGeom getDisplayGeom(T obj)
	{
		return obj.getDisplayGeom(null);
	}
}
