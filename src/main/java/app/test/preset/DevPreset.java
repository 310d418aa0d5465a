/*
 * Builds a one-step test that turns all six lights on at once, each with its own dim color and
 * sign, for five seconds with sound id 1. The light settings match the ones SingleLightPreset uses
 * one light at a time.
 */
package app.test.preset;

import app.device.program.LightDto;
import app.device.program.StepDto;
import app.device.step.encoder.RandomizableStepEncoder;

import java.util.ArrayList;
import java.util.List;

public class DevPreset extends TestTemplate {

    public DevPreset() {
        super();
        lightsCount = 6;
        description = "dev";
        stepsCount = 1;
        soundTypeName = "dev";
        stopAfterMistake = false;
        difficultyDerivativeName = "dev";
        difficultyName = "dev";
        difficultyLevel = 1;
        {
            List<LightDto> stepLights = new ArrayList<>();

            LightDto stepLight;
            stepLight = new LightDto();
            stepLight.fontColor = "#3c0000";
            stepLight.position = 0;
            stepLight.sign = 49;
            stepLight.isActive = true;
            stepLight.isBeep = false;
            stepLights.add(stepLight);
            stepLight = new LightDto();
            stepLight.fontColor = "#003c00";
            stepLight.position = 1;
            stepLight.sign = 50;
            stepLight.isActive = true;
            stepLight.isBeep = false;
            stepLights.add(stepLight);
            stepLight = new LightDto();
            stepLight.fontColor = "#00003c";
            stepLight.position = 2;
            stepLight.sign = 51;
            stepLight.isActive = true;
            stepLight.isBeep = false;
            stepLights.add(stepLight);
            stepLight = new LightDto();
            stepLight.fontColor = "#1e1e00";
            stepLight.position = 3;
            stepLight.sign = 52;
            stepLight.isActive = true;
            stepLight.isBeep = false;
            stepLights.add(stepLight);
            stepLight = new LightDto();
            stepLight.fontColor = "#001e1e";
            stepLight.position = 4;
            stepLight.sign = 53;
            stepLight.isActive = true;
            stepLight.isBeep = false;
            stepLights.add(stepLight);
            stepLight = new LightDto();
            stepLight.fontColor = "#1e001e";
            stepLight.position = 5;
            stepLight.sign = 54;
            stepLight.isActive = true;
            stepLight.isBeep = false;
            stepLights.add(stepLight);

            // The step lasts 5 seconds, uses sound id 1 and has position 1, unlike the one-light
            // presets, which number their steps from 0.
            StepDto stepDto = new StepDto();
            stepDto.activityTimeSec = 5f;
            stepDto.position = 1;
            stepDto.soundId = 1;
            stepDto.lights = stepLights;
            // Only one step is added even though lightsCount is 6, because lightsCount holds the
            // number of lights used, as usedLightsCount does in TestFromData.
            add(new RandomizableStepEncoder(stepDto));
        }

    }
}
