package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.text.NumberFormat;

/**
 * Chart panel that draws line, bar and area charts.
 */
public class ChartPanel extends ChartBase {

    private int originX; // left x coordinate of the plot area
    private int originY; // top y coordinate of the plot area
    private int axisWidth; // width of the plot area along the x axis in pixels
    private int tickSpacingX; // space between ticks on x axis in pixels
    private int plotWidth;
    private int plotHeight;
    private double maxValue;
    private double minValue;


    private boolean gapPending = false;
    // if true, there is an interruption of the time series
    //  and the one or more of the points is missing

    private boolean rangeSet = false;

    private int stepHeight; // vertical spacing for axis ticks

    private int markerRadius = 4;

    private int leftLabelWidth; // width of the widest y axis label
    private int labelAreaWidth; // maximum label width between axis and panel border


    private int curveStyle = 1; // 1 = normal, 2 = bipolar

    private String titleText;
    private String subtitleText;
    private String xAxisTitle;
    private String yAxisTitle;
    private String unitText;
    private String footerText;
    private String legendText;

    private String[] axisLabels; // labels for axis ticks

    private int divisionCount = 1; // number of divisions on the y axis

    private int zeroIndex = -1;  // index of the axis tick whose value is zero

    private int zeroLineY; // position on Y axis for zero value line

    private double tickValue; // interval between axis ticks
    private int labelStep = 1;

    private int barWidth = 3; // margin on either side of each bar
    private int barSlotWidth; // width of each bar

    private boolean labelFlip = true; // toggle state for alternating wrapped labels

    private Color seriesColor;

    private Image labelImage; // label rendered as image for display in rotated format

    public double[] seriesTotals;
    public int[][] stackedHeights;

    private Color lineColor = new Color(0, 0, 192);

    private String[] barLabels; // labels for the point totals

    // Variables for managing non-linear time series:
    public boolean scaled = false;
    public boolean indexed = false; // true if we're using an index for per-pixel series
    public boolean sparse = false; // if there's only a low density of x labels
    public double scaleFactor = 1.0; // points per pixel
    public int[] xPositions; // x offsets per point, or point index per pixel when indexed
    public int[][] sparseIndex; // x offsets and point indexes of the labelled points

    private int pointCount;
    private DataSet dataSet;
    private int seriesCount;
    private DataSeries firstSeries;
    private Color backgroundColor;
    private Color textColor;
    private boolean wrapLabels = false;
    private boolean rotatedLabels = false;
    private int labelExtent;
    private int tickMode = 1;
    private int spacing;
    private boolean pointsCached = false;


    public ChartPanel(int left, int top, int wd, int ht, Color bgclr, Color txtclr, int fsize) {
        // left: left margin in pixels for graph area
        // top: top margin in pixels
        // wd: width of panel in pixels
        // ht: height of panel in pixels
        // bgclr: background color
        // txtclr: foreground color for text
        // fsize: font size in pixels

        width = wd;
        height = ht;

        backgroundColor = bgclr;
        textColor = txtclr;

        originX = left;
        originY = top + 10;
        fontSize = fsize;

        plotWidth = width - 10;
        plotHeight = height - 30;
    }


