package com.peldeto.binding;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a document at maxLength characters at most. Inserted text, typed, pasted or set, is cut
 * to what still fits.
 */
public class DocumentSizeFilter extends DocumentFilter {
    private final int maxLength;

    public DocumentSizeFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        int room = maxLength - (fb.getDocument().getLength() - length);
        if (text != null && text.length() > room) {
            text = text.substring(0, Math.max(0, room));
        }
        fb.replace(offset, length, text, attrs);
    }
}
