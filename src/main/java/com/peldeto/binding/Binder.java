/*
 * Builds one-value presenters for common Swing controls without a hand-written model. Each factory
 * makes an anonymous AModel over a ValueHolder, whose copyObject keeps the same reference rather
 * than a copy. It then builds a Presenter whose initBindings ties the control to the holder's
 * "value" property, and calls setObject with the starting value. Callers read the current value
 * with getValue and follow changes with addValueChangedListener.
 */
package com.peldeto.binding;

import com.peldeto.functional.throwing.ThrowingConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class Binder {

    public static <E> Presenter<E> bindToCombo(JComboBox<E> combo, List<E> values) {
        // Defaults rebind to false.
        return Binder.bindToCombo(combo, values, false);
    }

    public static <E> Presenter<E> bindToCombo(JComboBox<E> combo, List<E> values, boolean rebind) {
        AModel valueModel = new AModel<ValueHolder<E>>() {
            @Override
            protected void copyObject(ValueHolder<E> object) {
                this.copy = object;
            }
        };
        final Presenter presenter = new Presenter(valueModel, combo) {
            protected void initBindings() {
                this.bind(combo).to(values, valueModel.getProperty("value"), rebind);
            }
        };
        // Starts on the first entry, or null when values is empty.
        presenter.setObject(new ValueHolder(values.size() > 0 ? values.get(0) : null));
        return presenter;
    }

    /**
     * The caller supplies the binding as a callback that receives the presenter and the "value"
     * property, and the starting value is null.
     */
    public static <E, C> Presenter<E> genericBind(C component, final BiConsumer<Presenter<E>, IProperty<E>> propertyBinder) {
        return Binder.genericBind(component, propertyBinder, null);
    }

    public static <E, C> Presenter<E> genericBind(C component, final BiConsumer<Presenter<E>, IProperty<E>> propertyBinder, E defaultValue) {
        AModel valueModel = new AModel<ValueHolder<E>>() {
            @Override
            protected void copyObject(ValueHolder<E> object) {
                this.copy = object;
            }
        };
        final Presenter presenter = new Presenter(valueModel, component) {
            protected void initBindings() {
                propertyBinder.accept(this, valueModel.getProperty("value"));
            }
        };
        presenter.setObject(new ValueHolder<>(defaultValue));
        return presenter;
    }

    public static <E> Presenter<List<E>> bindToCheckboxes(List<JCheckBox> checkboxes, List<E> values, List<E> defaultValues) {
        AModel valueModel = new AModel<ValueHolder<List<E>>>() {
            @Override
            protected void copyObject(ValueHolder<List<E>> object) {
                this.copy = object;
            }
        };
        final Presenter presenter = new Presenter(valueModel, checkboxes) {
            protected void initBindings() {
                this.bind(checkboxes).to(valueModel.getListProperty("value"), values);
            }
        };
        // The holder gets its own list, so changes made through it do not touch defaultValues.
        presenter.setObject(new ValueHolder<List<E>>(new ArrayList<>(defaultValues)));
        return presenter;
    }

    public static <E> Presenter<E> bindToRadioButtons(List<JRadioButton> radios, List<E> values) {
        AModel valueModel = new AModel<ValueHolder<E>>() {
            @Override
            protected void copyObject(ValueHolder<E> object) {
                this.copy = object;
            }
        };
        final Presenter presenter = new Presenter(valueModel, radios) {
            protected void initBindings() {
                // The buttons are passed to bind as an array.
                this.bind(radios.toArray(new JRadioButton[0])).to(valueModel.getProperty("value"), values);
            }
        };
        // Starts on the first value, or null when values is empty.
        presenter.setObject(new ValueHolder<E>(values.size() > 0 ? values.get(0) : null));
        return presenter;
    }

    /**
     * Makes a presenter with nothing bound, which only holds the given value.
     */
    public static <E> Presenter<E> defaultValue(E defaultValue) {
        AModel valueModel = new AModel<ValueHolder<E>>() {
            @Override
            protected void copyObject(ValueHolder<E> object) {
                this.copy = object;
            }
        };
        final Presenter presenter = new Presenter(valueModel, null) {
            protected void initBindings() {
            }
        };
        presenter.setObject(new ValueHolder<>(defaultValue));
        return presenter;
    }

    /**
     * Passes a null view to APresenter and keeps the bound control only so getBound can return it.
     */
    public static class Presenter<E> extends APresenter<ValueHolder<E>, AModel<ValueHolder<E>>, IView> {

        private final Object bound;

        protected Presenter(AModel<ValueHolder<E>> model, Object bound) {
            super(model, null);
            this.bound = bound;
        }

        protected void initBindings() {

        }

        public E getValue() {
            return this.getModel().getObject().getValue();
        }

        public Object getBound() {
            return bound;
        }

        /**
         * x runs on every model change with the current value. With trigger true it also runs once
         * now, so the caller sees the starting value. Returns this for chaining.
         */
        public Presenter<E> addValueChangedListener(ThrowingConsumer<E> x, boolean trigger) {
            model.addModelChangeListener(() -> x.accept(getValue()));
            if(trigger) x.accept(getValue());
            return this;
        }
    }
}
