package com.peldeto.binding;

import java.util.List;

/**
 * Bean with a single "list" property, the model object behind the list and combo binders.
 */
public class APresenterListHolder<E> {
    private List<E> list;

    public APresenterListHolder(List<E> list) {
        this.list = list;
    }
}
