package evdator.mv;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * A View menu item that shows or hides the model view's objects of type T.
 */
public class FilterAction<T> extends JCheckBoxMenuItem
{
	private static final long serialVersionUID = 1L;

	private final Class<T> d_type;

	public FilterAction(String name, Icon icon, boolean shown, Class<T> type)
	{
		super(name, icon, shown);
		d_type = type;
	}

	/** Whether obj may be shown: it is not of T, or objects of T are shown. */
	public boolean accepts(Object obj)
	{
		return !d_type.isInstance(obj) || isSelected();
	}
}