    public boolean layout(int pc, DataSet ds, String units, String prefix) {
        // Sets up the chart layout based on the provided data.
        // This method should be called immediately before drawChart().

        // inputs:
        //    pc: pointCount
        //    ds: data set holding the data series
        //    units: string appended to each axis tick value
        //    prefix: string placed before each axis tick value

        pointCount = pc; // number of data points in each data series
        dataSet = ds;
        seriesCount = dataSet.series.size(); // number of data rows

        double[] axisTicks = new double[11]; // we can have up to 10 divisions

        Font chartFont = new Font(fontName, Font.PLAIN, fontSize);

        // take into account the space we might need on the bottom and
        //  right side of the chart for some of the panel decorations:

        if (null != title) plotHeight = plotHeight - (5 + fontSize + 2);
        if (null != sideTitle) {
            plotWidth = plotWidth - (15 + ((fontSize + 2) / 2));

            if (yAxisLeft) {
                originX = originX + (15 + ((fontSize + 2) / 2));
            }
        }

        if (mode.compareTo(decode("")) == 0) {
            // add 1 point of space on either side so that the data is not crowded at the axes
            pointCount += 2;

            // width left for each bar after the fixed margins around the bars:
            barSlotWidth = (plotWidth - (barWidth + barWidth) * pointCount + 1) / pointCount;
        }

        // Examine the data to determine the range of values:

        if (mode.compareTo(decode("")) != 0 && mode.compareTo(decode("")) != 0
                && mode.compareTo(decode("")) != 0) {

            if (mode.compareTo(decode("")) == 0) {

                // Compute the total value for each point:

                seriesTotals = new double[pointCount]; // holds totals for each point across all series

                // vertical heights for each point of each series (the last column holds the running stack height)
                stackedHeights = new int[pointCount][seriesCount + 1];

                int x, y;

                for (x = 0; x < pointCount; x++) {

                    for (y = 0; y <= seriesCount; y++) {
                        stackedHeights[x][y] = 0;
                    }

                    seriesTotals[x] = 0.0;
                }


                for (x = 0; x < seriesCount; x++) {
                    DataSeries dsa = (DataSeries) dataSet.series.elementAt(x);

                    for (y = 0; y < pointCount; y++) {

                        if ((dsa.points[y] != null) && (!dsa.points[y].hidden)) {
                            seriesTotals[y] = seriesTotals[y] + dsa.points[y].value;
                        } else {
                            seriesTotals[y] = seriesTotals[y] + 0.0;
                        }

                    }
                }

                minValue = 0.0;
                maxValue = 0.0;

                for (x = 0; x < pointCount; x++) {
                    if (seriesTotals[x] > maxValue) {
                        maxValue = seriesTotals[x];
                    }
                }

                if (maxValue == 0.0) maxValue = 5.0;


            } else if (mode.compareTo(decode("")) == 0) {

                firstSeries = (DataSeries) dataSet.series.elementAt(0); // only the first data series is used

                boolean found = false;

                if (!useFixedMin || !useFixedMax) {

                    for (int l = 0; l < pointCount; l++) {
                        if (firstSeries.points[l] != null && (!firstSeries.points[l].hidden)) {
                            if (!found) {
                                maxValue = firstSeries.points[l].value; // initialize
                                minValue = maxValue;
                                found = true;
                            }

                            if (firstSeries.points[l].value > maxValue) {
                                maxValue = firstSeries.points[l].value;
                            }

                            if (firstSeries.points[l].value < minValue) {
                                minValue = firstSeries.points[l].value;
                            }
                        }
                    }

                    if (!found || ((maxValue == 0.0) && (minValue == 0.0))) {
                        maxValue = 5.0;
                        minValue = 0.0;
                    }
                }

                System.out.println(decode("") + fixedMin);
                if (useFixedMin) minValue = fixedMin;
                if (useFixedMax) maxValue = fixedMax;
            }

        } else {

            if ((!useFixedMin || !useFixedMax)) {
                for (int j = 0; j < dataSet.series.size(); j++) {
                    DataSeries dsa = (DataSeries) dataSet.series.elementAt(j);
                    for (int k = 0; k < dataSet.pointCount; k++) {
                        if (dsa.points[k] != null && (!dsa.points[k].hidden)) {

                            if (!rangeSet) {
                                rangeSet = true;

                                maxValue = dsa.points[k].value; // initialize
                                minValue = maxValue;

                            } else {

                                if (dsa.points[k].value > maxValue) {
                                    maxValue = dsa.points[k].value;
                                }

                                if (dsa.points[k].value < minValue) {
                                    minValue = dsa.points[k].value;
                                }

                            }
                        }
                    }
                }

                if (!rangeSet) {
                    maxValue = 5.0;
                    minValue = 0.0;
                } else {
                    if (((maxValue == 0.0) && (minValue == 0.0))) {
                        maxValue = 5.0;
                        minValue = 0.0;
                    }
                }


            }

            if (useFixedMin) minValue = fixedMin;
            if (useFixedMax) maxValue = fixedMax;
        }


        // Set up the axes and axis ticks:

        double[] scale = applet.computeAxisRange(maxValue, minValue,
                useFixedMin, useFixedMax,
                fixedPrecision,
                usePrecision);

        maxValue = scale[0];
        minValue = scale[1];
        tickValue = scale[2]; // interval between ticks
        divisionCount = (int) scale[3]; // number of divisions between ticks
        int maxFractionDigits = (int) scale[4]; // number of decimal digits in tick labels

        axisLabels = new String[(divisionCount + 1)];

        for (int p = 0; p <= divisionCount; p++) {
            axisTicks[p] = applet.safeAdd(minValue, applet.safeMultiply(tickValue, divisionCount - p));

            if (axisTicks[p] == 0.0) {
                zeroIndex = p;
            }
        }


        // Create number format based on the configured pattern and required number of decimal fraction
        // digits to use according to result of computations above:

        NumberFormat DecFormat = applet.numberFormatFor(numberPattern);
        DecFormat.setMaximumFractionDigits(maxFractionDigits);
        DecFormat.setMinimumFractionDigits(maxFractionDigits);


        try {
            for (int a = 0; a <= divisionCount; a++) {
                axisLabels[a] = new StringBuffer(String.valueOf(prefix)).append(DecFormat.format(axisTicks[a])).append(units).toString();
            }
        } catch (Exception e) {
            // labels that could not be formatted stay unset
        }

        if ((mode.compareTo(decode("")) == 0) && showValues) {

            barLabels = new String[pointCount];

            try {
                for (int a = 0; a < pointCount; a++) {
                    barLabels[a] = new StringBuffer(String.valueOf(prefix)).append(DecFormat.format(seriesTotals[a])).append(units).toString();
                }
            } catch (Exception e) {
                // labels that could not be formatted stay unset
            }

        }


        if (!hideAxisLabels) {

            // We just need to use the longest label:
            leftLabelWidth = Math.max(applet.textWidth(axisLabels[0], chartFont),
                    applet.textWidth(axisLabels[divisionCount], chartFont));

            // Take into account width of the first and last x labels:

            int firstLabelWidth = 0;
            int lastLabelWidth = 0;


            if (mode.compareTo(decode("")) == 0) {
                if (firstSeries.points[0] != null && (firstSeries.points[0].label != null)) {
                    firstLabelWidth = applet.textWidth(firstSeries.points[0].label, chartFont);
                }

                if (firstSeries.points[pointCount - 1] != null && (firstSeries.points[pointCount - 1].label != null)) {
                    lastLabelWidth = applet.textWidth(firstSeries.points[pointCount - 1].label, chartFont);
                }

            } else {

                if (dataSet.labels[0] != null) {
                    firstLabelWidth = applet.textWidth(dataSet.labels[0], chartFont);
                }

                if (dataSet.labels[pointCount - 1] != null) {
                    lastLabelWidth = applet.textWidth(dataSet.labels[pointCount - 1], chartFont);
                }
            }


            if (!yAxisLeft) {
                labelAreaWidth = Math.max(leftLabelWidth, lastLabelWidth); // larger of the max label widths used when we align left

                originX += firstLabelWidth / 2;
                plotWidth -= (labelAreaWidth / 2);
            } else {
                labelAreaWidth = Math.max(leftLabelWidth, firstLabelWidth / 2); // larger of the max label widths used when we align right

                originX += labelAreaWidth;
                plotWidth -= (lastLabelWidth / 2);
            }

        }

        // Look for any intervals that require room at the edges of the graph:

        if ((intervalCount > 0) && showIntervalCaptions) {

            int labelWidth;
            int maxLabelWidth = 0;

            for (int xx = 0; xx < intervalCount; xx++) {

                Interval v = intervals[xx];

                if (null != v.caption) {

                    labelWidth = applet.textWidth(v.caption, chartFont);

                    if (labelWidth > maxLabelWidth) {
                        maxLabelWidth = labelWidth;
                    }
                }
            }

            if (!yAxisLeft) {
                originX = originX + maxLabelWidth + 3;
                plotWidth = plotWidth - maxLabelWidth - 3;
            } else {
                plotWidth = plotWidth - maxLabelWidth - 3;
            }
        }


        plotWidth = plotWidth - (labelAreaWidth / 2) - leftLabelWidth;

        // count the x labels:

        int xLabelCount = 0;

        if (mode.compareTo(decode("")) == 0) {
            for (int xx = 0; xx < pointCount; xx++) {
                if (firstSeries.points[xx].label != null) xLabelCount++;
            }
        } else {
            for (int xx = 0; xx < pointCount; xx++) {
                if (dataSet.labels[xx] != null) xLabelCount++;
            }
        }


        // Handle indexing and sparse datasets:

        if ((pointCount > 1) && (plotWidth > 2)) { // don't bother if it's too narrow to display any meaningful data
            double density = (double) pointCount / plotWidth;

            if (density <= 1.0) {

                scaled = true;
                indexed = false;

                scaleFactor = density;
                axisWidth = plotWidth;

                xPositions = new int[pointCount + 1];

                // Initialize the index:

                xPositions[0] = 0;
                xPositions[pointCount - 1] = axisWidth;

                double step = (double) axisWidth / (pointCount - 1);

                for (int p = 1; p < pointCount - 1; p++) {
                    xPositions[p] = (int) (p * step);
                }

                // Examine the number of x labels:

                double labelDensity = (double) xLabelCount / pointCount;

                if ((xLabelCount > 0) && (xLabelCount < 100) && (labelDensity < 0.1)) {
                    sparse = true;

                    // Create an array to hold the x offsets for the sparse labels:
                    sparseIndex = new int[100][2];
                    int lx = 0;

                    for (int p = 0; p < pointCount; p++) {
                        if (dataSet.labels[p] != null) {

                            int offset = xPositions[p];
                            sparseIndex[lx][0] = offset; // x offset
                            sparseIndex[lx][1] = p; // array index
                            lx++;
                        }
                    }

                    for (int p = lx; p < 100; p++) {
                        sparseIndex[p][0] = -1; // mark the remaining entries as undefined
                    }

                } else if (xLabelCount == 0) {

                    // We have no x labels, but we still should arrange to make sure
                    //  that our grid lines aren't too close together:

                    labelEvery = 1;

                    if (pointCount > 20) {

                        double xWidth = (double) plotWidth / pointCount;

                        if (xWidth > 0.0) {
                            labelEvery = (int) Math.max(Math.round(20.0 / xWidth), 1L);
                        }
                    }

                } else if (xLabelCount >= 2 && labelMode == 1 && !rotatedLabels) {

                    int xLabelStep = (int) Math.max(Math.floor(step), 1.0);
                    int labelOK;

                    String[] xLabels;

                    if (mode.compareTo(decode("")) == 0) {

                        xLabels = new String[pointCount];

                        for (int p = 0; p < pointCount; p++) {
                            xLabels[p] = firstSeries.points[p].label;
                        }
                    } else {
                        xLabels = dataSet.labels;
                    }

                    labelOK = applet.labelLayoutMode(xLabels, pointCount, xLabelStep, originX, width, chartFont);

                    if (labelOK == 2) { // 2 = wrap labels
                        wrapLabels = true;
                    } else if (labelOK == 3) { // 3 = rotate labels

                        rotatedLabels = true;

                        labelExtent = applet.maxTextWidth(xLabels, pointCount, chartFont);
                        plotHeight -= labelExtent; // subtract the space needed to render the axis labels

                        labelEvery = (int) Math.max(Math.ceil(fontSize * 2.0 / xLabelStep), 1.0);

                    }


                    if (wrapLabels) {

                        plotHeight -= (fontSize + 5); // allow a little bit of room below the x labels

                        if (title != null) {
                            plotHeight -= fontSize + 2; // move up a line if we're displaying the bottom title
                        }

                        stepHeight = plotHeight / divisionCount;
                        plotHeight = stepHeight * divisionCount;
                    }
                }

            } else {

                // Handle non-linear time series:

                scaled = true;
                indexed = true;

                scaleFactor = density;
                axisWidth = plotWidth;

                // Create an index to map x display coordinates back to the original
                //  array of points:

                xPositions = new int[plotWidth + 1];

                // Initialize the index:

                xPositions[0] = 0;
                xPositions[plotWidth] = pointCount - 1;

                for (int p = 1; p < plotWidth; p++) {
                    xPositions[p] = pixelToIndex(p);
                }

                // Examine the number of x labels:

                if ((xLabelCount > 0) && (xLabelCount < 100) && ((double) xLabelCount / pointCount / density < 0.1)) {
                    sparse = true;

                    // Create an array to hold the x offsets for the sparse labels:
                    sparseIndex = new int[100][2];
                    int lx = 0;

                    for (int p = 0; p < pointCount; p++) {

                        String xString;

                        if (mode.compareTo(decode("")) == 0) {
                            xString = firstSeries.points[p].label;
                        } else {
                            xString = dataSet.labels[p];
                        }

                        if (xString != null) {

                            int p2 = indexToPixel(p);

                            // map the pixel to this point unless it already is:

                            int st = findSlot(p2, p);

                            if (st == -1) {
                                xPositions[p2] = p;
                            }

                            sparseIndex[lx][0] = p2; // x offset
                            sparseIndex[lx][1] = p; // array index
                            lx++;
                        }
                    }

                    for (int p = lx; p < 100; p++) {
                        sparseIndex[p][0] = -1; // mark the remaining entries as undefined
                    }

                } else if (xLabelCount == 0) {
                    labelEvery = 20;
                } else if (xLabelCount >= 2 && labelMode == 1 && !rotatedLabels) {

                    rotatedLabels = true;

                    String[] xLabels;

                    if (mode.compareTo(decode("")) == 0) {

                        xLabels = new String[pointCount];

                        for (int p = 0; p < pointCount; p++) {
                            xLabels[p] = firstSeries.points[p].label;
                        }

                    } else {
                        xLabels = dataSet.labels;
                    }

                    plotHeight -= applet.maxTextWidth(xLabels, pointCount, chartFont);
                    labelEvery = fontSize * 2; // display every fontSize * 2 labels

                }

            }
        }

        if ((!sparse) && (pointCount > 1) && (tickMode == 1) && (xLabelCount == 0)) {

            if ((plotWidth / pointCount) < 2) tickMode = 2;

            spacing = Math.round(plotWidth / 10);
        }


        // Now that we've calculated our divisionCount, we update the plot height:

        stepHeight = plotHeight / divisionCount;
        plotHeight = stepHeight * divisionCount;


        if ((mode.compareTo(decode("")) == 0) || (mode.compareTo(decode("")) == 0)
                || (mode.compareTo(decode("")) == 0)) {

            // Compute the position of each series point:

            for (int a1 = 0; a1 < dataSet.series.size(); a1++) {
                DataSeries dsa = (DataSeries) dataSet.series.elementAt(a1);

                for (int b1 = 0; b1 < dataSet.pointCount; b1++) {
                    if (dsa.points[b1] != null) {

                        if ((!dsa.points[b1].hidden) && (maxValue - minValue != 0.0)) {
                            double z = (dsa.points[b1].value - minValue) / (maxValue - minValue);
                            dsa.points[b1].plotY = (int) (plotHeight - (z * plotHeight));
                        } else {
                            dsa.points[b1].plotY = -1; // off scale or inactive point
                        }
                    }
                }
            }

            // For dynamic intervals, compute the displacement from the time series
            //   and use it to draw the interval line:

            if ((intervalCount > 0) && (seriesCount > 0)) {
                for (int x = 0; x < intervalCount; x++) {
                    if ((intervals[x].isText) && ((intervals[x].text.startsWith(decode("")) || intervals[x].text.startsWith(decode(""))))) {

                        String xStr;
                        DataSeries p = null;

                        // the series name follows the command:

                        if (intervals[x].text.startsWith(decode(""))) {
                            xStr = String.valueOf(intervals[x].text.charAt(6));
                        } else {
                            xStr = String.valueOf(intervals[x].text.charAt(4));
                        }

                        for (int z0 = 0; z0 < dataSet.series.size(); z0++) {
                            DataSeries listSeries = (DataSeries) dataSet.series.elementAt(z0);
                            if (applet.stringsEqual(listSeries.label, xStr)) {
                                p = listSeries;
                            }
                        }

                        if (p != null) {

                            if (intervals[x].text.startsWith(decode(""))) {

                                // least squares trend line through the series:

                                double n = 0;
                                double count = 0; // the points the sums take in
                                double sx = 0;
                                double sy = 0;
                                double sxy = 0;
                                double sxx = 0;

                                for (int z = 0; z < dataSet.pointCount; z++) {
                                    if (p.points[z] != null) {
                                        if (!p.points[z].hidden) {
                                            double px = z + 1;
                                            double py = p.points[z].value;

                                            sx += px;
                                            sy += py;
                                            sxy += px * py;
                                            sxx += px * px;
                                            count++;
                                        }

                                        n = z + 1;

                                    }
                                }

                                double a = (count * sxy - sx * sy) / (count * sxx - sx * sx);
                                double b0 = (sy - a * sx) / count;

                                double x1 = 0, x2 = 0;

                                double y1 = a + b0;
                                double y2 = a * n + b0; // values at the ends of the line

                                double z2 = (y1 - minValue) / (maxValue - minValue);
                                intervals[x].extraStart = (int) (plotHeight - (z2 * plotHeight));

                                double z3 = (y2 - minValue) / (maxValue - minValue);
                                intervals[x].extraEnd = (int) (plotHeight - (z3 * plotHeight));

                                intervals[x].hidden = false; // signal that we're ready to draw it
                                continue;

                            }

                            double sy = 0;
                            int n = 0;

                            for (int z4 = 0; z4 < dataSet.pointCount; z4++) {
                                if ((p.points[z4] != null) && (!p.points[z4].hidden)) {
                                    sy = sy + p.points[z4].value;
                                    n++;
                                }
                            }

                            if (n > 0) {
                                intervals[x].extraStart = (sy / n);

                                double z5 = (intervals[x].extraStart - minValue) / (maxValue - minValue);
                                intervals[x].extraEnd = (int) (plotHeight - (z5 * plotHeight));

                                intervals[x].hidden = false; // signal that we're ready to draw it
                            }

                        }
                    }
                }
            }

        } else if (mode.compareTo(decode("")) == 0) {

            // Compute relative stack heights:

            for (int a = 0; a < seriesCount; a++) {
                DataSeries dsa = (DataSeries) dataSet.series.elementAt(a);

                for (int b = 0; b < pointCount; b++) {

                    if (dsa.points[b] != null && (!dsa.points[b].hidden)) {
                        if (dsa.points[b].value != 0.0) {
                            stackedHeights[b][a] = plotHeight - (int) ((dsa.points[b].value / maxValue) * plotHeight);
                        } else {
                            stackedHeights[b][a] = plotHeight;
                        }
                    } else {
                        stackedHeights[b][a] = plotHeight;
                    }
                }
            }

        } else if (mode.compareTo(decode("")) == 0) {

            // Only the first data series is used for the display

            firstSeries = (DataSeries) dataSet.series.elementAt(0);

            switch (curveStyle) {
                case 1: { // map value to scale minValue to maxValue
                    for (int a = 0; a < pointCount; a++) {
                        double z = (firstSeries.points[a].value - minValue) / (maxValue - minValue);

                        firstSeries.points[a].plotY = (int) (plotHeight - (z * plotHeight));
                    }

                }
                break;
                case 2: { // bipolar
                    for (int a = 0; a < pointCount; a++) {
                        double z;

                        z = (firstSeries.points[a].value + maxValue) / (maxValue * 2.0);
                        firstSeries.points[a].plotY = (int) (plotHeight - (z * plotHeight));
                    }
                }
                break;
                case 3: {
                    double z;

                    for (int a = 0; a < pointCount; a++) {
                        z = (firstSeries.points[a].value - minValue) / (maxValue - minValue);
                        firstSeries.points[a].plotY = (int) (plotHeight - (z * plotHeight));
                    }

                }
                break;
                default:
                    break;
            }

        }

        if ((maxValue >= 0.0) && (minValue < 0.0)) {

            double zeroPointY = (0.0 - minValue) / (maxValue - minValue);

            zeroLineY = (int) (plotHeight - (zeroPointY * plotHeight));

        }


        return true;

    }


