/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox.query;

import java.util.List;

import io.objectbox.Box;

public class Query<T> {
    private final Box<T> box;

    Query(Box<T> box) {
        this.box = box;
    }

    /** The object with the lowest id, or null when the box is empty. */
    public T findFirst() {
        List<T> all = box.getAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
