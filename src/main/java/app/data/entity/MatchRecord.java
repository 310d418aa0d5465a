/*
 * Plain mutable record of one person's match: name, start time, score, note, code and timings.
 */
package app.data.entity;

import app.data.model.IdList;

public class MatchRecord {

  public String firstName;
  public String lastName;

  public Long startTime;
  public Integer score;
  public String note;
  public String code;
  public IdList ids;
}