    public void paint(Graphics g) {

        int ox = 0;
        int oy = 0; // previous point

        int gridIndex = 0; // running count of x positions examined for grid lines and zero line ticks

        Font chartFont = new Font(fontName, Font.PLAIN, fontSize);

        g.setFont(chartFont);


        if (intervalCount > 0) {

            if (!gridStyleSet) {
                gridStyle = decode("");
            }


            for (int a = 0; a < intervalCount; a++) {

                Interval v = intervals[a];

                if (v == null) continue;
                if (v.isText) continue; // dynamic lines are handled later

                if (v.containsIn(minValue, maxValue)) {

                    double vl = v.getStart();

                    int zy = (int) (plotHeight - (((vl - minValue) / (maxValue - minValue)) * plotHeight));

                    g.setColor(v.fill);
                    g.drawLine(originX, originY + zy, originX + axisWidth, originY + zy);

                    // Draw the interval label:

                    if (null != v.caption) {

                        int xs;

                        if (!yAxisLeft) {
                            xs = originX - applet.textWidth(v.caption, chartFont) - 3;
                        } else {
                            xs = originX + axisWidth + 7;
                        }

                        int ys = originY + zy + (applet.textHeight(v.caption, chartFont) / 2) - 1;

                        g.setColor(textColor);

                        g.drawString(v.caption, xs, ys);
                    }

                } else if (v.overlaps(minValue, maxValue)) {

                    double[] r = v.clampTo(minValue, maxValue);
                    double vl = r[0];
                    double vh = r[1];

                    int y1 = (int) (plotHeight - (((vl - minValue) / (maxValue - minValue)) * plotHeight));
                    int y2 = (int) (plotHeight - (((vh - minValue) / (maxValue - minValue)) * plotHeight));

                    int dy = y1 - y2;

                    if (dy > 0) {
                        g.setColor(v.fill);
                        g.fillRect(originX, originY + y2, axisWidth, dy);
                    }

                    // Draw the interval label:

                    if (null != v.caption) {

                        int xs;

                        if (!yAxisLeft) {
                            xs = originX - applet.textWidth(v.caption, chartFont) - 3;
                        } else {
                            xs = originX + axisWidth + 7;
                        }

                        int ys = originY + (y1) - (dy / 2) + (applet.textHeight(v.caption, chartFont) / 2) - 1;

                        g.setColor(textColor);

                        g.drawString(v.caption, xs, ys);

                    }
                }
            }
        }


        // Draw grid lines:

        g.setColor(gridColor);

        if (!applet.stringsEqual(gridStyle, decode(""))) {

            if (boldLines) {

                g.drawLine(originX, originY, originX + axisWidth, originY); // first horizontal line at the top of the grid
                g.drawLine(originX, originY + 1, originX + axisWidth, originY + 1);

                g.drawLine(originX, originY, originX, originY + plotHeight); // line at left of grid
                g.drawLine(originX + 1, originY, originX + 1, originY + plotHeight);

                // Draw axis for opposite side of chart
                g.drawLine(originX + axisWidth, originY, originX + axisWidth, originY + plotHeight);
                g.drawLine(originX + 1 + axisWidth, originY, originX + 1 + axisWidth, originY + plotHeight);

            } else {
                g.drawLine(originX, originY, originX + axisWidth, originY); // first horizontal line at the top of the grid
                g.drawLine(originX, originY, originX, originY + plotHeight); // line at left of grid

                // Draw axis for opposite side of chart
                g.drawLine(originX + axisWidth, originY, originX + axisWidth, originY + plotHeight);
            }

        }

        if ((pointCount > 1) &&
                ((applet.stringsEqual(gridStyle, decode(""))) ||
                        (applet.stringsEqual(gridStyle, decode(""))))
                ) {

            int xx;

            if (sparse) {

                for (int i = 0; i < 100 && sparseIndex[i][0] != -1; i++) {
                    xx = sparseIndex[i][0];
                    if (boldLines) {
                        g.drawLine(originX + xx, originY, originX + xx, originY + plotHeight);
                        g.drawLine(originX + xx + 1, originY, originX + xx + 1, originY + plotHeight);
                    } else {
                        g.drawLine(originX + xx, originY, originX + xx, originY + plotHeight);
                    }
                }

            } else {

                // We will examine every point along the x axis:

                int length;

                if (!indexed) {
                    length = pointCount;
                } else {
                    length = plotWidth;
                }

                for (int i = 0; i < length; i++) { // vertical lines at the x positions

                    if (!indexed) {
                        xx = originX + xPositions[i];
                    } else {
                        xx = originX + i;
                    }

                    if ((gridIndex % labelEvery) == 0) { // don't draw every grid line, just some of them

                        if (boldLines) {
                            g.drawLine(xx, originY, xx, originY + plotHeight);
                            g.drawLine(xx + 1, originY, xx + 1, originY + plotHeight); // double border

                        } else {
                            g.drawLine(xx, originY, xx, originY + plotHeight);
                        }
                    }
                    gridIndex++;
                }
            }

            if (applet.stringsEqual(gridStyle, decode("")) ||
                    applet.stringsEqual(gridStyle, decode(""))) {
                for (int y = 1; y < divisionCount; y++) { // horizontal lines at each y tick mark

                    g.drawLine(originX, originY + (stepHeight * y),
                            originX + axisWidth, originY + (stepHeight * y));

                }

            }

        }


        // Draw each of the series datasets:

        if ((mode.compareTo(decode("")) == 0) || (mode.compareTo(decode("")) == 0)) {

            for (int a = 0; a < dataSet.series.size(); a++) {
                boolean firstPoint = true; // no line is drawn to the first point of a series

                gapPending = true; // no line to start with because no data drawn yet

                DataSeries dsa = (DataSeries) dataSet.series.elementAt(a);

                seriesColor = dsa.color; // default color

                int length;
                int xp; // index for the pieces of data
                int xo; // pixel points to be drawn at

                if (!indexed) {
                    length = pointCount;
                } else {
                    length = plotWidth;
                }

                for (int x = 0; x < length; x++) {

                    if (!indexed) {
                        xp = x;
                        xo = originX + xPositions[xp];
                    } else {
                        xp = xPositions[x];
                        xo = originX + x;
                    }

                    if (dsa.points[xp] != null) {
                        int y = originY + dsa.points[xp].plotY;

                        // Points may carry their own color:

                        if (dsa.points[xp].color != null) {
                            g.setColor(dsa.points[xp].color);
                        } else {
                            g.setColor(seriesColor);
                        }


                        if (!dsa.points[xp].hidden) { // point has a value (otherwise it's a gap)

                            if (!hideLines) {

                                if (bridgeGaps) {
                                    if (!firstPoint) {
                                        applet.drawThickLine(g, ox, oy, xo, y, lineStroke, g.getColor()); // draw a line from the last point to this one
                                    } else {
                                        firstPoint = false;
                                    }
                                } else {

                                    // skip drawing the line if we're tracking a gap in the time series:

                                    if (!gapPending) {
                                        applet.drawThickLine(g, ox, oy, xo, y, lineStroke, g.getColor()); // draw a line from the last point to this one
                                    }

                                    gapPending = false; // the gap, if any, has now been bridged
                                }
                            }

                            ox = xo;
                            oy = y;


                            if (!pointsCached) {
                                dsa.points[xp].left = ox - markerRadius; // cache point for later reference
                                dsa.points[xp].top = oy - markerRadius;
                                dsa.points[xp].right = ox + markerRadius;
                                dsa.points[xp].bottom = oy + markerRadius;
                            }


                            if (showValues) {

                                String s;
                                int zx;

                                int dy = 3; // distance of the label from the point

                                g.setColor(textColor);

                                if (hideLines || showMarkers) dy = 7;

                                s = dsa.points[xp].valueText;

                                zx = applet.textWidth(s, chartFont);

                                int zx2 = ox - (zx / 2);
                                int zy2 = oy - dy;

                                if ((zy2 - fontSize) < originY) {
                                    zy2 = zy2 + (dy * 2) + fontSize; // correction to avoid axis label overwrite
                                } else if (zy2 > (originY + plotHeight)) { // ... or for labels outside the grid area
                                    zy2 = zy2 - (dy * 2) - fontSize; // correction to avoid axis label overwrite
                                }

                                if (zx2 < originX) {
                                    zx2 += (zx / 2);
                                } else if ((zx2 + zx) > (originX + plotWidth)) {
                                    zx2 -= (zx / 2);
                                }

                                g.drawString(s,
                                        zx2,
                                        zy2
                                );

                            }

                        } else {
                            gapPending = true; // skip drawing the next line if it exists
                        }
                    }
                }
            }

        } else if (mode.compareTo(decode("")) == 0) {

            int length;

            if (!indexed) {
                length = pointCount;
            } else {
                length = plotWidth;
            }

            int isa;

            for (int aa = 0; aa < seriesCount; aa++) {

                DataSeries dsa = (DataSeries) dataSet.series.elementAt(aa);

                Polygon p = new Polygon();

                g.setColor(dsa.color);

                for (int i = (length - 1); i > 0; i--) {

                    int xo;

                    if (!indexed) {
                        isa = i;
                        xo = originX + xPositions[isa];
                    } else {
                        isa = xPositions[i];
                        xo = originX + i;
                    }


                    p.addPoint(xo, originY + (plotHeight - stackedHeights[isa][seriesCount])); // start from bottom of area chart
                }

                p.addPoint(originX, originY + (plotHeight - stackedHeights[0][seriesCount]));
                p.addPoint(originX, originY + (stackedHeights[0][aa] - stackedHeights[0][seriesCount])); // fill to top of the stack for this point

                if (!pointsCached && (dsa.points[0] != null)) {
                    dsa.points[0].left = originX - markerRadius;
                    dsa.points[0].top = originY + (stackedHeights[0][aa] - stackedHeights[0][seriesCount]) - markerRadius;
                    dsa.points[0].right = originX + markerRadius;
                    dsa.points[0].bottom = originY + (stackedHeights[0][aa] - stackedHeights[0][seriesCount]) + markerRadius;

                }

                stackedHeights[0][seriesCount] += plotHeight - stackedHeights[0][aa]; // update the stack height for the next data series

                for (int i = 1; i < length; i++) {

                    int xo;

                    if (!indexed) {
                        isa = i;
                        xo = originX + xPositions[isa];
                    } else {
                        isa = xPositions[i];
                        xo = originX + i;
                    }

                    p.addPoint(xo, originY + (stackedHeights[isa][aa] - stackedHeights[isa][seriesCount]));


                    if (!pointsCached && (dsa.points[isa] != null) && (!dsa.points[isa].hidden)) {
                        dsa.points[isa].left = xo - markerRadius; // cache point for later reference
                        dsa.points[isa].top = originY + (stackedHeights[isa][aa] - stackedHeights[isa][seriesCount]) - markerRadius;
                        dsa.points[isa].right = xo + markerRadius;
                        dsa.points[isa].bottom = originY + (stackedHeights[isa][aa] - stackedHeights[isa][seriesCount]) + markerRadius;
                    }

                    stackedHeights[isa][seriesCount] += plotHeight - stackedHeights[isa][aa]; // update the stack height for the next data series

                }

                g.fillPolygon(p);
            }

            // Draw the labels if we need them:

            if (showValues) {

                String s;
                int zx;
                int dy = 3;

                g.setColor(textColor);

                int xx;

                for (int i = 0; i < pointCount; i++) {

                    s = barLabels[i];
                    zx = applet.textWidth(s, chartFont);

                    if (!indexed) {
                        xx = originX + xPositions[i];
                    } else {
                        xx = originX + i;
                    }

                    int zx2 = xx - (zx / 2);
                    int zy2 = stackedHeights[i][seriesCount];
                    int zy = originY - dy + (plotHeight - zy2);

                    if ((zy - fontSize) < originY) {
                        zy = zy + (dy * 2) + fontSize; // correction to avoid axis label overwrite
                    } else if (zy > (originY + plotHeight)) { // ... or for labels outside the grid area
                        zy = zy - (dy * 2) - fontSize; // correction to avoid axis label overwrite
                    }

                    if (zx2 < originX) {
                        zx2 += (zx / 2);
                    } else if ((zx2 + zx) > (originX + plotWidth)) {
                        zx2 -= (zx / 2);
                    }

                    g.drawString(s,
                            zx2,
                            zy
                    );

                }

            }

            for (int np = 0; np < pointCount; np++) {
                stackedHeights[np][seriesCount] = 0;
            }


        } else if ((mode.compareTo(decode("")) == 0) && (pointCount > 1)) {

            g.setColor(lineColor);

            firstSeries = (DataSeries) dataSet.series.elementAt(0);

            int xp;
            int xo;

            if (!curveFlag) {

                int prevIndex = 0; // index of the previous point

                int l2;

                if (!indexed) {
                    l2 = pointCount;
                } else {
                    l2 = plotWidth;
                }

                ox = originX;
                oy = originY + firstSeries.points[0].plotY;

                if (!pointsCached && !firstSeries.points[0].hidden) {
                    firstSeries.points[0].left = ox - markerRadius;
                    firstSeries.points[0].top = oy - markerRadius;
                    firstSeries.points[0].right = ox + markerRadius;
                    firstSeries.points[0].bottom = oy + markerRadius;
                }

                for (int x = 1; x < l2; x++) { // we start with 1, not 0!

                    if (!indexed) {
                        xp = x;
                        xo = originX + xPositions[xp];
                    } else {
                        xp = xPositions[x];
                        xo = originX + x;
                    }

                    int y = originY + firstSeries.points[xp].plotY;


                    if (!firstSeries.points[xp].hidden) {
                        if (bridgeGaps && x != 1 || !firstSeries.points[prevIndex].hidden) {
                            applet.drawThickLine(g, ox, oy, xo, y, lineStroke, g.getColor()); // draw a line from the last point to this one
                        }

                        ox = xo;
                        oy = y;

                    } else if (!bridgeGaps) {

                        // without bridging, the line restarts after the gap:

                        ox = xo;
                        oy = y;

                    }

                    if (!pointsCached && (!firstSeries.points[xp].hidden)) {
                        firstSeries.points[xp].left = ox - markerRadius; // cache point for later reference
                        firstSeries.points[xp].top = oy - markerRadius;
                        firstSeries.points[xp].right = ox + markerRadius;
                        firstSeries.points[xp].bottom = oy + markerRadius;
                    }

                    prevIndex = xp;
                }

            } else {

                // Render as filled area:

                int l2;

                if (!indexed) {
                    l2 = pointCount;
                } else {
                    l2 = plotWidth;
                }

                Polygon p = new Polygon();

                p.addPoint(originX, (originY + firstSeries.points[0].plotY));

                if (!pointsCached) {
                    firstSeries.points[0].left = originX - markerRadius; // cache point for later reference
                    firstSeries.points[0].top = originY + firstSeries.points[0].plotY - markerRadius;
                    firstSeries.points[0].right = originX + markerRadius;
                    firstSeries.points[0].bottom = originY + firstSeries.points[0].plotY + markerRadius;
                }

                for (int z = 1; z < l2; z++) {

                    if (!indexed) {
                        xp = z;
                        xo = originX + xPositions[xp];
                    } else {
                        xp = xPositions[z];
                        xo = originX + z;
                    }

                    p.addPoint(xo, originY + firstSeries.points[xp].plotY);


                    if (!pointsCached) {
                        firstSeries.points[xp].left = xo - markerRadius; // cache point for later reference
                        firstSeries.points[xp].top = originY + firstSeries.points[xp].plotY - markerRadius;
                        firstSeries.points[xp].right = xo + markerRadius;
                        firstSeries.points[xp].bottom = originY + firstSeries.points[xp].plotY + markerRadius;
                    }
                }

                int baseline = 0; // the area is always closed along the bottom of the plot

                if (baseline == 0) {
                    p.addPoint(originX + axisWidth, originY + plotHeight);
                    p.addPoint(originX, originY + plotHeight);
                } else if (maxValue == Math.abs(minValue)) {
                    p.addPoint(originX + axisWidth, originY + (plotHeight / 2));
                    p.addPoint(originX, originY + (plotHeight / 2));
                } else {
                    p.addPoint(originX + axisWidth, originY);
                    p.addPoint(originX, originY);
                }

                g.fillPolygon(p);
            }

            if (showValues) {

                String s;
                int zx;
                int zy;
                int ly;

                g.setColor(textColor);

                int dy = 3;

                if (showMarkers) dy = 6;

                for (int x = 0; x < pointCount; x++) {

                    if (!indexed) {
                        xo = originX + xPositions[x];
                    } else {
                        xo = originX + indexToPixel(x);
                    }

                    ly = originY + firstSeries.points[x].plotY;

                    s = firstSeries.points[x].valueText;

                    zx = applet.textWidth(s, chartFont);

                    zy = ly;


                    int zx2 = xo - (zx / 2);
                    int zy2 = zy - dy;

                    if ((zy2 - fontSize) < originY) {
                        zy2 = zy2 + (dy * 2) + fontSize; // correction to avoid axis label overwrite
                    } else if (zy2 > (originY + plotHeight)) { // ... or for labels outside the grid area
                        zy2 = zy2 - (dy * 2) - fontSize; // correction to avoid axis label overwrite
                    }

                    if (zx2 < originX) {
                        zx2 += (zx / 2);
                    } else if ((zx2 + zx) > (originX + plotWidth)) {
                        zx2 -= (zx / 2);
                    }

                    g.drawString(s,
                            zx2,
                            zy2

                    );
                }
            }


        } else if (mode.compareTo(decode("")) == 0) {

            for (int a = 0; a < dataSet.series.size(); a++) {

                boolean firstPoint = true; // no line is drawn to the first point of a series
                gapPending = true; // no line to start with because no data drawn yet

                DataSeries dsa = (DataSeries) dataSet.series.elementAt(a);

                seriesColor = dsa.color; // default color

                int length;
                int xp;
                int xo;

                if (!indexed) {
                    length = pointCount;
                } else {
                    length = plotWidth;
                }


                for (int x = 0; x < length; x++) {

                    // points are shifted by one slot because of the extra space at the left

                    if (!indexed) {
                        xp = x;
                        xo = originX + xPositions[xp + 1];
                    } else {
                        xp = xPositions[x];
                        xo = originX + x + 1;
                    }

                    if (dsa.points[xp] != null) {

                        int y = originY + dsa.points[xp].plotY;

                        // Points may carry their own color:

                        if (dsa.points[xp].color != null) {
                            g.setColor(dsa.points[xp].color);
                        } else {
                            g.setColor(seriesColor);
                        }

                        if (!dsa.points[xp].hidden) { // point has a value (otherwise it's a gap)

                            if (a == 0) { // draw bars for first data series

                                int barHeight = plotHeight - y + originY;

                                g.fillRect(xo - (barSlotWidth / 2), y, barSlotWidth, barHeight);

                                if (!pointsCached) {
                                    dsa.points[xp].left = (xo - (barSlotWidth / 2)); // cache point for later reference
                                    dsa.points[xp].top = y;
                                    dsa.points[xp].right = ((xo - (barSlotWidth / 2)) + barSlotWidth);
                                    dsa.points[xp].bottom = y + barHeight;
                                }

                                if (showValues) {

                                    String s;
                                    int zx;

                                    int dy = 3;

                                    g.setColor(textColor);

                                    s = dsa.points[xp].valueText;

                                    zx = applet.textWidth(s, chartFont);

                                    int zx2 = xo - (zx / 2);
                                    int zy2 = y - dy;

                                    if ((zy2 - fontSize) < originY) {
                                        zy2 = zy2 + (dy * 2) + fontSize; // correction to avoid axis label overwrite
                                    } else if (zy2 > (originY + plotHeight)) { // ... or for labels outside the grid area
                                        zy2 = zy2 - (dy * 2) - fontSize; // correction to avoid axis label overwrite
                                    }

                                    if (zx2 < originX) {
                                        zx2 += (zx / 2);
                                    } else if ((zx2 + zx) > (originX + plotWidth)) {
                                        zx2 -= (zx / 2);
                                    }

                                    g.drawString(s,
                                            zx2,
                                            zy2
                                    );
                                }

                            } else {

                                if (!hideLines) {
                                    if (bridgeGaps) {
                                        if (!firstPoint) {
                                            applet.drawThickLine(g, ox, oy, xo, y, lineStroke, g.getColor()); // draw a line from the last point to this one
                                        } else {
                                            firstPoint = false;
                                        }
                                    } else {

                                        // skip drawing the line if we're tracking a gap in the time series:

                                        if (!gapPending) {
                                            applet.drawThickLine(g, ox, oy, xo, y, lineStroke, g.getColor()); // draw a line from the last point to this one
                                        }

                                        gapPending = false; // the gap, if any, has now been bridged
                                    }
                                }

                                ox = xo;
                                oy = y;

                                if (!pointsCached) {
                                    dsa.points[xp].left = ox - markerRadius; // cache point for later reference
                                    dsa.points[xp].top = oy - markerRadius;
                                    dsa.points[xp].right = ox + markerRadius;
                                    dsa.points[xp].bottom = oy + markerRadius;
                                }


                                // Draw the labels if we need them:

                                if (showValues) {

                                    String s;
                                    int zx;

                                    int dy = 3;

                                    g.setColor(textColor);

                                    if (hideLines || showMarkers) dy = 7;


                                    s = dsa.points[xp].valueText;

                                    zx = applet.textWidth(s, chartFont);

                                    int zx2 = ox - (zx / 2);

                                    int zy2 = oy - dy;

                                    if ((zy2 - fontSize) < originY) {
                                        zy2 = zy2 + (dy * 2) + fontSize; // correction to avoid axis label overwrite
                                    } else if (zy2 > (originY + plotHeight)) { // ... or for labels outside the grid area
                                        zy2 = zy2 - (dy * 2) - fontSize; // correction to avoid axis label overwrite
                                    }

                                    if (zx2 < originX) {
                                        zx2 += (zx / 2);
                                    } else if ((zx2 + zx) > (originX + plotWidth)) {
                                        zx2 -= (zx / 2);
                                    }

                                    g.drawString(s,
                                            zx2,
                                            zy2

                                    );

                                }

                            }

                        } else {
                            gapPending = true; // skip drawing the next line if it exists
                        }
                    }
                }
            }
        }


        // Erase background areas:

        g.setColor(backgroundColor);

        // Clear extraneous space above chart:

        g.fillRect(0, 0, width + 1, originY);

        // Clear extraneous space below chart:

        g.fillRect(0, originY + plotHeight, width + 1, height - (originY + plotHeight));

        // Draw horizontal line below chart:

        g.setColor(textColor);

        if (boldLines) {
            g.drawLine(originX, originY + plotHeight, originX + axisWidth, originY + plotHeight);
            g.drawLine(originX, originY + 1 + plotHeight, originX + axisWidth, originY + 1 + plotHeight);

            if (!yAxisLeft) {
                g.drawLine(originX + axisWidth, originY, originX + axisWidth, originY + plotHeight);
                g.drawLine(originX + 1 + axisWidth, originY, originX + 1 + axisWidth, originY + plotHeight + 1);

            } else {
                g.drawLine(originX, originY, originX, originY + plotHeight);
                g.drawLine(originX + 1, originY, originX + 1, originY + plotHeight + 1);
            }

        } else {
            g.drawLine(originX, originY + plotHeight, originX + axisWidth, originY + plotHeight);

            if (!yAxisLeft) {
                g.drawLine(originX + axisWidth, originY, originX + axisWidth, originY + plotHeight);
            } else {
                g.drawLine(originX, originY, originX, originY + plotHeight);
            }
        }

        // Draw the zero line:

        if (!((maxValue > 0.0) && (minValue >= 0.0)) && (pointCount > 1)) {
            int zeroLineY = originY + this.zeroLineY;

            if (boldLines) {
                g.drawLine(originX, zeroLineY, originX + axisWidth, zeroLineY);
                g.drawLine(originX, zeroLineY + 1, originX + axisWidth, zeroLineY + 1);
            } else {
                g.drawLine(originX, zeroLineY, originX + axisWidth, zeroLineY);
            }

            // Draw ticks on the zero line:

            int xx;

            if (sparse) {

                for (int i = 0; i < 100 && sparseIndex[i][0] != -1; i++) {
                    xx = sparseIndex[i][0];
                    if (boldLines) {
                        g.drawLine(originX + xx, zeroLineY - 2, originX + xx, zeroLineY + 3);
                        g.drawLine(originX + xx + 1, zeroLineY - 2, originX + xx + 1, zeroLineY + 3);
                    } else {
                        g.drawLine(originX + xx, zeroLineY - 2, originX + xx, zeroLineY + 2);
                    }
                }
            } else {


                // We will examine every point along the x axis:

                int length;

                if (!indexed) {
                    length = pointCount;
                } else {
                    length = plotWidth;
                }

                for (int i = 0; i < length; i++) {

                    if (!indexed) {
                        xx = originX + xPositions[i];
                    } else {
                        xx = originX + i;
                    }

                    if ((gridIndex % labelEvery) == 0) { // don't draw every tick, just some of them

                        if (boldLines) {
                            g.drawLine(xx, zeroLineY - 2, xx, zeroLineY + 3);
                            g.drawLine(xx + 1, zeroLineY - 2, xx + 1, zeroLineY + 3); // double border
                        } else {
                            g.drawLine(xx, zeroLineY - 2, xx, zeroLineY + 2);
                        }
                    }
                    gridIndex++;
                }
            }
        }


        // Draw ticks on the axes:

        if (boldLines) {
            for (int y = 0; y <= divisionCount; y++) { // vertical ticks

                if (!yAxisLeft) {
                    g.drawLine(originX + axisWidth - 2, originY + (stepHeight * y),
                            originX + axisWidth + 3, originY + (stepHeight * y));

                    g.drawLine(originX + axisWidth - 2, originY + 1 + (stepHeight * y),
                            originX + axisWidth + 3, originY + 1 + (stepHeight * y));
                } else {
                    g.drawLine(originX - 2, originY + (stepHeight * y),
                            originX + 3, originY + (stepHeight * y));

                    g.drawLine(originX - 2, originY + 1 + (stepHeight * y),
                            originX + 3, originY + 1 + (stepHeight * y));
                }
            }

            for (int x = 0; x < pointCount; x++) { // horizontal ticks

                if ((labelEvery == 1) || ((x % labelEvery) == 0)) {
                    g.drawLine(originX + (tickSpacingX * x), originY + plotHeight - 2,
                            originX + (tickSpacingX * x), originY + plotHeight + 3);

                    g.drawLine(originX + 1 + (tickSpacingX * x), originY + plotHeight - 2,
                            originX + 1 + (tickSpacingX * x), originY + plotHeight + 3);
                }
            }

            if (pointCount > 1) { // no divisions for single point arrays

                int xx;

                if (sparse) {

                    for (int i = 0; i < 100 && sparseIndex[i][0] != -1; i++) {
                        xx = sparseIndex[i][0];

                        g.drawLine(originX + xx, originY + plotHeight - 2,
                                originX + xx, originY + plotHeight + 3);

                        g.drawLine(originX + xx + 1, originY + plotHeight - 2,
                                originX + xx + 1, originY + plotHeight + 3);

                    }
                } else {
                    // We will examine every point along the x axis:

                    int length;

                    if (!indexed) {
                        length = pointCount;
                    } else {
                        length = plotWidth;
                    }

                    int p = 0;

                    for (int i = 0; i < length; i++) { // tick marks on x axis

                        if (!indexed) {
                            xx = originX + xPositions[i];
                        } else {
                            xx = originX + i;
                        }

                        if ((p % labelEvery) == 0) { // don't draw every tick, just some of them

                            g.drawLine(xx, originY + plotHeight - 2,
                                    xx, originY + plotHeight + 3);

                            g.drawLine(xx + 1, originY + plotHeight - 2,
                                    xx + 1, originY + plotHeight + 3);
                        }

                        p++;
                    }
                }
            }

        } else {

            for (int y = 0; y <= divisionCount; y++) {

                if (!yAxisLeft) {

                    g.drawLine(originX + axisWidth - 2, originY + (stepHeight * y),
                            originX + axisWidth + 2, originY + (stepHeight * y));
                } else {

                    g.drawLine(originX - 2, originY + (stepHeight * y),
                            originX + 2, originY + (stepHeight * y));
                }

            }

            if (pointCount > 1) { // no divisions for single point arrays

                int xx;

                if (sparse) {

                    for (int i = 0; i < 100 && sparseIndex[i][0] != -1; i++) {
                        xx = sparseIndex[i][0];

                        g.drawLine(originX + xx, originY + plotHeight - 2,
                                originX + xx, originY + plotHeight + 2);

                    }
                } else {
                    // We will examine every point along the x axis:

                    int length;

                    if (!indexed) {
                        length = pointCount;
                    } else {
                        length = plotWidth;
                    }

                    int p = 0;

                    for (int i = 0; i < length; i++) { // tick marks on x axis

                        if (!indexed) {
                            xx = originX + xPositions[i];
                        } else {
                            xx = originX + i;
                        }

                        if ((p % labelEvery) == 0) { // don't draw every tick, just some of them

                            g.drawLine(xx, originY + plotHeight - 2,
                                    xx, originY + plotHeight + 2);

                        }

                        p++;
                    }
                }
            }
        }


        // Draw the labels:

        if (!hideAxisLabels) {

            if (!yAxisLeft) {
                for (int y = 0; y <= divisionCount; y++) {

                    g.drawString(axisLabels[y],
                            originX + axisWidth + 5,
                            originY + (stepHeight * y) + 4
                    );
                }
            } else {

                for (int y = 0; y <= divisionCount; y++) {

                    g.drawString(axisLabels[y],
                            originX - 5 - applet.textWidth(axisLabels[y], chartFont),
                            originY + (stepHeight * y) + 4
                    );
                }
            }
        }

        String labelStr;

        int transpose = 0;

        if (mode.compareTo(decode("")) == 0) transpose = 1; // labels are offset from axis ticks by 1


        if (pointCount > 1) { // only draw labels when points exist!

            // In sparse mode, we want to examine the sparseIndex array to get the
            //  x offsets and labels:

            if (sparse) {

                int xOffset;

                for (int i = 0; i < 100 && sparseIndex[i][0] != -1; i++) {
                    xOffset = sparseIndex[i][0];

                    if (mode.compareTo(decode("")) == 0) { // the x axis labels are in the first data series
                        labelStr = firstSeries.points[sparseIndex[i][1]].label;
                    } else {
                        labelStr = dataSet.labels[sparseIndex[i][1]];
                    }

                    drawLabel(labelStr, originX + xOffset, originY + plotHeight, chartFont, g);
                }

            } else {

                // We will examine every point along the x axis:

                int length;

                if (!indexed) {
                    length = pointCount;
                } else {
                    length = plotWidth;
                }

                int p = 0;
                int xp;
                int xx;

                for (int i = 0; i < length; i++) {

                    if (!indexed) {
                        xp = i;
                        xx = originX + xPositions[xp + transpose];
                    } else {
                        xp = xPositions[i];
                        xx = originX + i + transpose;
                    }

                    if (mode.compareTo(decode("")) == 0) { // the x axis labels are in the first data series
                        labelStr = firstSeries.points[xp].label;
                    } else {
                        labelStr = dataSet.labels[xp];
                    }

                    if ((p % labelEvery) == 0) {
                        drawLabel(labelStr, xx, originY + plotHeight, chartFont, g);
                    }

                    p++;
                }
            }
        }


        // Draw the data points as markers:

        if (showMarkers) {

            if (mode.compareTo(decode("")) == 0) {

                g.setColor(lineColor);

                for (int a = 0; a < pointCount; a++) {

                    if (!firstSeries.points[a].hidden
                            && ((!useFixedMax || firstSeries.points[a].value <= fixedMax)
                            && (!useFixedMin || firstSeries.points[a].value >= fixedMin) || !clipToRange)) { // point has value

                        if (firstSeries.points[a].left != 0) {

                            if (firstSeries.points[a].color != null) {
                                g.setColor(firstSeries.points[a].color);
                                g.fillRect(firstSeries.points[a].left, firstSeries.points[a].top, markerRadius * 2, markerRadius * 2);
                                g.setColor(lineColor);
                            } else {
                                g.fillRect(firstSeries.points[a].left, firstSeries.points[a].top, markerRadius * 2, markerRadius * 2);
                            }
                        }

                    }
                }

            } else {

                int ssfl = 0;

                // Draw for all series in the group:

                for (int s = 0; s < dataSet.series.size(); s++) {

                    DataSeries lds = (DataSeries) dataSet.series.elementAt(s);

                    g.setColor(lds.color);

                    for (int x = 0; x < dataSet.pointCount; x++) {
                        if ((lds.points[x] != null) && !lds.points[x].hidden
                                && ((!useFixedMax || lds.points[x].value <= fixedMax)
                                && (!useFixedMin || lds.points[x].value >= fixedMin) || !clipToRange)) { // do not draw marker for point without a value!

                            if (lds.points[x].left != 0) {

                                if (lds.points[x].color != null) {
                                    g.setColor(lds.points[x].color);
                                    if (ssfl != 0) {
                                        g.fillRect(lds.points[x].left, lds.points[x].top, markerRadius * 2, markerRadius * 2);
                                    } else {
                                        g.fillRect(lds.points[x].left, lds.points[x].top, markerRadius * 2, markerRadius * 2);
                                    }

                                    g.setColor(lds.color);
                                } else if (ssfl != 0) {
                                    applet.drawSymbol(g, 4, lds.points[x].left, lds.points[x].top);
                                } else {
                                    g.fillRect(lds.points[x].left, lds.points[x].top, markerRadius * 2, markerRadius * 2);
                                }
                            }

                        }
                    }
                } // next series
            }

        }


        // Draw intervals where these exist as stored coordinates (from drawn time series, etc.):

        if (intervalCount > 0) {

            for (int a = 0; a < intervalCount; a++) {

                Interval l = intervals[a];

                if (l == null) continue;
                if (!l.isText) continue;
                if (l.hidden) continue;

                if ((mode.compareTo(decode("")) == 0) || (mode.compareTo(decode("")) == 0)) {

                    int cx1;
                    int cx2;

                    int cy1;
                    int cy2;

                    if (!indexed) {

                        int length = pointCount;

                        cx1 = originX + xPositions[0];
                        cx2 = originX + xPositions[length - 1];

                    } else {

                        int length = plotWidth;

                        cx1 = originX;
                        cx2 = originX + length - 1;
                    }

                    if (l.text.startsWith(decode(""))) { // these commands use two y values

                        cy1 = (int) (originY + l.extraStart);
                        cy2 = (int) (originY + l.extraEnd);

                    } else {
                        cy1 = cy2 = (int) (originY + l.extraEnd);
                    }

                    g.setColor(l.fill);

                    applet.drawThickLine(g, cx1, cy1, cx2, cy2, lineStroke, g.getColor());

                    // Draw the interval label:

                    if (null != l.caption) {

                        int xs;
                        int ys;

                        if (!yAxisLeft) {
                            xs = originX - applet.textWidth(l.caption, chartFont) - 3;
                            ys = cy1 + (applet.textHeight(l.caption, chartFont) / 2) - 1;
                        } else {
                            xs = cx2 + 7;
                            ys = cy2 + (applet.textHeight(l.caption, chartFont) / 2) - 1;
                        }

                        g.setColor(textColor);

                        g.drawString(l.caption, xs, ys);
                    }
                }
            }
        }


        drawTitles(g);

        applet.drawHeading(g, this);


        pointsCached = true; // cached point info for reuse

    }


