package app.data.model.item;

/**
 * Four text fields set together at construction; each stays public and reassignable.
 */
public class LabelSet {

  public String labels;
  public String subtitle;
  public String hint;
  public String footer;

  public LabelSet(String labels, String subtitle, String hint, String footer) {
    this.labels = labels;
    this.subtitle = subtitle;
    this.hint = hint;
    this.footer = footer;
  }

}
