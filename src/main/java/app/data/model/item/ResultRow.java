/*
 * Plain row linking team, player and test ids to a start time and timings.
 */
package app.data.model.item;

import app.data.model.IdList;

public class ResultRow {
  public Integer teamId;
  public Long playerId;
  public Long startTime;
  public Long testId;
  public IdList times;
}
