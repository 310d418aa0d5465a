package app.graph;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.jjoe64.graphview.GraphView;

import d.d.a.a.b_2;
import d.d.a.a.c_2;
import d.d.a.a.f_2;
import d.d.a.e_2;
import d.d.a.h_2;
import d.d.a.l;

import java.util.ArrayList;
import java.util.List;

// kontroler wykresu - skalowanie danych
public class GraphController {
    public static final String TAG = "b";

    /**
     * Candidate axis maxima in ascending order; fitViewportToData picks the first one that is at
     * least the highest data value.
     */
    public static final int[] intervals = {3, 5, 10, 20, 30, 60, 120, 300, 600, 1200, 1800, 3600, 5400};
    /**
     * gridLines[i] is the grid step used when the axis maximum is intervals[i].
     */
    public static final int[] gridLines = {1, 2, 5, 5, 10, 20, 60, 120, 240, 360, 720, 1080};

    /**
     * Seven colours repeated four times, 28 entries in all.
     */
    public static final int[] seriesColors = {
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA,
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA,
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA,
            Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.WHITE, Color.BLUE, Color.MAGENTA};

    public GraphView graphView;                       // komponenta rysowania grafu
    public int steps = 0;                             // liczba kroków w teście
    public int stepsPerLabel;                         // liczba kroków na jednostkę etykiety
    public ArrayList<f_2<c_2>> seriesList = new ArrayList<>(); // linie na wykresie
    public f_2<c_2> currentSeries;                    // aktywna linia na wykresie
    public boolean maxFixed = false;                  // flaga: bez dopasowania zakresu osi do danych

    /**
     * Call setSteps before the first configureViewport so that steps and stepsPerLabel are not
     * still 0.
     */
    public GraphController() {
        Long.valueOf(0L);
        Long.valueOf(0L);
    }

    // ustaw komponentę rysowania wykresu
    // set graph rendering component
    public void setGraph(GraphView graphView) {
        new StringBuilder("setGraph. series: ").append(seriesList.size()).toString();

        this.graphView = graphView;
        this.configureViewport();

        // The viewport is configured before series are attached, so the fit below runs on a
        // configured viewport.
        if (seriesList.size() > 0) {
            for (f_2<c_2> s : seriesList) {
                this.graphView.a(s);
            }
            if (!maxFixed) {
                this.fitViewportToData();
            }
        }
    }

    // wyczyść komponentę rysowania
    // clear rendered graph
    public void clear() {
        // graphView is null until setGraph. The stored series and current series are dropped
        // either way.
        if (graphView != null) {
            graphView.d();
        }
        seriesList.clear();
        currentSeries = null;
    }

    // konfiguracja zakresu osi i etykiet wykresu
    public final void configureViewport() {
        if (graphView == null) return;

        l viewport = graphView.getViewport();
        viewport.z = true;
        viewport.x = l.a_2.FIX;
        h_2 vb = viewport.i;
        vb.a = 1;
        // The horizontal extent follows the current step count, so this must run again after steps
        // changes.
        vb.b = steps;
        viewport.A = true;
        viewport.y = l.a_2.FIX;
        vb.c = GraphController.intervals[0];
        viewport.n = true;

        // kolory etykiet i siatki
        e_2 labelRenderer = graphView.getGridLabelRenderer();
        e_2.b_2 renderer = labelRenderer.a;

        int textColor = Color.WHITE;
        renderer.f = textColor;
        renderer.m = textColor;
        renderer.k = textColor;
        renderer.d_4 = textColor;

        // White at alpha 150 of 255, so the grid shows through at about 59% opacity.
        int gridColor = Color.argb(150, 255, 255, 255);
        labelRenderer.a.g = gridColor;
        labelRenderer.l();

        // sprawdź rozmiar ekranu
        boolean largeScreen = false;
        View view = graphView;
        if (view != null) {
            final int screenLayout = view.getResources().getConfiguration().screenLayout;
            int sizeLabel = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (sizeLabel) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:      // small size
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:     // normal size
                // UNDEFINED and any other unlisted size fall back to the small-screen text sizes.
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
            labelRenderer.a.a = 20f;
            labelRenderer.l();
            labelRenderer.a.j = 18f;
            labelRenderer.a.l = 20f;
        } else {
            labelRenderer.a.a = 16f;
            labelRenderer.l();
            labelRenderer.a.j = 16f;
            labelRenderer.a.l = 16f;
        }

        labelRenderer.v = stepsPerLabel;

        labelRenderer.u = 6;

        // prezentacja wartości osi wykresu
        labelRenderer.a(new GraphLabelFormatter(this));
    }

    // dopasuj zakres osi pionowej do najwyższej wartości prezentowanej na wykresie
    public final void fitViewportToData() {
        // znajdź wartość najwyższego punktu ze wszystkich danych wykresów
        double yMax = 0.0;
        // yMax starts at 0, so an empty graph or all-negative data ends with the smallest
        // interval, 3.
        for (b_2 series : (List<b_2>) (List) graphView.getSeries()) {
            double v = series.b();
            if (v > yMax) {
                yMax = v;
            }
        }
        // wybierz najmniejszy interwał obejmujący maksimum (lub ostatni)
        int max = 0;
        // If yMax exceeds every interval, the last interval, 5400, is taken.
        for (int value : GraphController.intervals) {
            if (yMax <= value || value == GraphController.intervals[GraphController.intervals.length-1]) {
                max = value;
                break;
            }
        }
        new StringBuilder("setMax: ").append(max).toString();

        // ustaw krok siatki dla aktualnej wartości "max"
        int gridStep = 1;
        // max is always one of the intervals, so this loop stops at max's own index.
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
        graphView.getViewport().c(0.0);
        graphView.getViewport().i.c = max;

        // potrzebujemy dodatkowej etykiety siatki
        graphView.getGridLabelRenderer().a(max/gridStep + 1);
    }

    // ustaw liczbę kroków w teście
    public void setSteps(int steps) {
        this.steps = steps;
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
            this.stepsPerLabel = this.steps;
            Crashlytics.log("WARNING: Test has more than 100 steps!!!");
        }
        // wyczyść komponent graficzny po zmianie
        if (graphView != null) {
            graphView.d();
        }
        seriesList.clear();
        currentSeries = null;
        configureViewport();
    }
}
