package com.peldeto.binding;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Adapts DocumentListener to fit us in most cases.
 */
public abstract class ADocumentAdapter implements DocumentListener {
    /**
     * Called when text is inserted or removed
     */
    protected abstract void setValueFromDocument(DocumentEvent e);

    /**
     * Insertions and removals both route to setValueFromDocument.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        setValueFromDocument(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        setValueFromDocument(e);
    }

    /**
     * Attribute-only changes carry no text edit, so they are ignored.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
