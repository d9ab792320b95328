/*
 * Lays out and paints a horizontal bar chart, one row per data point, with value ticks across the
 * top and bars running left to right. The caller must call layout first: it shrinks the plot area
 * for titles and row labels, fixes the axis range, ticks and tick labels, and stores each point's
 * bar length in pixels. paint then draws the interval bands, grid, axes, bars, labels and titles
 * from those fields, and on its first run records each visible bar's rectangle on its point.
 * pointAt uses those rectangles for hit testing, and highlight redraws one bar over them in the
 * highlight color.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

/**
 * Uses the title, font, grid, interval, fixed-range and reversed settings held by ChartBase, and
 * its applet helpers for axis maths, text metrics and number formats.
 */
public class BarChart extends ChartBase {
    /**
     * Left and top of the plot area in pixels. They start 10 and 20 pixels inside the origin, and
     * layout pushes them right and down for the titles and row labels.
     */
    private int plotX;
    private int plotY;
    /** Top of the chart area (drawing origin Y). */
    private int originY;
    /** Left of the chart area (drawing origin X). */
    private int originX;

    /**
     * Size of the plot area; layout shrinks it by the same amounts it moves plotX and plotY.
     */
    private int plotHeight;
    private int plotWidth;
    /** Vertical pixels allotted to each row (bar + padding). */
    private int rowHeight;
    /**
     * Height of the row grid, rowHeight * itemCount, which can be less than plotHeight once rows
     * are capped or rounded down.
     */
    private int barAreaHeight;

    /**
     * Width of the tick grid, columnWidth * tickCount, which equals plotWidth once layout has
     * rounded it.
     */
    private int barAreaWidth;

    /** Horizontal pixels between two value ticks. */
    private int columnWidth;

    /**
     * Start as the extremes of the visible values, then layout replaces them with the rounded axis
     * bounds that all pixel mapping uses.
     */
    private double maxValue;
    private double minValue;

    /**
     * Set by the first visible point, whose value seeds both maxValue and minValue so later points
     * are only compared.
     */
    private boolean hasValues = false;
    /** Never read. */
    private boolean unusedFlag = false;

    /**
     * Used for any point that has no color of its own.
     */
    private Color barColor = new Color(0, 0, 192);

    /** Gap subtracted (halved) from the plot width. */
    private int edgeGap;

    /** Width (in px) reserved for row labels on the left. */
    private int labelWidth;

    /** Type of the bar chart: 1 = positive only, 2 = mixed (zero axis), 3 = negative only. */
    private int chartType = 1;

    /** Axis tick label strings, one per tick. */
    private String[] tickLabels;

    /** Number of x-axis grid ticks. */
    private int tickCount = 1;


    /** Index of the x-axis tick that corresponds to value 0 (or -1 if none). */
    private int zeroTickIndex = -1;

    /** Pixel offset from the left of the plot where the zero line is drawn. */
    private int zeroOffset;

    /** Tick step along the x-axis. */
    private double tickStep;

    /**
     * Number of leading entries of series.points that are laid out, drawn and hit-tested; it must
     * not exceed the array length.
     */
    private int itemCount;
    private DataSeries series;
    private Color lineColor;
    private Color textColor;
    private boolean fitted = false;
    /**
     * Becomes true after the first paint, after which bar rectangles on the points are no longer
     * overwritten.
     */
    private boolean painted = false;

    /**
     * Creates a bar chart at the given origin and size.
     */
    public BarChart(int originX, int originY, int width, int height,
             Color lineColor, Color textColor, int fontSize) {
        // Fixes a 10-pixel left margin and 20-pixel top margin, e.g. origin (0,0) with 500x300
        // gives a plot at (10,20) sized 480x280.
        this.width = width;
        this.height = height;
        this.lineColor = lineColor;
        this.textColor = textColor;
        this.plotX = originX + 10;
        this.plotY = originY + 20;
        this.originY = originY;
        this.originX = originX;
        this.fontSize = fontSize;
        this.plotWidth = width - 20;
        this.plotHeight = height - 20;
    }

