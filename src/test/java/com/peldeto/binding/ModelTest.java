/*
 * Checks AModel: properties looked up by field name or dotted path read and write the current
 * object and notify listeners. The backup taken at setObject drives isDirty, revert and apply.
 * Computed and list properties are exercised, and bound list properties write the selection to a
 * field or a setter. Each test uses a fresh model and a heard list whose exact contents are
 * asserted.
 */
package com.peldeto.binding;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.jupiter.api.Test;

class ModelTest {

    /** Deep-copied by Gson; equal by text and day. */
    static class Note {
        String text;
        LocalDate day = LocalDate.of(2024, 2, 29);
        /**
         * Transient, so Gson's default copy leaves it out; the soft-copy test passes a Gson that
         * copies it.
         */
        transient String memo;

        Note(String text) {
            this.text = text;
        }

        @Override public boolean equals(Object o) {
            return o instanceof Note && Objects.equals(text, ((Note) o).text) && Objects.equals(day, ((Note) o).day);
        }

        @Override public int hashCode() {
            return Objects.hash(text, day);
        }
    }

    private final Person.Model model = new Person.Model();
    private final List<String> heard = new ArrayList<>();

    @Test void propertiesReadWriteAndNotifyByName() {
        Person ann = new Person("Ann");
        ann.address = new Person.Address("Oslo");
        IProperty<String> name = model.getProperty("name");
        IProperty<String> city = model.getProperty("address.city");
        name.addListener(() -> heard.add("name " + name.getValue()));
        int[] modelChanges = {0};
        model.addModelChangeListener(() -> modelChanges[0]++);
        model.setObject(ann);
        assertEquals("Oslo", city.getValue());
        city.setValue("Rome");
        assertEquals("Rome", ann.address.city);
        name.setValue("Bo");
        assertEquals("Bo", ann.name);
        // Asking again for the same name returns the same property object, so listeners added
        // earlier stay attached.
        assertSame(name, model.getProperty("name"));
        assertEquals(Arrays.asList("name Ann", "name Bo"), heard);
        assertTrue(modelChanges[0] >= 3);

        // Once removed, the property is no longer notified, so setting another person adds nothing
        // to heard.
        model.removeProperty("name");
        model.setObject(new Person("Cy"));
        assertEquals(2, heard.size());
    }

    @Test void nullStepReadsNullAndSkipsWrite_unknownAndEmptyNamesThrow() {
        model.setObject(new Person("Ann"));
        IProperty<String> city = model.getProperty("address.city");
        city.addListener(() -> heard.add("city"));
        // address is null, so the path stops there: the read gives null and the write is skipped
        // without creating an Address, while the listener still hears exactly one event.
        assertNull(city.getValue());
        city.setValue("Rome");
        assertNull(model.getObject().address);
        assertEquals(Arrays.asList("city"), heard);

        // An unknown name is not caught by getProperty, only on access; the message is the fixed
        // text followed by the name.
        RuntimeException e = assertThrows(RuntimeException.class, () -> model.getProperty("nope").getValue());
        assertEquals("Couldn't access property:nope", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> model.getProperty(""));
    }

    @Test void backupIsDeepCopy_revertApplyAndDirty() {
        AModel<Note> notes = new AModel<Note>() {};
        Note note = new Note("first");
        notes.setObject(note);
        IProperty<String> text = notes.getProperty("text");
        text.addListener(() -> heard.add(text.getValue()));
        assertFalse(notes.isDirty());
        text.setValue("second");
        assertTrue(notes.isDirty());

        // revert puts a new instance built from the backup in place, with text "first" and the
        // same day, and notifies, so heard gets "first".
        notes.revert();
        assertNotSame(note, notes.getObject());
        assertEquals("first", notes.getObject().text);
        assertEquals(LocalDate.of(2024, 2, 29), notes.getObject().day);
        assertFalse(notes.isDirty());

        text.setValue("third");
        // apply makes the current values the new baseline, so isDirty turns false and a later
        // revert returns to "third", not "first".
        notes.apply();
        assertFalse(notes.isDirty());
        text.setValue("fourth");
        // The text goes back to "third" with no event, which is why heard ends at "fourth".
        notes.revertWithoutNotify();
        assertEquals("third", notes.getObject().text);
        assertEquals(Arrays.asList("second", "first", "third", "fourth"), heard);
    }

