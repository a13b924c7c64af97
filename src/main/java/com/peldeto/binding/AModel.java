/*
 * Wraps one bean object as a source of named properties that UI code can read, write and observe,
 * and keeps a snapshot copy for revert and dirty checks. Properties are created lazily, cached by
 * name in a map, and each one forwards its own changes to the model-level listeners. setObject
 * replaces the bean, takes a new snapshot, notifies model listeners and then every registered
 * property, in that order. List properties add row operations, and bounded list properties also
 * track a selected item stored in another bean property or in a getter/setter pair. Notifications
 * to properties can be suspended while reverting.
 */
package com.peldeto.binding;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import jodd.bean.BeanUtil;
import jodd.bean.exception.NullPropertyBeanException;

/** General use model that can provide property-values to ui or something else that is interested in changes.
 *  Also keeps a copy of the values of the last update in memory and provide revert,isdirty functionality
 *  Furthermore provides listeners for changes and allows to fire one listener for a group of values when one of the values change etc.
 */
public abstract class AModel<O> {

    protected O object;
    /**
     * Snapshot taken by copyObject; it is either a JSON round-trip copy or, for SoftCopy classes,
     * the same instance as object.
     */
    protected O copy;

    private final List<ChangeListener> listeners = new ArrayList<>();
    /**
     * Keyed by property name; most getters reuse an existing entry, but the list getters always
     * replace it.
     */
    private final Map<String, PropertyWrapper> properties = new HashMap<>();
    private final Gson gson;
    /**
     * Shared by every model instance, so synthetic property names are unique across all models.
     */
    private final static AtomicInteger SYNT_COUNT = new AtomicInteger(0);

    /**
     * Only checked by notifyObjectChanged and by the listeners of resolver and bounded list
     * properties; model-level listeners still fire while it is set.
     */
    private boolean suspendNotifications = false;

    protected AModel() {
        this.gson = new GsonBuilder().create();
    }

    protected AModel(Gson serializer) {
        this.gson = serializer;
    }

    public O getObject() {
        return object;
    }


    public void addModelChangeListener(ChangeListener listener){
        this.listeners.add(listener);
    }

    public void removeModelChangeListener(ChangeListener listener){
        this.listeners.remove(listener);
    }

    private void notifyListeners() {
        this.listeners.stream().forEach(listener -> listener.changed());
    }

    public void setObject(O object) {
        this.object = object;
        // The snapshot is taken before anyone is notified, so listeners that call isDirty see a
        // clean model. A null object fails here, because copyObject calls getClass on it.
        this.copyObject(object);
        this.notifyListeners();
        this.afterObjectSet();
    }

    protected void copyObject(O object) {
        // we might have to update the backup
        if (object.getClass().isAnnotationPresent(SoftCopy.class)) {
            // With a shared reference, edits to the object also change the copy, so isDirty
            // reports false unless the object is replaced.
            this.copy = object;
        } else {
            try {
                // Serializing to JSON and parsing it back into the runtime class gives a separate
                // instance; any failure, including one from Gson, is rethrown as a
                // RuntimeException.
                this.copy = gson.fromJson(gson.toJson(object), (Class<O>) object.getClass());
            } catch(Throwable e) {
                throw new RuntimeException("Error while copying object", e);
            }
        }
    }

    public void revert() {
        // The copy instance becomes the live object, and setObject then takes a fresh snapshot of
        // it, so a second revert returns to this same state.
        this.setObject(copy);
    }

    // use this when you want to revert the data in a property editor while suppressing notification.. Bad
    public void revertWithoutNotify() {
        // The finally block clears the flag even when setObject throws, so later notifications are
        // not silenced.
        this.suspendNotifications = true;
        try {
            this.setObject(this.copy);
        } finally {
            this.suspendNotifications = false;
        }
    }

    /**
     * Copies the current object for later reverts, etc.
     */
    public void apply() {
        this.copyObject(object);
    }

    protected void afterObjectSet() {
        this.notifyObjectChanged();
    }

