package app.data.model;

import java.util.ArrayList;

/**
 * Pairs the total time with the step times; both references are final, but the list contents are not.
 */
public class IdList {

  public final Long totalTime;
  public final ArrayList<Long> stepTimes;

  public IdList(Long totalTime, ArrayList<Long> stepTimes) {
    this.totalTime = totalTime;
    this.stepTimes = stepTimes;
  }

}
