/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox.model;

public final class PropertyType {
    public static final short Long = 6;
    public static final short String = 9;

    private PropertyType() {
    }
}
