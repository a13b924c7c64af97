package com.peldeto.binding;

/**
 * Bean with a single "value" property, the model object of Binder's presenters. The property is
 * written by name through the model.
 */
public class ValueHolder<E> {
    private E value;

    public ValueHolder(E value) {
        this.value = value;
    }

    public E getValue() {
        return value;
    }
}
