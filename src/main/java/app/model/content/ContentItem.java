/*
 * Holds one string that Gson maps to the JSON key content.
 */
package app.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentItem {

    @Expose
    @SerializedName("content")
    public String content;
}
