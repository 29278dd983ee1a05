/*
 * Models one duct flow element: a named, serializable object whose values live in a PropertySet.
 * Its property definitions, PROP_TYPES, inherit the named-object and power-law sets minus a
 * rejected duct subset. Construction sets the default type, colour and power-law model, then
 * merges the model's default properties. Three getters turn the DUCT_SHAPE choice and its
 * dimension properties into SI area, perimeter and hydraulic diameter. For ovals, area and
 * perimeter both go through getMajorMinorPair, and hydraulic diameter for ovals and OTHER shapes
 * reuses the area and perimeter getters. The project writer reads these derived values rather than
 * the raw dimensions.
 */
package evdator.feature.ducts;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.jscience.physics.units.SI;

import thunderheadeng.dependencies.IDirectDependent;
import thunderheadeng.gui.framework.property.DisplayProp;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Filters;
import thunderheadeng.util.ISurrogate;
import thunderheadeng.util.Pair;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.TypedProps;

import evdator.Intl;
import evdator.data.IMerlinObj;
import evdator.data.NamedMerlinObj;
import evdator.data.EvdatorData;
import evdator.feature.dependencies.powerlaw.IPowerlawObj;
import evdator.feature.dependencies.powerlaw.PowerlawModel;
import evdator.feature.props.DisplayProps;
import evdator.feature.props.PropertyDefs;
import evdator.feature.tags.Tag;
import evdator.feature.tags.TagsUtil;

public class DuctFlowElement extends NamedMerlinObj implements Serializable, IPowerlawObj, ISurrogate, IDirectDependent<EvdatorData> {
    private static final long serialVersionUID = 1L;

    /**
     * Every property of this class, inherited ones included, is stored through this definition
     * set. The serialized-only entry exposes d_properties so serialization can read it and swap in
     * an empty set.
     */
    public static final PropertyDefs<DuctFlowElement> PROP_TYPES = PropertyDefs.defsInheritPropsOnlyMultiple(
            DuctFlowElement.class,
            // serialize only
            PropertyDefs.serializedOnly(
                    // this is needed so we can get/reset the property set for serialization
                    x -> x.d_properties,
                    x -> x.d_properties = new PropertySet()),

            // Inherits the props from these parents
            List.of(
                    NamedMerlinObj.PROP_TYPES,
                    IPowerlawObj.PROP_TYPES
            ),
            Filters.reject(IPowerlawObj.getDuctFlowElementRejectedProps())
    );

    /**
     * The clone callback for this property yields null instead of the source value.
     */
    public static final TypedProp<DuctFlowElementRoot.Default> DEFAULT_TYPE = TypedProps.build("DuctFlowElement.DEFAULT_TYPE", DuctFlowElementRoot.Default.class)
            .attrStoreAsPlainOldData(PROP_TYPES)
            .attrCloneValue((prj, x) -> null)
            .attrFinish();

    public static final DisplayProp<String> DESC = DisplayProps.build("DuctFlowElement.DESC", "", Intl.intl("Description"), Intl.intl("Duct Flow Element Description"))
            .attrStoreAsPlainOldData(PROP_TYPES)
            .attrFinish();
    /**
     * DESCRIPTION is the shared EvdatorData key, but reads and writes through it land in DESC, so
     * both names hold one value.
     */
    public static final DisplayProp<String> DESCRIPTION = PROP_TYPES.storeDirectWrapper(EvdatorData.DESCRIPTION, DESC).attrFinish();

    public static final DisplayProp<Color> COLOR = DisplayProps.build("DuctFlowElement.COLOR", Color.class, Color.BLACK, Intl.intl("Color"), Intl.intl("Duct Flow Element Color"))
            .attrStoreAsPlainOldData(PROP_TYPES)
            .attrFinish();
    /**
     * Read-only, and always returns the element's COLOR.
     */
    public static final DisplayProp<Color> SEARCH_COLOR = PROP_TYPES.storeAsReadOnly(EvdatorData.SEARCH_COLOR)
            .attrGetter(me -> me.get(COLOR), COLOR)
            .attrFinish();

    public static final DisplayProp<Set<Tag>> TAGS = TagsUtil.newTagsProp(PROP_TYPES);

    /**
     * Holds every stored property value; PROP_TYPES reaches it through the serialized-only
     * accessors above.
     */
    private PropertySet d_properties = new PropertySet();


    public DuctFlowElement(String name) {
        super(name);
    }

    public DuctFlowElement(String name, Color color, PowerlawModel model) {
        // Passes a null default type.
        this(name, null, color, model);
    }

    /**
     * model must not be null, because its defaultProps are read for the merge that follows the
     * three set calls.
     */
    public DuctFlowElement(String name, DuctFlowElementRoot.Default def, Color color, PowerlawModel model) {
        super(name);
        set(DEFAULT_TYPE, def);
        set(COLOR, color);
        set(POWERLAW_MODEL, model);
        d_properties.merge(model.defaultProps);
    }

