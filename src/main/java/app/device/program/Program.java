/*
 * Models a program as a Gson-serializable record: identifying text, counts, difficulty, sound and
 * category settings, a device type bit mask and an ordered list of steps. The constructor starts
 * the category id, category name and step lists empty rather than null; every other field stays
 * null until it is set or deserialized. The three setters only assign their argument.
 */
package app.device.program;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Program {

    @SerializedName("id")
    @Expose
    public Integer programId;
    @SerializedName("steps")
    @Expose
    public List<StepDto> steps;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Stored separately from steps; nothing here keeps it equal to steps.size().
     */
    @SerializedName("stepsCount")
    @Expose
    public Integer stepsCount;
    @SerializedName("usedLightsCount")
    @Expose
    public Integer usedLightsCount;
    @SerializedName("stopAfterMistake")
    @Expose
    public Boolean stopAfterMistake;
    @SerializedName("difficultyLevelId")
    @Expose
    public Integer difficultyLevelId;
    @SerializedName("soundTypeName")
    @Expose
    public String soundTypeName;
    @SerializedName("difficultyDerivativeName")
    @Expose
    public String difficultyDerivativeName;
    @SerializedName("nonRandomizedLightsCount")
    @Expose
    public Integer nonRandomizedLightsCount;
    /**
     * The JSON key is "deviceTypeBitMask" while the Java field is deviceTypeMask.
     */
    @SerializedName("deviceTypeBitMask")
    @Expose
    public Integer deviceTypeMask;
    @SerializedName("categoryNames")
    @Expose
    public List<String> categoryNames;
    @SerializedName("soundTypeId")
    @Expose
    public Integer soundTypeId;
    @SerializedName("difficultyDerivativeId")
    @Expose
    public Integer difficultyDerivativeId;
    @SerializedName("categoryIds")
    @Expose
    public List<Integer> categoryIds;

    public Program() {
        this.categoryIds = new ArrayList<Integer>();
        this.categoryNames = new ArrayList<>();
        this.steps = new ArrayList<>();
    }

    public void setDifficultyDerivativeId(Integer id) {
        this.difficultyDerivativeId = id;
    }

    public void setCategoryIds(List<Integer> selectedIndices) {
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // also appear here.
        this.categoryIds = selectedIndices;
    }

    public void setSoundTypeId(Integer soundTypeId) {
        this.soundTypeId = soundTypeId;
    }
}
