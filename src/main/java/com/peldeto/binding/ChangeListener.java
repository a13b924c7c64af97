/*
 * Callback with no arguments, run when a watched value changes.
 */
package com.peldeto.binding;

@FunctionalInterface
public interface ChangeListener {
    void changed();
}
