/*
 * Holds one table cell's text, position, alignment and the Paint used for its text size.
 */
package app.pdf;

import android.graphics.Paint;

public class TableCell {

	public String text;
	public float x;
	public float y;
	public HorizontalAlign horizontalAlign = HorizontalAlign.LEFT;
	public VerticalAlign verticalAlign = VerticalAlign.TOP;
	public Paint paint = new Paint();

	public TableCell(String text) {
		this.text = text;
	}

	public TableCell(String text, float x, float y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	/**
	 * Keeps the given Paint itself, so cells built by a TableColumn follow that column's text
	 * size.
	 */
	public TableCell(String text, Paint paint) {
		this.paint = paint;
		this.text = text;
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	public void setText(String text) {
		this.text = text;
	}
}
