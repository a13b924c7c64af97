/*
 * A property whose value is a list, adding reads and edits by row, such as those
 * APropertyListModel calls.
 */
package com.peldeto.binding;

import java.util.List;

public interface IListProperty<T> extends IProperty<List<T>> {
    public T getRowAt(int row);
    public void addRow(T object);
    public void addIfNotExists(T object);
    public void removeAt(int index);
    public void replaceValue(int idx, T value);
    public void clearAndSetNew(List<T> updatedList);
    public void clear();
    public void removeObject(T obj);
    public void insertRowAt(T object, int index);
    public int size();
}
