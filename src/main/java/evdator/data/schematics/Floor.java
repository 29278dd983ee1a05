package evdator.data.schematics;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Global;

import evdator.Intl;
import evdator.data.GeomComposite;
import evdator.data.IMerlinObj;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropertyDefs;
import evdator.unitsystem.UnitSystem;

/**
 * A level of the building: the zones and geometry drawn on it, its working Z (where new objects
 * are placed) and its height. New geometry goes into its working group, the level itself unless
 * another group is set.
 */
public class Floor extends GeomComposite<IMerlinObj>
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<Floor> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(Floor.class, null, GeomComposite.PROP_TYPES);

	public static final DisplayProp<UnitDouble> WORKING_Z = DisplayProps.build("Floor.WORKING_Z", new UnitDouble(0, org.jscience.physics.units.SI.METER),
			Intl.intl("Working Z"), Intl.intl("Elevation of the level, where new objects are placed."), UnitSystem.LENGTH)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();
	public static final DisplayProp<UnitDouble> HEIGHT = DisplayProps.build("Floor.HEIGHT", new UnitDouble(3, org.jscience.physics.units.SI.METER),
			Intl.intl("Height"), Intl.intl("Height of the level."), UnitSystem.LENGTH)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();

	private GeomComposite<IMerlinObj> d_workingGroup;

	public Floor(String baseName, UnitDouble workingZ, UnitDouble height)
	{
		super(baseName);
		set(WORKING_Z, workingZ);
		set(HEIGHT, height);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	/** The name the user gave the level. */
	public String getBaseName()
	{
		return super.getName();
	}

	/** The base name followed by the working Z, e.g. "Level 1 (Z = 3 m)". */
	@Override
	public String getName()
	{
		Unit<?> unit = getDomain() != null ? getDomain().getUnitSystem().getLength() : getWorkingZ().getUnit();
		return String.format(Intl.intl("%s (Z = %s)"), getBaseName(), Global.format(getWorkingZ(), unit, 6));
	}

	public UnitDouble getWorkingZ()
	{
		return get(WORKING_Z);
	}

	public UnitDouble getHeight()
	{
		return get(HEIGHT);
	}

	/** The group set by setWorkingGeomGroup while it is still in the level, else the level itself. */
	public GeomComposite<IMerlinObj> getWorkingGeomGroup()
	{
		return d_workingGroup != null && getDeepMembers(GeomComposite.class).contains(d_workingGroup) ? d_workingGroup : this;
	}

	public void setWorkingGeomGroup(GeomComposite<IMerlinObj> group)
	{
		d_workingGroup = group;
		changedEvt();
	}

	@Override
	public Floor clone()
	{
		Floor copy = (Floor)super.clone();
		copy.d_workingGroup = null;
		return copy;
	}
}
