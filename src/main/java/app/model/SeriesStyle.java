/*
 * Holds one light's display style for a series step: position, sign, tint and colour ints, active
 * and beep flags, and a list of sign flags. Every constructor starts both tints at dark grey.
 * clone gives a copy with its own signFlags list.
 */
package app.model;

import android.graphics.Color;

import app.device.program.LightDto;

import java.util.ArrayList;

public class SeriesStyle {
    public int position;
    public int sign;
    public int fontTint;
    public int bgTint;
    public int fontColor;
    public int bgColor;
    public boolean active;
    public boolean beep;
    public ArrayList<Boolean> signFlags;

    public SeriesStyle() {
        this.signFlags = new ArrayList<>();
        this.fontTint = Color.DKGRAY;
        this.bgTint = Color.DKGRAY;
    }

    public SeriesStyle(LightDto dto) {
        this.signFlags = new ArrayList<>();
        this.fontTint = Color.DKGRAY;
        this.bgTint = Color.DKGRAY;
        this.position = dto.position;
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        // This constructor leaves signFlags as an empty list.
        this.fontColor = Color.parseColor(dto.fontColor);
        this.bgColor = Color.parseColor(dto.bgColor);
        this.sign = dto.sign;
        this.active = dto.isActive;
        this.beep = dto.isBeep;
    }

    public SeriesStyle(ArrayList<Boolean> signFlags) {
        this.signFlags = signFlags;
        this.fontTint = Color.DKGRAY;
        this.bgTint = Color.DKGRAY;
    }

    @Override
    public SeriesStyle clone() {
        SeriesStyle clone = new SeriesStyle();
        clone.position = this.position;
        clone.sign = this.sign;
        clone.fontTint = this.fontTint;
        clone.bgTint = this.bgTint;
        clone.fontColor = this.fontColor;
        clone.bgColor = this.bgColor;
        clone.active = this.active;
        clone.beep = this.beep;
        // The new list holds the same Boolean elements, so adding or removing flags on the clone
        // leaves the source's list unchanged.
        clone.signFlags = (ArrayList<Boolean>) this.signFlags.clone();
        return clone;
    }
}
