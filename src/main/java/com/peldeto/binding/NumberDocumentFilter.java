/*
 * Admits only text made wholly of digits; insertString routes through replace, so typing, pasting
 * and setText all face the same check.
 */
package com.peldeto.binding;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into a document. Text holding any other character is refused whole.
 */
public class NumberDocumentFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Empty text passes, since allMatch over no characters is true, so deletions still work;
        // "3x" is dropped whole rather than cut to "3".
        if (text == null || text.chars().allMatch(Character::isDigit)) {
            fb.replace(offset, length, text, attrs);
        }
    }
}
