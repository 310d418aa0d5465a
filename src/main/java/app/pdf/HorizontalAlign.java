/*
 * Horizontal placement choices for labels, cells and tables.
 */
package app.pdf;

public enum HorizontalAlign {
	LEFT, MIDDLE, RIGHT
}
