/*
 * Shows a person bean in a window by pairing a model, a view and a presenter. The presenter's
 * initBindings ties each view field to a model property named after a bean field, and setObject
 * hands the bean to the presenter. After that, edits in the window are written back to that bean.
 * main builds everything on the Swing event thread and adds the view to the frame only after
 * setObject.
 */
package com.peldeto.binding.example;

import com.peldeto.binding.AModel;
import com.peldeto.binding.APresenter;
import com.peldeto.binding.AView;

import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Example caller: a person bean shown in a window through a model, a view and a presenter. What is
 * typed, ticked or chosen in the window is written to the bean.
 */
public class PersonExample {

    static class Person {
        String name;
        Integer age;
        Boolean active;
        String role;

        Person(String name, Integer age, Boolean active, String role) {
            this.name = name;
            this.age = age;
            this.active = active;
            this.role = role;
        }
    }

    static class PersonModel extends AModel<Person> {
    }

    static class PersonView extends AView {
        final JTextField name = new JTextField(15);
        final JTextField age = new JTextField();
        final JCheckBox active = new JCheckBox("Active");
        final JComboBox<String> role = new JComboBox<>();

        PersonView() {
            // Zero rows lets the grid grow as needed in two columns, with labels on the left and
            // fields on the right; the empty label fills the left cell beside the checkbox.
            setLayout(new GridLayout(0, 2, 4, 4));
            add(new JLabel("Name"));
            add(name);
            add(new JLabel("Age"));
            add(age);
            add(new JLabel());
            add(active);
            add(new JLabel("Role"));
            add(role);
        }
    }

    static class PersonPresenter extends APresenter<Person, PersonModel, PersonView> {
        PersonPresenter() {
            super(new PersonModel(), new PersonView());
        }

        @Override protected void initBindings() {
            // The name is cut to 30 characters, the age takes digits only, and the role is picked
            // from a fixed three-item list.
            bind(view.name).to(model.getProperty("name")).setMaxLength(30);
            bind(view.age).toNumber(model.getProperty("age"));
            bind(view.active).to(model.getProperty("active"));
            bind(view.role).to(Arrays.asList("Developer", "Designer", "Tester"), model.getProperty("role"));
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            PersonPresenter presenter = new PersonPresenter();
            // The bean is set before the view goes into the frame, so pack sizes the window with
            // the fields already filled.
            presenter.setObject(new Person("Ann", 36, true, "Designer"));
            JFrame frame = new JFrame("Person");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(presenter.getView());
            frame.pack();
            frame.setVisible(true);
        });
    }
}
