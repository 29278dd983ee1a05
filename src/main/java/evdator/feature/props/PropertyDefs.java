package evdator.feature.props;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import thunderheadeng.gui.framework.UndoFramework;
import thunderheadeng.gui.framework.property.PropertyDefsFramework;
import thunderheadeng.util.Predicates;
import thunderheadeng.util.TypedProp;

import evdator.actions.Undo;
import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;

/**
 * An augmented version of {@link PropertyDefsFramework} that
 * supplies parameter types and can modify the undo stack to provide undo-supports edits
 * For parameter usage details, consult the parent class.
 *
 * @param <ObjT> Type of object whose properties are being described
 */
public final class PropertyDefs<ObjT extends IMerlinObj> extends PropertyDefsFramework<EvdatorData, ObjT> {

    // only one instance needed across all definitions
    private static final Callback CALLBACK = new Callback();

    /**
     * Creates a property definition from scratch that does not inherit any properties from another instance.
     *
     * @param clazz   Class of the object type whose properties may be changed relative to the definition
     * @param storage Source of storage for properties added to the new definition
     * @param <ObjT>  Object type suitable to application of the property definition
     * @return Property defs that can apply values to new instances of {@code storage}
     */
    public static <ObjT extends IMerlinObj> PropertyDefs<ObjT> defsRoot(Class<ObjT> clazz,
                                                                        IStorage<? super ObjT> storage) {
        // Root definition: it holds only properties added directly to it, with nothing inherited.
        return new PropertyDefs<ObjT>(clazz, storage);
    }

    /**
     * Creates a property definition that creates all new elements for its local storage and inherited properties
     * using the given definition.
     *
     * @param clazz            Class of the object type whose properties may be changed relative to the definition
     * @param initLocalStorage Callback to initialize properties for storage elements when new instances are added
     * @param inherited        Object whose storage and property set to inherit
     * @param <ObjT>           Object type suitable to application of the property definition
     * @return Property defs that can apply values to new instances of {@code storage}
     */
    public static <ObjT extends IMerlinObj> PropertyDefs<ObjT> defsInheritStorageAndProps(Class<ObjT> clazz,
                                                                                          Consumer<ObjT> initLocalStorage, PropertyDefs<? super ObjT> inherited) {
        // An always-true filter inherits every property of the parent.
        return defsInheritStorageAndProps(clazz, initLocalStorage, inherited, Predicates.alwaysTrue());
    }

    /**
     * Creates a property definition that creates all new elements for its local storage and inherited properties
     * using the given definition.
     *
     * @param clazz                Class of the object type whose properties may be changed relative to the definition
     * @param initLocalStorage     Callback to initialize properties for storage elements when new instances are added
     * @param inherited            Object whose storage and property set to inherit
     * @param inheritedPropsFilter Filter selecting which inherited properties are included in the new type
     * @param <ObjT>               Object type suitable to application of the property definition
     * @return Property defs that can apply values to new instances of {@code storage}
     */
    public static <ObjT extends IMerlinObj> PropertyDefs<ObjT> defsInheritStorageAndProps(Class<ObjT> clazz,
                                                                                          Consumer<ObjT> initLocalStorage, PropertyDefs<? super ObjT> inherited,
                                                                                          Predicate<? super TypedProp<?>> inheritedPropsFilter) {
        return new PropertyDefs<ObjT>(clazz, initLocalStorage, inherited, inheritedPropsFilter);
    }

    /**
     * Creates a property definition that uses the given storage and inherits its properties from the given
     * definition.
     *
     * @param clazz     Class of the object type whose properties may be changed relative to the definition
     * @param storage   Source of storage for properties added to the new definition
     * @param inherited Object from which to inherit all {@link TypedProp} elements
     * @param <ObjT>    Object type suitable to application of the property definition
     * @return Property defs that can apply values to new instances of {@code storage}
     */
    public static <ObjT extends IMerlinObj> PropertyDefs<ObjT> defsInheritPropsOnly(Class<ObjT> clazz,
                                                                                    IStorage<? super ObjT> storage, PropertyDefs<? super ObjT> inherited) {
        // An always-true filter inherits every property of the parent.
        return defsInheritPropsOnly(clazz, storage, inherited, Predicates.alwaysTrue());
    }

