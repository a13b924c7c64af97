/*
 * Adapts a list property of an AModel to Swing's ComboBoxModel, so a combo box reads its rows and
 * selection through this object. Reads go straight to the property's list. The add, insert,
 * remove, move and replace-all methods change the property first and then send a ListDataEvent to
 * each ListDataListener. The selection is kept here, handed to the property, and also reported
 * with its row index to SelectionChangeListeners.
 */
package com.peldeto.binding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class APropertyListModel<E> implements ComboBoxModel<E> {

    // value types whose selection is compared with equals instead of identity
    private static final Set<Class> boxable = new HashSet(Arrays.asList(String.class, 
            Byte.class, Short.class, Integer.class, Long.class,
            Float.class, Double.class,
            Boolean.class));
    
    private final AModel<E>.BoundedListProperty<E> list;
    /**
     * Receive row events from every method that changes rows or the selection.
     */
    List<ListDataListener> listeners = new ArrayList<>();
    List<SelectionChangeListener<E>> selectionListeners;
    /**
     * May hold an object the list does not contain, for example after clearAndSetNew keeps the
     * selection.
     */
    private E selectedItem;

    public APropertyListModel(AModel<E>.BoundedListProperty<E> list) {
        this.list = list;
        this.selectionListeners = new ArrayList<>();
        this.selectedItem = null;
    }

    public List<E> getObject() {
        return list.getValue();
    }

    /**
     * Lets separate but equal value objects count as the same selection, for example two distinct
     * Integer 5 instances; any other type is compared by identity only.
     */
    private boolean isBoxableEquals(Object anItem) {
        if(anItem != null && boxable.contains(anItem.getClass()) && anItem.equals(selectedItem)) {
            return true;
        }
        return false;
    }
    
    @Override
    public void setSelectedItem(Object anItem) {
        // When the new item is the same reference, or an equal boxable value, nothing changes and
        // no listener is called, so setting null while nothing is selected is silent.
        if((selectedItem != anItem) && !isBoxableEquals(anItem)) { 
            selectedItem = (E) anItem;
            // The identity scan comes first so that, among equal rows, the exact instance passed
            // in is the one reported. The equals fallback handles the rest, and an item not in the
            // list leaves the index at -1, which the events then carry.
            int index = -1;
            for(int i = 0; i < list.getValue().size(); i++) {
                Object o = list.getValue().get(i);
                if(o == anItem) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                index = list.getValue().indexOf(anItem);
            }
            // The property gets the new selection before any listener is called.
            list.setSelectedItem((E) anItem);
            for (ListDataListener listDataListener : listeners) {
                listDataListener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index));
            }
            
            for (SelectionChangeListener<E> listDataListener : selectionListeners) {
                listDataListener.selectionChanged(selectedItem, index);
            }
        } 
 
    }

    public void setSelectedObject(E item) {
        setSelectedItem(item);
    }
    
    public E getSelectedItem() {
        return selectedItem;
    }

    public int getSize() {
        return list.getValue().size();
    }

    @Override
    public E getElementAt(int index) {
        return list.getRowAt(index);
    }

    public void addSelectionChangeListener(SelectionChangeListener<E> l) {
        this.selectionListeners.add(l);
    }

    public void removeSelectionChangeListener(SelectionChangeListener l) {
        this.selectionListeners.remove(l);
    }

    public void removeCurrentElement() {
        removeElement(this.selectedItem);
    }

    /**
     * Swaps the selected row with its neighbour, for example [a,b,c] with b selected and up gives
     * i=1, idxNew=0 and then [b,a,c], with selection listeners told index 0.
     */
    public void moveCurrentElement(boolean up) {
        if (this.selectedItem == null) {
            return;
        }
        int i = list.getValue().indexOf(this.selectedItem);
        // Moving the first element up or the last element down does nothing, nor does moving a
        // selection that the list no longer holds.
        if (i < 0 || (i == 0 && up) || (i == (list.size() - 1) && !up)) {
            return;
        }
        int idxNew = up ? i - 1 : i + 1;
        E e = list.getRowAt(idxNew);
        this.list.getValue().set(idxNew, this.selectedItem);
        this.list.getValue().set(i, e);
        for (ListDataListener listDataListener : listeners) {
            listDataListener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, i, idxNew));
        }
        for (SelectionChangeListener<E> selectionChangeListener : selectionListeners) {
            selectionChangeListener.selectionChanged(this.selectedItem, idxNew);
        }
    }
 
    public void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    public void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }

    /**
     * The event's index is computed after the row is added, so it reports the final size minus
     * one.
     */
    public void addElement(E item) {
        list.addRow(item);
        for (ListDataListener listDataListener : listeners) {
            listDataListener.intervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, this.getSize()-1, this.getSize()-1));
        }
    }

    /**
     * Removes the first row equal to obj, and does nothing when no row matches.
     */
    public void removeElement(E obj) {
        int index = list.getValue().indexOf(obj);
        if (index > -1) {
            removeElementAt(index);
        }
    }

    public void insertElementAt(E item, int index) {
        list.insertRowAt(item, index);
        for (ListDataListener listDataListener : listeners) {
            listDataListener.intervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index));
        }
    }

    /**
     * If the removed row equals the selection, the selection moves to the row before it. For
     * example, removing b at 1 from [a,b,c] selects a. Removing a at 0 clamps to 0 and selects b,
     * and removing the only row selects null because 0 is not below the new size. The removal
     * event is sent after this selection change.
     */
    public void removeElementAt(int index) {
        E obj = list.getValue().get(index);
        boolean remapSelection = false;
        int newIndex = index-1;
        if(this.selectedItem != null && this.selectedItem.equals(obj)) {
            remapSelection = true;
        }
        list.removeObject(obj);
        if(remapSelection) {
            if(newIndex < 0) newIndex = 0;
            if(newIndex >= list.size()) {
                setSelectedItem(null);
            } else {
                setSelectedItem(list.getRowAt(newIndex));
            }
        }
        for (ListDataListener listDataListener : listeners) {
            listDataListener.intervalRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index));
        }        
    }
    
    public void clearAndSetNew(List<E> newElements) {
        clearAndSetNew(newElements, false);
    }

    //optionally keep the current selection
    public void clearAndSetNew(List<E> newElements, boolean keepCurrent) {
        list.clearAndSetNew(newElements);
        int count = list.size();
        if (keepCurrent) {
            setSelectedItem(selectedItem);
        } else {
            setSelectedItem(null);
        }
        for (ListDataListener listDataListener : listeners) {
            // The changed range is 0 to count-1; an empty list still reports the range 0 to 0.
            listDataListener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Math.max(0, count-1) ));
        }

    }

    /**
     * Tells views to redraw the selected row after its contents changed in place. The index is -1
     * when the selection is no longer in the list.
     */
    public void currentElementUpdated() {
        int index = list.getValue().indexOf(this.selectedItem);
        for (ListDataListener listDataListener : listeners) {
            listDataListener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index));
        }
    }

    /**
     * Maps a list selection index to a row: a negative index clears the selection.
     */
    public void valueChanged(int minSelectionIndex) {
        if (minSelectionIndex < 0) {
            setSelectedItem(null);
        } else {
            setSelectedItem(list.getRowAt(minSelectionIndex));
        }
    }
    
}
