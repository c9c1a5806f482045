// Stand-in for MPAndroidChart's PieChart (v2 API, not served by the registry): a plain View that
// draws one slice per entry in the data set's colours, the values (as percentages when asked),
// the hole with its centre text, and the labels as a legend above the chart on the left.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private int centerTextColor = Color.BLACK;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private boolean drawHole = true;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    // Percent of the pie radius.
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    // The stand-in has no description, transparent ring, touch, rotation or animation: these
    // settings change nothing, and animateY just draws the chart.
    public void setDescription(String description) { }

    public void setExtraOffsets(float left, float top, float right, float bottom) { }

    public void setDragDecelerationFrictionCoef(float coef) { }

    public void setTransparentCircleColor(int color) { }

    public void setTransparentCircleAlpha(int alpha) { }

    public void setRotationEnabled(boolean enabled) { }

    public void setHighlightPerTapEnabled(boolean enabled) { }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the stub draws nothing, unlike MPAndroidChart, which writes its no-data
        // text instead.
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> labels = data.getXVals();
        // Legend, values and centre text all use the value text size here, scaled by
        // scaledDensity, while MPAndroidChart sizes the legend and centre text separately.
        float textSize = data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(legend.getTypeface());
        float legendHeight = 0, total = 0;
        // Labels go one per line in the slice colour, with none of the colour boxes MPAndroidChart
        // draws beside legend labels.
        for (int i = 0; i < entries.size(); i++) {
            legendHeight += textSize * 1.2f;
            paint.setColor(set.getColor(i));
            int x = entries.get(i).getXIndex();
            canvas.drawText(x < labels.size() ? labels.get(x) : "", 0, legendHeight, paint);
            total += entries.get(i).getVal();
        }

        float cx = getWidth() / 2f, cy = (getHeight() + legendHeight) / 2f;
        float r = Math.max(0, Math.min(getWidth(), getHeight() - legendHeight) / 2f);
        float textRadius = drawHole ? r * (1 + holeRadius / 100) / 2 : r * 0.6f;
        RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(set.getValueTypeface());
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = total == 0 ? 0 : 360 * e.getVal() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float value = usePercentValues && total != 0 ? e.getVal() / total * 100 : e.getVal();
            paint.setColor(data.getValueTextColor());
            canvas.drawText(set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler),
                    cx + (float) (textRadius * Math.cos(mid)), cy + (float) (textRadius * Math.sin(mid)), paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100, paint);
        }
        paint.setTypeface(centerTextTypeface);
        paint.setColor(centerTextColor);
        canvas.drawText(centerText.toString(), cx, cy + textSize / 3, paint);
    }
}
