package evdator.feature.comps;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.actions.UIHook;
import evdator.mv.gui.SelectionEditorPanel.EditorPanel;

/**
 * A feature's part of the selection ribbon: sections of fields shown while the selected objects
 * have the props it edits.
 */
public interface ISelectionRibbon
{
	/**
	 * Whether to show this ribbon for a selection. shared holds the props every selected object
	 * has (a group counting the props of its members too), unshared those only some have.
	 */
	boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared);

	/** The sections, in display order; the host asks once and keeps them. */
	Collection<EditorPanel> getSections();

	/** A ribbon shown while only objects of type are selected, with a button running hook. */
	static ISelectionRibbon newDefaultSelectionRibbon(Class<?> type, UIHook hook)
	{
		return new ISelectionRibbon()
		{
			private List<EditorPanel> d_sections;

			@Override
			public boolean isEnabled(Set<TypedProp<?>> shared, Set<TypedProp<?>> unshared)
			{
				List<Object> sel = EvdatorApp.getAppData().selection.getAll();
				return !sel.isEmpty() && sel.stream().allMatch(type::isInstance);
			}

			@Override
			public Collection<EditorPanel> getSections()
			{
				if (d_sections == null)
				{
					EditorPanel panel = new EditorPanel(new MigLayout("insets 0, aligny top"));
					panel.add(new JButton(hook.getAction()));
					d_sections = List.of(panel);
				}
				return d_sections;
			}
		};
	}
}
