/*
 * Material holds a name and three props: its attributes, and a width and height for one repeat of
 * its image, each 1 m by default and shown in the unit system's length unit. Every value is read
 * and written through get and set on these props, so changes go out as prop events once the
 * material is in a model.
 */
package evdator.data.material;

import org.jscience.physics.units.SI;

import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.MatAttrs;
import thunderheadeng.scene3d.gui.materialdlg.AMaterialDialog;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.Intl;
import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropertyDefs;
import evdator.unitsystem.UnitSystem;

/**
 * A named material that surfaces of the model may be given; the model keeps its materials in
 * EvdatorData.materials. Its look is its attributes; its image repeats every width by height.
 */
public class Material extends NamedMerlinObj implements AMaterialDialog.IMaterial
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shares NamedMerlinObj's storage and takes its props, so NAME is a prop of every material
	 * too.
	 */
	public static final PropertyDefs<Material> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(Material.class, null, NamedMerlinObj.PROP_TYPES);

	public static final TypedProp<IMatAttrs> ATTRIBUTES = TypedProps.<IMatAttrs>build("Material.ATTRIBUTES", IMatAttrs.class, new MatAttrs())
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();
	public static final DisplayProp<UnitDouble> WIDTH = DisplayProps.build("Material.WIDTH", new UnitDouble(1, SI.METER),
			Intl.intl("Width"), Intl.intl("Width of one repeat of the material's image."), UnitSystem.LENGTH)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();
	public static final DisplayProp<UnitDouble> HEIGHT = DisplayProps.build("Material.HEIGHT", new UnitDouble(1, SI.METER),
			Intl.intl("Height"), Intl.intl("Height of one repeat of the material's image."), UnitSystem.LENGTH)
		.attrStoreAsPlainOldData(PROP_TYPES)
		.attrFinish();

	/**
	 * Attributes are set here, before the material is in any model, so no model event is reported.
	 */
	public Material(String name, IMatAttrs attrs)
	{
		super(name);
		set(ATTRIBUTES, attrs);
	}

	/**
	 * Returning Material's own definitions lets get and set find ATTRIBUTES, WIDTH and HEIGHT.
	 */
	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}

	@Override
	public IMatAttrs getAttributes()
	{
		return get(ATTRIBUTES);
	}

	public void setAttributes(IMatAttrs attrs)
	{
		set(ATTRIBUTES, attrs);
	}

	@Override
	public UnitDouble getWidth()
	{
		return get(WIDTH);
	}

	@Override
	public UnitDouble getHeight()
	{
		return get(HEIGHT);
	}

	public void setSize(UnitDouble width, UnitDouble height)
	{
		// The pause holds back both events until resumeUpdates, so listeners see the new width and
		// height together.
		pauseUpdates();
		set(WIDTH, width);
		set(HEIGHT, height);
		resumeUpdates();
	}
}
