/*
 * Drives a GraphView for a test of a given number of steps. The X axis runs from 1 to steps, while
 * the Y axis is fixed and rescaled to the highest plotted value by picking a ceiling and grid step
 * from two paired tables. Series are kept in seriesList so they can be added again when a new
 * GraphView is attached through setGraph. setSteps should come before the viewport is configured,
 * since max X and the horizontal label count come from steps and stepsPerLabel; it also drops
 * every series.
 */
package app.graph;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.jjoe64.graphview.GraphView;

import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;

// kontroler wykresu - skalowanie danych
public class GraphController {
    public static final String TAG = "b";

    /**
     * Y-axis ceilings in ascending order. gridLines holds the grid step for each ceiling at the
     * same index, so both arrays must keep the same length of 13.
     */
    public static final int[] intervals = {3, 5, 10, 20, 30, 60, 120, 300, 600, 1200, 1800, 3600, 5400};
    public static final int[] gridLines = {1, 2, 5, 5, 10, 20, 60, 120, 240, 360, 720, 1080, 1800};

    /**
     * Seven colours repeated four times, giving 28 entries.
     */
    public static final int[] seriesColors = {
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA,
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA,
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA,
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA};

    public GraphView graphView;                       // komponenta rysowania grafu
    public int steps = 0;                             // liczba kroków w teście
    /**
     * Derived by setSteps and used as the number of horizontal labels.
     */
    public int stepsPerLabel;                         // liczba kroków na jednostkę etykiety
    public ArrayList<LineGraphSeries<DataPoint>> seriesList = new ArrayList<>(); // linie na wykresie
    public LineGraphSeries<DataPoint> currentSeries;                 // aktywna linia na wykresie
    /**
     * When true, setGraph leaves the Y range as configureViewport set it instead of fitting it to
     * the data.
     */
    public boolean maxFixed = false;                  // flaga: bez dopasowania zakresu osi do danych

    public GraphController() {
    }

    // ustaw komponentę rysowania wykresu
    // set graph rendering component
    public void setGraph(GraphView graphView) {
        this.graphView = graphView;
        // The viewport is configured before the stored series are added again. The Y range is then
        // fitted only if there is data and maxFixed is false.
        this.configureViewport();

        if (seriesList.size() > 0) {
            for (LineGraphSeries<DataPoint> s : seriesList) {
                this.graphView.addSeries(s);
            }
            if (!maxFixed) {
                this.fitViewportToData();
            }
        }
    }

    // wyczyść komponentę rysowania
    // clear rendered graph
    public void clear() {
        // Works with no graph attached; the stored series are dropped either way.
        if (graphView != null) {
            graphView.removeAllSeries();
        }
        seriesList.clear();
        currentSeries = null;
    }

    // konfiguracja zakresu osi i etykiet wykresu
    public final void configureViewport() {
        // Does nothing until setGraph attaches a view; setSteps also calls it and returns here in
        // that case.
        if (graphView == null) return;

        Viewport viewport = graphView.getViewport();
        viewport.setXAxisBoundsManual(true);
        viewport.setXAxisBoundsStatus(Viewport.AxisBoundsStatus.FIX);
        viewport.setMinX(1);
        // Max X comes from steps, so steps must be set first for the axis to span the test.
        viewport.setMaxX(steps);
        viewport.setYAxisBoundsManual(true);
        viewport.setYAxisBoundsStatus(Viewport.AxisBoundsStatus.FIX);
        // Until a fit runs, the Y range tops out at the smallest ceiling, 3.
        viewport.setMaxY(GraphController.intervals[0]);
        viewport.setScrollable(true);

        // kolory etykiet i siatki
        GridLabelRenderer labelRenderer = graphView.getGridLabelRenderer();
        GridLabelRenderer.Styles styles = labelRenderer.getStyles();

        int textColor = Color.WHITE;
        styles.horizontalLabelsColor = textColor;
        styles.horizontalAxisTitleColor = textColor;
        styles.verticalAxisTitleColor = textColor;
        styles.verticalLabelsColor = textColor;

        // White at alpha 150 of 255, so grid lines show at roughly 59% opacity.
        int gridColor = Color.argb(150, 255, 255, 255);
        labelRenderer.getStyles().gridColor = gridColor;
        labelRenderer.reloadStyles();

        // sprawdź rozmiar ekranu
        boolean largeScreen = false;
        View view = graphView;
        if (view != null) {
            final int screenLayout = view.getResources().getConfiguration().screenLayout;
            // The mask keeps only the size bits; small, normal and any unlisted size count as not
            // large.
            int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:      // small size
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:     // normal size
                default:
                    largeScreen = false;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:      // large size
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:     // xlarge size
                    largeScreen = true;
            }
        }
        // ustaw rozmiary tekstu w zależności od rozmiaru ekranu
        if (largeScreen) {
            labelRenderer.getStyles().textSize = 20f;
            labelRenderer.reloadStyles();
            labelRenderer.getStyles().verticalAxisTitleTextSize = 18f;
            labelRenderer.getStyles().horizontalAxisTitleTextSize = 20f;
        } else {
            labelRenderer.getStyles().textSize = 16f;
            labelRenderer.reloadStyles();
            labelRenderer.getStyles().verticalAxisTitleTextSize = 16f;
            labelRenderer.getStyles().horizontalAxisTitleTextSize = 16f;
        }

