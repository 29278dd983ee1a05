package evdator.data.schematics;

import java.util.Comparator;
import java.util.List;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;

import evdator.Intl;
import evdator.data.Composite;
import evdator.data.IMerlinObj;

/**
 * The levels of the model, one of them active: the level the tools work on.
 */
public class Floors extends Composite<Floor>
{
	private static final long serialVersionUID = 1L;

	/** Z values this close count as the same elevation, in metres. */
	private static final double Z_TOL = 1e-6;

	private Floor d_active;

	public Floors()
	{
		super(Intl.intl("Levels"));
	}

	/** The active level; the first one when none was made active. */
	public Floor getActive()
	{
		if (d_active == null && !getMembers(Floor.class).isEmpty())
			return getMembers(Floor.class).get(0);
		return d_active;
	}

	public void setActive(Floor floor)
	{
		Floor old = getActive();
		d_active = floor;
		changedEvt();
		if (old != null)
			old.changedEvt();
		floor.changedEvt();
	}

	/**
	 * The level that z lies on (the highest one whose working Z is at or below z) and the level
	 * above it. Either is null when there is no such level.
	 */
	public Floor[] getSurroundingFloors(UnitDouble z)
	{
		double zm = z.getValue(SI.METER);
		List<Floor> sorted = getMembers(Floor.class).stream()
			.sorted(Comparator.comparingDouble(f -> f.getWorkingZ().getValue(SI.METER))).toList();
		Floor[] found = new Floor[2];
		for (Floor f : sorted)
		{
			if (f.getWorkingZ().getValue(SI.METER) <= zm + Z_TOL)
				found[0] = f;
			else if (found[1] == null)
				found[1] = f;
		}
		return found;
	}

	@Override
	public void remove(IMerlinObj obj)
	{
		super.remove(obj);
		if (obj == d_active)
			d_active = null;
	}

	@Override
	public void restoreFrom(Object src)
	{
		// Taken first: moving the members out of src clears its active level.
		Floor active = src instanceof Floors f ? f.d_active : null;
		super.restoreFrom(src);
		if (src instanceof Floors)
			d_active = active;
	}

	@Override
	public Composite<?> newGroup(String name)
	{
		return null;
	}

	@Override
	public boolean canAddGroup()
	{
		return false;
	}
}
