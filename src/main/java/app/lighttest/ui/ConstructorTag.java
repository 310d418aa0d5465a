/*
 * Declares an empty public class with no fields or methods.
 */
package app.lighttest.ui;

public class ConstructorTag {
}
