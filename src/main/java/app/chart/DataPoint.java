/*
 * Carries one point from the parameters to a chart. The chart reads the value, label and colour,
 * then writes its pixel geometry back during layout and paint. pointAt compares mouse positions
 * with the stored hit box.
 */
package app.chart;

import java.awt.Color;

/**
 * One data point: its value, texts, colour, and where a chart drew it.
 */
public class DataPoint {

    public double value;
    public String label;
    public String valueText;
    public Color  color;
    public boolean hidden;
    public String tooltip;

    // Hit box, set when the chart is painted
    public int left, top, right, bottom;

    /** Bar length in pixels. */
    public int length;
    public int plotX, plotY;
    public int startAngle, endAngle;

    // PlotCanvas
    public double xValue;
    public double magnitude;
    public int diameter;

    // CandleChart
    public double open, high, low, close, volume;
    public int openY, highY, lowY, closeY, volumeHeight;
}