    public void highlight(Graphics g, DataPoint p) {
        // This method highlights a specific data point
        //  (for example one returned by pointAt()).

        g.setColor(highlightColor);

        if (mode.compareTo(decode("")) == 0) {
            for (int a = 0; a < pointCount; a++) {
                if (p == firstSeries.points[a]) {
                    g.fillRect(firstSeries.points[a].left, firstSeries.points[a].top, markerRadius * 2, markerRadius * 2);
                    return;
                }
            }
        } else if (mode.compareTo(decode("")) == 0) {

            for (int a = 0; a < dataSet.series.size(); a++) {
                DataSeries dsa = (DataSeries) dataSet.series.elementAt(a);

                for (int b = 0; b < dataSet.pointCount; b++) {
                    if (p == dsa.points[b]) {
                        if (a != 0) {
                            g.fillRect(dsa.points[b].left, dsa.points[b].top, markerRadius * 2, markerRadius * 2);
                        } else {
                            g.fillRect(dsa.points[b].left, dsa.points[b].top, dsa.points[b].right - dsa.points[b].left, dsa.points[b].bottom - dsa.points[b].top);
                        }
                        break;
                    }
                }
            }

        } else {

            for (int a = 0; a < dataSet.series.size(); a++) {
                DataSeries dsa = (DataSeries) dataSet.series.elementAt(a);

                for (int b = 0; b < dataSet.pointCount; b++) {

                    if (p == dsa.points[b]) {
                        g.fillRect(dsa.points[b].left, dsa.points[b].top, markerRadius * 2, markerRadius * 2);
                        break;
                    }
                }
            }

        }
    }


