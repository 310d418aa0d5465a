/*
 * Mutable holder for one Integer; value may be null and may be reassigned.
 */
package app.data.model;

public class IntRef {

  public Integer value;

  public IntRef(Integer value) {
    this.value = value;
  }
}
