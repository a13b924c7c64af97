/*
 * Callback given the newly selected object and its row index, which APropertyListModel sends as -1
 * when the row is absent.
 */
package com.peldeto.binding;

public interface SelectionChangeListener<T> {
    public void selectionChanged(T obj, int idx);
}
