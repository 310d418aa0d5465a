package app.model;

import app.device.program.LightDto;
import app.device.program.StepDto;

import java.util.ArrayList;

public class SeriesSettings {
    /**
     * These statics are mutable: the copy constructor overwrites both, so later default-built
     * settings inherit the last copied values.
     */
    public static long defaultDuration = 5000;
    public static int defaultSteps = 0;

    public ArrayList<SeriesStyle> series;
    public long duration;
    public int level;
    public int type = 0;

    public SeriesSettings(SeriesSettings dto) {
        // A null source yields default duration and level but leaves series null.
        if (dto == null) {
            duration = defaultDuration;
            level = defaultSteps;
        } else {
            ArrayList<SeriesStyle> seriesList = new ArrayList<>();
            for (SeriesStyle style : (ArrayList<SeriesStyle>) dto.series.clone()) {
                seriesList.add(style.clone());
            }
            this.series = seriesList;
            this.duration = dto.duration;
            this.level = dto.level;
            defaultDuration = duration;
            defaultSteps = level;
        }
    }

    public SeriesSettings(ArrayList<SeriesStyle> series) {
        this.series = series;
        this.duration = defaultDuration;
        this.level = defaultSteps;
    }

    /**
     * Keeps at most nLedScreens lights, in list order; zero or less gives an empty series list.
     */
    public SeriesSettings(StepDto dto, int nLedScreens) {
        ArrayList<SeriesStyle> seriesList = new ArrayList<>();
        int count = 0;
        for (LightDto it : dto.lights) {
            if (count >= nLedScreens)
                break;
            SeriesStyle style = new SeriesStyle(it);
            seriesList.add(style);
            count++;
        }
        this.series = seriesList;

        // Seconds to milliseconds, e.g. 3 s gives 3000; values outside 100 to 25000 leave duration
        // at 0, not defaultDuration.
        long stepDuration = (long)(dto.activityTimeSec * 1000);
        float min = 100L;
        float max = 25000L;
        if (stepDuration >= min && stepDuration <= max)
            this.duration = stepDuration;

        this.type = dto.position;
        min = 0;
        max = 15;
        // A soundId outside 0 to 15 leaves level at 0.
        if (dto.soundId >= min && dto.soundId <= max)
            this.level = dto.soundId;
    }

    public float getDurationSeconds() {
        return (float) duration / 1000;
    }
}
