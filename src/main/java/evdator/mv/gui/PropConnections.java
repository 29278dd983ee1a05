package evdator.mv.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiMultiStateCheckBox;
import thunderheadeng.gui.guiUnitDoubleField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.PropValue;
import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.Intl;
import evdator.actions.CompElementActions.DefProp;
import evdator.actions.CompElementActions.IObjectProp;
import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;
import evdator.data.value.Schedule;
import evdator.gui.value.ScheduleField;

/**
 * Joins Swing controls to props of the selected objects: a connection shows the objects' common
 * value (or a mixed state) and writes the user's edit to all of them as one undo step.
 */
public class PropConnections
{
	/** A control bound to the selected objects; the selection ribbon host drives it. */
	public interface IPropConnection extends IEventObserver
	{
		Component getControl();

		/** The objects edited from now on; the next update loads the control from them. */
		void setObjects(Collection<? extends IMerlinObj> objs);

		/** Writes a pending edit of the control to the objects. */
		void commit();
	}

	/**
	 * The shared part: the objects, the loading guard, and commits on the events it listens to
	 * (focus lost, Enter, action), under the model's write lock.
	 */
	public static abstract class APropConnection<C extends Component> implements IPropConnection, FocusListener, KeyListener, ActionListener
	{
		protected final C d_control;
		protected List<IMerlinObj> d_objs = List.of();
		private boolean d_loading;

		protected APropConnection(C control)
		{
			d_control = control;
		}

		@Override
		public C getControl()
		{
			return d_control;
		}

		@Override
		public void setObjects(Collection<? extends IMerlinObj> objs)
		{
			d_objs = List.copyOf(objs);
		}

		/** Loads the control from the objects again. */
		@Override
		public void update(Events events)
		{
			d_loading = true;
			try
			{
				load();
			}
			finally
			{
				d_loading = false;
			}
		}

		@Override
		public void commit()
		{
			if (d_loading || d_objs.isEmpty())
				return;
			runWhileLocked(() -> {
				if (isModified(d_control))
					forceCommit();
			});
		}

		/** Whether the control holds an edit not yet written; any event counts unless told otherwise. */
		protected boolean isModified(C comp)
		{
			return true;
		}

		protected abstract void load();

		/** Writes the control's value, modified or not; call under the write lock. */
		protected abstract void forceCommit();

		protected static void runWhileLocked(Runnable r)
		{
			try (EvdatorData.WriteLock lock = EvdatorApp.getAppData().lockWrite())
			{
				r.run();
			}
		}

		protected static EvdatorData md()
		{
			return EvdatorApp.getAppData();
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			commit();
		}

		@Override
		public void focusGained(FocusEvent e)
		{
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			commit();
		}

		/** Enter commits, Escape shows the objects' value again. */
		@Override
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				commit();
			else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				update(null);
		}

		@Override
		public void keyTyped(KeyEvent e)
		{
		}