    public DataPoint pointAt(int x, int y) {
        // Returns the point if the x y coordinates are over a
        //  data point; otherwise returns null.

        int a;
        int b;

        for (a = (seriesCount - 1); a >= 0; a--) {

            DataSeries dsa = (DataSeries) dataSet.series.elementAt(a);

            for (b = 0; b < pointCount; b++) {
                if (dsa.points[b] != null) {
                    if ((x >= dsa.points[b].left) && (x <= dsa.points[b].right)) {
                        if ((y >= dsa.points[b].top) && (y <= dsa.points[b].bottom)) {
                            if (((useFixedMax) && !(dsa.points[b].value <= fixedMax)) ||
                                    ((useFixedMin) && !(dsa.points[b].value >= fixedMin))) {
                                if (clipToRange) {
                                    return null; // the point is out of range and was not drawn
                                }
                            }
                            return dsa.points[b];
                        }
                    }
                }
            }
        }

        return null; // signal that no match has been found
    }


    public void drawTitles(Graphics g) {
        // This method draws the bottom title and the vertical axis title

        Font titleFont = new Font(fontName, Font.BOLD, fontSize + 2);
        g.setFont(titleFont);
        g.setColor(textColor);

        // Draw the bottom title:

        if (null != title) {

            if (rotatedLabels) {
                g.drawString(title,
                        originX + applet.centeredX(title, titleFont, plotWidth),
                        originY + plotHeight + labelExtent + (fontSize + 17));
            } else {
                g.drawString(title,
                        originX + applet.centeredX(title, titleFont, plotWidth),
                        originY + height - (fontSize + 2));
            }
        }

        // Draw the vertical axis label:

        if (null != sideTitle) {

            if (!yAxisLeft) {
                applet.drawVerticalText(width - ((fontSize + 2) / 2), originY, g, sideTitle, fontSize + 2, plotHeight);
            } else {
                applet.drawVerticalText((fontSize + 2) / 2, originY, g, sideTitle, fontSize + 2, plotHeight);
            }
        }
    }


