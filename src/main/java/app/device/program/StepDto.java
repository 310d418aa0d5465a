/*
 * Describes one step of a program, with its activity time, sound and list of lights, serialized by
 * Gson. The SeriesSettings constructor converts each style into a LightDto in order, then pads the
 * list with inactive black lights so it holds at least six entries.
 */
package app.device.program;

import app.model.SeriesSettings;
import app.model.SeriesStyle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StepDto {

    @SerializedName("position")
    @Expose
    public Integer position;
    @SerializedName("activityTimeSec")
    @Expose
    public Float activityTimeSec;
    @SerializedName("soundId")
    @Expose
    public Integer soundId;
    @SerializedName("canBeRandom")
    @Expose
    public Boolean canBeRandom = false;
    @SerializedName("lights")
    @Expose
    public List<LightDto> lights;

    public StepDto() {
        this.lights = new ArrayList();
    }

    public StepDto(SeriesSettings seriesSettings) {
        this.lights = new ArrayList();
        this.activityTimeSec = seriesSettings.getDurationSeconds();
        // Steps built from settings are always marked as randomizable; the no-arg constructor
        // leaves this false.
        this.canBeRandom = true;
        this.position = seriesSettings.position;
        this.soundId = seriesSettings.soundId;
        List<LightDto> stepLights = new ArrayList();
        Iterator styles = seriesSettings.lights.iterator();

        int i;
        while(styles.hasNext()) {
            SeriesStyle style = (SeriesStyle)styles.next();
            stepLights.add(new LightDto(style));
        }

        // With six or more styles the padding loop does not run and no light is dropped.
        i = stepLights.size();

        // Pad with blank lights up to six.
        for(int lightPosition = i; lightPosition < 6; ++lightPosition) {
            LightDto light = new LightDto();
            light.fontColor = "#000000";
            light.bgColor = "#000000";
            // Padding lights take the next slot numbers, e.g. with four styles they get positions
            // 4 and 5.
            light.position = lightPosition;
            light.sign = 0;
            light.isActive = false;
            light.isBeep = false;
            stepLights.add(light);
        }

        this.lights = stepLights;
    }
}