    public void notifyObjectChanged() {
        if(isSuspendNotifications()) {
            return;
        }
        // Each cached property tells its own listeners, which also forwards to the model
        // listeners, so those fire once per property.
        this.properties.values().forEach(wrapper -> wrapper.p.notifyChanges());
    }

    protected boolean isSuspendNotifications() {
        return suspendNotifications;
    }

    public final <T> IProperty<T> getProperty(String propertyName) {
        return getProperty(this::getObject, propertyName);
    }

    public final <T> IProperty<T> getProperty(Supplier<O> supplier, String propertyName) {
        // On a cache hit the supplier argument is ignored and the property created first is
        // returned.
        PropertyWrapper pw = this.properties.get(propertyName);
        if(pw != null) return pw.p;
        checkProperty(propertyName);
        Property<T> iProperty = new Property<T>(supplier, propertyName);
        this.properties.put(propertyName, new PropertyWrapper(iProperty));
        // Forwards every change of this property to the model-level listeners.
        iProperty.addListener(() -> notifyListeners());
        return iProperty;
    }

    public final <T> IProperty<T> getProperty(Function<O,T> resolver) {
        // The key is the resolver's class description, so two resolvers of the same class share
        // one cached property.
        String propertyName = resolver.getClass().toGenericString();
        PropertyWrapper pw = this.properties.get(propertyName);
        if(pw != null) return pw.p;
        final Property<T> iProperty = new Property<T>(this::getObject, propertyName) {
            public T getValue() {
                return resolver.apply(AModel.this.getObject());
            }

            // Read-only: values are computed from the resolver, so writes are discarded.
            @Override public void setValue(T value) {
            }
        };
        this.properties.put(propertyName, new PropertyWrapper(iProperty));
        // Derived values have no setter to trigger them, so they refresh whenever any model
        // listener fires, unless notifications are suspended.
        this.addModelChangeListener(() -> {
            if(!suspendNotifications) {
                iProperty.notifyChanges();
            }
        });
        return iProperty;
    }

    public final void removeProperty(String propertyName) {
        checkProperty(propertyName);
        PropertyWrapper pw = this.properties.remove(propertyName);
        if(pw != null) {
            // Called with no arguments, this clears every listener of the removed property,
            // including the one forwarding to the model.
            pw.p.removeListeners();
        }
    }

    /**
     *
     * @return true if current instance is not same as the copy of it.
     */
    public boolean isDirty() {
        // For deep copies the result depends on the bean's equals; without an override, two
        // separate instances always count as dirty.
        return !equal(copy, object);
    }

    public static boolean equal(Object a, Object b){
        return a == b || ( a != null && a.equals(b) );
    }

    private void checkProperty(String propertyName) {
        if (propertyName == null || propertyName.length() == 0) {
            throw new IllegalArgumentException("PropertyName cannot be null or empty");
        }
    }

    public final <T> BoundedListProperty<T> getBoundListProperty(String propertyName, String boundedName, IProperty... iProperties) {
        return getBoundListProperty(this::getObject, propertyName, boundedName, iProperties);
    }

    public final <T> BoundedListProperty getBoundListProperty(String propertyName, Supplier<T> getter, Consumer<T> setter) {
        checkProperty(propertyName);
        // The selected item lives in a synthetic property backed by the given getter and setter
        // instead of a bean field.
        BoundedListProperty<T> lProperty = new BoundedListProperty<>(this::getObject, propertyName, new SyntheticProperty(getter, setter));
        this.properties.put(propertyName, new PropertyWrapper(lProperty));
        lProperty.addListener(() -> notifyListeners());
        return lProperty;
    }

    public final <T> BoundedListProperty<T> getBoundListProperty(Supplier<O> supplier, String propertyName, String boundedName, IProperty... iProperties) {
        checkProperty(propertyName);
        checkProperty(boundedName);
        BoundedListProperty<T> lProperty = new BoundedListProperty<>(supplier, propertyName, boundedName);
        this.properties.put(propertyName, new PropertyWrapper(lProperty));
        // When the list changes, the listed dependent properties are refreshed (skipped while
        // suspended), and then the model listeners are told.
        ChangeListener listener = () -> {
            List<PropertyWrapper> pws = getMatchingProperties(iProperties);
            pws.stream().forEach(wrapper -> {
                if(!isSuspendNotifications()) wrapper.p.notifyChanges();
            });
            notifyListeners();
        };
        lProperty.addListener(listener);
        return lProperty;
    }

