/*
 * Lays out and paints a two-dimensional plot in which each visible data point has an x value, a y
 * value and a magnitude. The constructor sets the starting plot box, and layout must run before
 * paint, highlight or pointAt. layout scans every series for the value ranges, rounds them with
 * the applet's axis-range helper and builds the axis label strings. It then shrinks the box to
 * make room for titles and labels and stores each point's pixel position. paint draws the grid,
 * axes, markers and value labels, and records each marker's bounds on its point; highlight and
 * pointAt then read those bounds back.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

public class PlotCanvas extends ChartBase {

    // ── Fields ────────────────────────────────────────────────────────────────
    private int plotX;
    /**
     * Top edge of the plot box in component coordinates; the constructor places it PAD_TOP pixels
     * below the y it is given.
     */
    private int plotY;
    private int savedPlotH;
    /**
     * Plot width and height after layout snaps them to whole step multiples; paint draws the grid,
     * axes and x labels from these.
     */
    private int savedPlotW;
    private int spare;
    private int savedXStepPx;
    private int plotW;
    private int plotH;

    /**
     * Data range in value units, first taken from the points or the user bounds, then replaced by
     * the rounded range that computeAxisRange returns.
     */
    private double maxX;
    private double minX;
    private double maxY;
    private double minY;

    private boolean spareFlag = false;
    /**
     * Set by the range scans once a visible point has been found; layout clears it again before
     * the x scan.
     */
    private boolean hasData   = false;

    /**
     * Pixel distance between neighbouring grid lines, found in layout by integer division so that
     * every line falls on a whole pixel.
     */
    private int xStepPx;
    private int yStepPx;
    /**
     * Half the side of a square marker, so squares are 8 pixels wide.
     */
    private int markerHalfSize = 4;
    private int rightLabelWidth;
    private int leftLabelWidth;
    private int spareStep = 1;

    private String spareText;
    private String spareNote;
    private String spareTag;
    private String spareName;
    private String spareKey;
    private String spareHint;
    private String spareInfo;

    /**
     * Label text per y step; index 0 holds the largest value and is drawn at the top.
     */
    private String[] yLabels;
    /**
     * Label text per x step; index 0 holds the largest value, so paint reads this array backwards
     * to draw from left to right.
     */
    private String[] xLabels;

    private int xStepCount       = 1;
    private int yStepCount       = 1;
    /**
     * Index of the label whose value is exactly 0.0; these stay -1 when no label lands on zero.
     */
    private int xZeroIndex       = -1;
    private int yZeroIndex       = -1;

    /**
     * Pixel offsets of the zero value from plotX and plotY, set only when the rounded range
     * crosses zero.
     */
    private int zeroX;
    private int zeroY;

    private double xStep;
    private double yStep;
    /**
     * Largest absolute magnitude among visible points; bubble sizes and range padding are scaled
     * against it.
     */
    private double maxMagnitude;

    private int maxBubbleRadius;

    /**
     * Point count passed to layout; pointAt loops up to this value, while the other methods use
     * data.pointCount.
     */
    private int pointCount;
    private DataSet data;
    private int seriesCount;
    private Color background;
    private Color foreground;
    private boolean titleBelowLabels = false;
    private int titleOffset;
    /**
     * Becomes true once paint has finished.
     */
    private boolean painted = false;

    /**
     * Pixels kept free at the right and top of the component.
     */
    private static final int PAD_RIGHT = 10;
    private static final int PAD_TOP   = 10;

    // ── Constructor ───────────────────────────────────────────────────────────

    public PlotCanvas(int x, int y, int w, int h,
            Color bg, Color fg, int sz) {
        width  = w;
        height = h;
        background = bg;
        foreground = fg;
        plotX = x;
        plotY = y + PAD_TOP;
        fontSize = sz;

        // Starting plot box before labels and titles are taken out, for example 400 by 300 gives
        // plotW 390 and plotH 270, because PAD_TOP plus 20 more pixels are kept from the height.
        plotW  = width - PAD_RIGHT;
        plotH  = (height - PAD_TOP) - 20;
        // mode holds a decoded string; layout, paint and highlight compare it with a decoded
        // literal to choose between square markers and round bubbles.
        mode = decodeText("");
    }

    // ── Layout calculation ────────────────────────────────────────────────────

    public boolean layout(int pointCount, DataSet data, String units, String prefix) {
        this.pointCount = pointCount;
        this.data = data;
        seriesCount = this.data.series.size();
        // Holds at most 11 label values, so the loops below need step counts of 10 or less from
        // computeAxisRange.
        double[] labelXValue = new double[11];
        double[] labelYValue = new double[11];
        Font font = new Font(fontName, 0, fontSize);
        if (title != null) {
            // A bottom title takes 5 + fontSize + 2 pixels of height, for example 19 pixels when
            // fontSize is 12.
            plotH -= 5 + (fontSize + 2);
        }
        if (sideTitle != null) {
            // A side title takes 15 + (fontSize + 2) / 2 pixels of width; plotX moves right by
            // that much only when the title sits on the left.
            plotW -= 15 + (fontSize + 2) / 2;
            if (yAxisLeft) {
                plotX += 15 + (fontSize + 2) / 2;
            }
        }
        // Scans every non-null visible point for the smallest and largest y value, and only when
        // at least one y bound is not fixed by the user.
        if (!useFixedMin || !useFixedMax) {
            for (int i = 0; i < this.data.series.size(); i++) {
                DataSeries series = (DataSeries) this.data.series.elementAt(i);
                for (int j = 0; j < this.data.pointCount; j++) {
                    if (series.points[j] != null && !series.points[j].hidden) {
                        if (!hasData) {
                            hasData = true;
                            maxY = series.points[j].value;
                            minY = maxY;
                        } else {
                            if (series.points[j].value > maxY) {
                                maxY = series.points[j].value;
                            }
                            if (series.points[j].value < minY) {
                                minY = series.points[j].value;
                            }
                        }
                    }
                }
            }
            // When no visible point exists, or every value is zero, falls back to a 0 to 5 range
            // so that later divisions by maxY - minY are not by zero.
            if (!hasData || maxY == 0.0 && minY == 0.0) {
                maxY = 5.0;
                minY = 0.0;
            }
        }
        // Fixed bounds replace the scanned values after the scan, so a user minimum still keeps
        // the scanned maximum.
        if (useFixedMin) {
            minY = fixedMin;
        }
        if (useFixedMax) {
            maxY = fixedMax;
        }
        if (!useMinX || !useMaxX) {
            // hasData is reused as the first-point flag for the x scan, so it is cleared here.
            hasData = false;
            for (int i = 0; i < this.data.series.size(); i++) {
                DataSeries series = (DataSeries) this.data.series.elementAt(i);
                for (int j = 0; j < this.data.pointCount; j++) {
                    if (series.points[j] != null && !series.points[j].hidden) {
                        if (!hasData) {
                            hasData = true;
                            maxX = series.points[j].xValue;
                            minX = maxX;
                        } else {
                            if (series.points[j].xValue > maxX) {
                                maxX = series.points[j].xValue;
                            }
                            if (series.points[j].xValue < minX) {
                                minX = series.points[j].xValue;
                            }
                        }
                    }
                }
            }
            if (!hasData || maxX == 0.0 && minX == 0.0) {
                maxX = 5.0;
                minX = 0.0;
            }
        }
        if (useMinX) {
            minX = userMinX;
        }
        if (useMaxX) {
            maxX = userMaxX;
        }
        // In this mode the range is padded on each side by up to a quarter of its span, scaled by
        // each point's share of the largest magnitude.
        if (mode.compareTo(decodeText("")) == 0) {
            for (int i = 0; i < this.data.series.size(); i++) {
                DataSeries series = (DataSeries) this.data.series.elementAt(i);
                for (int j = 0; j < this.data.pointCount; j++) {
                    // Only visible points count toward maxMagnitude, which starts at 0.
                    if (series.points[j] != null && !series.points[j].hidden && Math.abs(series.points[j].magnitude) > maxMagnitude) {
                        maxMagnitude = Math.abs(series.points[j].magnitude);
                    }
                }
            }
            // Widen the value range so that bubbles near the edges stay inside the plot.
            double newMaxX = maxX;
            double newMinX = minX;
            double newMaxY = maxY;
            double newMinY = minY;
            // For example, with minX 0 and maxX 8, deltaX is 2, and a point at x 7 with the
            // largest magnitude (rv 1) pushes newMaxX to 9.
            double deltaX = (maxX - minX) * 0.25;
            double deltaY = (maxY - minY) * 0.25;
            for (int i = 0; i < this.data.series.size(); i++) {
                DataSeries series = (DataSeries) this.data.series.elementAt(i);
                for (int j = 0; j < this.data.pointCount; j++) {
                    if (series.points[j] != null && !series.points[j].hidden) {
                        double yv = series.points[j].value;
                        double xv = series.points[j].xValue;
                        // If every magnitude is zero, rv is 0/0, which is NaN; each comparison
                        // below is then false and the range is left as it was.
                        double rv = Math.abs(series.points[j].magnitude) / maxMagnitude;
                        if (xv + deltaX * rv > newMaxX) {
                            newMaxX = xv + deltaX * rv;
                        }
                        if (xv - deltaX * rv < newMinX) {
                            newMinX = xv - deltaX * rv;
                        }
                        if (yv + deltaY * rv > newMaxY) {
                            newMaxY = yv + deltaY * rv;
                        }
                        if (yv - deltaY * rv < newMinY) {
                            newMinY = yv - deltaY * rv;
                        }
                    }
                }
            }
            // The new bounds are written back only after all points are checked, so the padding is
            // always measured from the unpadded range.
            maxX = newMaxX;
            minX = newMinX;
            maxY = newMaxY;
            minY = newMinY;
            // Largest bubble size, a quarter of the smaller side of the plot box as it is at this
            // point, before label room is taken out.
            maxBubbleRadius = (int) (Math.min(plotW, plotH) * 0.25);
        }

        // The returned array is read as rounded maximum, rounded minimum, step, step count and
        // decimal places, in that order.
        double[] yScale = applet.computeAxisRange(maxY, minY, useFixedMin, useFixedMax, fixedPrecision, usePrecision);
        maxY = yScale[0];
        minY = yScale[1];
        yStep = yScale[2];
        yStepCount = (int) yScale[3];
        int yDecimals = (int) yScale[4];
        yLabels = new String[yStepCount + 1];
        double[] xScale = applet.computeAxisRange(maxX, minX, useMinX, useMaxX, fixedPrecision, usePrecision);
        maxX = xScale[0];
        minX = xScale[1];
        xStep = xScale[2];
        xStepCount = (int) xScale[3];
        int xDecimals = (int) xScale[4];
        xLabels = new String[xStepCount + 1];
        for (int i = 0; i <= yStepCount; i++) {
            // Label values run from the top down, for example minY 0, yStep 2 and 5 steps give 10,
            // 8, 6, 4, 2, 0, so yZeroIndex becomes 5.
            labelYValue[i] = applet.safeAdd(minY, applet.safeMultiply(yStep, yStepCount - i));
            if (labelYValue[i] == 0.0) {
                yZeroIndex = i;
            }
        }
        for (int i = 0; i <= xStepCount; i++) {
            // x label values follow the same order, so index 0 holds maxX.
            labelXValue[i] = applet.safeAdd(minX, applet.safeMultiply(xStep, xStepCount - i));
            if (labelXValue[i] == 0.0) {
                xZeroIndex = i;
            }
        }
        // One formatter serves both axes; the fraction digits are set again before the x labels so
        // that each axis shows its own precision.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(yDecimals);
        nf.setMinimumFractionDigits(yDecimals);
        // If formatting throws, the labels not yet built stay null.
        try {
            for (int i = 0; i <= yStepCount; i++) {
                // Each label is the prefix, the formatted number and the units; String.valueOf
                // turns a null prefix into the text "null".
                yLabels[i] = new StringBuffer(String.valueOf(prefix)).append(nf.format(labelYValue[i])).append(units).toString();
            }
        } catch (Exception e) {
        }
        nf.setMaximumFractionDigits(xDecimals);
        nf.setMinimumFractionDigits(xDecimals);
        try {
            for (int i = 0; i <= xStepCount; i++) {
                xLabels[i] = new StringBuffer(String.valueOf(prefix)).append(nf.format(labelXValue[i])).append(units).toString();
            }
        } catch (Exception e2) {
        }

        if (!hideAxisLabels) {
            // Right-hand room is the wider of the top and bottom y labels.
            rightLabelWidth = Math.max(applet.textWidth(yLabels[0], font), applet.textWidth(yLabels[yStepCount], font));
            // leftLabelWidth starts at 0, so it becomes the width of the first category label if
            // that label is present.
            if (this.data.labels[0] != null && applet.textWidth(this.data.labels[0], font) > leftLabelWidth) {
                leftLabelWidth = applet.textWidth(this.data.labels[0], font);
            }
            if (!yAxisLeft) {
                plotX += leftLabelWidth / 2;
            } else {
                // With the y axis on the left, the plot moves right past its y labels and half the
                // first category label.
                plotX = plotX + (leftLabelWidth / 2) + rightLabelWidth;
            }
        }
        // Takes half the width of the largest x label off plotW, since x labels are centred on
        // their tick marks.
        plotW -= applet.textWidth(xLabels[0], font) / 2;
        if (intervalCount > 0 && showIntervalCaptions) {
            // Width of the widest interval caption; captions that are null are skipped.
            int captionWidth = 0;
            for (int i = 0; i < intervalCount; i++) {
                Interval interval = intervals[i];
                if (interval.caption != null) {
                    int w = applet.textWidth(interval.caption, font);
                    if (w > captionWidth) {
                        captionWidth = w;
                    }
                }
            }
            if (!yAxisLeft) {
                plotX = plotX + captionWidth + 3;
                plotW = plotW - captionWidth - 3;
            } else {
                plotW = plotW - captionWidth - 3;
            }
        }
        // Takes out the label room that was added to plotX above, so the plot stays inside the
        // component.
        plotW = plotW - leftLabelWidth / 2 - rightLabelWidth;
        // Integer division snaps the grid, for example plotH 203 with 5 steps gives yStepPx 40 and
        // plotH 200; a step count of zero would throw ArithmeticException here.
        yStepPx = plotH / yStepCount;
        plotH = yStepPx * yStepCount;
        xStepPx = plotW / xStepCount;
        plotW = xStepPx * xStepCount;
        // Saves the snapped sizes for paint to use when it draws the grid and the x labels.
        savedXStepPx = xStepPx;
        savedPlotW = plotW;
        savedPlotH = plotH;
        for (int i = 0; i < this.data.series.size(); i++) {
            DataSeries series = (DataSeries) this.data.series.elementAt(i);
            for (int j = 0; j < this.data.pointCount; j++) {
                if (series.points[j] != null) {
                    if (!series.points[j].hidden) {
                        // Larger values map higher on screen, for example minY 0, maxY 10, plotH
                        // 200 and value 7.5 give fy 0.75 and plotY 50, both measured from plotY.
                        double fy = (series.points[j].value - minY) / (maxY - minY);
                        series.points[j].plotY = (int) (plotH - fy * plotH);
                        double fx = (series.points[j].xValue - minX) / (maxX - minX);
                        series.points[j].plotX = (int) (fx * plotW);
                        if (mode.compareTo(decodeText("")) == 0 && maxMagnitude > 0.0) {
                            double ratio = Math.abs(series.points[j].magnitude) / maxMagnitude;
                            // Diameter grows linearly from 0 to maxBubbleRadius as the point's
                            // magnitude approaches maxMagnitude.
                            series.points[j].diameter = (int) (ratio * maxBubbleRadius);
                        }
                    } else {
                        // Hidden points get -1 coordinates and keep whatever bounds an earlier
                        // paint gave them.
                        series.points[j].plotY = -1;
                        series.points[j].plotX = -1;
                    }
                }
            }
        }
        // When the rounded range lies wholly on one side of zero, zeroY and zeroX keep their
        // earlier values (0 unless set before).
        if (maxY >= 0.0 && minY < 0.0) {
            double fy = (0.0 - minY) / (maxY - minY);
            zeroY = (int) (plotH - fy * plotH);
        }
        if (maxX >= 0.0 && minX < 0.0) {
            zeroX = (int) ((0.0 - minX) / (maxX - minX) * plotW);
        }
        return true;
    }

    // ── Painting ──────────────────────────────────────────────────────────────

    public void paint(Graphics graphics) {
        Font font = new Font(fontName, 0, fontSize);
        graphics.setFont(font);
        graphics.setColor(gridColor);
        // Bold mode draws every line twice, the copy offset by one pixel, to make it two pixels
        // thick.
        if (boldLines) {
            // The first gridStyle test decides whether the top and left frame lines are drawn; the
            // next two choose horizontal and vertical grid lines.
            if (!applet.stringsEqual(gridStyle, decodeText(""))) {
                graphics.drawLine(plotX, plotY, plotX + savedPlotW, plotY);
                graphics.drawLine(plotX, plotY + 1, plotX + savedPlotW, plotY + 1);
                graphics.drawLine(plotX, plotY, plotX, plotY + plotH);
                graphics.drawLine(plotX + 1, plotY, plotX + 1, plotY + plotH);
            }
            if (applet.stringsEqual(gridStyle, decodeText("")) || applet.stringsEqual(gridStyle, decodeText(""))) {
                // Starts at 1 and stops before yStepCount, leaving the top and bottom rows to the
                // frame and the x axis.
                for (int i = 1; i < yStepCount; i++) {
                    graphics.drawLine(plotX, plotY + yStepPx * i, plotX + savedPlotW, plotY + yStepPx * i);
                    graphics.drawLine(plotX, plotY + 1 + yStepPx * i, plotX + savedPlotW, plotY + 1 + yStepPx * i);
                }
            }
            if (applet.stringsEqual(gridStyle, decodeText("")) || applet.stringsEqual(gridStyle, decodeText(""))) {
                for (int i = 1; i <= xStepCount; i++) {
                    // With gridEvery 2, vertical lines appear only at steps 2, 4 and so on; the
                    // loop runs up to xStepCount so the right edge is included.
                    if (gridEvery == 1 || i % gridEvery == 0) {
                        graphics.drawLine(plotX + savedXStepPx * i, plotY, plotX + savedXStepPx * i, plotY + plotH);
                        graphics.drawLine(plotX + 1 + savedXStepPx * i, plotY, plotX + 1 + savedXStepPx * i, plotY + plotH);
                    }
                }
            }
        } else {
            if (!applet.stringsEqual(gridStyle, decodeText(""))) {
                graphics.drawLine(plotX, plotY, plotX + savedPlotW, plotY);
                graphics.drawLine(plotX, plotY, plotX, plotY + plotH);
            }
            if (applet.stringsEqual(gridStyle, decodeText("")) || applet.stringsEqual(gridStyle, decodeText(""))) {
                for (int i = 1; i <= xStepCount; i++) {
                    if (gridEvery == 1 || i % gridEvery == 0) {
                        graphics.drawLine(plotX + savedXStepPx * i, plotY, plotX + savedXStepPx * i, plotY + plotH);
                    }
                }
            }
            if (applet.stringsEqual(gridStyle, decodeText("")) || applet.stringsEqual(gridStyle, decodeText(""))) {
                for (int i = 1; i < yStepCount; i++) {
                    graphics.drawLine(plotX, plotY + yStepPx * i, plotX + savedPlotW, plotY + yStepPx * i);
                }
            }
        }
        graphics.setColor(foreground);
        if (boldLines) {
            graphics.drawLine(plotX, plotY + plotH, plotX + savedPlotW, plotY + plotH);
            graphics.drawLine(plotX, plotY + 1 + plotH, plotX + savedPlotW, plotY + 1 + plotH);
            // The y axis line sits at the right edge unless yAxisLeft is set.
            if (!yAxisLeft) {
                graphics.drawLine(plotX + savedPlotW, plotY, plotX + savedPlotW, plotY + plotH);
                graphics.drawLine(plotX + 1 + savedPlotW, plotY, plotX + 1 + savedPlotW, plotY + plotH + 1);
            } else {
                graphics.drawLine(plotX, plotY, plotX, plotY + plotH);
                graphics.drawLine(plotX + 1, plotY, plotX + 1, plotY + plotH + 1);
            }
        } else {
            graphics.drawLine(plotX, plotY + plotH, plotX + savedPlotW, plotY + plotH);
            if (!yAxisLeft) {
                graphics.drawLine(plotX + savedPlotW, plotY, plotX + savedPlotW, plotY + plotH);
            } else {
                graphics.drawLine(plotX, plotY, plotX, plotY + plotH);
            }
        }

        if (boldLines) {
            for (int i = 0; i <= xStepCount; i++) {
                // Bold tick marks span from 2 pixels above the axis to 3 below; thin ones span 2
                // each way.
                graphics.drawLine(plotX + savedXStepPx * i, plotY + plotH - 2, plotX + savedXStepPx * i, plotY + plotH + 3);
                graphics.drawLine(plotX + 1 + savedXStepPx * i, plotY + plotH - 2, plotX + 1 + savedXStepPx * i, plotY + plotH + 3);
            }
        } else {
            for (int i = 0; i <= xStepCount; i++) {
                graphics.drawLine(plotX + savedXStepPx * i, plotY + plotH - 2, plotX + savedXStepPx * i, plotY + plotH + 2);
            }
        }
        if (boldLines) {
            for (int i = 0; i <= yStepCount; i++) {
                if (!yAxisLeft) {
                    graphics.drawLine(plotX + savedPlotW - 2, plotY + yStepPx * i, plotX + savedPlotW + 3, plotY + yStepPx * i);
                    graphics.drawLine(plotX + savedPlotW - 2, plotY + 1 + yStepPx * i, plotX + savedPlotW + 3, plotY + 1 + yStepPx * i);
                } else {
                    graphics.drawLine(plotX - 2, plotY + yStepPx * i, plotX + 3, plotY + yStepPx * i);
                    graphics.drawLine(plotX - 2, plotY + 1 + yStepPx * i, plotX + 3, plotY + 1 + yStepPx * i);
                }
            }
        } else {
            for (int i = 0; i <= yStepCount; i++) {
                if (!yAxisLeft) {
                    graphics.drawLine(plotX + savedPlotW - 2, plotY + yStepPx * i, plotX + savedPlotW + 2, plotY + yStepPx * i);
                } else {
                    graphics.drawLine(plotX - 2, plotY + yStepPx * i, plotX + 2, plotY + yStepPx * i);
                }
            }
        }

        // Zero lines are drawn unless the range lies entirely at or above zero.
        if (!(maxY > 0.0) || !(minY >= 0.0)) {
            int zeroY = plotY + this.zeroY;
            if (boldLines) {
                graphics.drawLine(plotX, zeroY, plotX + savedPlotW, zeroY);
                graphics.drawLine(plotX, zeroY + 1, plotX + savedPlotW, zeroY + 1);
                for (int i = 0; i <= xStepCount; i++) {
                    graphics.drawLine(plotX + savedXStepPx * i, zeroY - 2, plotX + savedXStepPx * i, zeroY + 3);
                    graphics.drawLine(plotX + 1 + savedXStepPx * i, zeroY - 2, plotX + 1 + savedXStepPx * i, zeroY + 3);
                }
            } else {
                graphics.drawLine(plotX, zeroY, plotX + savedPlotW, zeroY);
                for (int i = 0; i <= xStepCount; i++) {
                    graphics.drawLine(plotX + savedXStepPx * i, zeroY - 2, plotX + savedXStepPx * i, zeroY + 2);
                }
            }
        }
        // Same rule for x: a vertical zero line with ticks, at the zeroX offset from plotX.
        if (!(maxX > 0.0) || !(minX >= 0.0)) {
            int zeroX = plotX + this.zeroX;
            if (boldLines) {
                graphics.drawLine(zeroX, plotY, zeroX, plotY + plotH);
                graphics.drawLine(zeroX + 1, plotY, zeroX + 1, plotY + plotH);
                for (int i = 0; i <= yStepCount; i++) {
                    graphics.drawLine(zeroX - 2, plotY + yStepPx * i, zeroX + 3, plotY + yStepPx * i);
                    graphics.drawLine(zeroX - 2, plotY + 1 + yStepPx * i, zeroX + 3, plotY + 1 + yStepPx * i);
                }
            } else {
                graphics.drawLine(zeroX, plotY, zeroX, plotY + plotH);
                for (int i = 0; i <= yStepCount; i++) {
                    graphics.drawLine(zeroX - 2, plotY + yStepPx * i, zeroX + 2, plotY + yStepPx * i);
                }
            }
        }

        if (!hideAxisLabels) {
            for (int i = 0; i <= xStepCount; i++) {
                // Reads xLabels backwards, so the smallest value goes at the left; each label is
                // centred on its tick and its baseline sits 5 + fontSize pixels below the axis.
                graphics.drawString(xLabels[xStepCount - i], plotX + xStepPx * i - applet.halfTextWidth(xLabels[xStepCount - i], font), plotY + savedPlotH + 5 + fontSize);
            }
        }

        if (!yAxisLeft) {
            for (int i = 0; i <= yStepCount; i++) {
                // The y label baseline is moved down by half the font size so that the text sits
                // roughly level with its tick.
                graphics.drawString(yLabels[i], plotX + 4 + savedPlotW, plotY + yStepPx * i + fontSize / 2);
            }
        } else {
            for (int i = 0; i <= yStepCount; i++) {
                // Left-side labels are right-aligned so that they end 4 pixels before the axis.
                graphics.drawString(yLabels[i], plotX - 4 - applet.textWidth(yLabels[i], font), plotY + yStepPx * i + fontSize / 2);
            }
        }

        // In this mode each point is drawn as a fixed 8-pixel square centred on its position;
        // otherwise as a disc of the point's diameter.
        if (mode.compareTo(decodeText("")) == 0) {
            for (int i = 0; i < data.series.size(); i++) {
                DataSeries series = (DataSeries) data.series.elementAt(i);
                graphics.setColor(series.color);
                for (int j = 0; j < data.pointCount; j++) {
                    if (series.points[j] != null && !series.points[j].hidden) {
                        int left = plotX + series.points[j].plotX - markerHalfSize;
                        int top = plotY + series.points[j].plotY - markerHalfSize;
                        // A point's own colour wins over the series colour for that one shape, and
                        // the series colour is set again right after.
                        if (series.points[j].color != null) {
                            graphics.setColor(series.points[j].color);
                            graphics.fillRect(left, top, markerHalfSize * 2, markerHalfSize * 2);
                            graphics.setColor(series.color);
                        } else {
                            graphics.fillRect(left, top, markerHalfSize * 2, markerHalfSize * 2);
                        }
                        // Saves the drawn box in component coordinates; pointAt and highlight rely
                        // on these values.
                        series.points[j].left = left;
                        series.points[j].top = top;
                        series.points[j].right = left + markerHalfSize * 2;
                        series.points[j].bottom = top + markerHalfSize * 2;
                    }
                }
            }
        } else {
            for (int i = 0; i < data.series.size(); i++) {
                DataSeries series = (DataSeries) data.series.elementAt(i);
                graphics.setColor(series.color);
                for (int j = 0; j < data.pointCount; j++) {
                    if (series.points[j] != null && !series.points[j].hidden) {
                        // Diameter is set only by layout, so it stays at its earlier value for
                        // points drawn here without layout having sized them.
                        int size = series.points[j].diameter;
                        int left = plotX + series.points[j].plotX - size / 2;
                        int top = plotY + series.points[j].plotY - size / 2;
                        if (series.points[j].color != null) {
                            graphics.setColor(series.points[j].color);
                            graphics.fillOval(left, top, size, size);
                            graphics.setColor(series.color);
                        } else {
                            graphics.fillOval(left, top, size, size);
                        }
                        series.points[j].left = left;
                        series.points[j].top = top;
                        series.points[j].right = left + size;
                        series.points[j].bottom = top + size;
                    }
                }
            }
        }
        // Value labels are drawn in the foreground colour, with a 3-pixel gap from the marker.
        if (showValues) {
            int gap = 3;
            graphics.setColor(foreground);
            if (mode.compareTo(decodeText("")) == 0) {
                for (int i = 0; i < data.series.size(); i++) {
                    DataSeries series = (DataSeries) data.series.elementAt(i);
                    for (int j = 0; j < data.pointCount; j++) {
                        if (series.points[j] != null && !series.points[j].hidden) {
                            String text = series.points[j].label;
                            int textWidth = applet.textWidth(text, font);
                            int textX = plotX + series.points[j].plotX - textWidth / 2;
                            int textY = plotY + series.points[j].plotY - markerHalfSize - gap;
                            // Moves a label that would go above the plot to below the marker
                            // instead, for example a marker at plotY + 5 with fontSize 12 gives
                            // textY = plotY - 2, which moves to plotY + 16.
                            if (textY - fontSize < plotY) {
                                textY = textY + gap * 2 + fontSize;
                            } else if (textY > plotY + plotH) {
                                textY = textY - gap * 2 - fontSize;
                            }
                            // Nudges labels that would run past the left or right plot edge back
                            // inward by half their width plus the marker half-size.
                            if (textX < plotX) {
                                textX = textX + textWidth / 2 + markerHalfSize;
                            } else if (textX + textWidth > plotX + plotW) {
                                textX = textX - textWidth / 2 - markerHalfSize;
                            }
                            graphics.drawString(text, textX, textY);
                        }
                    }
                }
            } else {
                for (int i = 0; i < data.series.size(); i++) {
                    DataSeries series = (DataSeries) data.series.elementAt(i);
                    for (int j = 0; j < data.pointCount; j++) {
                        if (series.points[j] != null && !series.points[j].hidden) {
                            String text = series.points[j].label;
                            int textWidth = applet.textWidth(text, font);
                            int size = series.points[j].diameter;
                            // Bubble labels are centred above the disc with no edge handling.
                            graphics.drawString(text, plotX + series.points[j].plotX - textWidth / 2, plotY + series.points[j].plotY - gap - size / 2);
                        }
                    }
                }
            }
        }
        paintTitles(graphics);

        // Draws the heading last, after the titles, and then marks the canvas as painted.
        applet.drawHeading(graphics, this);
        painted = true;
    }

    /**
     * Fills the given point's stored marker box again in highlightColor, matching by object
     * identity, so it needs paint to have set the bounds first.
     */
    public void highlight(Graphics target, DataPoint point) {
        target.setColor(highlightColor);
        for (int i = 0; i < data.series.size(); i++) {
            DataSeries series = (DataSeries) data.series.elementAt(i);
            for (int j = 0; j < data.pointCount; j++) {
                if (point == series.points[j]) {
                    if (mode.compareTo(decodeText("")) == 0) {
                        target.fillRect(series.points[j].left, series.points[j].top, markerHalfSize * 2, markerHalfSize * 2);
                    } else {
                        int size = series.points[j].diameter;
                        target.fillOval(series.points[j].left, series.points[j].top, size, size);
                    }
                    // Leaves only the inner loop, so the remaining series are still searched.
                    break;
                }
            }
        }
    }

    // ── Hit testing ───────────────────────────────────────────────────────────

    public DataPoint pointAt(int x, int y) {
        for (int i = 0; i < seriesCount; i++) {
            DataSeries series = (DataSeries) data.series.elementAt(i);
            for (int j = 0; j < pointCount; j++) {
                if (series.points[j] != null && x >= series.points[j].left && x <= series.points[j].right && y >= series.points[j].top && y <= series.points[j].bottom) {
                    // A hit outside the user's fixed y bounds returns null while clipToRange is
                    // set, and the search stops at that first hit rather than trying points
                    // beneath it.
                    if ((!useFixedMax || series.points[j].value <= fixedMax) && (!useFixedMin || series.points[j].value >= fixedMin) || !clipToRange) {
                        return series.points[j];
                    }
                    return null;
                }
            }
        }
        return null;
    }

    // ── Title rendering ───────────────────────────────────────────────────────

    public void paintTitles(Graphics graphics) {
        Font font = new Font(fontName, 1, fontSize + 2);
        graphics.setFont(font);
        graphics.setColor(foreground);
        if (title != null) {
            if (titleBelowLabels) {
                // Centres the title over plotW, either just below the x labels or (fontSize + 2)
                // above the bottom of the component height.
                graphics.drawString(title, plotX + applet.centeredX(title, font, plotW), plotY + plotH + titleOffset + (fontSize + 17));
            } else {
                graphics.drawString(title, plotX + applet.centeredX(title, font, plotW), plotY + height - (fontSize + 2));
            }
        }
        if (sideTitle != null) {
            if (!yAxisLeft) {
                // The side title is drawn vertically beside the y axis, on the right or the left
                // to match yAxisLeft, and spans plotH.
                applet.drawVerticalText(width - (fontSize + 2) / 2, plotY, graphics, sideTitle, fontSize + 2, plotH);
            } else {
                applet.drawVerticalText((fontSize + 2) / 2, plotY, graphics, sideTitle, fontSize + 2, plotH);
            }
        }
    }

    // XOR-decodes a string with a repeating five-value key.
    private static String decodeText(String encoded) {
        // toCharArray returns a fresh array, so the XOR works in place without touching the
        // argument.
        char[] keyChars = encoded.toCharArray();
        int length = keyChars.length;
        for (int idx = 0; idx < length; idx++) {
            // Picks the XOR value by position modulo 5, so for example indexes 2 and 7 use the
            // same value; XOR with the same key reverses itself.
            switch (idx % 5) {
                case 0:
                    keyChars[idx] = (char) (keyChars[idx] ^ 'b');
                    break;
                case 1:
                    keyChars[idx] = (char) (keyChars[idx] ^ 'G');
                    break;
                case 2:
                    keyChars[idx] = (char) (keyChars[idx] ^ 42);
                    break;
                case 3:
                    keyChars[idx] = (char) (keyChars[idx] ^ '&');
                    break;
                default:
                    keyChars[idx] = (char) (keyChars[idx] ^ 'd');
                    break;
            }
        }
        return new String(keyChars);
    }
}
