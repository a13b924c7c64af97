/*
 * Drives APresenter's bind calls over a form with one of each supported widget and checks that
 * values move both ways between widget and the shared person's fields. FormPresenter takes each
 * test's bindings as a lambda. show builds it, calls setObject, which runs the bindings, and
 * returns the filled view. Most tests then change the widget and read the bean, or write through
 * the model and read the widget.
 */
package com.peldeto.binding;

import static org.junit.jupiter.api.Assertions.*;

import com.peldeto.core.Tuple;

import java.awt.Color;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SortOrder;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

class PresenterTest {

    static class Form extends AView {
        final JTextField text = new JTextField();
        final JTextArea area = new JTextArea();
        final JXDatePicker picker = new JXDatePicker();
        final JSpinner spinner = new JSpinner();
        final JList<String> list = new JList<>();
        final JComboBox<String> combo = new JComboBox<>();
        final JLabel label = new JLabel();
        final JToggleButton toggle = new JToggleButton();
        final List<JCheckBox> boxes = Arrays.asList(new JCheckBox("a"), new JCheckBox("b"), new JCheckBox("c"));
        final JRadioButton radioA = new JRadioButton("a");
        final JRadioButton radioB = new JRadioButton("b");
        final JRadioButton other = new JRadioButton("other");
        final JXTable table = new JXTable();

        Form() {
            // The three radio buttons share one group, so selecting one clears the others, which
            // the radio tests rely on.
            ButtonGroup group = new ButtonGroup();
            group.add(radioA);
            group.add(radioB);
            group.add(other);
        }
    }

    /** A caller's presenter; each test hands in its own initBindings. */
    static class FormPresenter extends APresenter<Person, Person.Model, Form> {
        /**
         * Run by initBindings with the presenter, so a test can reach its view and model.
         */
        private final Consumer<FormPresenter> bindings;

        FormPresenter(Consumer<FormPresenter> bindings) {
            super(new Person.Model(), new Form());
            this.bindings = bindings;
        }

        @Override protected void initBindings() {
            bindings.accept(this);
        }
    }

    private final Person ann = new Person("Ann");

    /**
     * setObject runs the bindings and fills the view from the bean before it is returned.
     */
    private Form show(Consumer<FormPresenter> bindings) {
        FormPresenter presenter = new FormPresenter(bindings);
        presenter.setObject(ann);
        return presenter.getView();
    }

