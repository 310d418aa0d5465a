/*
 * Mutable holder for one Long; value may be null and may be reassigned.
 */
package app.data.model;

public class LongRef {

  public Long value;

  public LongRef(Long value) {
    this.value = value;
  }
}
