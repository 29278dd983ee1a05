package evdator.feature.props;

import thunderheadeng.gui.framework.property.TeciDisplayProps;
import thunderheadeng.units.UnitDouble;

import evdator.unitsystem.MerlinUnitType;

/**
 * Display property helpers whose number values are shown to the user with an appropriate unit system.
 */
public class DisplayProps extends TeciDisplayProps {
    /**
     * Creates a {@link Builder} for a {@link UnitDouble} valued prop that uses the given Evdator unit type.
     *
     * @param key         Arbitrary object key.
     * @param defVal      Default value of the prop.
     * @param label       Short label for the prop.
     * @param description Long description.
     * @param unitSysType Unit type to use, wrapped in a {@link MerlinUnitType}.
     * @return Builder that can configure the prop further.
     */
    public static Builder<UnitDouble> build(Object key, UnitDouble defVal, String label, String description, int unitSysType) {
        // Wraps the raw Evdator unit type constant so the inherited builder shows values in the
        // unit system chosen for that type.
        return build(key, defVal, label, description, new MerlinUnitType(unitSysType));
    }
}
