/*
 * Interactive placement tool for a junction. Each location pick stores the first point in the
 * builder, and completion creates the junction. Picks use the active floor's working Z. The tool
 * finishes once the builder reports COMPLETED.
 */
package evdator.feature.ducts;

import javax.vecmath.Point3d;

import evdator.geom.Geometry;
import evdator.mv.ModelView;
import evdator.mv.gui.ZLevelLocFunc;
import evdator.mv.tools.EvdatorTool;

public class NewJunctionTool extends EvdatorTool<JunctionBuilder>
{
	public NewJunctionTool(ModelView mv)
	{
		super(mv, new ZLevelLocFunc<>(
				(tool, locs) -> //onLocation
				{
					Point3d loc = locs.iterator().next();
					tool.props().setLocation(loc);
				},
				(tool, comp) -> //onComplete
				{
					tool.props().create(comp);
				},
				tool -> //zLevelGetter
				{
					// Returns the active floor's working Z in Geometry.LENGTH_UNIT as the
					// placement height.
					return mv.getData().activeFloor().getWorkingZ().get(Geometry.LENGTH_UNIT);
				}
			));
	}
	
	@Override
	protected void propsChanged(JunctionBuilder props, Object arg)
	{
		if(props().aPropChanged(JunctionBuilder.COMPLETED)) finish();
	}
	
	@Override
	public void reset()
	{
		super.reset();
		props().reset();
	}
	
	@Override
	public boolean cancel()
	{
		// The builder is cancelled before the base tool's cancel runs, and the base result is
		// returned.
		props().cancel();
		return super.cancel();
	}

	@Override
	public void deactivate()
	{
		// Resets the builder before the base deactivation, so no partial junction remains
		// afterwards.
		props().reset();
		super.deactivate();
	}
}
