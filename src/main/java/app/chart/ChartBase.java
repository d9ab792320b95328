/*
 * Holds the size, heading and parameter-driven settings that every chart reads, and declares the
 * calls the applet makes on a chart. The applet calls one of the two layout overloads first, then
 * paint. The highlight and pointAt methods then work from the hit boxes that painting stores in
 * each DataPoint. The applet field is set before layout, because the charts call its helpers while
 * laying out.
 */
package app.chart;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Base of every chart: its size, heading and settings, set by the applet,
 * and the calls the applet makes on a chart.
 */
public abstract class ChartBase {

    public int width;
    public int height;
    public int fontSize;

    /** Heading drawn above the chart by ChartApplet.drawHeading. */
    public String heading;
    public Color  headingColor = Color.black;

    /** The applet that created the chart; the charts call its helpers. */
    public ChartApplet applet;

    // Settings, each read from the applet parameter of the same name
    public String  fontName;
    /**
     * The colour highlight paints the hovered point in; the highlightColor parameter replaces it.
     */
    public Color   highlightColor = Color.yellow;
    public Color   gridColor = Color.lightGray;
    /**
     * Each use flag decides whether the value of the same name on the next line applies. With
     * useFixedMin set, fixedMin becomes the bottom of the value axis, so values 50 and 60 over a
     * fixed minimum of 40 draw bars 10 and 20 units high.
     */
    public boolean useFixedMin, useFixedMax, useMinX, useMaxX;
    public double  fixedMin, fixedMax, userMinX, userMaxX;
    public int     fixedPrecision;
    public boolean usePrecision;
    public String  numberPattern = "";
    public String  title;
    public String  sideTitle;
    public boolean hideAxisLabels;
    public Interval[] intervals;
    public int     intervalCount;
    public boolean showIntervalCaptions;
    public boolean showValues;
    public int     maxBarWidth;
    public boolean boldLines;
    public boolean reversed;
    public String  gridStyle = "";
    public boolean gridStyleSet;
    public String  mode = "";
    public boolean yAxisLeft;
    public boolean clipToRange;
    public boolean bridgeGaps;
    public int     lineStroke = 1;
    public int     gridEvery = 1, labelEvery = 1, tickEvery = 1;
    public boolean showLabels;
    public boolean thresholdOnly;
    public boolean hideLines, showMarkers, curveFlag;
    public int     labelMode;
    public boolean hideGrid;

    /** Lays out a one-series chart; returns false where the chart takes a DataSet. */
    public boolean layout(int count, DataSeries series, String suffix, String prefix) {
        // The base version leaves the series untouched and reports false; a chart that takes one
        // series overrides it and does its scaling here, before paint.
        return false;
    }

    /** Lays out a chart of several series; returns false where the chart takes a DataSeries. */
    public boolean layout(int count, DataSet set, String suffix, String prefix) {
        return false;
    }

    /**
     * Draws the chart as the last layout call left it and records each drawn point's hit box,
     * which pointAt and highlight then read.
     */
    public abstract void paint(Graphics g);

    /** Draws the given point in the highlight colour over the painted chart. */
    public abstract void highlight(Graphics g, DataPoint point);

    /** Returns the point drawn at (x, y), or null. */
    public abstract DataPoint pointAt(int x, int y);

    /**
     * Empty here, so a chart that does not override it ignores a bar colour.
     */
    public void setBarColor(Color color) {
    }
}