        // For example, 30 steps give stepsPerLabel 15, so 15 labels run along X.
        labelRenderer.setNumHorizontalLabels(stepsPerLabel);

        // Six vertical labels until fitViewportToData sets a count that matches the fitted range.
        labelRenderer.setNumVerticalLabels(6);

        // prezentacja wartości osi wykresu
        labelRenderer.setLabelFormatter(new GraphLabelFormatter(this));
    }

    // dopasuj zakres osi pionowej do najwyższej wartości prezentowanej na wykresie
    public final void fitViewportToData() {
        // znajdź wartość najwyższego punktu ze wszystkich danych wykresów
        double yMax = 0.0;
        // Needs an attached graph. yMax starts at 0, so no series, or only non-positive values,
        // give the smallest ceiling.
        for (Series series : graphView.getSeries()) {
            double v = series.getHighestValueY();
            if (v > yMax) {
                yMax = v;
            }
        }
        // wybierz najmniejszy interwał obejmujący maksimum (lub ostatni)
        int max = 0;
        // Takes the first ceiling not below yMax: 7.2 picks 10 and 60 picks 60. Anything above
        // 5400 still gets the last ceiling, 5400.
        for (int value : GraphController.intervals) {
            if (yMax <= value || value == GraphController.intervals[GraphController.intervals.length-1]) {
                max = value;
                break;
            }
        }

        // ustaw krok siatki dla aktualnej wartości "max"
        int gridStep = 1;
        // max is itself one of the intervals, so this finds its index and the matching grid step;
        // for example, 10 gives 5.
        for (int i = 0; i < GraphController.intervals.length; i++) {
            int v = GraphController.intervals[i];
            if (max <= v || v == GraphController.intervals[GraphController.intervals.length-1]) {
                gridStep = gridLines[i];
                break;
            }
        }

        // zaokrąglij "max" w górę do wielokrotności kroku siatki
        while (max % gridStep != 0) {
            max += 1;
        }
        graphView.getViewport().setMinY(0.0);
        graphView.getViewport().setMaxY(max);

        // potrzebujemy dodatkowej etykiety siatki
        graphView.getGridLabelRenderer().setNumVerticalLabels(max/gridStep + 1);
    }

    // ustaw liczbę kroków w teście
    public void setSteps(int steps) {
        this.steps = steps;
        // Worked values: 15 steps give 15, 30 give 15, 50 give 16 and 100 give 20. Zero or
        // negative steps fall in this first branch.
        if (this.steps <= 20) {
            this.stepsPerLabel = this.steps;                  // do 20 kroków
        } else if (this.steps > 20 && this.steps <= 40) {
            this.stepsPerLabel = this.steps / 2;              // 21 - 40 kroków
        } else if (this.steps > 40 && this.steps <= 60) {
            this.stepsPerLabel = this.steps / 3;              // 41 - 60 kroków
        } else if (this.steps > 60 && this.steps <= 80) {
            this.stepsPerLabel = this.steps / 4;              // 61 - 80 kroków
        } else if (this.steps > 80 && this.steps <= 100) {
            this.stepsPerLabel = this.steps / 5;              // 81 - 100 kroków
        } else {
            // Above 100 steps every step gets a label, and a Crashlytics log line records the
            // case.
            this.stepsPerLabel = this.steps;
            Crashlytics.log("WARNING: Test has more than 100 steps!!!");
        }
        // wyczyść komponent graficzny po zmianie
        if (graphView != null) {
            graphView.removeAllSeries();
        }
        seriesList.clear();
        currentSeries = null;
        configureViewport();
    }
}
