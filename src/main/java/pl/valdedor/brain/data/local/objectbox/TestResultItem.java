/*
 * ObjectBox entity for one test result: a player's id and name, a start time and a series finish
 * time. All fields are nullable boxed values, and the cursor stores only the non-null ones.
 */
package pl.valdedor.brain.data.local.objectbox;

import io.objectbox.annotation.Entity;

@Entity
public class TestResultItem {

    public Long id;

    public String firstName;

    /**
     * Joins the two names with one space, and a null part prints as "null": first "A" with a null
     * last name gives "A null".
     */
    public String getFullName() {
        return firstName+" "+lastName;
    }

    public String lastName;

    public Long playerId;


    public Long startTime;

    public Long seriesFinishTime;

    /**
     * The no-argument constructor lets ObjectBox create instances when it reads them back.
     */
    public TestResultItem() {

    }

    public Long getSeriesFinishTime() {
        return seriesFinishTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public TestResultItem(Long id, Long playerId,
                          String firstName, String lastName,
                          Long startTime, Long seriesFinishTime) {
        this.id = id;
        this.playerId = playerId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.startTime = startTime;
        this.seriesFinishTime = seriesFinishTime;
    }


}
