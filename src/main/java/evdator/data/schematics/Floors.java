package evdator.data.schematics;

import java.util.Comparator;
import java.util.List;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;

import evdator.Intl;
import evdator.data.Composite;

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

	/**
	 * The active level; the first one when none was made active or the active one is not in the
	 * model, so that undoing its deletion makes it active again.
	 */
	public Floor getActive()
	{
		if ((d_active == null || d_active.getParent() != this) && !getMembers(Floor.class).isEmpty())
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
	public void restoreFrom(Object src)
	{
		super.restoreFrom(src);
		if (src instanceof Floors f)
			d_active = f.d_active;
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
