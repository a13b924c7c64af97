package com.peldeto.binding;

/** Use to set various values with a getter to display/edit data properties.
 * */
abstract class AGetterSetterPresenter<T, D> {

    /**
     * Gets the value of the data using the property.
     *
     * @param root the data object.
     * @return the value of the property
     */
    public abstract T getValue(Object root);
    /**
     * Sets the value of the data using the property.
     *
     * @param root the data object.
     * @param value the value to set
     */
    public abstract void setValue(Object root, T value);

    /**
     * Prepares a value from a data object for presentation to a user.
     * 
     *  @param root the data object
     *  @return a presentable value.
     */
    public abstract D present(Object root);

}
