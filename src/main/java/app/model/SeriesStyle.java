package app.model;

import android.graphics.Color;

import app.device.program.LightDto;

import java.util.ArrayList;

public class SeriesStyle {
    public int index;
    public int width;
    public int lineColor;
    public int fillColor;
    public int startColor;
    public int endColor;
    public boolean smooth;
    public boolean dashed;
    public ArrayList<Boolean> values;

    public SeriesStyle() {
        this.values = new ArrayList<>();
        this.lineColor = Color.DKGRAY;
        this.fillColor = Color.DKGRAY;
    }

    public SeriesStyle(LightDto dto) {
        this.values = new ArrayList<>();
        this.lineColor = Color.DKGRAY;
        this.fillColor = Color.DKGRAY;
        this.index = dto.position;
        // Color.parseColor throws IllegalArgumentException for an unrecognised color string, so a
        // bad DTO aborts construction.
        this.startColor = Color.parseColor(dto.fontColor);
        this.endColor = Color.parseColor(dto.bgColor);
        this.width = dto.sign;
        this.smooth = dto.isActive;
        this.dashed = dto.isBeep;
    }

    /**
     * Keeps the caller's list itself, so later changes through either reference are shared.
     */
    public SeriesStyle(ArrayList<Boolean> values) {
        this.values = values;
        this.lineColor = Color.DKGRAY;
        this.fillColor = Color.DKGRAY;
    }

    @Override
    public SeriesStyle clone() {
        SeriesStyle clone = new SeriesStyle();
        clone.index = this.index;
        clone.width = this.width;
        clone.lineColor = this.lineColor;
        clone.fillColor = this.fillColor;
        clone.startColor = this.startColor;
        clone.endColor = this.endColor;
        clone.smooth = this.smooth;
        clone.dashed = this.dashed;
        // A shallow list copy is enough because Boolean elements are immutable, so clone and
        // original share no mutable state.
        clone.values = (ArrayList<Boolean>) this.values.clone();
        return clone;
    }
}
