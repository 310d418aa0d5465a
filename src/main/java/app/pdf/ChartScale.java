/*
 * Turns a match record's step times into chart geometry. recalculate picks a rounded axis maximum
 * and tick step from the largest time, then fills x positions, y positions, x label positions and
 * y tick positions from width, height, startOffset and margin. The getters return the arrays last
 * computed, so recalculate must run again after the data or the sizes change.
 */
package app.pdf;

import app.data.entity.MatchRecord;

import java.util.ArrayList;

public class ChartScale {

	public float height = 100;
	public float width;
	public float xPositions[];
	public float yPositions[];
	public float labelPositions[];
	public int gridColor;
	public float top;
	public float ticks[];
	public MatchRecord data;
	public HorizontalAlign alignment = HorizontalAlign.MIDDLE;
	public int labelCount = 0;
	public float startOffset = 35;
	public float margin = 12;

	/**
	 * Paired by index with labelSteps: an axis maximum and its tick interval.
	 */
	public static final int[] valueSteps = new int[] { 5, 10, 20, 50, 100, 250, 500, 1000, 1500, 2000, 2500, 4000, 5000 };
	public static final int[] labelSteps = new int[] { 1, 2, 4, 10, 20, 50, 100, 200, 300, 400, 500, 800, 1000 };
	public int maxValue = valueSteps[0];
	public int stepSize = labelSteps[0];
	public float lineWidth = 1.5f;
	public float pointRadius = 2;
	public float labelPadding = 8;
	public float labelSize = 8;

	public ChartScale(MatchRecord data) {
		this.data = data;
		this.width = 455;
	}

	public int getGridColor() {
		return gridColor;
	}

	public float[] getLabelPositions() {
		return labelPositions;
	}

	public float[] getTicks() {
		return ticks;
	}

	public int getItemCount() {
		return data.ids.stepTimes.size();
	}

	public float[] getXPositions() {
		return xPositions;
	}

	public float[] getYPositions() {
		return yPositions;
	}

	// Fewer labels for longer series, so that they do not overlap
	public void updateLabelCount() {
		// For example, 30 items give 15 labels and 100 items give 20; more than 100 items get one
		// label each.
		int count = data.ids.stepTimes.size();
		if (count <= 20) {
			labelCount = count;
		} else if (count <= 40) {
			labelCount = count / 2;
		} else if (count <= 60) {
			labelCount = count / 3;
		} else if (count <= 80) {
			labelCount = count / 4;
		} else if (count <= 100) {
			labelCount = count / 5;
		} else {
			labelCount = count;
		}
	}

	public void recalculate() {
		updateLabelCount();
		// Shadows the field: inside this method, data means the list of step times.
		ArrayList<Long> data = this.data.ids.stepTimes;

		double maxVal = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) > maxVal) {
				maxVal = data.get(i);
			}
		}

		// Picks the first step at or above the largest time, e.g. 37 gives maxValue 50 and
		// stepSize 10.
		for (int i = 0; i < valueSteps.length; i++) {
			if (maxVal <= valueSteps[i]) {
				maxValue = valueSteps[i];
				stepSize = labelSteps[i];
				break;
			}
		}
		// Values above the largest step use multiples of it
		int j = 1;
		// Only runs above 5000: with 12000, j reaches 3, giving maxValue 15000 and stepSize 3000.
		while (maxVal > valueSteps[valueSteps.length - 1]) {
			int val = valueSteps[valueSteps.length - 1] * j;
			if (maxVal <= val) {
				maxValue = val;
				stepSize = val / 5;
				break;
			}
			j++;
		}

		if (this.data != null && this.data.ids.stepTimes.size() > 0) {
			ArrayList<Long> dataSet = this.data.ids.stepTimes;
			float xPositions[] = new float[dataSet.size()];
			// For example, 8 items spread over 455 - 35 = 420 give a spacing of 60; one item sits at
			// startOffset.
			float step = (width - startOffset) / Math.max(dataSet.size() - 1, 1);
			for (int i = 0; i < xPositions.length; i++) {
				xPositions[i] = startOffset + i * step;
			}
			this.xPositions = xPositions;
		}

		if (this.data != null && this.data.ids.stepTimes.size() > 0) {
			ArrayList<Long> dataSet = this.data.ids.stepTimes;
			float yPositions[] = new float[dataSet.size()];
			// Value 25 with maxValue 50, height 100 and margin 12 maps to 12 + 25 × 1.76 = 56.
			float step = (height - margin) / maxValue;
			for (int i = 0; i < yPositions.length; i++) {
				yPositions[i] = margin + dataSet.get(i) * step;
			}
			this.yPositions = yPositions;
		}

		if (this.data != null && this.data.ids.stepTimes.size() > 0) {
			updateLabelCount();
			float labelPositions[] = new float[labelCount];

			ArrayList<Long> dataSet = this.data.ids.stepTimes;
			float step = (width - startOffset) / Math.max(dataSet.size() - 1, 1);
			// Labels sit on every offset-th item, e.g. 30 items and 15 labels mark items 1, 3, …,
			// 29.
			int offset = dataSet.size() / labelCount;
			for (int i = 0; i < labelPositions.length; i++) {
				labelPositions[i] = startOffset + ((i + 1) * offset - 1) * step;
			}
			this.labelPositions = labelPositions;
		}

		if (this.data != null && this.data.ids.stepTimes.size() > 0) {

			// One tick per step above the margin, e.g. 50 / 10 gives five ticks.
			float ticks[] = new float[maxValue / stepSize];

			float step = (height - margin) / maxValue;
			for (int i = 0; i < ticks.length; i++) {
				ticks[i] = margin + (i + 1) * stepSize * step;
			}
			this.ticks = ticks;
		}

	}

}
