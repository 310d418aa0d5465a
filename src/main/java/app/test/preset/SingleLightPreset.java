/*
 * Builds six one-second steps with sound id 11, each lighting one position in turn. In step i only
 * light i is active, beeps and gets its color, while the other lights stay black and inactive.
 */
package app.test.preset;

import app.device.program.LightDto;
import app.device.program.StepDto;
import app.device.step.encoder.RandomizableStepEncoder;

import java.util.ArrayList;
import java.util.List;

public class SingleLightPreset extends TestTemplate {

    public SingleLightPreset() {
        super();
        lightsCount = 1;
        description = "Check one selected semaphore";
        stepsCount = 1;
        soundTypeName = "none";
        stopAfterMistake = false;
        difficultyDerivativeName = "none";
        difficultyName = "none";
        difficultyLevel = 0;

        // The sign and fontColor arrays are indexed by step, so step i shows signs[i] on all six
        // lights, including the inactive ones.
        final int[] signs = {49, 50, 51, 52, 53, 54};
        final String[] fontColor = {"#3c0000", "#003c00", "#00003c", "#1e1e00", "#001e1e", "#1e001e"};

        for(int lightIndex = 0; lightIndex <= 5; lightIndex++){
            List<LightDto> stepLights = new ArrayList<>();
            for(int l = 0; l <= 5; l++){
                // For example, at lightIndex 2 light 2 is active with color #00003c, and lights 0,
                // 1, 3, 4 and 5 are black; all six carry sign 51.
                boolean isActive = l==lightIndex;
                LightDto stepLight = new LightDto();
                stepLight.fontColor = isActive ? fontColor[lightIndex] : "#000000";
                stepLight.position = l;
                stepLight.sign = signs[lightIndex];
                stepLight.isActive = isActive;
                stepLight.isBeep = isActive;
                stepLights.add(stepLight);
            }
            StepDto stepDto = new StepDto();
            stepDto.activityTimeSec = 1f;
            stepDto.position = lightIndex;
            stepDto.soundId = 11;
            stepDto.lights = stepLights;
            add(new RandomizableStepEncoder(stepDto));
        }
    }
}
