// Stand-in for MPAndroidChart's PieDataSet (v2 API): the slice values, their colours and how the
// values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<>();
    private PercentFormatter valueFormatter = new PercentFormatter();
    private Typeface valueTypeface;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    // Colours repeat when there are more slices than colours.
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueFormatter(PercentFormatter formatter) {
        valueFormatter = formatter;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    // The stand-in draws slices without gaps and takes no taps, so these change nothing.
    public void setSliceSpace(float degrees) { }

    public void setSelectionShift(float shift) { }
}