    private List<PropertyWrapper> getMatchingProperties(IProperty... iProperties) {
        List<PropertyWrapper> pws = new ArrayList<>();
        for (PropertyWrapper pw : properties.values()) {
            for (IProperty prop : iProperties) {
                // Property does not override equals, so matching is by identity with the instances
                // passed in.
                if (pw.p.equals(prop)) {
                    pws.add(pw);
                    break;
                }
            }
        }
        return pws;
    }

    public final <T> IListProperty<T> getListProperty(String propertyName) {
        return getListProperty(this::getObject, propertyName);
    }

    public final <T> IListProperty<T> getListProperty(Supplier<O> supplier, String propertyName) {
        checkProperty(propertyName);
        ListProperty<T> lProperty = new ListProperty<>(supplier, propertyName);
        // An existing entry with this name is overwritten rather than reused.
        this.properties.put(propertyName, new PropertyWrapper(lProperty));
        lProperty.addListener(() -> notifyListeners());
        return lProperty;
    }

    class ListProperty<T> extends Property<List<T>> implements IListProperty<T> {
        ListProperty(Supplier<O> supplier, String propertyName) {
            super(supplier, propertyName);
        }
        @Override public T getRowAt(int index) {
            return getValue().get(index);
        }
        @Override public void addRow(T rowToAdd) {
            // Each mutation acts on the live list held by the bean, then notifies, so the property
            // getter must return a mutable list.
            getValue().add(rowToAdd);
            notifyChanges();
        }

        @Override public void removeAt(int index) {
            getValue().remove(index);
            notifyChanges();
        }

        @Override public void replaceValue(int index, T newValue) {
            getValue().set(index, newValue);
            notifyChanges();
        }

        @Override public void clearAndSetNew(List<T> list) {
            getValue().clear();
            getValue().addAll(list);
            notifyChanges();
        }

        @Override public void removeObject(T toRemove) {
            getValue().remove(toRemove);
            notifyChanges();
        }

        @Override public void insertRowAt(T rowToInsert, int index) {
            getValue().add(index, rowToInsert);
            notifyChanges();
        }

        @Override public int size() {
            return getValue().size();
        }

        @Override public void clear() {
            getValue().clear();
            notifyChanges();
        }

        @Override public void addIfNotExists(T rowToAdd) {
            // Uses the list's equals-based contains, so equal but distinct rows are not added
            // twice.
            if(!getValue().contains(rowToAdd)) addRow(rowToAdd);
        }
    }

    public class BoundedListProperty<E> extends ListProperty<E> {
        private final Consumer<E> setter;
        private final Supplier<E> getter;

        BoundedListProperty(Supplier<O> supplier, String propertyName, String boundedProperty) {
            super(supplier, propertyName);
            // The selected item is read from and written to a named property of the same bean.
            this.setter = (item) -> setBoundValue(item, boundedProperty);
            this.getter = () -> getBoundValue(boundedProperty);
        }

        BoundedListProperty(Supplier<O> supplier, String propertyName, IProperty<E> boundProperty) {
            super(supplier, propertyName);
            this.setter = boundProperty::setValue;
            this.getter = boundProperty::getValue;
        }

        E getSelectedItem() {
            return getter.get();
        }

        private E getBoundValue(String property) {
            // A missing bean yields no selection instead of an exception, and read errors are
            // printed and also give null.
            if(objectSupplier.get() == null) {
                return null;
            }
            try {
                return BeanUtil.declared.getProperty(objectSupplier.get(), property);
            } catch (Exception e) {
                System.out.println("Error trying to read value of" + object + " for bounded property:" + property);
                return null;
            }
        }

