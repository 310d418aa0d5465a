/*
 * Lays out a table whose entries in columns each hold one row. Row heights come from each entry's
 * minWidth, and the total height sums them. Column offsets give each cell index its widest label
 * plus an even share of availableWidth. recalculate runs these steps in the order they depend on
 * each other.
 */
package app.pdf;

import java.util.ArrayList;

public class TableModel {

	public boolean hasHeader;
	public float columnOffsets[];
	public float top;
	public float rowHeights[];
	public float cellPadding;
	public float totalHeight;
	public ArrayList<TableColumn> columns = new ArrayList<TableColumn>();
	public HorizontalAlign align = HorizontalAlign.LEFT;
	public float availableWidth = 455;

	public TableModel() {

	}

	public TableModel(ArrayList<TableColumn> columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * Refreshes the row heights and total height but stores the given offsets unchanged.
	 */
	public void setColumnOffsets(float columnOffsets[]) {
		computeRowHeights();
		computeTotalHeight();
		this.columnOffsets = columnOffsets;
	}

	public void computeColumnOffsets() {
		if (columns != null && columns.size() > 0) {
			// The first row's label count fixes the number of table columns; extra labels in later
			// rows are ignored.
			float widths[] = new float[columns.get(0).labels.length];
			for (int i = 0; i < columns.size(); i++) {
				float row[] = columns.get(i).labelWidths;

				for (int j = 0; j < row.length; j++) {
					if (j < widths.length && row[j] > widths[j]) {
						widths[j] = row[j];
					}
				}
			}

			// One more offset than columns, so the last one marks the right edge.
			float offsets[] = new float[widths.length + 1];
			float offset = 0;
			float cellSpace;
			float fullWidth = 0;
			for (int i = 0; i < widths.length; i++) {
				fullWidth += widths[i];
			}

			// Remaining width is shared evenly as padding on both sides of each cell
			cellSpace = ((availableWidth - fullWidth) / widths.length) / 2f;
			cellPadding = cellSpace;

			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = offset;
				if (i < widths.length) {
					offset += widths[i] + cellSpace * 2;
				}

			}
			this.columnOffsets = offsets;
		} else {
			this.columnOffsets = null;
		}
	}

	public void computeRowHeights() {
		if (columns != null && columns.size() > 0) {
			float[] rowHeights = new float[getColumnCount()];

			for (int i = 0; i < getColumnCount(); i++) {
				if (columns.get(i) == null) {
					// Null entries count as 20 high.
					rowHeights[i] = 20;
				} else {
					rowHeights[i] = columns.get(i).minWidth;
				}
			}

			this.rowHeights = rowHeights;
		} else {
			this.rowHeights = null;
		}
	}

	public void recalculate() {
		computeRowHeights();
		computeTotalHeight();
		computeColumnOffsets();
	}

	public void computeTotalHeight() {
		float totalHeight = 0;
		if (rowHeights != null && rowHeights.length > 0) {
			for (int i = 0; i < rowHeights.length; i++) {
				totalHeight += rowHeights[i];
			}
		}
		this.totalHeight = totalHeight;
	}

	public TableColumn getColumn(int index) {
		// Returns null for an index past the end.
		if (columns != null && columns.size() > index) {
			return columns.get(index);
		}
		return null;
	}
}