    /**
     * Builds the Date that a picker or spinner holds for a local day and time in the system zone,
     * so the asserts hold in any time zone.
     */
    private static Date atLocal(LocalDate day, LocalTime time) {
        return Date.from(day.atTime(time).atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test void setObjectBindsOnceBeforeTheModelGetsItsObject() {
        List<String> steps = new ArrayList<>();
        FormPresenter presenter = new FormPresenter(p -> steps.add("bind " + p.getModel().getObject())) {
            @Override protected void afterObjectSet() {
                steps.add("after " + getModel().getObject().name);
            }
        };
        presenter.setObject(ann);
        presenter.setObject(new Person("Bo"));
        // The bindings run once, at the first setObject and before the model holds the object, so
        // they record null; afterObjectSet runs after every setObject.
        assertEquals(Arrays.asList("bind null", "after Ann", "after Bo"), steps);
    }

    @Test void textFieldBothWaysWithMaxLength() {
        // setMaxLength(5) also cuts text set from code, so "Cyrillus" becomes "Cyril" in both the
        // field and the name.
        Form v = show(p -> p.bind(p.view.text).to(p.model.getProperty("name")).setMaxLength(5));
        assertEquals("Ann", v.text.getText());
        v.text.setText("Bo");
        assertEquals("Bo", ann.name);
        v.text.setText("Cyrillus");
        assertEquals("Cyril", v.text.getText());
        assertEquals("Cyril", ann.name);
    }

    @Test void numberFieldTakesDigitsOnly() throws Exception {
        ann.age = 42;
        Form v = show(p -> p.bind(p.view.text).toNumber(p.model.getProperty("age")));
        assertEquals("42", v.text.getText());
        // Appending "7" to "42" gives "427", written as the Integer 427; "1x" holds a letter and
        // is refused whole.
        v.text.getDocument().insertString(2, "7", null);
        assertEquals(427, ann.age);
        v.text.getDocument().insertString(0, "1x", null);
        assertEquals("427", v.text.getText());
    }

    @Test void listPropertyShowsAsReadOnlyText() {
        ann.tags.add("x");
        List<IListProperty<String>> tags = new ArrayList<>();
        Form v = show(p -> {
            tags.add(p.model.getListProperty("tags"));
            // A list property shows as its toString in a text area made read-only; adding a row
            // refreshes the text.
            p.bind(p.view.area).to(tags.get(0));
        });
        assertEquals("[x]", v.area.getText());
        tags.get(0).addRow("y");
        assertEquals("[x, y]", v.area.getText());
        assertFalse(v.area.isEditable());
    }

    @Test void textSelectionWritesPropertyEvenWhenMadeBackwards() {
        Form v = show(p -> p.bindToSelection(p.view.area, p.model.getProperty("pick")));
        v.area.setText("hello world");
        v.area.setCaretPosition(11);
        // Dragging the caret back from 11 to 6 still writes "world"; a plain caret move clears the
        // selection and writes "".
        v.area.moveCaretPosition(6);
        assertEquals("world", ann.pick);
        v.area.setCaretPosition(3);
        assertEquals("", ann.pick);
    }

    @Test void datePickerBothWays() {
        ann.birthday = LocalDate.of(2020, 5, 17);
        Form v = show(p -> p.bind(p.view.picker).to(p.model.getProperty("birthday")));
        // The LocalDate shows as local midnight; a date set at noon is written back as its day
        // only, and clearing the picker writes null.
        assertEquals(atLocal(ann.birthday, LocalTime.MIDNIGHT), v.picker.getDate());
        v.picker.setDate(atLocal(LocalDate.of(2021, 1, 2), LocalTime.NOON));
        assertEquals(LocalDate.of(2021, 1, 2), ann.birthday);
        v.picker.setDate(null);
        assertNull(ann.birthday);
    }

    @Test void numberSpinnerBothWaysWithinMaxAndMin() {
        ann.age = 40;
        // The numbers are maximum 100, minimum 0 and step 5, so from 40 the next value is 45.
        Form v = show(p -> p.bind(p.view.spinner).to(p.model.getProperty("age"), 100, 0, 5));
        SpinnerNumberModel numbers = (SpinnerNumberModel) v.spinner.getModel();
        assertEquals(40, v.spinner.getValue());
        assertEquals(100, numbers.getMaximum());
        assertEquals(45, v.spinner.getNextValue());
        v.spinner.setValue(45);
        assertEquals(45, ann.age);
    }

    @Test void timeSpinnerBothWays() {
        ann.wakeUp = LocalTime.of(8, 30);
        Form v = show(p -> p.bind(p.view.spinner).to(p.model.<LocalTime>getProperty("wakeUp")));
        // A LocalTime shows as a Date on epoch day 0 at that local time; only the time part is
        // written back.
        assertEquals(atLocal(LocalDate.ofEpochDay(0), ann.wakeUp), v.spinner.getValue());
        v.spinner.setValue(atLocal(LocalDate.ofEpochDay(0), LocalTime.of(9, 15)));
        assertEquals(LocalTime.of(9, 15), ann.wakeUp);
    }

    @Test void listOfChoicesFollowsPropertyAndWritesIt() {
        ann.pick = "b";
        FormPresenter presenter = new FormPresenter(p -> p.bind(p.view.list).to(Arrays.asList("a", "b", "c"), p.model.getProperty("pick")));
        presenter.setObject(ann);
        JList<String> list = presenter.getView().list;
        assertEquals("b", list.getSelectedValue());
        list.setSelectedIndex(2);
        assertEquals("c", ann.pick);
        presenter.getModel().getProperty("pick").setValue("a");
        assertEquals("a", list.getSelectedValue());

        JXList sorted = new JXList(true);
        presenter.bind(sorted).to(Arrays.asList("a", "b", "c"), presenter.getModel().getProperty("pick"));
        // Sorted descending, view row 0 holds "c"; the binding converts between view and model
        // rows, so selecting row 0 writes "c" and pick "a" lands on view row 2.
        sorted.setSortOrder(SortOrder.DESCENDING);
        sorted.setSelectedIndex(0);
        assertEquals("c", ann.pick);
        presenter.getModel().getProperty("pick").setValue("a");
        assertEquals(2, sorted.getSelectedIndex());
    }

    @Test void listOverPropertyListModelBothWays() {
        APropertyListModel<String>[] choices = new APropertyListModel[1];
        Form v = show(p -> {
            AModel.BoundedListProperty bound = p.model.getBoundListProperty("choices", "pick");
            choices[0] = new APropertyListModel<>(bound);
            p.bind(p.view.list).to(choices[0]);
        });
        v.list.setSelectedIndex(1);
        assertEquals("b", ann.pick);
        // Selection is shared both ways: a list row written to pick, and a selection made in the
        // list model shown as the matching row.
        choices[0].setSelectedItem("c");
        assertEquals(2, v.list.getSelectedIndex());
    }

    @Test void listMultipleSelectionBothWays() {
        ann.tags.addAll(Arrays.asList("a", "c"));
        List<IListProperty<String>> tags = new ArrayList<>();
        JList<String> list = show(p -> {
            tags.add(p.model.getListProperty("tags"));
            // Choices found in tags are selected, so a and c give indices 0 and 2; selecting index
            // 1 alone writes just "b", and adding "c" to tags adds index 2.
            p.bind(p.view.list).toSelection(tags.get(0), Arrays.asList("a", "b", "c"));
        }).list;
        assertArrayEquals(new int[] {0, 2}, list.getSelectedIndices());
        list.setSelectedIndices(new int[] {1});
        assertEquals(Arrays.asList("b"), ann.tags);
        tags.get(0).addRow("c");
        assertArrayEquals(new int[] {1, 2}, list.getSelectedIndices());
    }

    @Test void checkboxesBothWays_sizesThatDifferThrow() {
        ann.tags.add("b");
        // Each checkbox stands for the choice at its index; ticking adds and unticking removes, so
        // ticking a and unticking b leaves just "a".
        Form v = show(p -> p.bind(p.view.boxes).to(p.model.getListProperty("tags"), Arrays.asList("a", "b", "c")));
        assertFalse(v.boxes.get(0).isSelected());
        assertTrue(v.boxes.get(1).isSelected());
        v.boxes.get(0).doClick(0);
        v.boxes.get(1).doClick(0);
        assertEquals(Arrays.asList("a"), ann.tags);

        // Three boxes against two choices fail with a RuntimeException while binding.
        assertThrows(RuntimeException.class, () -> show(p -> p.bind(p.view.boxes).to(p.model.getListProperty("tags"), Arrays.asList("a", "b"))));
    }

    @Test void comboBothWays_editable_rebindKeepsSelection() {
        ann.pick = "b";
        FormPresenter presenter = new FormPresenter(p -> p.bind(p.view.combo).asEditable().to(new ArrayList<>(Arrays.asList("a", "b", "c")), p.model.getProperty("pick")));
        presenter.setObject(ann);
        JComboBox<String> combo = presenter.getView().combo;
        assertEquals("b", combo.getSelectedItem());
        assertTrue(combo.isEditable());
        combo.setSelectedItem("c");
        assertEquals("c", ann.pick);

        // Rebinding with a new list and true keeps the current "c", which the new list holds too;
        // the combo then has only the two new items.
        presenter.bind(combo).to(new ArrayList<>(Arrays.asList("c", "d")), presenter.getModel().getProperty("pick"), true);
        assertEquals(2, combo.getItemCount());
        assertEquals("c", combo.getSelectedItem());

        AModel.BoundedListProperty bound = presenter.getModel().getBoundListProperty("choices", "pick");
        APropertyListModel<String> choices = new APropertyListModel<>(bound);
        // Binding to an APropertyListModel installs that very object as the combo's model.
        presenter.bind(combo).to(choices);
        assertSame(choices, combo.getModel());
    }

    @Test void colourLabelBackgroundFollowsProperty() {
        ann.color = Color.RED;
        FormPresenter presenter = new FormPresenter(p -> p.bind(p.view.label, p.view).to(p.model.getProperty("color")));
        presenter.setObject(ann);
        assertEquals(Color.RED, presenter.getView().label.getBackground());
        presenter.getModel().getProperty("color").setValue(Color.BLUE);
        assertEquals(Color.BLUE, presenter.getView().label.getBackground());
    }

    @Test void toggleButtonBothWays() {
        ann.active = true;
        FormPresenter presenter = new FormPresenter(p -> p.bind(p.view.toggle).to(p.model.getProperty("active")));
        presenter.setObject(ann);
        JToggleButton toggle = presenter.getView().toggle;
        assertTrue(toggle.isSelected());
        toggle.doClick(0);
        assertFalse(ann.active);
        presenter.getModel().getProperty("active").setValue(null);
        // A null value shows as unselected.
        assertFalse(toggle.isSelected());
    }

    @Test void radioButtonsBothWays() {
        ann.pick = "b";
        // Each button pairs with the value at the same position after the property: radioA with
        // "a", radioB with "b".
        Form v = show(p -> p.bind(p.view.radioA, p.view.radioB).to(p.model.getProperty("pick"), "a", "b"));
        assertTrue(v.radioB.isSelected());
        v.radioA.doClick(0);
        assertEquals("a", ann.pick);
    }

    @Test void radioOtherTakesFreeTextUpToMaxLength() {
        ann.pick = "zzz";
        // The first button is the free-text option and the area holds its text. pick "zzz" matches
        // neither value, so it starts selected with the area editable. While selected, the area's
        // text, cut to 4, is written, so "freeform" gives "free". Choosing b writes "b" and locks
        // the area.
        Form v = show(p -> p.bind(p.view.other, p.view.area, p.view.radioA, p.view.radioB).to(p.model.getProperty("pick"), "a", "b").withMaxLength(4));
        assertTrue(v.other.isSelected());
        assertTrue(v.area.isEditable());
        v.area.setText("freeform");
        v.other.doClick(0);
        assertEquals("free", ann.pick);
        v.radioB.doClick(0);
        assertEquals("b", ann.pick);
        assertFalse(v.area.isEditable());
    }

    @Test void beanTableReadsAndWritesRowsThroughPropertyNames() {
        Person bo = new Person("Bo");
        Person cy = new Person("Cy");
        bo.address = new Person.Address("Oslo");
        cy.address = new Person.Address("Nice");
        ABeanTableModel<Person>[] rows = new ABeanTableModel[1];
        Form v = show(p -> {
            // Each tuple is a column header and the property path read in every row bean, so a
            // nested path works per row.
            rows[0] = new ABeanTableModel<>(p.model.getListProperty("friends"),
                    Arrays.asList(Tuple.of("Name", "name"), Tuple.of("City", "address.city")));
            p.lateBind(p.view.table).to(rows[0]);
        });
        // setData writes the rows into the friends list property, so the person's friends become
        // those rows.
        rows[0].setData(Arrays.asList(bo, cy));
        assertEquals(2, v.table.getRowCount());
        assertEquals("City", v.table.getColumnName(1));
        assertEquals("Oslo", v.table.getValueAt(0, 1));
        // Editing a cell writes through the column's path into that row's bean.
        rows[0].setValueAt("Rome", 0, 1);
        assertEquals("Rome", bo.address.city);
        assertEquals("Cy", v.table.getValueAt(1, 0));
        assertEquals(Arrays.asList(bo, cy), ann.friends);
    }
}
