/*
 * Wraps a list of integers that Gson serializes under the key "values"; the constructor starts it
 * empty instead of null.
 */
package app.device.program;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IntValues {
    @SerializedName("values")
    @Expose
    public List<Integer> values;

    public IntValues() {
        this.values = new ArrayList();
    }
}
