package app.graph;

import java.text.NumberFormat;

import com.jjoe64.graphview.DefaultLabelFormatter;

// pomocnicza klasa dla GraphView - dekoruje tekst osi wykresu
public class GraphLabelFormatter extends DefaultLabelFormatter {

    /**
     * The controller argument is not stored; a new formatter is created on every configureViewport
     * call.
     */
    public GraphLabelFormatter(GraphController graphController) {
    }

    /**
     * X labels use a number format chosen by axis range; Y labels show the whole part modulo 60
     * with a fixed ".00 " suffix.
     */
    @Override
    public String formatLabel(double value, boolean isValueX) {
        if (isValueX) {
            // liczba miejsc po przecinku zależna od zakresu osi
            // The fraction digits are picked once, on the first X label, and kept for this
            // formatter's later calls.
            if (mNumberFormatter[1] == null) {
                mNumberFormatter[1] = NumberFormat.getNumberInstance();
                // Range under 0.1 gives 6 digits, under 1 gives 4, under 20 gives 3, under 100
                // gives 1, otherwise 0.
                double range = mViewport.getMaxX(false) - mViewport.getMinX(false);
                if (range < 0.1) {
                    mNumberFormatter[1].setMaximumFractionDigits(6);
                } else if (range < 1.0) {
                    mNumberFormatter[1].setMaximumFractionDigits(4);
                } else if (range < 20.0) {
                    mNumberFormatter[1].setMaximumFractionDigits(3);
                } else if (range < 100.0) {
                    mNumberFormatter[1].setMaximumFractionDigits(1);
                } else {
                    mNumberFormatter[1].setMaximumFractionDigits(0);
                }
            }
            return mNumberFormatter[1].format(value);
        } else {
            // The cast truncates before the modulo, e.g. 125.7 gives "5.00 " and -5.2 gives "-5.00
            // ".
            return ((int)value) % 60 + ".00 ";
        }
    }
}
