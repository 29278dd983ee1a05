/*
 * Combo box that lists model objects of one type and draws each cell with the shared combo
 * renderer decoration. Every constructor ends in the one that takes an ObjSource. The shorter ones
 * fill in an always-true filter, then a null sorter. The longest then builds the source with
 * fromModelRobust.
 */
package evdator.gui;

import java.util.Comparator;
import java.util.function.Predicate;

import thunderheadeng.gui.framework.ObjSource;
import thunderheadeng.gui.value.ObjComboBox;
import thunderheadeng.util.Predicates;

import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;

public class MerlinComboBox<T extends IMerlinObj> extends ObjComboBox<T>
{

	private static final long serialVersionUID = 1L;

	public MerlinComboBox(EvdatorData md, Class<T> type, T... specialValues)
	{
		this(md, type, Predicates.alwaysTrue(), specialValues);
	}

	public MerlinComboBox(EvdatorData md, Class<T> type, Predicate<? super T> filter, T... specialValues)
	{
		this(md, type, filter, null, specialValues);
	}

	public MerlinComboBox(EvdatorData md, Class<T> type, Predicate<? super T> filter, Comparator<T> sorter, T... specialValues)
	{
		// A null name adds no extra null entry beyond the special values, a null sorter selects
		// the model's default ordering, and every font style is 0.
		this(md, ObjSources.fromModelRobust(md, type, null, filter, obj -> 0, sorter, specialValues));
	}

	public MerlinComboBox(EvdatorData md, ObjSource<T> source)
	{
		super(md, source,
				(c, combo_, list_, formatObj, value, index, isSelected, cellHasFocus) -> 
						guiUtil.decorateComboRenderer(md, combo_, list_, formatObj, value, c, isSelected, cellHasFocus));
	}

}
