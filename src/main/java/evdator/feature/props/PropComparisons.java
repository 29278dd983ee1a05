package evdator.feature.props;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.BiPredicate;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

import thunderheadeng.Intl;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.framework.property.IPropComparisonEditorSupplier;
import thunderheadeng.gui.framework.property.ISimplePropComparisonEd;
import thunderheadeng.gui.framework.property.PropComparisonsFramework;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiUtil;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.Events;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

import evdator.data.Composite;
import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.material.Material;
import evdator.data.schematics.Floor;
import evdator.data.schematics.geom.ISchematicRoom;
import evdator.data.value.Schedule;
import evdator.feature.CompositeFeatureGuid;
import evdator.gui.MerlinComboBox;
import evdator.gui.ObjSources;
import evdator.gui.SetChooser;
import evdator.unitsystem.UnitSystem;

/**
 * Helper functions to build {@link IPropComparisonEditorSupplier} instances for Evdator data.
 */
public class PropComparisons extends PropComparisonsFramework<EvdatorData, IMerlinObj> {
    /**
     * Stateless, so one shared instance serves all callers.
     */
    private static final PropComparisons s_instance = new PropComparisons();

    public static PropComparisons factory() {
        return s_instance;
    }

    /**
     * Gets an editor supplier for a {@link UnitDouble} valued field where the UI unit system is selected with
     * the given type.
     *
     * @param unitType A unit type constant that the unit system can resolve.
     * @return An editor.
     */
    public IPropComparisonEditorSupplier<EvdatorData, IMerlinObj, UnitDouble> unitdouble(int unitType) {
        // helper-method overload so the type of IUnitSrc needn't be specified
        return unitdouble(() -> UnitSystem.getType(unitType, true));
    }

    /**
     * Editor supplier for Schedule props; the user picks a range, an operator and a threshold in
     * the unit of the given type.
     */
    public IPropComparisonEditorSupplier<EvdatorData, IMerlinObj, Schedule> schedule(int unitType) {
        return (owner, md) -> {
            // The unit source is looked up each time an editor is built, so it reflects the unit
            // system in effect at that moment.
            IUnitSrc unitSrc = UnitSystem.getType(unitType, true);
            // The threshold field starts at 0 in the display unit and accepts any value.
            return new ScheduleCompare(
                    ValueFields.udFld(new UnitDouble(0.0, unitSrc.getUnit()), UnitDoubleVR.unbounded(), unitSrc),
                    (a, b) -> {
                        // Relative tolerance of 1e-09, so values differing by less than about one
                        // part in a billion count as equal.
                        try {
                            return a.compareToRel(b, 1e-09);
                        } catch (Throwable t) {
                            // A failure should not happen; with assertions enabled it stops here,
                            // otherwise it falls back to comparing raw values with the same
                            // tolerance.
                            assert false;
                            return theUtil.relCompare(a.getRawValue(), b.getRawValue(), 1e-09);
                        }
                    }
            );
        };
    }

    /**
     * Gets an editor supplier for a property whose value must be modified in a drop-down combo box.
     * <p>
     * This method builds on {@link PropComparisonsFramework#singleObj} using a {@link MerlinComboBox} and a
     * {@link SetChooser}.
     *
     * @param source The source of valid elements at any given point in time.
     * @return An editor supplier that will build the editor UI when needed.
     */
    public <RefT extends IMerlinObj> IPropComparisonEditorSupplier<EvdatorData, IMerlinObj, RefT> singleObj(ObjSrcSupplier<RefT> source) {
        return singleObj(source,
                vd -> new MerlinComboBox<>(vd, source.get(vd)),
                vd -> new SetChooser<>(vd, Intl.intl("Select Objects"), Intl.intl("Invalid Selection"), 1, source.get(vd)),
                null
        );
    }

    /**
     * Gets an editor supplier for a property whose value must be modified in a pane with multiple checkboxes.
     * <p>
     * This method builds on {@link PropComparisonsFramework#multiObj} using a {@link SetChooser}.
     *
     * @param source The source of valid elements at any given point in time.
     * @return An editor supplier that will build the editor UI when needed.
     */
    public <RefT extends IMerlinObj> IPropComparisonEditorSupplier<EvdatorData, IMerlinObj, Collection<? extends RefT>> multiObj(ObjSrcSupplier<RefT> source) {
        return multiObj(source,
                vd -> new SetChooser<>(vd, Intl.intl("Select Objects"), Intl.intl("Invalid Selection"), 1,
                        source.get(vd))
        );
    }

    // some common helpers to generate object sources