    /**
     * As {@link #defsInheritPropsOnly(Class, IStorage, PropertyDefs)} but with the ability to provide a filter on which
     * properties are added.
     */
    public static <ObjT extends IMerlinObj> PropertyDefs<ObjT> defsInheritPropsOnly(Class<ObjT> clazz,
                                                                                    IStorage<? super ObjT> storage, PropertyDefs<? super ObjT> inherited,
                                                                                    Predicate<? super TypedProp<?>> inheritedFilter) {
        // List.of rejects null, so a null parent fails here instead of inside the framework.
        return defsInheritPropsOnlyMultiple(clazz, storage, List.of(inherited), inheritedFilter);
    }

    /**
     * As {@link #defsInheritPropsOnly(Class, IStorage, PropertyDefs, Predicate)} but with {@link TypedProp} elements
     * inherited from a collection of other property objects.
     */
    public static <ObjT extends IMerlinObj> PropertyDefs<ObjT> defsInheritPropsOnlyMultiple(Class<ObjT> clazz,
                                                                                            IStorage<? super ObjT> storage, Collection<PropertyDefs<? super ObjT>> inherited,
                                                                                            Predicate<? super TypedProp<?>> inheritedFilter) {
        return new PropertyDefs<ObjT>(clazz, storage, inherited, inheritedFilter);
    }

    private PropertyDefs(Class<ObjT> clazz, IStorage<? super ObjT> storage) {
        // Raw casts let the wildcard-typed storage pass to the framework constructor; the static
        // factories keep the generics consistent.
        super(CALLBACK, clazz, (IStorage) storage);
    }

    private PropertyDefs(Class<ObjT> clazz, Consumer<ObjT> initLocalStorage, PropertyDefs<? super ObjT> inherited,
                         Predicate<? super TypedProp<?>> inheritedFilter) {
        // Raw casts pass the wildcard-typed parent and filter to the framework; the typed factory
        // signatures carry the real constraints.
        super(CALLBACK, clazz, initLocalStorage, (PropertyDefsFramework) inherited, (Predicate) inheritedFilter);
    }

    private PropertyDefs(Class<ObjT> clazz, IStorage<? super ObjT> storage,
                         Collection<? extends PropertyDefs<? super ObjT>> inherited,
                         Predicate<? super TypedProp<?>> inheritedFilter) {
        // Raw casts pass the wildcard-typed parents and filter to the framework; callers reach
        // this only through the typed factories.
        super(CALLBACK, clazz, (IStorage) storage, (Collection) inherited, (Predicate) inheritedFilter);
    }

    // narrow the return type for chaining, but keep templated
    @Override
    public <ValT> PropertyDefs<ObjT> attrDefaults(Class<ValT> clazz,
                                                  Consumer<? super DefaultAttributes> mod) {
        // Delegates, then returns this as PropertyDefs so chained calls keep the Evdator-specific
        // type.
        super.attrDefaults(clazz, mod);
        return this;
    }

    /**
     * Holds no state, so one instance is shared by every definition. It sends undo snapshots to
     * Undo and reads and writes values directly on the object.
     */
    private static class Callback implements ICallback<EvdatorData, IMerlinObj> {

        public Class<IMerlinObj> getObjType() {
            return IMerlinObj.class;
        }

        @Override
        public UndoFramework.UndoOp getUndoRestoreProp(EvdatorData md, IMerlinObj obj, Collection<? extends TypedProp<?>> props) {
            // The undo operation restores only the listed props, so an edit can be reverted
            // without touching the object's other values.
            return Undo.getRestorePropOp(md, obj, props);
        }

        @Override
        public UndoFramework.UndoOp getUndoRestoreAll(EvdatorData md, IMerlinObj obj) {
            return Undo.getRestoreAllOp(md, obj);
        }

        @Override
        public <T> T getObjValue(IMerlinObj obj, TypedProp<T> prop) {
            return obj.get(prop);
        }

        @Override
        public <T> void setObjValue(IMerlinObj obj, TypedProp<T> prop, T value) {
            obj.set(prop, value);
        }

        /**
         * Adding a property needs no extra bookkeeping for Evdator data.
         */
        public void propAdded(PropertyDefsFramework<EvdatorData, ? extends IMerlinObj> owner, TypedProp<?> prop) {
            // no action needed when a property is added
        }

    }

}