        private void setBoundValue(E value, String property) {
            try {
                BeanUtil.declared.setProperty(objectSupplier.get(), property, value);
                // Listeners are told only after a successful write; a failed write is printed and
                // no notification is sent.
                this.notifyChanges();
                // TODO:Also notify ChangeListener on model or maybe also only of ListProperty?
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        void setSelectedItem(E item) {
            setter.accept(item);
        }
    }

    class PropertyWrapper {
        private final Property p;

        PropertyWrapper(Property p) {
            this.p = p;
        }

        void notifyChanges() {
            p.notifyChanges();
        }

        @Override
        public boolean equals(Object other) {
            if (other == null) return false;
            // Two wrappers are equal when their properties share a name, regardless of which
            // Property instance they hold.
            if (!(other instanceof AModel.PropertyWrapper)) return false;
            PropertyWrapper that = (PropertyWrapper) other;
            return this.p.propertyName.equals(that.p.propertyName);
        }

        @Override
        public int hashCode() {
            return this.p.propertyName.hashCode();
        }
    }

    class SyntheticProperty<T> extends Property<T> {
        private final Supplier<T> getter;
        private final Consumer<T> setter;
        SyntheticProperty(Supplier<T> getter, Consumer<T> setter) {
            // No object supplier is needed because both value accessors are overridden to use the
            // getter and setter.
            super(null, "synthetic#" + SYNT_COUNT.getAndIncrement());
            this.getter = getter;
            this.setter = setter;
        }

        @Override protected T getPropertyValue() {
            return getter.get();
        }

        @Override protected void setPropertyValue(T value) {
            setter.accept(value);
        }
    }

    class Property<T> implements IProperty<T>, INotifyChanges {
        private final String propertyName;

        private boolean disableNotification;

        private final List<ChangeListener> innerListener = new ArrayList<>();

        final protected Supplier<O> objectSupplier;

        private Property(Supplier<O> objectSupplier, String propertyName) {
            this.propertyName = propertyName;
            this.objectSupplier = objectSupplier;
        }

        @Override public T getValue() {
            try {
                // A NullPropertyBeanException, raised when the bean or a nested part of the path
                // is null, yields null instead of failing, so bindings can show an empty value.
                return getPropertyValue();
            } catch (NullPropertyBeanException nestedNull) {
                // TODO: Maybe handle nullstuff nested is too ugly - we hide the root cause of an Exception
                // TODO: which is NullPointer, but we are not interested in to handle that here. -> Then helpers must
                /// TODO: be provided by property or this should not be used as direct field binding target (but this happens)
                return null;
            } catch (Exception e) {
                throw new RuntimeException("Couldn't access property:" + propertyName, e);
            }
        }

        protected T getPropertyValue() {
            return BeanUtil.declared.getProperty(objectSupplier.get(), propertyName);
        }

        @Override public void setValue(T value) {
            try {
                setPropertyValue(value);
            } catch (NullPropertyBeanException ignored) {
                // ignore because we only need set if an object is present otherwise nothing happens
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("Exception when setting value to property: " + propertyName, e);
            }
            // Listeners are notified even when the write was skipped because the bean was null,
            // unless notification has been disabled.
            if(!disableNotification) notifyChanges();
        }

        protected void setPropertyValue(T value) {
            BeanUtil.declared.setProperty(objectSupplier.get(), propertyName, value);
        }

        @Override public void addListener(ChangeListener listener) {
            innerListener.add(listener);
        }

        void setDisableNotification(boolean disableNotification) {
            this.disableNotification = disableNotification;
        }

        @Override public void notifyChanges() {
            // The size is read on each pass, so listeners added during a notification are called
            // in the same pass.
            for(int i = 0; i < innerListener.size(); i++) {
                innerListener.get(i).changed();
            }
        }

        @Override public void removeListeners(ChangeListener... listeners) {
            // An empty argument list means remove all listeners, not none.
            if (listeners.length == 0) {
                innerListener.clear();
            } else {
                innerListener.removeAll(Arrays.asList(listeners));
            }
        }
    }

    interface INotifyChanges {
        void notifyChanges();
    }
}