    @Test void softCopyKeepsInstance_callersGsonMakesTheCopy() {
        Person ann = new Person("Ann");
        model.setObject(ann);
        model.getProperty("name").setValue("Bo");
        // Person is soft-copied, so the backup is the same object: edits never show as dirty, and
        // revert keeps the edited instance.
        assertFalse(model.isDirty());
        model.revert();
        assertSame(ann, model.getObject());
        assertEquals("Bo", ann.name);

        // this Gson excludes static fields only, so the transient memo is copied too
        AModel<Note> notes = new AModel<Note>(new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()) {};
        Note note = new Note("n");
        note.memo = "kept";
        notes.setObject(note);
        note.memo = "changed";
        notes.revert();
        // The backup was taken at setObject, so changing memo afterwards doesn't reach it and
        // revert brings back "kept".
        assertEquals("kept", notes.getObject().memo);
    }

    @Test void computedPropertyIsReadOnlyRecomputedAndQuietWhileSuspended() {
        AModel<Note> notes = new AModel<Note>() {};
        // A property given as a function is recomputed from the current object and is read-only,
        // so setValue(1) below leaves it at 7.
        IProperty<Integer> length = notes.getProperty((Note n) -> n.text.length());
        length.addListener(() -> heard.add("length " + length.getValue()));
        notes.setObject(new Note("four"));
        notes.getProperty("text").setValue("seven!!");
        length.setValue(1);
        assertEquals(7, length.getValue());
        // No event is fired, yet reading afterwards gives 4, recomputed from the restored text.
        notes.revertWithoutNotify();
        assertEquals(4, length.getValue());
        assertEquals(Arrays.asList("length 4", "length 4", "length 7"), heard);
    }

    @Test void listPropertyRowEditsNotify() {
        model.setObject(new Person("Ann"));
        IListProperty<String> tags = model.getListProperty("tags");
        tags.addListener(() -> heard.add(tags.getValue().toString()));
        tags.addRow("x");
        // An existing "x" is skipped with no event; "y" is new and is appended.
        tags.addIfNotExists("x");
        tags.addIfNotExists("y");
        tags.insertRowAt("w", 0);
        tags.replaceValue(1, "X");
        tags.removeAt(2);
        tags.removeObject("w");
        assertEquals("X", tags.getRowAt(0));
        assertEquals(1, tags.size());
        tags.clearAndSetNew(Arrays.asList("p", "q"));
        tags.clear();
        assertEquals(Arrays.asList("[x]", "[x, y]", "[w, x, y]", "[w, X, y]", "[w, X]", "[X]", "[p, q]", "[]"), heard);
    }

    @Test void boundListSelectionWritesBoundPropertyAndRefreshesDependents() {
        Person ann = new Person("Ann");
        IProperty<String> pick = model.getProperty("pick");
        pick.addListener(() -> heard.add("pick " + pick.getValue()));
        // The extra pick argument is a dependent refreshed by the bound list; heard ends with four
        // entries, two null then two b.
        AModel.BoundedListProperty choices = model.getBoundListProperty("choices", "pick", pick);
        model.setObject(ann);
        APropertyListModel<String> list = new APropertyListModel<>(choices);
        list.setSelectedItem("b");
        assertEquals("b", ann.pick);
        list.addElement("d");
        assertEquals(Arrays.asList("a", "b", "c", "d"), ann.choices);
        assertEquals(Arrays.asList("pick null", "pick null", "pick b", "pick b"), heard);

        String[] held = {null};
        APropertyListModel<String> synthetic = new APropertyListModel<>(
                model.getBoundListProperty("choices", () -> held[0], v -> held[0] = v));
        synthetic.setSelectedItem("c");
        assertEquals("c", held[0]);
        assertEquals("b", ann.pick);
    }
}
