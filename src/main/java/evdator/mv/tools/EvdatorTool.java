package evdator.mv.tools;

import thunderheadeng.scene3d.navtools.AToolFunction;
import thunderheadeng.scene3d.navtools.CursorTool;

import evdator.mv.ModelView;
import evdator.util.MerlinProps;

/**
 * A view tool working on a builder (its props): the view gives it the builder of its ITool and
 * attaches it to the plan; every change of the builder is passed to propsChanged.
 */
public class EvdatorTool<P extends MerlinProps> extends CursorTool
{
	protected final ModelView d_mv;
	private P d_props;
	private final MerlinProps.IListener d_listener = (props, arg) -> propsChanged(d_props, arg);

	public EvdatorTool(ModelView mv, AToolFunction<? extends EvdatorTool<P>> func)
	{
		super(func);
		d_mv = mv;
	}

	public P props()
	{
		return d_props;
	}

	public void setProps(P props)
	{
		if (d_props != null)
			d_props.removeListener(d_listener);
		d_props = props;
		if (props != null)
			props.addListener(d_listener);
	}

	/** A change of the builder; arg holds the keys that changed. */
	protected void propsChanged(P props, Object arg)
	{
	}
}
