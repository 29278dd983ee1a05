package evdator.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.gui.guiFormattedFld;

import evdator.util.MerlinProps;

/**
 * A panel editing a tool's MerlinProps: its sections stacked top to bottom. The fields shown are
 * loaded (updateFromProps) when the panel gets its props and each time one of the changes named
 * in the constructor is reported; an edit in a field set up with initValueField or initComboBox
 * writes the fields back (updateToProps). Edit panels inside this one get the same props.
 */
public abstract class APropEditPanel<T extends MerlinProps> extends JPanel implements MerlinProps.IListener
{
	private static final long serialVersionUID = 1L;

	private final Object[] d_interestingChanges;
	private T d_props;
	/** Set while loading or writing, so the panel neither writes what it loads nor reloads what it writes. */
	private boolean d_updating;

	protected APropEditPanel(Object... interestingChanges)
	{
		super(new MigLayout("insets 4, wrap 1, gap 4", "[grow, fill]"));
		d_interestingChanges = interestingChanges;
	}

	public T getProps()
	{
		return d_props;
	}

	/** Shows and edits props (null: none), as do the edit panels inside this one. */
	public void setProps(T props)
	{
		if (d_props != null)
			d_props.removeListener(this);
		d_props = props;
		if (props != null)
		{
			props.addListener(this);
			load();
		}
		setInnerProps(this, props);
	}

	@SuppressWarnings("unchecked")
	private static void setInnerProps(Container c, MerlinProps props)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof APropEditPanel<?> p)
				((APropEditPanel<MerlinProps>)p).setProps(props);
			else if (child instanceof Container cc)
				setInnerProps(cc, props);
		}
	}

	@Override
	public void propsChanged(MerlinProps props, Object arg)
	{
		if (!d_updating && isInteresting(props))
			load();
	}

	/** Whether the change being reported is one the fields show. */
	protected boolean isInteresting(MerlinProps props)
	{
		for (Object key : d_interestingChanges)
			if (props.aPropChanged(key))
				return true;
		return false;
	}

	private void load()
	{
		d_updating = true;
		try
		{
			updateFromProps(d_props);
		}
		finally
		{
			d_updating = false;
		}
	}

	/** Writes the fields to the props, unless the fields are being loaded. */
	protected void store()
	{
		if (d_updating || d_props == null)
			return;
		d_updating = true;
		try
		{
			updateToProps(d_props);
		}
		finally
		{
			d_updating = false;
		}
	}

	protected abstract void updateFromProps(T props);

	protected abstract void updateToProps(T props);

	/** Makes an edit of fld write the fields: a committed value, or Enter or leaving a plain text field. */
	protected <F extends JTextField> F initValueField(F fld)
	{
		if (fld instanceof guiFormattedFld)
			fld.addPropertyChangeListener("value", e -> store());
		else
		{
			fld.addActionListener(e -> store());
			fld.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					store();
				}
			});
		}
		return fld;
	}

	/** Makes a choice in cb write the fields. */
	protected <C extends JComboBox<?>> C initComboBox(C cb)
	{
		cb.addActionListener(e -> store());
		return cb;
	}

	protected void addSection(Component section)
	{
		add(section);
	}

	protected void addSeparator()
	{
		add(new JSeparator());
	}
}
