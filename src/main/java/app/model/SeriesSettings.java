/*
 * Builds the light styles, duration in milliseconds and sound id for one series, either by
 * deep-copying another settings object, from a given style list, or from a StepDto. The two static
 * defaults are shared by every instance: the copy constructor overwrites them, and the list
 * constructor reads them.
 */
package app.model;

import app.device.program.LightDto;
import app.device.program.StepDto;

import java.util.ArrayList;

public class SeriesSettings {
    /**
     * Because these are static, copying settings A sets the defaults to A's duration and sound id,
     * and any later SeriesSettings(lights) call then uses those values.
     */
    public static long defaultDuration = 5000;
    public static int defaultSoundId = 0;

    public ArrayList<SeriesStyle> lights;
    public long duration;
    public int soundId;
    public int position = 0;

    public SeriesSettings(SeriesSettings dto) {
        // A null source yields default duration and sound id but leaves lights null.
        if (dto == null) {
            duration = defaultDuration;
            soundId = defaultSoundId;
        } else {
            ArrayList<SeriesStyle> lightList = new ArrayList<>();
            // dto.lights must not be null. Each style is cloned, so changes to this copy's styles
            // leave the source's styles unchanged.
            for (SeriesStyle style : (ArrayList<SeriesStyle>) dto.lights.clone()) {
                lightList.add(style.clone());
            }
            this.lights = lightList;
            this.duration = dto.duration;
            this.soundId = dto.soundId;
            defaultDuration = duration;
            defaultSoundId = soundId;
        }
    }

    public SeriesSettings(ArrayList<SeriesStyle> lights) {
        this.lights = lights;
        this.duration = defaultDuration;
        this.soundId = defaultSoundId;
    }

    /**
     * Keeps at most nLedScreens lights, in list order; zero or less gives an empty light list.
     */
    public SeriesSettings(StepDto dto, int nLedScreens) {
        ArrayList<SeriesStyle> lightList = new ArrayList<>();
        int count = 0;
        for (LightDto it : dto.lights) {
            if (count >= nLedScreens)
                break;
            SeriesStyle style = new SeriesStyle(it);
            lightList.add(style);
            count++;
        }
        this.lights = lightList;

        // With activityTimeSec 2.5, the duration becomes 2500 ms and is kept. With 30 it becomes
        // 30000, which is over 25000, so duration stays at the field's default of 0 and not at
        // defaultDuration.
        long stepDuration = (long)(dto.activityTimeSec * 1000);
        float min = 100L;
        float max = 25000L;
        if (stepDuration >= min && stepDuration <= max)
            this.duration = stepDuration;

        this.position = dto.position;
        min = 0;
        max = 15;
        // A soundId outside 0 to 15 leaves it at 0.
        if (dto.soundId >= min && dto.soundId <= max)
            this.soundId = dto.soundId;
    }

    public float getDurationSeconds() {
        return (float) duration / 1000;
    }
}
