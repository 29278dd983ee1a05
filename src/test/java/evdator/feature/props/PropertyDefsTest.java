/*
 * Checks that an undo restore for a wrapper property resets only the stored property behind it.
 * Part keeps values in a persistent and a transient property set, with an enabled flag and a
 * stored visibility flag as plain data. Its shown visibility is derived from both flags. Length is
 * a plain value that the restore must leave alone.
 */
package evdator.feature.props;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.gui.framework.property.PropertyDefsFramework;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.data.EvdatorData;
import evdator.data.NamedMerlinObj;

class PropertyDefsTest
{
	/** Keeps its values in its own sets, with its props defined the way Junction and Segment define theirs. */
	static class Part extends NamedMerlinObj
	{
		/**
		 * The storage lambdas read the persistent and the transient set and replace both with
		 * empty sets. The defs also inherit NamedMerlinObj's props.
		 */
		static final PropertyDefs<Part> PROP_TYPES = PropertyDefs.defsInheritPropsOnly(Part.class,
			new PropertyDefsFramework.Storage<>(o -> o.d_props, o -> o.d_transient, o -> {
				o.d_props = new PropertySet();
				o.d_transient = new PropertySet();
			}),
			NamedMerlinObj.PROP_TYPES);
		static final DisplayProp<Boolean> ENABLED = PROP_TYPES.storeAsPlainOldData(EvdatorData.ENABLED).attrFinish();
		/**
		 * Stored visibility defaults to true and is what the visibility setter writes.
		 */
		static final TypedProp<Boolean> STORED_VISIBILITY = TypedProps.build("Part.VISIBILITY", true)
			.attrStoreAsPlainOldData(PROP_TYPES).attrFinish();
		/**
		 * The getter depends on STORED_VISIBILITY and ENABLED, and the setter writes only the
		 * stored flag. The undo restore is declared to act on STORED_VISIBILITY, so restoring
		 * visibility never touches ENABLED.
		 */
		static final DisplayProp<Boolean> VISIBILITY = PROP_TYPES.storeAsWrapper(EvdatorData.VISIBILITY)
			.attrGetter(Part::isVisible, Stream.of(STORED_VISIBILITY, ENABLED))
			.attrSetter(Part::setVisible, null)
			.attrUndoPropRestore(false, STORED_VISIBILITY)
			.attrFinish();
		static final DisplayProp<Double> LENGTH = DisplayProps.build("Part.LENGTH", 1.0, "Length", "")
			.attrStoreAsPlainOldData(PROP_TYPES).attrFinish();

		private PropertySet d_props = new PropertySet();
		/**
		 * Java serialization skips this set because the field is transient.
		 */
		private transient PropertySet d_transient = new PropertySet();

		Part() { super("part"); }

		/**
		 * Shown visibility is false whenever the part is disabled, whatever the stored flag holds.
		 */
		boolean isVisible() { return get(STORED_VISIBILITY) && get(ENABLED); }

		void setVisible(boolean visible) { set(STORED_VISIBILITY, visible); }

		@Override
		public PropertyDefs<Part> getPropertyDefs() { return PROP_TYPES; }
	}

	@Test
	void undoRestoresOnlyThePropsBehindTheChange()
	{
		Part a = new Part();
		a.set(Part.ENABLED, false);
		// A wrapper's undo restores the prop its setter writes (not the shown value, false while
		// disabled), through the Callback and Undo.
		UndoFramework.UndoOp undo = Part.PROP_TYPES.getUndoRestoreOp(null, a, List.of(Part.VISIBILITY));
		a.set(Part.VISIBILITY, false);
		// LENGTH changes after the capture and is not in the restored list, so undo must leave it
		// at 7.0.
		a.set(Part.LENGTH, 7.0);
		// perform restores the state and returns the op that redoes the change.
		UndoFramework.UndoOp redo = undo.perform();
		assertTrue(a.get(Part.STORED_VISIBILITY));
		assertEquals(7.0, a.get(Part.LENGTH));
		assertFalse(a.get(Part.ENABLED));
		redo.perform();
		assertFalse(a.get(Part.STORED_VISIBILITY));
	}
}
