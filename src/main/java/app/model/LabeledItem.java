/*
 * Holds an item's id, optional parent id and text parts for display in a list.
 */
package app.model;

public class LabeledItem {
    public boolean showDetail = false;
    public Long parentId = null;
    public Long id;
    public String label;
    public String prefix;
    public String detail;
    public String title;
    public String subtitle;

    public LabeledItem() {
    }

    public LabeledItem(Long id, String label, String prefix, String detail) {
        this.id = id;
        this.label = label;
        this.prefix = prefix;
        this.detail = detail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public String toDisplayString() {
        // With prefix "A", label "B" and detail "C", this gives "A B (C)" when showDetail is set
        // and "A B" otherwise; a null part prints as "null".
        return prefix + " " + label +
                (showDetail ?
                        " (" + detail + ")" :
                        "");
    }
}
