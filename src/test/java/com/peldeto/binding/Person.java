/*
 * The bean the tests bind by field name. Through @SoftCopy its model's backup is the same
 * instance, so edits never mark it dirty. Address supplies the nested "address.city" path, and
 * Model is the typed model the tests build.
 */
package com.peldeto.binding;

import java.awt.Color;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bean the tests bind; soft-copied, so its backup is the same instance. */
@SoftCopy
public class Person {
    String name;
    Integer age;
    Boolean active;
    String pick;
    LocalDate birthday;
    LocalTime wakeUp;
    Color color;
    Address address;
    List<String> tags = new ArrayList<>();
    List<String> choices = new ArrayList<>(Arrays.asList("a", "b", "c"));
    List<Person> friends = new ArrayList<>();

    Person(String name) {
        this.name = name;
    }

    static class Address {
        String city;

        Address(String city) {
            this.city = city;
        }
    }

    static class Model extends AModel<Person> {
    }
}
