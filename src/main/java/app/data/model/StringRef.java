/*
 * Mutable holder for one String; value may be null and may be reassigned.
 */
package app.data.model;

public class StringRef {
  public String value;

  public StringRef(String value) {
    this.value = value;
  }
}
