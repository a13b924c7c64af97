/*
 * Checks the list model over a bound list property, the single-value Binder factories and the two
 * document filters. Each test starts from a fresh person whose choices are a, b, c with nothing
 * picked. The list model wraps "choices" bound to "pick", so selecting a row writes pick and
 * editing rows writes choices. Every list and selection event is recorded as text, so asserts
 * check both the bean and the exact order of notifications.
 */
package com.peldeto.binding;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ListModelAndBinderTest {

    private final Person ann = new Person("Ann");
    private final List<String> events = new ArrayList<>();
    private APropertyListModel<String> list;

    @BeforeEach void bindChoices() {
        Person.Model model = new Person.Model();
        // The second name is the field that receives the selected row.
        AModel.BoundedListProperty choices = model.getBoundListProperty("choices", "pick");
        model.setObject(ann);
        list = new APropertyListModel<>(choices);
        list.addSelectionChangeListener((item, index) -> events.add("select " + item + "@" + index));
        list.addListDataListener(new ListDataListener() {
            @Override public void intervalAdded(ListDataEvent e) {
                events.add("added " + e.getIndex0());
            }

            @Override public void intervalRemoved(ListDataEvent e) {
                events.add("removed " + e.getIndex0());
            }

            @Override public void contentsChanged(ListDataEvent e) {
                events.add("changed " + e.getIndex0() + ".." + e.getIndex1());
            }
        });
    }

    @Test void editsNotifyListenersAndMoveTheSelection() {
        list.addElement("d");
        list.insertElementAt("z", 0);
        // Row 2 of z, a, b, c, d is "b", so pick becomes "b"; a "changed 2..2" comes before the
        // select event.
        list.valueChanged(2);
        assertEquals("b", ann.pick);
        // Moving up swaps the selected b with the row above: z, a, b becomes z, b, a, and the
        // selection follows to index 1.
        list.moveCurrentElement(true);
        assertEquals(Arrays.asList("z", "b", "a", "c", "d"), ann.choices);
        // Removing the selected b at 1 first selects the row above, z at 0, and only then fires
        // "removed 1".
        list.removeCurrentElement();
        assertEquals("z", ann.pick);
        list.removeElement("d");
        list.currentElementUpdated();
        list.clearAndSetNew(Arrays.asList("z", "q"), true);
        assertEquals("z", list.getSelectedItem());
        list.clearAndSetNew(Arrays.asList("q"), true);
        list.moveCurrentElement(false);
        assertEquals(Arrays.asList("q"), ann.choices);
        list.clearAndSetNew(Arrays.asList("p"));
        assertNull(ann.pick);
        assertEquals(Arrays.asList("p"), ann.choices);
        // Row inserts and removals report their index; each selection move is preceded by a
        // changed event over the rows it touches, such as 1..2 for the move up.
        assertEquals(Arrays.asList("added 3", "added 0", "changed 2..2", "select b@2", "changed 1..2", "select b@1",
                "changed 0..0", "select z@0", "removed 1", "removed 3", "changed 0..0", "changed 0..1",
                "changed 0..0", "changed -1..-1", "select null@-1", "changed 0..0"), events);
    }

    /**
     * Removing the selected first row selects the new first row, b at 0; removing a later selected
     * row selects the one above, so removing c at 1 selects b at 0; emptying the list leaves pick
     * null.
     */
    @Test void removingTheSelectionSelectsThePreviousRowOrNone() {
        list.valueChanged(0);
        list.removeElementAt(0);
        assertEquals("b", list.getSelectedItem());
        list.setSelectedItem("c");
        list.removeElementAt(1);
        assertEquals("b", ann.pick);
        list.removeElementAt(0);
        assertNull(ann.pick);
        list.valueChanged(-1);
        assertEquals(Arrays.asList("select a@0", "select b@0", "select c@1", "select b@0", "select null@-1"),
                events.stream().filter(e -> e.startsWith("select")).collect(Collectors.toList()));
    }

    @Test void binderFactoriesHoldOneValue() {
        JComboBox<String> combo = new JComboBox<>();
        Binder.Presenter<String> picked = Binder.bindToCombo(combo, Arrays.asList("x", "y"));
        assertEquals("x", combo.getSelectedItem());
        combo.setSelectedItem("y");
        assertEquals("y", picked.getValue());
        assertSame(combo, picked.getBound());

        List<JCheckBox> boxes = Arrays.asList(new JCheckBox(), new JCheckBox());
        // The third list holds the starting ticks; ticking x afterwards appends it, so the value
        // is in click order, y then x.
        Binder.Presenter<List<String>> checked = Binder.bindToCheckboxes(boxes, Arrays.asList("x", "y"), Arrays.asList("y"));
        assertTrue(boxes.get(1).isSelected());
        boxes.get(0).doClick(0);
        assertEquals(Arrays.asList("y", "x"), checked.getValue());

        List<JRadioButton> radios = Arrays.asList(new JRadioButton(), new JRadioButton());
        Binder.Presenter<String> radio = Binder.bindToRadioButtons(radios, Arrays.asList("x", "y"));
        assertTrue(radios.get(0).isSelected());
        radios.get(1).doClick(0);
        assertEquals("y", radio.getValue());

        JTextField field = new JTextField();
        Binder.Presenter<String> typed = Binder.genericBind(field, (p, value) -> p.bind(field).to(value), "hi");
        assertEquals("hi", field.getText());
        List<String> seen = new ArrayList<>();
        // true calls the listener at once with "hi"; setText then works as a removal and an
        // insertion, so the listener hears "" before "ho".
        typed.addValueChangedListener(seen::add, true);
        field.setText("ho");
        assertEquals(Arrays.asList("hi", "", "ho"), seen);

        assertEquals(7, Binder.defaultValue(7).getValue());
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> typed.addValueChangedListener(v -> { throw new IOException(v); }, true));
        assertEquals("ho", e.getCause().getMessage());
    }

    @Test void filtersCutOrRefuseTypedPastedAndSetText() throws Exception {
        JTextField field = new JTextField("ab");
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentSizeFilter(4));
        // Over "ab" with a limit of 4 the room is 4 - 2 = 2, so "XYZ" is cut to "XY"; the next
        // insert has room 0 and adds nothing.
        field.getDocument().insertString(1, "XYZ", null);
        field.getDocument().insertString(4, "c", null);
        assertEquals("aXYb", field.getText());
        field.select(1, 3);
        // Replacing the two selected characters leaves room 4 - (4 - 2) = 2, so "12345" becomes
        // "12".
        field.replaceSelection("12345");
        assertEquals("a12b", field.getText());
        field.setText("longer");
        assertEquals("long", field.getText());

        JTextField number = new JTextField();
        ((AbstractDocument) number.getDocument()).setDocumentFilter(new NumberDocumentFilter());
        number.setText("12");
        number.getDocument().insertString(1, "a", null);
        number.getDocument().insertString(2, "3x", null);
        number.getDocument().insertString(2, "34", null);
        assertEquals("1234", number.getText());
        // "-5" is refused, and because the whole replace is skipped the old text is not removed
        // either.
        number.setText("-5");
        assertEquals("1234", number.getText());
    }
}
