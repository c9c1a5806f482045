// Stand-in for MPAndroidChart's ViewPortHandler (v2 API): the chart's drawing area, handed to value
// formatters. The stand-in's formatters do not need it, so it carries nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
