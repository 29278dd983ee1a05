package evdator.data.material;

import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.feature.props.PropertyDefs;

/**
 * A named material that surfaces of the model may be given; the model keeps its materials in
 * EvdatorData.materials.
 */
public class Material extends NamedMerlinObj
{
	private static final long serialVersionUID = 1L;

	public static final PropertyDefs<Material> PROP_TYPES =
		PropertyDefs.defsInheritStorageAndProps(Material.class, null, NamedMerlinObj.PROP_TYPES);

	public Material(String name)
	{
		super(name);
	}

	@Override
	public PropertyDefs<? extends IMerlinObj> getPropertyDefs()
	{
		return PROP_TYPES;
	}
}