    public int pixelToIndex(int x) {

        // Map a pixel x offset to an index:

        return (int) Math.round((pointCount - 1) / (double) plotWidth * x);
    }

    public int indexToPixel(int index) {

        // Map an index to an x offset in pixels:

        return (int) Math.round(index * ((double) (plotWidth) / (pointCount - 1)));

    }

    public int findSlot(int x, int i) {

        // Returns x if that pixel already maps to index i, otherwise -1:

        int k = -1;

        if (xPositions[x] == i) {
            k = x;
        }

        return k;
    }


    public void drawLabel(String s, int x, int y, Font fnt, Graphics g) {

        // Draw a label:

        if (s != null) {

            if (!rotatedLabels) { // normal horizontal label

                if (!wrapLabels) {
                    g.drawString(s, x - applet.halfTextWidth(s, fnt), y + 17);
                } else {
                    if (labelFlip) {
                        g.drawString(s, x - applet.halfTextWidth(s, fnt), y + 17);
                    } else {
                        g.drawString(s, x - applet.halfTextWidth(s, fnt), y + 23 + fontSize);
                    }
                }

                if (labelFlip) {
                    labelFlip = false;
                } else {
                    labelFlip = true;
                }

            } else { // rotate this label

                // Render the label to an image:

                labelImage = applet.createTextImage(s, fnt, true, textColor, backgroundColor);

                if (null != labelImage) {
                    g.drawImage(labelImage, x - (fontSize / 2), y + 10, null);
                }

                labelImage = null;

            }
        }
    }


    public void setBarColor(Color c) {
        lineColor = c;
    }

    private static String decode(String s) {
        char cs[] = s.toCharArray();
        for (int i=0, e=cs.length; i<e; ++i)
            cs[i] ^= (char)(i % 5 == 0 ? 0x2c : i % 5 == 1 ? 0x07 : i % 5 == 2 ? 0x68 : i % 5 == 3 ? 0x26 : 0x0b);
        return new String(cs);
    }

}
