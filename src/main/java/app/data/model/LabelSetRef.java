/*
 * Holds one LabelSet; the reference is final, but its fields stay mutable.
 */
package app.data.model;

import app.data.model.item.LabelSet;

public class LabelSetRef {

  public final LabelSet value;

  public LabelSetRef(LabelSet value) {
    this.value = value;
  }
}
