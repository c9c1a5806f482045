// Stand-in for MPAndroidChart's Legend (v2 API): the slice labels, written in the slice colours.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend {
    private Typeface typeface;

    // ABOVE_CHART_LEFT is the only place the stand-in draws the legend.
    public void setPosition(LegendPosition position) { }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public enum LegendPosition {
        ABOVE_CHART_LEFT
    }
}
