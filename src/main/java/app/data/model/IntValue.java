/*
 * Mutable holder for one Integer; value may be null and may be reassigned.
 */
package app.data.model;

public class IntValue {
  public Integer value;

  public IntValue(Integer value) {
    this.value = value;
  }
}
