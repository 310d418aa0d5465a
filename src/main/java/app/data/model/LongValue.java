/*
 * Mutable holder for one Long; value may be null and may be reassigned.
 */
package app.data.model;

public class LongValue {

  public Long value;

  public LongValue(Long value) {
    this.value = value;
  }
}
