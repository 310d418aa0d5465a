/*
 * Fills the template from a stored Program, copying its fields and mapping the difficulty id to a
 * display name. Each of the program's steps is then wrapped in an encoder and added in order.
 */
package app.test.preset;

import app.device.program.Program;
import app.device.program.StepDto;
import app.device.step.encoder.RandomizableStepEncoder;

public class TestFromData extends TestTemplate {

    /**
     * Copies a stored Program into the template fields.
     */
    public TestFromData(Program program) {
        super();

        number = program.programId;
        title = program.name;
        deviceTypeMask = program.deviceTypeMask;
        // The program's usedLightsCount becomes lightsCount, so getLightsCount reports the number
        // of lights used.
        lightsCount = program.usedLightsCount;
        description = program.description;
        stepsCount = program.stepsCount;
        soundTypeName = program.soundTypeName;
        stopAfterMistake = program.stopAfterMistake;
        difficultyDerivativeName = program.difficultyDerivativeName;
        int levelIndex = program.difficultyLevelId;
        // Ids 1 to 4 get display names, and any other id, including 0, gives "Undefined".
        // difficultyLevel keeps the raw id.
        switch(levelIndex) {
            case 1:
                difficultyName = "Very Easy";
                break;
            case 2:
                difficultyName = "Easy";
                break;
            case 3:
                difficultyName = "Medium";
                break;
            case 4:
                difficultyName = "Hard";
                break;
            default:
                difficultyName = "Undefined";
        }
        // For example, difficultyLevelId 3 gives difficultyName "Medium" and difficultyLevel 3.
        difficultyLevel = program.difficultyLevelId;
        nonRandomizedCount = program.nonRandomizedLightsCount;
        // Steps are appended in the order program.steps returns them.
        for (StepDto stepDto : program.steps){
            add(new RandomizableStepEncoder(stepDto));
        }
    }
}
