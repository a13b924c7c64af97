/*
 * A value that can be read, set and watched for changes.
 */
package com.peldeto.binding;

public interface IProperty<T> {
    public T getValue();
    public void setValue(T value);
    public void addListener(ChangeListener listener);
    public void removeListeners(ChangeListener... listeners);
}