		@Override
		public void keyReleased(KeyEvent e)
		{
		}
	}

	/** A control bound to one prop (a TypedProp or an IObjectProp). */
	public static abstract class ASinglePropConnection<C extends Component, P> extends APropConnection<C>
	{
		protected final P d_prop;

		public ASinglePropConnection(P prop, C control)
		{
			super(control);
			d_prop = prop;
		}

		public abstract void setProp(P prop, Collection<? extends IMerlinObj> objs, C comp);

		public abstract void initFromProp(P prop, Collection<? extends IMerlinObj> objs, C comp);

		@Override
		protected void load()
		{
			initFromProp(d_prop, d_objs, d_control);
		}

		@Override
		protected void forceCommit()
		{
			setProp(d_prop, d_objs, d_control);
		}
	}

	/** A control bound to several props. */
	public static abstract class AMultiPropConnection<C extends Component, P> extends APropConnection<C>
	{
		protected final Collection<? extends P> d_props;

		public AMultiPropConnection(Collection<? extends P> props, C control)
		{
			super(control);
			d_props = props;
		}

		public abstract void setProps(Collection<? extends P> props, Collection<? extends IMerlinObj> objs, C comp);

		public abstract void initFromProp(Collection<? extends P> props, Collection<? extends IMerlinObj> objs, C comp);

		@Override
		protected void load()
		{
			initFromProp(d_props, d_objs, d_control);
		}

		@Override
		protected void forceCommit()
		{
			setProps(d_props, d_objs, d_control);
		}
	}

	/**
	 * A value control whose value is read and written whole: shown as the common value (null when
	 * mixed), written when it differs from the value shown. A null value is never written.
	 */
	public static abstract class AValuePropConn<C extends Component, T> extends ASinglePropConnection<C, IObjectProp<IMerlinObj, T>>
	{
		protected T d_loaded;
		protected boolean d_mixed;

		AValuePropConn(IObjectProp<IMerlinObj, T> prop, C control)
		{
			super(prop, control);
		}

		abstract T getValue(C comp);

		abstract void setValue(C comp, T val);

		@Override
		protected boolean isModified(C comp)
		{
			T val = getValue(comp);
			return val != null && !val.equals(d_loaded);
		}

		@Override
		public void setProp(IObjectProp<IMerlinObj, T> prop, Collection<? extends IMerlinObj> objs, C comp)
		{
			SelectionEditorPanel.setPropRecursive(String.format(Intl.intl("Set %s"), prop.getName()), prop, objs, getValue(comp));
		}

		@Override
		public void initFromProp(IObjectProp<IMerlinObj, T> prop, Collection<? extends IMerlinObj> objs, C comp)
		{
			PropValue<T> val = prop.get(md(), objs);
			d_mixed = !val.isUniform();
			d_loaded = val.orElse(null);
			setValue(comp, d_loaded);
		}
	}

	public static class UDPropConnection extends AValuePropConn<guiUnitDoubleField, UnitDouble>
	{
		public UDPropConnection(IObjectProp<IMerlinObj, UnitDouble> prop, guiUnitDoubleField control)
		{
			super(prop, control);
			// The field reports a committed edit (Enter or focus lost) as a "value" change.
			control.addPropertyChangeListener("value", e -> commit());
		}

		@Override
		UnitDouble getValue(guiUnitDoubleField comp)
		{
			return comp.getValue();
		}

		@Override
		void setValue(guiUnitDoubleField comp, UnitDouble val)
		{
			comp.setValue(val);
		}
	}

	public static class DoublePropConn extends AValuePropConn<guiDoubleField, Double>
	{
		public DoublePropConn(IObjectProp<IMerlinObj, Double> prop, guiDoubleField control)
		{
			super(prop, control);
			control.addPropertyChangeListener("value", e -> commit());
		}

		@Override
		Double getValue(guiDoubleField comp)
		{
			return comp.getValue();
		}

		@Override
		void setValue(guiDoubleField comp, Double val)
		{
			comp.setValue(val);
		}
	}

	public static class ScheduleProp extends AValuePropConn<ScheduleField, Schedule>
	{
		public ScheduleProp(IObjectProp<IMerlinObj, Schedule> prop, ScheduleField control)
		{
			super(prop, control);
			control.addPropertyChangeListener("value", e -> commit());
		}

		@Override
		Schedule getValue(ScheduleField comp)
		{
			return comp.getValue();
		}

		@Override
		void setValue(ScheduleField comp, Schedule val)
		{
			comp.setValue(val);
		}
	}

	/** Objects chosen in a combo box; mixed shows no choice. */
	public static class ComboPropConn<T> extends AValuePropConn<JComboBox<T>, T>
	{
		public ComboPropConn(IObjectProp<IMerlinObj, T> prop, JComboBox<T> control)
		{
			super(prop, control);
			control.addActionListener(this);
		}

		@Override
		protected boolean isModified(JComboBox<T> comp)
		{
			// null (no object) is a choice here.
			return d_mixed ? comp.getSelectedIndex() >= 0 : !Objects.equals(getValue(comp), d_loaded);
		}

		@SuppressWarnings("unchecked")
		@Override
		T getValue(JComboBox<T> comp)
		{
			return (T)comp.getSelectedItem();
		}

		@Override
		void setValue(JComboBox<T> comp, T val)
		{
			if (d_mixed)
				comp.setSelectedIndex(-1);
			else
				comp.setSelectedItem(val);
		}
	}

	/** A check box with a mixed state; a click writes its state through apply. */
	public static class BoolPropConnection extends AValuePropConn<guiMultiStateCheckBox, Boolean>
	{
		public BoolPropConnection(IObjectProp<IMerlinObj, Boolean> prop, guiMultiStateCheckBox control)
		{
			super(prop, control);
			control.addActionListener(this);
		}

		@Override
		Boolean getValue(guiMultiStateCheckBox comp)
		{
			return comp.getValue();
		}

		@Override
		void setValue(guiMultiStateCheckBox comp, Boolean val)
		{
			comp.setValue(val);
		}

		@Override
		public void setProp(IObjectProp<IMerlinObj, Boolean> prop, Collection<? extends IMerlinObj> objs, guiMultiStateCheckBox comp)
		{
			apply(prop, objs, comp.getValue());
		}

		/** Writes val to the objects as one undo step; called under the write lock. */
		public void apply(IObjectProp<IMerlinObj, Boolean> prop, Collection<? extends IMerlinObj> objs, Boolean val)
		{
			SelectionEditorPanel.setPropRecursive(String.format(Intl.intl("Set %s"), prop.getName()), prop, objs, val);
		}
	}

	/**
	 * One radio button of a boolean prop: selected while the objects hold value, and writing value
	 * when chosen. When mixed, no radio of its group is selected.
	 */
	public static class BoolRadioPropConn extends ASinglePropConnection<JRadioButton, IObjectProp<IMerlinObj, Boolean>>
	{
		private final boolean d_value;
		private Boolean d_loaded;

		public BoolRadioPropConn(TypedProp<Boolean> prop, JRadioButton control, boolean value)
		{
			super(new DefProp<>(prop), control);
			d_value = value;
			control.addActionListener(this);
		}

		@Override
		protected boolean isModified(JRadioButton comp)
		{
			return comp.isSelected() && !Boolean.valueOf(d_value).equals(d_loaded);
		}

		@Override
		public void setProp(IObjectProp<IMerlinObj, Boolean> prop, Collection<? extends IMerlinObj> objs, JRadioButton comp)
		{
			SelectionEditorPanel.setPropRecursive(String.format(Intl.intl("Set %s"), prop.getName()), prop, objs, d_value);
		}

		@Override
		public void initFromProp(IObjectProp<IMerlinObj, Boolean> prop, Collection<? extends IMerlinObj> objs, JRadioButton comp)
		{
			d_loaded = prop.get(md(), objs).orElse(null);
			if (Boolean.valueOf(d_value).equals(d_loaded))
				comp.setSelected(true);
			else if (d_loaded == null && comp.getModel() instanceof DefaultButtonModel m && m.getGroup() != null)
			{
				ButtonGroup group = m.getGroup();
				group.clearSelection();
			}
		}
	}
}
