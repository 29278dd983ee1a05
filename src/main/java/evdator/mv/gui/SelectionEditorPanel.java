package evdator.mv.gui;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.util.Events;
import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.actions.CompElementActions.IObjectProp;
import evdator.actions.Undo;
import evdator.data.Composite;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.feature.comps.ISelectionRibbon;
import evdator.mv.gui.PropConnections.IPropConnection;

/**
 * The selection ribbon: for the selected objects it shows, side by side, the sections of every
 * ribbon whose isEnabled accepts the props they share and those only some of them have. The
 * sections' connections are loaded on each change of the model and write the user's edits.
 */
public class SelectionEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** A section of a ribbon: a panel and the connections of its controls. */
	public static class EditorPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final List<IPropConnection> d_connections = new ArrayList<>();

		public EditorPanel()
		{
		}

		public EditorPanel(LayoutManager layout)
		{
			super(layout);
		}

		public void addConnection(IPropConnection conn)
		{
			d_connections.add(conn);
		}

		public List<IPropConnection> getConnections()
		{
			return d_connections;
		}

		/**
		 * Enables or disables the whole section. On enabling, the buttons come last, so controls
		 * tied to a toggle button (LinkStatus) follow its state again.
		 */
		@Override
		public void setEnabled(boolean enabled)
		{
			if (enabled == isEnabled())
				return;
			super.setEnabled(enabled);
			List<Component> buttons = new ArrayList<>();
			for (Component c : getComponents())
			{
				if (c instanceof AbstractButton)
					buttons.add(c);
				else
					c.setEnabled(enabled);
			}
			for (Component c : buttons)
				c.setEnabled(enabled);
		}
	}

	private final EvdatorData d_md;
	private final List<ISelectionRibbon> d_ribbons;
	private final Map<ISelectionRibbon, Collection<EditorPanel>> d_sections = new IdentityHashMap<>();
	private final List<IPropConnection> d_shown = new ArrayList<>();

	/** The ribbon host of md's selection, showing the sections of the given ribbons. */
	public SelectionEditorPanel(EvdatorData md, List<ISelectionRibbon> ribbons)
	{
		super(new MigLayout("insets 4, gap 16, aligny top"));
		d_md = md;
		d_ribbons = ribbons;
		md.getEvents().addObserver(events -> md.ui(() -> refresh(events)));
		refresh(null);
	}

	private void refresh(Events events)
	{
		if (events == null || events.getEvents(EvdatorData.class).containsChange(EvdatorData.SELECTION_CHANGED)
			|| events.getEvents(EvdatorData.class).containsChange(EvdatorData.MODEL_LOADED)
			|| events.getEvents(EvdatorData.class).containsChange(EvdatorData.MODEL_RESET))
			showSections();
		for (IPropConnection conn : List.copyOf(d_shown))
			conn.update(events);
	}

	/** Shows the sections of the ribbons that accept the selection. */
	private void showSections()
	{
		// An edit still in a field goes to the objects it was made for.
		for (IPropConnection conn : d_shown)
			conn.commit();
		d_shown.clear();
		removeAll();

		List<IMerlinObj> objs = new ArrayList<>(d_md.selection.getSelected(IMerlinObj.class));
		Set<TypedProp<?>> shared = null, all = new HashSet<>();
		for (IMerlinObj obj : objs)
		{
			Set<TypedProp<?>> props = getProps(obj);
			all.addAll(props);
			if (shared == null)
				shared = props;
			else
				shared.retainAll(props);
		}
		if (shared != null)
		{
			Set<TypedProp<?>> unshared = new HashSet<>(all);
			unshared.removeAll(shared);
			for (ISelectionRibbon ribbon : d_ribbons)
			{
				if (!ribbon.isEnabled(shared, unshared))
					continue;
				for (EditorPanel section : d_sections.computeIfAbsent(ribbon, ISelectionRibbon::getSections))
				{
					add(section, "aligny top, hidemode 3");
					for (IPropConnection conn : section.getConnections())
					{
						conn.setObjects(objs);
						d_shown.add(conn);
					}
				}
			}
		}
		revalidate();
		repaint();
	}

	/** The props of obj and, for a group, of its members. */
	private static Set<TypedProp<?>> getProps(IMerlinObj obj)
	{
		Set<TypedProp<?>> props = new LinkedHashSet<>(obj.getPropertyDefs().getProps());
		if (obj instanceof Composite<?> c)
			for (IMerlinObj member : c.getMembers())
				props.addAll(getProps(member));
		return props;
	}

	/** Writes val to the objects (groups standing for their members) as one undo step named name. */
	public static <T> void setPropRecursive(String name, IObjectProp<IMerlinObj, T> prop, Collection<? extends IMerlinObj> objs, T val)
	{
		EvdatorData md = EvdatorApp.getAppData();
		Undo.begin(name);
		try
		{
			prop.set(md, objs, val);
		}
		finally
		{
			Undo.end(md);
		}
	}
}
