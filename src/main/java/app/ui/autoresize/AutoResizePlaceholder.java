/*
 * Declares an empty class with no fields or methods.
 */
package app.ui.autoresize;

public class AutoResizePlaceholder {
}
