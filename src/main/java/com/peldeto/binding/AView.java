/*
 * Base for Swing views: a JPanel that is also an IView.
 */
package com.peldeto.binding;

import javax.swing.JPanel;

public abstract class AView extends JPanel implements IView {

}
