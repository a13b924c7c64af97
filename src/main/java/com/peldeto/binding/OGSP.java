/*
 * A getter/setter presenter that reaches one named property of any object through BeanUtils, so
 * reading, writing and presenting all go by that name.
 */
package com.peldeto.binding;

public class OGSP<O, T, Y> extends AGetterSetterPresenter<T, Y> {

    private final String propertyName;

    public OGSP(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public T getValue(Object o) {
        return BeanUtils.getValue(o, propertyName);
    }

    @Override
    public void setValue(Object o, T value) {
        BeanUtils.setValue(o, value, propertyName);
    }

    /**
     * Returns the raw property value, the same as getValue, with no conversion.
     */
    @Override
    public Y present(Object o) {
        return BeanUtils.getValue(o, propertyName);
    }
}
