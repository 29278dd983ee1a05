package evdator.feature.ducts;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.actions.AddObject;
import evdator.actions.Delete;
import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.data.value.APiecewiseFunction1d;
import evdator.feature.dependencies.powerlaw.PowerlawModel;

/**
 * The changes the duct flow element manager dialog makes to the model's duct flow elements: each
 * is one undo step, made under the model's write lock.
 */
public class DuctFlowElementManager {
	private final EvdatorData d_md;
	private final DuctFlowElementRoot d_root;

	public DuctFlowElementManager(EvdatorData md, DuctFlowElementRoot root) {
		d_md = md;
		d_root = root;
	}

	public List<DuctFlowElement> getElements() {
		return d_root.flatten(DuctFlowElement.class);
	}

	/** Adds an element of the model at the end of the root, with the root's next name and a colour of its own. */
	public DuctFlowElement newElement(PowerlawModel model) {
		try (EvdatorData.WriteLock lock = d_md.lockWrite()) {
			Undo.begin(Intl.intl("New Duct Flow Element"));
			Color color = Color.getHSBColor(getElements().size() * 0.618f % 1f, 0.8f, 0.9f);
			DuctFlowElement elem = new DuctFlowElement(d_root.nextName(), color, model);
			AddObject.add(d_md, d_root, d_root.getMembers().size(), elem);
			Undo.end(d_md);
			return elem;
		}
	}

	/**
	 * Gives elem the values that edited (an edited clone of it) holds where they differ. The
	 * default type is left alone, since clones drop it. No step is made when nothing differs.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void update(DuctFlowElement elem, DuctFlowElement edited) {
		List<TypedProp<?>> changed = new ArrayList<>();
		for (TypedProp<?> prop : elem.getPropertyDefs().getValueProps())
			if (prop != DuctFlowElement.DEFAULT_TYPE && !same(elem.get(prop), edited.get(prop)))
				changed.add(prop);
		if (changed.isEmpty())
			return;
		try (EvdatorData.WriteLock lock = d_md.lockWrite()) {
			Undo.begin(Intl.intl("Edit Duct Flow Element"));
			Undo.insertUndoEntry_propRestore(d_md, elem, changed);
			for (TypedProp prop : changed)
				elem.set(prop, edited.get(prop));
			Undo.end(d_md);
		}
	}

	/** Equal values; tables also when only their class differs (an editor's own function type). */
	private static boolean same(Object a, Object b) {
		if (a instanceof APiecewiseFunction1d fa && b instanceof APiecewiseFunction1d fb)
			return Arrays.equals(fa.getInput(), fb.getInput());
		return Objects.equals(a, b);
	}

	/** Deletes elem with the segments that use it, once the user agrees; false when not deleted. */
	public boolean delete(EvdatorApp app, DuctFlowElement elem) {
		return Delete.uiDelete(app, d_md, List.of(elem), true);
	}
}
