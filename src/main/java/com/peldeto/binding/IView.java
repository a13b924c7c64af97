/*
 * Marker type for views given to presenters; it has no members.
 */
package com.peldeto.binding;

public interface IView {

}
