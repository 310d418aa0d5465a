/*
 * Vertical placement choices used by labels and cells.
 */
package app.pdf;

public enum VerticalAlign {
	TOP, MIDDLE, BOTTOM
}
