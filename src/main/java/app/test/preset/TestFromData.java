package app.test.preset;

import app.device.program.Program;
import app.device.program.StepDto;
import app.device.step.encoder.RandomizableStepEncoder;

import java.util.List;

public class TestFromData extends TestTemplate {

    /**
     * Copies a stored Program into the template fields. Some fields are reused under unrelated
     * names; for example, sequence holds deviceTypeMask and level holds stepsCount.
     */
    public TestFromData(Program program) {
        super();

        number = program.programId;
        title = program.name;
        sequence = program.deviceTypeMask;
        count = program.usedLightsCount;
        description = program.description;
        List<String> categories = program.categoryNames;
        level = program.stepsCount;
        group = program.soundTypeName;
        enabled = program.stopAfterMistake;
        label = program.difficultyDerivativeName;
        int levelIndex = program.difficultyLevelId;
        // Ids 1 to 4 get display names, and any other id, including 0, gives "Undefined". Mode
        // keeps the raw id.
        switch(levelIndex) {
            case 1:
                status = "Very Easy";
                break;
            case 2:
                status = "Easy";
                break;
            case 3:
                status = "Medium";
                break;
            case 4:
                status = "Hard";
                break;
            default:
                status = "Undefined";
        }
        mode = program.difficultyLevelId;
        delay = program.nonRandomizedLightsCount;
        // Steps keep the order of program.steps.
        for (StepDto stepDto : program.steps){
            add(new RandomizableStepEncoder(stepDto));
        }
    }
}
