/*
 * Holds one row's labels, their measured widths and cells that share the column Paint. Its minimum
 * extent grows with the text size and serves as the row height.
 */
package app.pdf;

import android.graphics.Paint;

public class TableColumn {

	public Paint paint = new Paint();
	public float minWidth;
	public String labels[];
	public float labelWidths[];
	public TableCell[] cells;
	public float padding;

	/**
	 * Ends with text size 10, minWidth 20 and padding 5.
	 */
	public TableColumn() {
		measureLabels();
		fitWidth();
		paint.setTextSize(10);
		fitWidth();
		minWidth = 20;
		fitWidth();
		fitWidth();
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	public final void measureLabels() {
		// With no labels, the earlier widths are kept.
		if (labels != null && labels.length > 0) {
			float labelWidths[] = new float[labels.length];
			for (int i = 0; i < labels.length; i++) {
				labelWidths[i] = paint.measureText(labels[i]);
			}
			this.labelWidths = labelWidths;
		}
	}

	// Grows the minimum width to fit the text and centres the text within it
	public void fitWidth() {
		// E.g. text size 24 over minWidth 20 gives minWidth 28 and padding 2.
		if (getTextSize() > minWidth) {
			minWidth = getTextSize() + 4;
			fitWidth();
		}

		padding = (minWidth - getTextSize()) / 2;
	}

	public void setLabels(String labels[]) {
		this.labels = labels;
		if (this.labels != null && this.labels.length > 0) {
			TableCell cells[] = new TableCell[labels.length];
			for (int i = 0; i < labels.length; i++) {
				cells[i] = new TableCell(labels[i], paint);
			}
			this.cells = cells;
		} else {
			this.cells = null;
		}
		// Widths reflect the text size at this moment; a later setTextSize does not remeasure
		// them.
		measureLabels();
	}

	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
		fitWidth();
	}
}
