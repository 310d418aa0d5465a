/*
 * Carries one light's display settings as a Gson-serialized object, storing colors as "#RRGGBB"
 * strings converted from integer colors. It is either built empty and filled field by field, or
 * copied from a SeriesStyle. The int color setters return this, so calls can be chained.
 */
package app.device.program;

import app.model.SeriesStyle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LightDto {

    @SerializedName("fontColor")
    @Expose
    public String fontColor;

    @SerializedName("bgColor")
    @Expose
    public String bgColor = "#000000";

    @SerializedName("position")
    @Expose
    public Integer position;

    @SerializedName("sign")
    @Expose
    public Integer sign;

    @SerializedName("isActive")
    @Expose
    public Boolean isActive;

    @SerializedName("isBeep")
    @Expose
    public Boolean isBeep;

    public LightDto setFontColor(int fontColor) {
        this.fontColor = toHexColor(fontColor);

        return this;
    }

    public LightDto setBgColor(int bgColor) {
        this.bgColor = toHexColor(bgColor);

        return this;
    }

    public final String toHexColor(int color) {
        // Drops every bit above the low 24, so 0x12ABCDEF becomes "#ABCDEF", and %06X zero-pads,
        // so 255 becomes "#0000FF".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public LightDto() {}

    /**
     * style.position becomes position. The encoder later uses position as the key into the address
     * map.
     */
    public LightDto(SeriesStyle style) {
        // Colors pass through the int setters, so only their low 24 bits are kept.
        this.setFontColor(style.fontColor);
        this.setBgColor(style.bgColor);

        this.position = style.position;
        this.sign = style.sign;
        this.isActive = style.active;
        this.isBeep = style.beep;
    }
}