    /**
     * Computes axis ranges, tick labels and bar lengths for every data point
     * of the supplied series. Must be called before painting.
     */
    public boolean layout(int itemCount, DataSeries series, String axisSuffix, String columnHeader) {
        // Each call adds its title, label and caption offsets to the current plot fields, so a
        // second call shifts and shrinks the plot again.
        this.itemCount = itemCount;
        this.series = series;

        // Holds one value per tick, with index 0 the largest.
        double[] tickValues = new double[11];
        Font font = new Font(fontName, Font.PLAIN, fontSize);

        // Reserves a line for the title plus 5 pixels of spacing, e.g. 19 pixels at font size 12.
        if (this.title != null) {
            this.plotY += 5 + (this.fontSize + 2);
            this.plotHeight -= (5 + (this.fontSize + 2));
        }

        // Reserves a left strip for the vertical side title: 15 pixels plus half the title font
        // height, e.g. 15 + 14/2 = 22 at font size 12.
        if (this.sideTitle != null) {
            this.plotX += 15 + (this.fontSize + 2) / 2;
            this.plotWidth -= 15 + (this.fontSize + 2) / 2;
        }
        // Scans the visible values only when at least one bound is not fixed; a fixed bound then
        // overrides the scanned one below.
        if ((!this.useFixedMin) || (!this.useFixedMax)) {
            for (int i = 0; i < itemCount; i++) {
                if (!this.series.points[i].hidden) {
                    if (!this.hasValues) {
                        this.hasValues = true;
                        this.maxValue = this.series.points[i].value;
                        this.minValue = this.maxValue;
                    } else {
                        if (this.series.points[i].value > this.maxValue) {
                            this.maxValue = this.series.points[i].value;
                        }
                        if (this.series.points[i].value < this.minValue) {
                            this.minValue = this.series.points[i].value;
                        }
                    }
                }
            }
        }
        // With no visible points, or every visible value zero, falls back to the range 0..4 so the
        // axis has a nonzero span.
        if ((!this.hasValues) || ((this.maxValue == 0.0D) && (this.minValue == 0.0D))) {
            this.maxValue = 4.0D;
            this.minValue = 0.0D;
        }
        if (this.useFixedMin) {
            this.minValue = this.fixedMin;
        }
        if (this.useFixedMax) {
            this.maxValue = this.fixedMax;
        }

        // Picks the layout: type 1 when nothing is negative, type 3 when everything is negative,
        // and type 2 when the range crosses zero and bars extend either side of a zero line.
        if (this.minValue >= 0.0D) {
            this.chartType = 1;
        } else if (this.maxValue < 0.0D) {
            this.chartType = 3;
        } else {
            this.chartType = 2;
        }

        // The returned array is read as rounded max, rounded min, tick step, tick count and
        // decimal digits for the labels.
        double[] axisInfo = applet.computeAxisRange(this.maxValue, this.minValue, this.useFixedMin,
                this.useFixedMax, this.fixedPrecision, this.usePrecision);

        this.maxValue = axisInfo[0];
        this.minValue = axisInfo[1];
        this.tickStep = axisInfo[2];
        this.tickCount = (int) axisInfo[3];
        int decimalDigits = (int) axisInfo[4];

        this.tickLabels = new String[this.tickCount + 1];

        // Counts down from the top, e.g. min 0, step 25, 4 ticks gives 100, 75, 50, 25, 0. The
        // tick that hits exactly zero is remembered.
        for (int i = 0; i <= this.tickCount; i++) {
            tickValues[i] = applet.safeAdd(this.minValue,
                    applet.safeMultiply(this.tickStep, this.tickCount - i));
            if (tickValues[i] == 0.0D) {
                this.zeroTickIndex = i;
            }
        }

        // The same fraction digits are used for every label so the tick labels line up.
        NumberFormat nf = applet.numberFormatFor(this.numberPattern);
        nf.setMaximumFractionDigits(decimalDigits);
        nf.setMinimumFractionDigits(decimalDigits);

        try {
            for (int i = 0; i <= this.tickCount; i++) {
                // Each label is the column header text, then the formatted value, then the suffix;
                // String.valueOf turns a null header into the text "null".
                this.tickLabels[i] = new StringBuffer(String.valueOf(columnHeader)).append(nf.format(tickValues[i])).append(axisSuffix).toString();
            }
        } catch (Exception e) {}
        // Label width is the widest row label in the chart font, plus 10 pixels of gap; it is
        // added to plotX so labels are right-aligned just left of the axis.
        for (int i = 0; i < this.itemCount; i++) {
            if ((this.series.points[i].label != null) && (applet.textWidth(this.series.points[i].label, font) > this.labelWidth)) {
                this.labelWidth = applet.textWidth(this.series.points[i].label, font);
            }
        }
        this.labelWidth += 10;
        this.plotX += this.labelWidth;
        this.plotWidth = (this.plotWidth - this.labelWidth - this.edgeGap / 2);
        // Integer division makes every tick column equal, and plotWidth is then cut to an exact
        // multiple. For example, 403 pixels and 4 ticks gives columns of 100 and a width of 400,
        // so the right border lands on the last tick.
        this.columnWidth = (this.plotWidth / this.tickCount);
        this.plotWidth = (this.columnWidth * this.tickCount);

        // Leaves room below the grid for interval captions, one text line plus 5 pixels.
        if ((this.intervalCount > 0) && (this.showIntervalCaptions)) {
            this.plotHeight -= applet.textHeight(xorDecode(""), font) + 5;
        }

        // Values outside the axis range are clamped first. For type 1 the length runs from the
        // left edge, e.g. min 0, max 100, width 400 and value 25 gives 100 pixels.
        if (this.chartType != 2) {
            double db = 0.0D;
            for (int i = 0; i < this.itemCount; i++) {
                if (!this.series.points[i].hidden) {
                    if (this.series.points[i].value < this.minValue) {
                        db = this.minValue;
                    } else if (this.series.points[i].value > this.maxValue) {
                        db = this.maxValue;
                    } else {
                        db = this.series.points[i].value;
                    }
                    if (this.chartType == 1) {
                        this.series.points[i].length = ((int) (((db - this.minValue) / (this.maxValue - this.minValue) * this.plotWidth)));
                    } else {
                        // For type 3 the length is measured from the left edge to where the value
                        // lies. For example, min -100, max -20, width 400 and value -60 gives 400
                        // - (60 - 20) / 80 * 400 = 200.
                        this.series.points[i].length = ((int) (this.plotWidth - (Math.abs(db) + this.maxValue) / (this.maxValue - this.minValue) * this.plotWidth));
                    }
                }
            }
        } else {
            // For type 2 the length is signed and relative to zero. For example, min -50, max 50,
            // width 400 and value -25 gives -100, and 25 gives 100.
            for (int i = 0; i < this.itemCount; i++) {
                if (!this.series.points[i].hidden) {
                    if (this.series.points[i].value < this.minValue) {
                        this.series.points[i].length = ((int) (this.minValue / (this.maxValue - this.minValue) * this.plotWidth));
                    } else if (this.series.points[i].value > this.maxValue) {
                        this.series.points[i].length = ((int) (this.maxValue / (this.maxValue - this.minValue) * this.plotWidth));
                    } else {
                        this.series.points[i].length = ((int) (this.series.points[i].value / (this.maxValue - this.minValue) * this.plotWidth));
                    }
                }
            }
        }
        if (!this.fitted) {
            double d = this.maxValue + Math.abs(this.minValue) - this.fixedMin;
        } else {
            double d = this.maxValue + Math.abs(this.minValue);
        }
        // Splits the plot height evenly over the rows; with no items one row takes the whole
        // height.
        if (this.itemCount > 0) {
            this.rowHeight = (this.plotHeight / this.itemCount);
        } else {
            this.rowHeight = this.plotHeight;
        }
        // Caps the bar at maxBarWidth, since each bar is rowHeight - 7 high. For example, a plot
        // 300 high with 5 items gives rows of 60, and a cap of 20 shrinks them to 27.
        if ((this.maxBarWidth != 0) && (this.rowHeight - 7 > this.maxBarWidth)) {
            this.rowHeight = (this.maxBarWidth + 7);
        }
        this.barAreaHeight = (this.rowHeight * this.itemCount);
        this.barAreaWidth = (this.columnWidth * this.tickCount);
        // Pixel position of zero from the left edge when the range spans it, e.g. -50..50 over 400
        // pixels gives 200. Other ranges leave the previous value, 0 on a fresh chart.
        if ((this.maxValue >= 0.0D) && (this.minValue < 0.0D)) {
            this.zeroOffset = ((int) (( (0.0D - this.minValue) / (this.maxValue - this.minValue)) * this.plotWidth));
        }
        return true;
    }