    /**
     * Uses default deserialization only; nothing extra is rebuilt.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
    }


    @Override
    public String toString() {
        return getName();
    }

    @Override
    public PropertyDefs<? extends IMerlinObj> getPropertyDefs() {
        return PROP_TYPES;
    }

    @Override
    public DuctFlowElement clone() {
        return (DuctFlowElement) super.clone();
    }


    /**
     * With the ORIFICE_AREA model the area is CROSS_SECTIONAL_AREA whatever the shape. Otherwise
     * it is computed in square metres from the shape's dimensions. For example, an oval of 0.5 m
     * by 0.2 m has a rectangle part of 0.3 × 0.2 = 0.06 and two semicircles of π × 0.1² ≈ 0.0314,
     * about 0.0914 m² in total.
     */
    public UnitDouble getDuctGeomArea() {
        if (this.get(POWERLAW_MODEL) == PowerlawModel.ORIFICE_AREA) {
            return get(CROSS_SECTIONAL_AREA);
        }

        double returnValue;

        switch (get(DUCT_SHAPE)) {
            case CIRCLE -> returnValue = Math.PI * Math.pow((get(DUCT_CIRCLE_DIAMETER).get(SI.METER) / 2), 2);
            case RECTANGLE ->  returnValue = get(DUCT_RECT_WIDTH).get(SI.METER) * get(DUCT_RECT_HEIGHT).get(SI.METER);
            case OVAL -> {
                Pair<UnitDouble, UnitDouble> majMinPair = getMajorMinorPair();

                double major = majMinPair.v1.get(SI.METER);
                double minor = majMinPair.v2.get(SI.METER);
                double rect = (major - minor) * minor;
                double semis = Math.PI * Math.pow((minor / 2), 2);

                returnValue = rect + semis;
            }
            case OTHER -> returnValue = get(DUCT_FLOW_AREA).get(SI.METER.pow(2));
            default -> throw new MatchException(null, null);
        }

        return new UnitDouble(returnValue, SI.METER.pow(2));
    }

    /**
     * Unlike the area, the perimeter ignores the power-law model. For the same 0.5 m by 0.2 m oval
     * it gives 2 × 0.3 + π × 0.2 ≈ 1.228 m; OTHER returns the entered DUCT_PERIMETER.
     */
    public UnitDouble getDuctGeomPerimeter() {
        double returnValue;
        switch (get(DUCT_SHAPE)) {
            case CIRCLE -> returnValue = Math.PI * get(DUCT_CIRCLE_DIAMETER).get(SI.METER);
            case RECTANGLE -> returnValue = 2 * (get(DUCT_RECT_WIDTH).get(SI.METER) + get(DUCT_RECT_HEIGHT).get(SI.METER));
            case OVAL -> {
                Pair<UnitDouble, UnitDouble> majMinPair = getMajorMinorPair();

                double major = majMinPair.v1.get(SI.METER);
                double minor = majMinPair.v2.get(SI.METER);
                double rect = (major - minor);
                double semis = Math.PI * minor;

                returnValue = 2 * rect + semis;
            }
            case OTHER -> returnValue = get(DUCT_PERIMETER).get(SI.METER);
            default -> throw new MatchException(null, null);
        }

        return new UnitDouble(returnValue, SI.METER);
    }

    /**
     * A circle returns its diameter, and rectangles use 1.30·(w·h)^0.625/(w+h)^0.25, so 0.4 m by
     * 0.2 m gives 1.30 × 0.206 / 0.880 ≈ 0.305 m. Ovals use 1.55·A^0.625/P^0.25, and OTHER uses
     * 4A/P, so 0.08 m² over 1.2 m gives about 0.267 m. Because OVAL and OTHER call
     * getDuctGeomArea, an ORIFICE_AREA element takes its area from CROSS_SECTIONAL_AREA here too.
     * Zero dimensions give infinity or NaN rather than an exception, since the math is done in
     * doubles.
     */
    public UnitDouble getDuctHydraulicDiam() {
        double returnValue;
        switch (get(DUCT_SHAPE)) {
            case CIRCLE -> returnValue = get(DUCT_CIRCLE_DIAMETER).get(SI.METER);
            case RECTANGLE -> {
                double width = get(DUCT_RECT_WIDTH).get(SI.METER);
                double height = get(DUCT_RECT_HEIGHT).get(SI.METER);
                returnValue = 1.30 * Math.pow((width * height), 0.625) / Math.pow((width + height), 0.25);
            }
            case OVAL -> returnValue = 1.55 * Math.pow((getDuctGeomArea().get(SI.METER.pow(2))), 0.625) / Math.pow((getDuctGeomPerimeter().get(SI.METER)), 0.25);
            case OTHER -> returnValue = 4.0 * getDuctGeomArea().get(SI.METER.pow(2)) / getDuctGeomPerimeter().get(SI.METER);
            default -> throw new MatchException(null, null);
        }

        return new UnitDouble(returnValue, SI.METER);
    }

    // Oval dimensions are ordered so that major is always the larger one
    public Pair<UnitDouble, UnitDouble> getMajorMinorPair() {
        return switch (get(DUCT_SHAPE)) {
            // Circles give the diameter twice. Rectangles give width then height unsorted, so the
            // first value may be the smaller side. OTHER gives two zero lengths.
            case CIRCLE -> new Pair<>(get(DUCT_CIRCLE_DIAMETER), get(DUCT_CIRCLE_DIAMETER));
            case RECTANGLE -> new Pair<>(get(DUCT_RECT_WIDTH), get(DUCT_RECT_HEIGHT));
            // Both oval values are read and rebuilt in metres, whatever unit the stored dimensions
            // use.
            case OVAL -> new Pair<>(
                    new UnitDouble(Math.max(get(DUCT_OVAL_MAJOR).get(SI.METER), get(DUCT_OVAL_MINOR).get(SI.METER)), SI.METER),
                    new UnitDouble(Math.min(get(DUCT_OVAL_MAJOR).get(SI.METER), get(DUCT_OVAL_MINOR).get(SI.METER)), SI.METER));
            case OTHER -> new Pair<>(new UnitDouble(0, SI.METER), new UnitDouble(0, SI.METER));
            default -> throw new MatchException(null, null);
        };
    }
}