    public static ObjSrcSupplier<Floor> getFloorSrc(String nullOptionName) {
        return vd -> ObjSources.getFloors(vd, nullOptionName);
    }

    public static ObjSrcSupplier<ISchematicRoom> getZoneSrc(String nullOptionName) {
        return vd -> ObjSources.getZones(vd, nullOptionName);
    }

    public static ObjSrcSupplier<Material> getMaterialSrc(String nullOptionName) {
        return vd -> ObjSources.getMaterials(vd, nullOptionName);
    }

    /**
     * A more strongly typed use of {@link PropComparisonsFramework.ObjSrcSupplier} bound to {@link EvdatorData}.
     */
    public interface ObjSrcSupplier<RefT extends IMerlinObj> extends PropComparisonsFramework.ObjSrcSupplier<EvdatorData, RefT> {}

    public static <RootT extends Composite<ObjT>, ObjT extends IMerlinObj> ObjSrcSupplier<ObjT> getFeatureSrc(
            CompositeFeatureGuid<RootT, ObjT> featureID, String nullOptionName) {
        return md -> ObjSources.getFeature(md, featureID, nullOptionName);

    }

    /**
     * Editor row that tests a Schedule against one threshold. The row reads "range, operator,
     * value", for example "is always ≥ 20".
     */
    private static class ScheduleCompare extends guiPanel implements ISimplePropComparisonEd<IMerlinObj, Schedule> {
        private static final long serialVersionUID = 1L;

        private final ValueField<UnitDouble> d_field;
        private final guiComboBox<Range> d_rangeCb;
        private final guiComboBox<Comparison> d_comparisonCb;
        private final Comparator<UnitDouble> d_comparator;

        private enum Range {
            INITIALLY(Intl.intl("is initially"), (schedule, test) -> test.test(schedule.getInitialValue())),
            /**
             * With no values, EVER is false and ALWAYS is true, following the Stream anyMatch and
             * allMatch rules.
             */
            EVER(Intl.intl("is ever"), (schedule, test) -> schedule.allValues().anyMatch(test)),
            ALWAYS(Intl.intl("is always"), (schedule, test) -> schedule.allValues().allMatch(test)),
            ;

            public final String desc;
            public final BiPredicate<Schedule, Predicate<UnitDouble>> test;

            Range(String desc, BiPredicate<Schedule, Predicate<UnitDouble>> test) {
                this.desc = desc;
                this.test = test;
            }

        }

        private enum Comparison {
            /**
             * The argument is the comparator result of (schedule value, threshold), so LT means
             * the schedule value is below the threshold.
             */
            LT("<", c -> c < 0),
            LE("\u2264", c -> c <= 0),
            GT(">", c -> c > 0),
            GE("\u2265", c -> c >= 0),
            ;

            public final String desc;
            public final IntPredicate test;

            Comparison(String desc, IntPredicate test) {
                this.desc = desc;
                this.test = test;
            }
        }

        public ScheduleCompare(ValueField<UnitDouble> field, Comparator<UnitDouble> comparator) {
            d_field = field;
            // Null is rejected so the threshold read in getSimplePredicate is never null.
            d_field.setNullAllowed(false);
            d_rangeCb = guiUtil.newCombo(c -> new Pair(c.desc, null), Range.values());
            d_comparisonCb = guiUtil.newCombo(c -> new Pair(c.desc, null), Comparison.values());
            d_comparator = comparator;

            GridBagHelper gb = new GridBagHelper(this);
            gb.add(d_rangeCb, d_comparisonCb, d_field);
            gb.finalizeRows();
        }

        @Override
        public guiPanel getUi() {
            return this;
        }

        @Override
        public void update(Events e) {

        }

        @Override
        public Predicate<Schedule> getSimplePredicate() {
            // Range and operator are captured now, so later combo changes do not alter a predicate
            // already returned. The threshold, by contrast, is read from the field at each test.
            Range range = (Range) d_rangeCb.getSelectedItem();
            Comparison comparison = (Comparison) d_comparisonCb.getSelectedItem();

            Predicate<UnitDouble> compareInstantaneous = (val) -> {
                final int actComparison;
                // A null schedule value never matches. One null therefore makes ALWAYS false, and
                // it never makes EVER true.
                if (val == null) {
                    assert false : "PropComparisons.factory().ScheduleCompare does not yet support comparing"
                            + " to null values. Update ScheduleCompare to handle this case.";
                    return false;
                } else {
                    actComparison = d_comparator.compare(val, d_field.getValue());
                }
                return comparison.test.test(actComparison);
            };

            return (schedule) -> range.test.test(schedule, compareInstantaneous);
        }
    }
}