    /**
     * Paints the bar chart using the pre-computed layout.
     */
    public void paint(Graphics g) {
        int labelX = 0;
        int labelY = 0;

        String sampleLabel = "";

        Font font = new Font(this.fontName, Font.PLAIN, this.fontSize);
        g.setFont(font);
        // Interval bands are painted first so the grid, bars and text are drawn over them.
        if (this.intervalCount > 0) {
            if (!this.gridStyleSet) {
                // Falls back to a default grid style when none has been set.
                this.gridStyle = xorDecode("");
            }
            for (int i = 0; i < this.intervalCount; i++) {
                Interval e = this.intervals[i];
                int x;
                int x1;
                int w;
                if (e != null) {
                    // An interval inside the range is drawn as a single vertical line at its start
                    // value, with its caption centred under the grid.
                    if (e.containsIn(this.minValue, this.maxValue)) {
                        x = (int) ((e.getStart() - this.minValue) / (this.maxValue - this.minValue) * this.barAreaWidth);
                        g.setColor(e.fill);
                        g.drawLine(this.plotX + x, this.plotY, this.plotX + x, this.plotY + this.barAreaHeight);
                        if (e.caption != null) {
                            x1 = this.plotX + x - applet.halfTextWidth(e.caption, font) - 3;
                            int captionY = this.plotY + this.barAreaHeight + applet.textHeight(e.caption, font) / 2 + 8;
                            g.setColor(this.textColor);
                            g.drawString(e.caption, x1, captionY);
                        }
                    } else if (e.overlaps(this.minValue, this.maxValue)) {
                        // An interval reaching past the range is clipped to it and filled as a
                        // band. Its caption is centred under the band's midpoint, as x1 - w/2
                        // equals x.
                        double[] data = e.clampTo(this.minValue, this.maxValue);
                        double minInterval = data[0];
                        double maxInterval = data[1];
                        x = (int) ((minInterval - this.minValue) / (this.maxValue - this.minValue) * this.barAreaWidth);
                        x1 = (int) ((maxInterval - this.minValue) / (this.maxValue - this.minValue) * this.barAreaWidth);
                        w = x1 - x;
                        if (w > 0) {
                            g.setColor(e.fill);
                            g.fillRect(this.plotX + x, this.plotY, w, this.barAreaHeight);
                        }
                        if (e.caption != null) {
                            x1 = this.plotX + x1 - w / 2 - applet.halfTextWidth(e.caption, font) - 3;
                            int captionY = this.plotY + this.barAreaHeight + applet.textHeight(e.caption, font) / 2 + 8;
                            g.setColor(this.textColor);
                            g.drawString(e.caption, x1, captionY);
                        }
                    }
                }
            }
        }
        g.setColor(this.gridColor);
        // Bold mode draws every grid line, axis and tick twice, one pixel apart, to make it two
        // pixels thick.
        if (this.boldLines) {
            g.setColor(this.gridColor);
            // The grid style string decides which sets are drawn: horizontal row separators,
            // vertical tick lines and the right and bottom borders.
            if ((applet.stringsEqual(this.gridStyle, xorDecode(""))) || (applet.stringsEqual(this.gridStyle, xorDecode("")))) {
                for (int i = 1; i < this.itemCount; i++) {
                    g.drawLine(this.plotX, this.plotY + this.rowHeight * i, this.plotX + this.plotWidth, this.plotY + this.rowHeight * i);
                    g.drawLine(this.plotX, this.plotY + 1 + this.rowHeight * i, this.plotX + this.plotWidth, this.plotY + 1 + this.rowHeight * i);
                }
            }
            if ((applet.stringsEqual(this.gridStyle, xorDecode(""))) || (applet.stringsEqual(this.gridStyle, xorDecode("")))) {
                for (int i = 1; i < this.tickCount; i++) {
                    g.drawLine(this.plotX + this.columnWidth * (this.tickCount - i), this.plotY, this.plotX + this.columnWidth * (this.tickCount - i), this.plotY + this.barAreaHeight);
                    g.drawLine(this.plotX + this.columnWidth * (this.tickCount - i) + 1, this.plotY, this.plotX + this.columnWidth * (this.tickCount - i) + 1, this.plotY + this.barAreaHeight);
                }
            }
            if (!applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                g.drawLine(this.plotX + this.columnWidth * this.tickCount, this.plotY, this.plotX + this.columnWidth * this.tickCount, this.plotY + this.barAreaHeight);
                g.drawLine(this.plotX + this.columnWidth * this.tickCount + 1, this.plotY, this.plotX + this.columnWidth * this.tickCount + 1, this.plotY + this.barAreaHeight);
                g.drawLine(this.plotX, this.plotY + this.barAreaHeight, this.plotX + this.plotWidth, this.plotY + this.barAreaHeight);
                g.drawLine(this.plotX, this.plotY + 1 + this.barAreaHeight, this.plotX + this.plotWidth, this.plotY + 1 + this.barAreaHeight);
            }
            g.setColor(this.textColor);
            // Small marks on the left axis at each row boundary.
            for (int i = 0; i < this.itemCount; i++) {
                g.drawLine(this.plotX - 2, this.plotY + this.rowHeight * (i + 1), this.plotX + 2, this.plotY + this.rowHeight * (i + 1));
                g.drawLine(this.plotX - 2, this.plotY + 1 + this.rowHeight * (i + 1), this.plotX + 2, this.plotY + 1 + this.rowHeight * (i + 1));
            }
            g.setColor(this.textColor);
            g.drawLine(this.plotX, this.plotY, this.plotX + this.plotWidth, this.plotY);
            g.drawLine(this.plotX, this.plotY - 1, this.plotX + this.plotWidth, this.plotY - 1);
            g.drawLine(this.plotX, this.plotY, this.plotX, this.plotY + this.barAreaHeight);
            g.drawLine(this.plotX + 1, this.plotY, this.plotX + 1, this.plotY + this.barAreaHeight);

            // Tick i sits at columnWidth * (tickCount - i), so tick 0, the largest value, is at
            // the right edge and the last tick at plotX.
            for (int i = 0; i <= this.tickCount; i++) {
                g.drawLine(this.plotX + this.columnWidth * (this.tickCount - i) + 1, this.plotY - 2, this.plotX + this.columnWidth * (this.tickCount - i) + 1, this.plotY + 2);
                g.drawLine(this.plotX + this.columnWidth * (this.tickCount - i), this.plotY - 2, this.plotX + this.columnWidth * (this.tickCount - i), this.plotY + 2);
            }

            if (!this.hideAxisLabels) {
                for (int i = 0; i <= this.tickCount; i++) {
                    // Tick labels are centred on their tick, 5 pixels above the top axis.
                    g.drawString(this.tickLabels[i], this.plotX + this.columnWidth * (this.tickCount - i) - applet.halfTextWidth(this.tickLabels[i], font), this.plotY - 5);
                }
            }
        } else {
            g.setColor(this.gridColor);
            if (!applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                // Both x coordinates are equal because barAreaWidth is columnWidth * tickCount, so
                // this is the right border.
                g.drawLine(this.plotX + this.barAreaWidth, this.plotY, this.plotX + this.columnWidth * this.tickCount, this.plotY + this.barAreaHeight);
                g.drawLine(this.plotX, this.plotY + this.rowHeight * this.itemCount, this.plotX + this.plotWidth, this.plotY + this.rowHeight * this.itemCount);
            }
            g.setColor(this.gridColor);

            if ((applet.stringsEqual(this.gridStyle, xorDecode(""))) || (applet.stringsEqual(this.gridStyle, xorDecode("")))) {
                for (int i = 0; i <= this.tickCount; i++) {
                    g.drawLine(this.plotX + this.columnWidth * (this.tickCount - i), this.plotY, this.plotX + this.columnWidth * (this.tickCount - i), this.plotY + this.barAreaHeight);
                }
            }
            if ((applet.stringsEqual(this.gridStyle, xorDecode(""))) || (applet.stringsEqual(this.gridStyle, xorDecode("")))) {
                for (int i = 0; i < this.itemCount; i++) {
                    g.drawLine(this.plotX, this.plotY + this.rowHeight * (i + 1), this.plotX + this.plotWidth, this.plotY + this.rowHeight * (i + 1));
                }
            }
            g.setColor(this.textColor);
            for (int i = 0; i < this.itemCount; i++) {
                g.drawLine(this.plotX - 2, this.plotY + this.rowHeight * (i + 1), this.plotX + 2, this.plotY + this.rowHeight * (i + 1));
            }
            g.setColor(this.textColor);

            g.drawLine(this.plotX, this.plotY, this.plotX + this.plotWidth, this.plotY);
            g.drawLine(this.plotX, this.plotY, this.plotX, this.plotY + this.barAreaHeight);

            for (int i = 0; i <= this.tickCount; i++) {
                g.drawLine(this.plotX + this.columnWidth * (this.tickCount - i), this.plotY - 2, this.plotX + this.columnWidth * (this.tickCount - i), this.plotY + 2);
            }
            if (!this.hideAxisLabels) {
                for (int i = 0; i <= this.tickCount; i++) {
                    g.drawString(this.tickLabels[i], this.plotX + this.columnWidth * (this.tickCount - i) - applet.halfTextWidth(this.tickLabels[i], font), this.plotY - 5);
                }
            }
        }
        // Type 1 and type 3 bars: reversed type 3 bars fill from the bar's computed end to the
        // right edge, and every other case fills from the left axis.
        if (this.chartType != 2) {
            for (int i = 0; i < this.itemCount; i++) {
                if (this.series.points[i].color == null) {
                    g.setColor(this.barColor);
                } else {
                    g.setColor(this.series.points[i].color);
                }

                int barEnd = 0;
                int startY = 0;
                int alignToRight = 0;
                int barStart;
                int barLen;
                if (this.chartType == 1) {
                    barStart = this.plotX + 1;
                    barLen = this.series.points[i].length;
                } else if (!this.reversed) {
                    barStart = this.plotX + 1;
                    barLen = this.series.points[i].length;
                } else {
                    barStart = this.plotX + 1 + this.series.points[i].length;
                    barLen = this.plotWidth - this.series.points[i].length;
                }
                // Each bar leaves 4 pixels above it and 3 below within its row.
                int barTop = this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4);
                int barHeight = this.rowHeight - 7;
                    // Value text starts 3 pixels past the bar end. For a reversed type 3 bar it is
                    // placed at the bar start and shifted left of it further down.
                    if (this.showValues) {
                        if (this.reversed) {
                            if (this.chartType == 1) {
                                labelX = barStart + barLen + 3;
                            } else {
                                labelX = barStart;
                            }
                        } else {
                            labelX = barStart + barLen + 3;
                        }

                        labelY =  barTop + barHeight / 2 + this.fontSize / 2;
                    }

                // Hidden points get no bar and keep their previous hit rectangle, but their row
                // label and value text are still drawn.
                if (!this.series.points[i].hidden) {
                    g.fillRect(barStart, barTop, barLen, barHeight);
                }
                if (this.series.points[i].label != null) {
                    g.setColor(this.textColor);
                    g.drawString(this.series.points[i].label, this.plotX - 10 - applet.textWidth(this.series.points[i].label, font), this.plotY + this.rowHeight * (i + 1) - this.rowHeight / 2 + 5);
                }
                // Hit rectangles are stored only on the first paint, so pointAt matches the first
                // layout's geometry.
                if ((!this.series.points[i].hidden) && (!this.painted)) {
                    this.series.points[i].left = barStart;
                    this.series.points[i].top = barTop;
                    this.series.points[i].right = (barStart + barLen);
                    this.series.points[i].bottom = (barTop + barHeight);
                }
                if (this.showValues) {
                    g.setColor(this.textColor);
                    String label = this.series.points[i].valueText;
                    int labelWidth = applet.textWidth(label, font);

                    if ((this.chartType == 3) && (this.reversed)) {
                        labelX = labelX - labelWidth - 3;
                    }
                    // Text that would overrun the right edge is flipped to the other side of its
                    // anchor, and text left of the axis is pushed back right by the same 6-pixel
                    // margin.
                    if (labelX + labelWidth > this.plotX + this.plotWidth) {
                        labelX = labelX - labelWidth - 6;
                    }
                    if (labelX < this.plotX) {
                        labelX = labelX + labelWidth + 6;
                    }
                    g.drawString(label, labelX, labelY);
                }
            }
        } else {
            // Type 2 bars, trace with zeroOffset 200: reversed draws from the zero line, so length
            // -100 fills 100..200 and 100 fills 200..300. Non-reversed fills from the left axis,
            // to 100 for -100 and to 300 for 100.
            for (int i = 0; i < this.itemCount; i++) {
                if (this.series.points[i].color == null) {
                    g.setColor(this.barColor);
                } else {
                    g.setColor(this.series.points[i].color);
                }

                int barEnd = 0;
                int barBottom = 0;
                int leftFlag = 0;
                if (!this.series.points[i].hidden) {
                    int alignToRight;
                    int startX;
                    int startY;
                    int drawWidth;
                    int barHeight;
                    if (this.reversed) {
                        if (this.series.points[i].length < 0) {
                            alignToRight = 1;
                            startX = this.plotX + 1 + this.zeroOffset + this.series.points[i].length;
                        } else {
                            startX = this.plotX + 1 + this.zeroOffset;
                            alignToRight = 0;
                        }
                        startY = this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4);
                        drawWidth = Math.abs(this.series.points[i].length);
                        barHeight = this.rowHeight - 7;
                    } else {
                        if (this.series.points[i].length < 0) {
                            alignToRight = 1;
                            startX = this.plotX + 1;
                            drawWidth = this.zeroOffset - Math.abs(this.series.points[i].length);
                        } else {
                            alignToRight = 0;
                            startX = this.plotX + 1;
                            drawWidth = Math.abs(this.series.points[i].length) + this.zeroOffset;
                        }
                        startY = this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4);
                        barHeight = this.rowHeight - 7;
                    }
                    if (this.showValues) {
                        if (this.reversed) {
                            if (alignToRight != 0) {
                                labelX = startX;
                            } else {
                                labelX = startX + drawWidth + 3;
                            }
                        } else {
                            labelX = startX + drawWidth + 3;
                        }
                        labelY =  startY + barHeight / 2 + this.fontSize / 2;
                    }
                    g.fillRect(startX, startY, drawWidth, barHeight);
                    if (!this.painted) {
                        this.series.points[i].left = startX;
                        this.series.points[i].top = startY;
                        this.series.points[i].right = (startX + drawWidth);
                        this.series.points[i].bottom = (startY + barHeight);
                    }
                    if (this.series.points[i].label != null) {
                        g.setColor(this.textColor);
                        g.drawString(this.series.points[i].label, this.plotX - 10 - applet.textWidth(this.series.points[i].label, font), this.plotY + this.rowHeight * (i + 1) - this.rowHeight / 2 + 5);
                    }

                    if (this.showValues) {
                        g.setColor(this.textColor);
                        String label = this.series.points[i].valueText;
                        int labelWidth = applet.textWidth(label, font);
                        // Labels of reversed negative bars are moved so they end 3 pixels left of
                        // the bar start.
                        if ((alignToRight != 0) && (this.reversed)) {
                            labelX = labelX - labelWidth - 3;
                        }
                        if (labelX + labelWidth > this.plotX + this.plotWidth) {
                            labelX = labelX - labelWidth - 6;
                        }
                        if (labelX < this.plotX) {
                            labelX = labelX + labelWidth + 6;
                        }
                        g.drawString(label, labelX,labelY);
                    }
                }
            }
        }
        // The zero line and its row marks are redrawn last so bars don't cover them. Type 3 uses
        // the stored zeroOffset, which layout only sets for ranges spanning zero.
        if ((this.chartType == 2) || (this.chartType == 3)) {
            g.setColor(this.textColor);
            if (this.boldLines) {
                g.drawLine(this.plotX + this.zeroOffset, this.plotY, this.plotX + this.zeroOffset, this.plotY + this.barAreaHeight);
                g.drawLine(this.plotX + 1 + this.zeroOffset, this.plotY, this.plotX + 1 + this.zeroOffset, this.plotY + this.barAreaHeight);

                for (int i = 0; i < this.itemCount; i++) {
                    g.drawLine(this.plotX + this.zeroOffset - 2, this.plotY + this.rowHeight * (i + 1), this.plotX + this.zeroOffset + 3, this.plotY + this.rowHeight * (i + 1));
                    g.drawLine(this.plotX + this.zeroOffset - 2, this.plotY + this.rowHeight * (i + 1) + 1, this.plotX + this.zeroOffset + 3, this.plotY + this.rowHeight * (i + 1) + 1);
                }
            } else {
                g.drawLine(this.plotX + this.zeroOffset, this.plotY, this.plotX + this.zeroOffset, this.plotY + this.barAreaHeight);

                for (int i = 0; i < this.itemCount; i++) {
                    g.drawLine(this.plotX + this.zeroOffset - 2, this.plotY + this.rowHeight * (i + 1), this.plotX + this.zeroOffset + 2, this.plotY + this.rowHeight * (i + 1));
                }
            }
        }
        drawTitles(g);
        applet.drawHeading(g, this);
        // Later paints keep the hit rectangles stored on this first pass.
        this.painted = true;
    }

    /**
     * Highlights the bar corresponding to the supplied data point.
     */
    @Override
    public void highlight(Graphics g, DataPoint point) {
        // Matches the point by identity and refills its bar with the same geometry paint used for
        // that chart type, so only the bar changes color.
        g.setFont(new Font(this.fontName, Font.PLAIN, this.fontSize));

        g.setColor(this.highlightColor);
        if (this.chartType == 1) {
            for (int i = 0; i < this.itemCount; i++) {
                if (point == this.series.points[i]) {
                    g.fillRect(this.plotX + 1, this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4), this.series.points[i].length, this.rowHeight - 7);
                }
            }
        } else if (this.chartType == 3) {
            for (int i = 0; i < this.itemCount; i++) {
                if (point == this.series.points[i]) {
                    if (!this.reversed) {
                        g.fillRect(this.plotX + 1, this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4), this.series.points[i].length, this.rowHeight - 7);
                    } else {
                        g.fillRect(this.plotX + 1 + this.series.points[i].length, this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4), this.plotWidth - this.series.points[i].length, this.rowHeight - 7);
                    }
                }
            }
        } else {
            for (int i = 0; i < this.itemCount; i++) {
                if (point == this.series.points[i]) {
                    if (this.reversed) {
                        if (this.series.points[i].length < 0) {
                            g.fillRect(this.plotX + 1 + this.zeroOffset + this.series.points[i].length, this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4), Math.abs(this.series.points[i].length), this.rowHeight - 7);
                        } else {
                            g.fillRect(this.plotX + 1 + this.zeroOffset, this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4), this.series.points[i].length, this.rowHeight - 7);
                        }
                    } else if (this.series.points[i].length < 0) {
                        g.fillRect(this.plotX + 1, this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4), this.zeroOffset - Math.abs(this.series.points[i].length), this.rowHeight - 7);
                    } else {
                        g.fillRect(this.plotX + 1, this.plotY + (this.rowHeight * (i + 1) - this.rowHeight + 4), this.series.points[i].length + this.zeroOffset, this.rowHeight - 7);
                    }
                }
            }
        }
        // The filled bar can cover the zero line, so it is redrawn exactly as paint draws it.
        if ((this.chartType == 2) || (this.chartType == 3)) {
            g.setColor(this.textColor);
            if (this.boldLines) {
                g.drawLine(this.plotX + this.zeroOffset, this.plotY, this.plotX + this.zeroOffset, this.plotY + this.barAreaHeight);
                g.drawLine(this.plotX + 1 + this.zeroOffset, this.plotY, this.plotX + 1 + this.zeroOffset, this.plotY + this.barAreaHeight);

                for (int i = 0; i < this.itemCount; i++) {
                    g.drawLine(this.plotX + this.zeroOffset - 2, this.plotY + this.rowHeight * (i + 1), this.plotX + this.zeroOffset + 3, this.plotY + this.rowHeight * (i + 1));
                    g.drawLine(this.plotX + this.zeroOffset - 2, this.plotY + this.rowHeight * (i + 1) + 1, this.plotX + this.zeroOffset + 3, this.plotY + this.rowHeight * (i + 1) + 1);
                }
            } else {
                g.drawLine(this.plotX + this.zeroOffset, this.plotY, this.plotX + this.zeroOffset, this.plotY + this.barAreaHeight);

                for (int i = 0; i < this.itemCount; i++) {
                    g.drawLine(this.plotX + this.zeroOffset - 2, this.plotY + this.rowHeight * (i + 1), this.plotX + this.zeroOffset + 2, this.plotY + this.rowHeight * (i + 1));
                }
            }
        }
    }

    /**
     * Returns the data point contained at the supplied coordinates.
     * Returns null if no such point exists.
     */
    @Override
    public DataPoint pointAt(int x, int y) {
        // Edges count as inside. The rectangles come from the first paint, so this should run
        // after painting; if rectangles overlap, the lowest index wins.
        for (int i = 0; i < this.itemCount; i++) {
            if ((x >= this.series.points[i].left) && (x <= this.series.points[i].right) && (y >= this.series.points[i].top) && (y <= this.series.points[i].bottom)) {
                return this.series.points[i];
            }
        }
        return null;
    }

    /**
     * Renders title-related items around the bar chart.
     */
    public void drawTitles(Graphics g) {
        // Titles use a bold font 2 points larger than the body text.
        Font f = new Font(this.fontName, Font.BOLD, this.fontSize + 2);
        g.setFont(f);
        g.setColor(this.textColor);
        if (this.title != null) {
            // The title is centred over the plot width, with its baseline one font size below the
            // chart origin.
            g.drawString(this.title, this.plotX + applet.centeredX(this.title, f, this.plotWidth), this.originY + this.fontSize);
        }
        if (this.sideTitle != null) {
            // The side title is drawn vertically in the strip layout reserved, starting at the
            // plot top and spanning the plot height.
            applet.drawVerticalText(this.originX + 5, this.plotY, g, this.sideTitle, this.fontSize + 2, this.plotHeight);
        }
    }

    /**
     * Sets the color used for drawing bars.
     */
    public void setBarColor(Color color) {
        // Takes effect for points without their own color on the next paint.
        this.barColor = color;
    }

    /**
     * Decodes obfuscated strings used in this class.
     * @param s the obfuscated string
     * @return deobfuscated string
     */
    private static String xorDecode(String s) {
        // XORs each character with a key picked by its position modulo 5 from a fixed cycle of
        // five values. Applying it twice gives back the input, and an empty input returns an empty
        // string.
        char[] chars = s.toCharArray();
        int length = chars.length;
        
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
