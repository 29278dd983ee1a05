package evdator.mv.displays;

import evdator.geom.IMerlinGeomSrc;
import evdator.mv.ModelView;
import evdator.util.MerlinProps;

/**
 * Draws the preview of a builder (its props) in the view's tool scene, rebuilt whenever one of
 * the interesting changes is reported; nothing is drawn while it has no props.
 */
public abstract class APropsDisplay<P extends MerlinProps>
{
	private final ModelView d_mv;
	private P d_props;
	private final MerlinProps.IListener d_listener = (props, arg) -> {
		for (Object key : getInterestingChanges())
			if (props.aPropChanged(key))
			{
				update();
				return;
			}
	};

	public APropsDisplay(ModelView mv)
	{
		d_mv = mv;
	}

	/** Shows the preview of props (null: none). */
	public void setProps(P props)
	{
		if (d_props != null)
			d_props.removeListener(d_listener);
		d_props = props;
		if (props != null)
			props.addListener(d_listener);
		update();
	}

	private void update()
	{
		IMerlinGeomSrc geom = d_props == null ? null : constructGeom(d_props);
		if (geom == null)
			d_mv.getToolScene().remove(this);
		else
			d_mv.getToolScene().put(this, geom.getDisplayGeom(null));
	}

	/** What the preview of builder shows; null for nothing. */
	protected abstract IMerlinGeomSrc constructGeom(P builder);

	/** The change keys (props, events) that rebuild the preview. */
	protected abstract Object[] getInterestingChanges();
}
