/*
 * Lays out and paints a pseudo-three-dimensional chart of one data series, either as extruded bars
 * or as a shaded area through points, depending on how the mode string compares with a decoded
 * constant. layout must run before paint: it fixes the value range, tick labels, slot width and
 * each point's pixel length, and it shrinks plotX, plotWidth and plotHeight in place to make room
 * for titles, axis labels and captions. paint draws interval bands, the frame with its slanted
 * back wall, the data and the labels, and on its first run stores each visible point's screen
 * rectangle. pointAt hit-tests against those rectangles, and highlight repaints the data with one
 * point in the highlight colour. All geometry lives in fields shared by every method, so each call
 * sees the values left by earlier ones.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.text.NumberFormat;

/**
 * Front plot rectangle spans plotX..plotX+plotWidth and plotY..plotY+plotHeight; every back-wall
 * and floor coordinate is that rectangle moved left by depth and down by depth, which gives the
 * slanted 3D look.
 */
public class ChartPlot extends ChartBase {
    /**
     * Left x of the front plot rectangle; the constructor and layout push it right as room is
     * reserved for the side title and axis labels.
     */
    private int plotX;
    private int plotY;
    /**
     * Left edge of the whole chart region as passed in; only the side title is positioned from it.
     */
    private int originX;
    /**
     * Pixels trimmed from the bar slot on each side; paint lowers it to 1 for slots under 25
     * pixels, and since the field keeps that value, highlight later uses the same narrower
     * padding.
     */
    private int padding = 3;
    /**
     * Subtracted from depth to give the front-face shift used by bars and points: 20 - 6 = 14
     * pixels.
     */
    private int tickSize = 6;
    private double maxValue;
    private double minValue;
    private int plotHeight;
    private int plotWidth;
    /**
     * Diagonal offset between the front plane and the back wall, applied equally in x (leftward)
     * and y (downward).
     */
    private int depth = 20;
    /**
     * Horizontal pixels given to each point: one bar per slot in bar mode, or the spacing between
     * neighbouring points in point mode.
     */
    private int barSlot;
    /**
     * Pixel height of one tick division; layout makes plotHeight an exact multiple of it so the
     * last grid line lands on the bottom edge.
     */
    private int gridHeight;
    private Color defaultColor = new Color(0, 0, 192);
    /**
     * Wider of the top and bottom tick label widths, taken out of the plot width so the
     * right-aligned labels fit to the left of the back wall.
     */
    private int labelWidth;
    // 1: no negative values, 2: values on both sides of zero, 3: only negative values
    private int scaleType = 1;
    /**
     * Formatted tick texts, index 0 being the top (largest) tick and index divisions the bottom
     * one.
     */
    private String[] tickLabels;
    private int divisions = 1;
    /**
     * Index of the tick whose value is exactly 0.0, or -1 when no tick equals zero.
     */
    private int zeroIndex = -1;
    /**
     * Offset below plotY of the zero line; layout updates it only when the range reaches from
     * below zero up to zero or above.
     */
    private int zeroY;
    private double tickStep;
    /**
     * Half the side of the square hit box stored around each point in point mode, so 4 gives an 8
     * by 8 box.
     */
    private int markerSize = 4;
    private int count;
    private DataSeries series;
    private Color foreground;
    private Color labelColor;
    /**
     * When set, category labels are painted as images produced by the applet instead of plain
     * strings; layout sets it and never clears it.
     */
    private boolean imageLabels = false;
    /**
     * When set, category labels alternate between two text rows; layout sets it and never clears
     * it.
     */
    private boolean rotateLabels = false;
    /**
     * Vertical space reserved below the floor for image labels, and the extra drop applied to the
     * title when they are used.
     */
    private int imageHeight;
    /**
     * Becomes true at the end of the first paint; from then on the stored point rectangles are no
     * longer rewritten.
     */
    private boolean laidOut = false;

    /**
     * Derives the initial plot box from the region size: 40 pixels of width and 25 of height are
     * reserved, plus depth for the back wall. For originX 10, width 400 and height 300 this gives
     * plotX 50, plotWidth 340 and plotHeight 255, before layout trims them further.
     */
    public ChartPlot(int originX, int plotY, int width, int height, Color foreground, Color labelColor, int fontSize) {
        this.width = width;
        this.height = height;
        this.foreground = foreground;
        this.labelColor = labelColor;
        this.plotX = 20 + originX + this.depth;
        this.originX = originX;
        this.plotY = plotY;
        this.fontSize = fontSize;
        this.plotWidth = (width - 40) - this.depth;
        this.plotHeight = (height - 25) - this.depth;
        // The mode string is compared with a decoded constant in layout, paint and highlight to
        // choose between the bar branch and the point branch.
        this.mode = xorDecode("");
    }

    /**
     * Computes everything paint needs from count points of series, with prefix and suffix wrapped
     * around each tick number. It subtracts from the plot fields already in place, so a second
     * call shrinks the plot again starting from the sizes the first call left. It returns true on
     * every path that completes.
     */
    @Override
    public boolean layout(int count, DataSeries series, String suffix, String prefix) {
        this.count = count;
        this.series = series;
        // Holds tick values for up to 11 ticks, so the divisions returned by computeAxisRange must
        // not exceed 10.
        double[] tickValues = new double[11];
        double clamped = 0.0d;
        Font font = new Font(this.fontName, 0, this.fontSize);
        // A bottom title costs fontSize + 2 + 5 pixels of height, for example 19 pixels at
        // fontSize 12.
        if (this.title != null) {
            this.plotHeight -= 5 + (this.fontSize + 2);
        }
        // A side title moves the plot right and narrows it by 15 + (fontSize + 2) / 2, which is 22
        // pixels at fontSize 12.
        if (this.sideTitle != null) {
            this.plotX += 15 + ((this.fontSize + 2) / 2);
            this.plotWidth -= 15 + ((this.fontSize + 2) / 2);
        }
        // The data are scanned only when at least one bound is free. With count 0 the previous
        // minValue and maxValue are kept, which are both 0.0 on the first call.
        if (!this.useFixedMin || !this.useFixedMax) {
            if (this.count > 0) {
                this.minValue = this.series.points[0].value;
                this.maxValue = this.minValue;
            }
            for (int i = 0; i < this.count; i++) {
                if (this.series.points[i].value > this.maxValue) {
                    this.maxValue = this.series.points[i].value;
                }
                if (this.series.points[i].value < this.minValue) {
                    this.minValue = this.series.points[i].value;
                }
            }
        }
        // Fixed bounds override the scanned ones independently, so a fixed minimum can be combined
        // with a data-driven maximum.
        if (this.useFixedMin) {
            this.minValue = this.fixedMin;
        }
        if (this.useFixedMax) {
            this.maxValue = this.fixedMax;
        }
        // An all-zero range would leave no span to divide by later, so it is widened to 0..5.
        if (this.maxValue == 0.0d && this.minValue == 0.0d) {
            this.maxValue = 5.0d;
            this.minValue = 0.0d;
        }
        // Sign classification that drives bar drawing: min 0 and max 80 give 1, min -20 and max 80
        // give 2, min -90 and max -10 give 3. A range with min below zero and max exactly 0 counts
        // as 2.
        if (this.minValue >= 0.0d) {
            this.scaleType = 1;
        } else if (this.maxValue < 0.0d) {
            this.scaleType = 3;
        } else {
            this.scaleType = 2;
        }
        // computeAxisRange returns the adjusted maximum, minimum, tick step, number of divisions
        // and the number of fraction digits, in that order; the range used for all later scaling
        // comes from here, not from the raw data.
        double[] scale = applet.computeAxisRange(this.maxValue, this.minValue, this.useFixedMin, this.useFixedMax, this.fixedPrecision, this.usePrecision);
        this.maxValue = scale[0];
        this.minValue = scale[1];
        this.tickStep = scale[2];
        this.divisions = (int) scale[3];
        int fractionDigits = (int) scale[4];
        this.tickLabels = new String[this.divisions + 1];
        // Tick values run from the top down: with min 0, step 25 and 4 divisions, index 0 gets 100
        // and index 4 gets 0, which also makes zeroIndex 4. The applet's add and multiply helpers
        // produce each value.
        for (int i = 0; i <= this.divisions; i++) {
            tickValues[i] = applet.safeAdd(this.minValue, applet.safeMultiply(this.tickStep, this.divisions - i));
            // Zero is detected by exact equality, so a tick that lands near zero through rounding
            // does not set zeroIndex.
            if (tickValues[i] == 0.0d) {
                this.zeroIndex = i;
            }
        }
        // Uses the default locale's formatter with a fixed fraction count, so with 2 digits,
        // prefix "$" and an empty suffix, 12.5 becomes "$12.50" (grouping and decimal marks follow
        // the locale).
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(fractionDigits);
        numberFormat.setMinimumFractionDigits(fractionDigits);
        try {
            for (int i = 0; i <= this.divisions; i++) {
                this.tickLabels[i] = prefix + numberFormat.format(tickValues[i]) + suffix;
            }
        } catch (Exception e) {
        }
        // Only the first and last labels are measured, the largest and smallest ticks, and the
        // wider of the two is taken from the plot width.
        if (!this.hideAxisLabels) {
            this.labelWidth = Math.max(applet.textWidth(this.tickLabels[0], font), applet.textWidth(this.tickLabels[this.divisions], font));
            this.plotX += this.labelWidth;
            this.plotWidth -= this.labelWidth;
        }
        // Interval captions are drawn to the right of the plot, so the widest caption plus a
        // 3-pixel gap is taken off the width; captions that are null are not measured.
        if (this.intervalCount > 0 && this.showIntervalCaptions) {
            int maxCaptionWidth = 0;
            for (int i = 0; i < this.intervalCount; i++) {
                Interval interval = this.intervals[i];
                if (interval.caption != null) {
                    int captionWidth = applet.textWidth(interval.caption, font);
                    if (captionWidth > maxCaptionWidth) {
                        maxCaptionWidth = captionWidth;
                    }
                }
            }
            this.plotWidth = (this.plotWidth - maxCaptionWidth) - 3;
        }
        // Bar branch: each point gets an equal share of the width, and a zero count gives the
        // single slot the whole width.
        if (this.mode.compareTo(xorDecode("")) == 0) {
            if (this.count > 0) {
                this.barSlot = this.plotWidth / this.count;
            } else {
                this.barSlot = this.plotWidth;
            }
            // When the usable bar (slot minus 4 minus both paddings) is wider than maxBarWidth,
            // the slot is rebuilt from the cap. With slot 50, padding 3 and cap 30, 50 - 4 - 6 =
            // 40 > 30, so the slot becomes 30 - 4 - 6 + 20 = 40.
            if (this.maxBarWidth != 0 && (this.barSlot - 4) - (2 * this.padding) > this.maxBarWidth) {
                this.barSlot = (this.maxBarWidth - 4) - (2 * this.padding);
                this.barSlot += this.depth;
            }
            // The plot is narrowed to fit the slots exactly plus 20 pixels, so a plot of 300 with
            // 6 slots of 50 ends up 320 wide.
            if (this.count > 0) {
                this.plotWidth = (this.barSlot * this.count) + 20;
            } else {
                this.plotWidth = this.barSlot + 20;
            }
        } else if (this.count > 1) {
            this.barSlot = this.plotWidth / (this.count - 1);
            this.plotWidth = (this.barSlot * (this.count - 1)) + 3;
        } else {
            this.barSlot = this.plotWidth;
            this.plotWidth = this.barSlot + 3;
        }
        // Collects the category labels so the applet can judge whether they fit side by side in
        // one slot each.
        String[] labels = new String[this.count];
        for (int i = 0; i < this.count; i++) {
            labels[i] = this.series.points[i].label;
        }
        // The applet's verdict decides how labels are shown: 2 switches to two alternating rows
        // and 3 switches to image labels, and the height for image labels is taken from the plot.
        if (!this.imageLabels) {
            int labelLayout = applet.labelLayoutMode(labels, this.count, this.barSlot, this.plotX, this.width, font);
            if (labelLayout == 2) {
                this.rotateLabels = true;
            } else if (labelLayout == 3) {
                this.imageLabels = true;
                // The widest label's text width is reserved as vertical room under the floor for
                // the label images.
                this.imageHeight = applet.maxTextWidth(labels, this.count, font);
                this.plotHeight -= this.imageHeight;
            }
            // A second label row costs fontSize + 5 pixels, and with a title another fontSize + 2
            // so the title stays below both rows.
            if (this.rotateLabels) {
                this.plotHeight -= this.fontSize + 5;
                if (this.title != null) {
                    this.plotHeight -= this.fontSize + 2;
                }
            }
        }
        // Rounds plotHeight down to a multiple of the division height: 255 with 4 divisions gives
        // gridHeight 63 and plotHeight 252. It assumes divisions is not zero.
        this.gridHeight = this.plotHeight / this.divisions;
        this.plotHeight = this.gridHeight * this.divisions;
        // Bar lengths: each value is first clamped into [minValue, maxValue] so no bar leaves the
        // plot, then converted to pixels by the formula for its scale type.
        if (this.mode.compareTo(xorDecode("")) == 0) {
            for (int i = 0; i < this.count; i++) {
                if (this.series.points[i].value < this.minValue) {
                    clamped = this.minValue;
                } else if (this.series.points[i].value > this.maxValue) {
                    clamped = this.maxValue;
                } else {
                    clamped = this.series.points[i].value;
                }
                // Type 1 measures from the minimum: min 0, max 100, plotHeight 200 and value 25
                // give 50 pixels.
                if (this.scaleType == 1) {
                    this.series.points[i].length = (int) (((clamped - this.minValue) / (this.maxValue - this.minValue)) * this.plotHeight);
                } else if (this.scaleType == 2) {
                    this.series.points[i].length = (int) ((clamped / (this.maxValue - this.minValue)) * this.plotHeight);
                } else {
                    this.series.points[i].length = (int) (((Math.abs(clamped) + this.maxValue) / (this.maxValue - this.minValue)) * this.plotHeight);
                }
            }
        } else {
            // In point mode length is an offset down from the top edge instead of a height: min 0,
            // max 100, plotHeight 200 and value 75 give 200 - 150 = 50.
            for (int i = 0; i < this.count; i++) {
                if (this.series.points[i].value < this.minValue) {
                    clamped = this.minValue;
                } else if (this.series.points[i].value > this.maxValue) {
                    clamped = this.maxValue;
                } else {
                    clamped = this.series.points[i].value;
                }
                this.series.points[i].length = (int) (this.plotHeight - (((clamped - this.minValue) / (this.maxValue - this.minValue)) * this.plotHeight));
            }
        }
        // Zero line offset from the top: min -50, max 150 and plotHeight 200 give 200 - 50 / 200 *
        // 200 = 150.
        if (this.maxValue >= 0.0d && this.minValue < 0.0d) {
            this.zeroY = (int) (this.plotHeight - (((0.0d - this.minValue) / (this.maxValue - this.minValue)) * this.plotHeight));
        }
        return true;
    }

    /**
     * Draws in a fixed order so later layers cover earlier ones: interval lines and bands, the
     * frame and grid, tick labels, the data with its separators and value texts, category labels,
     * then the titles and heading. It relies on layout having filled tickLabels, barSlot,
     * gridHeight and each point's length.
     */
    @Override
    public void paint(Graphics graphics) {
        // Toggles between points so that with rotateLabels set, labels alternate between the upper
        // and the lower row.
        boolean upperRow = true;
        Font font = new Font(this.fontName, 0, this.fontSize);
        graphics.setFont(font);
        // Intervals are painted first, so the grid and the data are drawn over them.
        if (this.intervalCount > 0) {
            // With intervals present and no grid style chosen by the caller, the grid style is set
            // to a decoded default before the grid is drawn.
            if (!this.gridStyleSet) {
                this.gridStyle = xorDecode("");
            }
            for (int i = 0; i < this.intervalCount; i++) {
                Interval interval = this.intervals[i];
                if (interval != null) {
                    // An interval the code treats as lying inside the range is drawn as a single
                    // line at its start value, across the front and down the diagonal to the back
                    // wall.
                    if (interval.containsIn(this.minValue, this.maxValue)) {
                        double start = interval.getStart();
                        int lineY = (int) (this.plotHeight - (((start - this.minValue) / (this.maxValue - this.minValue)) * this.plotHeight));
                        graphics.setColor(interval.fill);
                        graphics.drawLine(this.plotX, this.plotY + lineY, this.plotX + this.plotWidth, this.plotY + lineY);
                        graphics.drawLine(this.plotX, this.plotY + lineY, this.plotX - this.depth, this.plotY + lineY + this.depth);
                        if (interval.caption != null) {
                            int captionX = this.plotX + this.plotWidth + 3;
                            // Half the caption height is added so the text sits vertically centred
                            // on the line.
                            int captionY = (this.plotY + lineY) + (applet.textHeight(interval.caption, font) / 2) - 1;
                            graphics.setColor(this.labelColor);
                            graphics.drawString(interval.caption, captionX, captionY);
                        }
                    } else if (interval.overlaps(this.minValue, this.maxValue)) {
                        double[] clampTo = interval.clampTo(this.minValue, this.maxValue);
                        double from = clampTo[0];
                        double to = clampTo[1];
                        int bottomY = (int) (this.plotHeight - (((from - this.minValue) / (this.maxValue - this.minValue)) * this.plotHeight));
                        int topY = (int) (this.plotHeight - (((to - this.minValue) / (this.maxValue - this.minValue)) * this.plotHeight));
                        // A band that rounds to zero or negative height is not filled, but its
                        // caption is still drawn.
                        int bandHeight = bottomY - topY;
                        if (bandHeight > 0) {
                            graphics.setColor(interval.fill);
                            graphics.fillRect(this.plotX, this.plotY + topY, this.plotWidth, bandHeight);
                            // Side face polygon: the two front corners on the left edge plus the
                            // same two moved by depth down and to the left.
                            Polygon band = new Polygon();
                            band.addPoint(this.plotX, this.plotY + topY);
                            band.addPoint(this.plotX, (this.plotY + topY) + bandHeight);
                            band.addPoint(this.plotX - this.depth, ((this.plotY + topY) + bandHeight) + this.depth);
                            band.addPoint(this.plotX - this.depth, (this.plotY + topY) + this.depth);
                            graphics.fillPolygon(band);
                        }
                        if (interval.caption != null) {
                            int captionX = this.plotX + this.plotWidth + 3;
                            // Centres the caption on the middle of the band, which runs from topY
                            // down to bottomY.
                            int captionY = ((this.plotY + bottomY) - (bandHeight / 2)) + (applet.textHeight(interval.caption, font) / 2) - 1;
                            graphics.setColor(this.labelColor);
                            graphics.drawString(interval.caption, captionX, captionY);
                        }
                    }
                }
            }
        }
        // The frame is the front rectangle, the back wall's left edge, the floor edge, the three
        // diagonals joining front and back corners, and the outward ticks.
        graphics.setColor(this.gridColor);
        // Bold mode doubles every line with a copy offset by one pixel; the thin branch below
        // draws the same shapes once.
        if (this.boldLines) {
            graphics.drawRect(this.plotX, this.plotY, this.plotWidth, this.plotHeight);
            graphics.drawRect(this.plotX + 1, this.plotY + 1, this.plotWidth - 2, this.plotHeight - 2);
            graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX - this.depth) + 1, this.plotY + this.depth, (this.plotX - this.depth) + 1, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth + this.plotHeight, (this.plotX - this.depth) + this.plotWidth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX - this.depth, (this.plotY + this.depth + this.plotHeight) - 1, (this.plotX - this.depth) + this.plotWidth, (this.plotY + this.depth + this.plotHeight) - 1);
            graphics.drawLine(this.plotX, this.plotY, this.plotX - this.depth, this.plotY + this.depth);
            graphics.drawLine(this.plotX + 1, this.plotY, (this.plotX + 1) - this.depth, this.plotY + this.depth);
            graphics.drawLine(this.plotX, this.plotY + this.plotHeight, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX + 1, this.plotY + this.plotHeight, (this.plotX + 1) - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX + this.plotWidth, this.plotY + this.plotHeight, (this.plotX - this.depth) + this.plotWidth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX - 1) + this.plotWidth, this.plotY + this.plotHeight, ((this.plotX - 1) - this.depth) + this.plotWidth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX - this.depth, (this.plotY + this.plotHeight) + this.depth + 6, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX + 1) - this.depth, (this.plotY + this.plotHeight) + this.depth + 6, (this.plotX + 1) - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX + this.plotWidth) - this.depth, (this.plotY + this.plotHeight) + this.depth + 6, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(((this.plotX + 1) + this.plotWidth) - this.depth, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX + 1) + this.plotWidth) - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX - this.depth) - 6, (this.plotY + this.plotHeight) + this.depth, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX - this.depth) - 6, ((this.plotY - 1) + this.plotHeight) + this.depth, this.plotX - this.depth, ((this.plotY - 1) + this.depth) + this.plotHeight);
            // One outward tick per division on the back wall. Index 0 is the top edge, already
            // drawn, so its diagonal and grid line are skipped, and the bottom edge is covered by
            // the frame.
            for (int i = 0; i < this.divisions; i++) {
                graphics.drawLine((this.plotX - this.depth) - 6, this.plotY + this.depth + (this.gridHeight * i), this.plotX - this.depth, this.plotY + this.depth + (this.gridHeight * i));
                graphics.drawLine((this.plotX - this.depth) - 6, this.plotY + 1 + this.depth + (this.gridHeight * i), this.plotX - this.depth, this.plotY + 1 + this.depth + (this.gridHeight * i));
                if (i != 0) {
                    graphics.drawLine(this.plotX, this.plotY + (this.gridHeight * i), this.plotX - this.depth, this.plotY + this.depth + (this.gridHeight * i));
                    graphics.drawLine(this.plotX + 1, this.plotY + (this.gridHeight * i), (this.plotX + 1) - this.depth, this.plotY + this.depth + (this.gridHeight * i));
                    // Full-width horizontal grid lines are drawn only when gridStyle matches one
                    // of two decoded constants; the diagonals to the back wall are drawn in every
                    // case.
                    if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                        graphics.drawLine(this.plotX, this.plotY + (this.gridHeight * i), this.plotX + this.plotWidth, this.plotY + (this.gridHeight * i));
                        graphics.drawLine(this.plotX, this.plotY + 1 + (this.gridHeight * i), this.plotX + this.plotWidth, this.plotY + 1 + (this.gridHeight * i));
                    }
                }
            }
        } else {
            graphics.drawRect(this.plotX, this.plotY, this.plotWidth, this.plotHeight);
            graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth + this.plotHeight, (this.plotX - this.depth) + this.plotWidth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX, this.plotY, this.plotX - this.depth, this.plotY + this.depth);
            graphics.drawLine(this.plotX, this.plotY + this.plotHeight, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX + this.plotWidth, this.plotY + this.plotHeight, (this.plotX - this.depth) + this.plotWidth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine(this.plotX - this.depth, (this.plotY + this.plotHeight) + this.depth + 6, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX + this.plotWidth) - this.depth, (this.plotY + this.plotHeight) + this.depth + 6, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth + this.plotHeight);
            graphics.drawLine((this.plotX - this.depth) - 6, (this.plotY + this.plotHeight) + this.depth, this.plotX - this.depth, this.plotY + this.depth + this.plotHeight);
            for (int i = 0; i < this.divisions; i++) {
                graphics.drawLine((this.plotX - this.depth) - 6, this.plotY + this.depth + (this.gridHeight * i), this.plotX - this.depth, this.plotY + this.depth + (this.gridHeight * i));
                if (i != 0) {
                    graphics.drawLine(this.plotX, this.plotY + (this.gridHeight * i), this.plotX - this.depth, this.plotY + this.depth + (this.gridHeight * i));
                    if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                        graphics.drawLine(this.plotX, this.plotY + (this.gridHeight * i), this.plotX + this.plotWidth, this.plotY + (this.gridHeight * i));
                    }
                }
            }
        }
        // Tick labels are right-aligned 10 pixels left of the back wall and lowered by half the
        // font size to centre them on their grid line. With plotX 140, depth 20 and a 30-pixel
        // label, the text starts at x 80.
        graphics.setColor(this.labelColor);
        if (!this.hideAxisLabels) {
            for (int i = 0; i <= this.divisions; i++) {
                graphics.drawString(this.tickLabels[i], ((this.plotX - 10) - this.depth) - applet.textWidth(this.tickLabels[i], font), ((this.plotY + this.depth) + (i * this.gridHeight)) + (this.fontSize / 2));
            }
        }
        // The reduced padding stays in the field, so highlight later uses the same bar width as
        // this paint.
        if (this.barSlot < 25) {
            this.padding = 1;
        }
        // Front faces are moved by depth - tickSize, which is 14 pixels with the defaults.
        int shift = this.depth - this.tickSize;
        // Usable bar width: a slot of 50 with padding 3 leaves 50 - 4 - 6 = 40 pixels.
        int barWidth = (this.barSlot - 4) - (2 * this.padding);
        if (this.mode.compareTo(xorDecode("")) == 0) {
            // Bars are drawn by scale type: type 1 rises from the floor, type 2 is placed around
            // the zero line, and type 3 is built from the top edge.
            switch (this.scaleType) {
                case 1:
                    for (int i = 0; i < this.count; i++) {
                        int barLength = this.series.points[i].length;
                        // Each bar starts 5 pixels left of its slot start: plotX 100, slot 50 and
                        // index 2 give x 195.
                        int x = (this.plotX + (this.barSlot * i)) - 5;
                        // Top of the bar front: plotY 30, plotHeight 200, length 50, shift 14 and
                        // padding 3 give 30 + 200 - 50 + 14 + 3 = 197, so the bar bottom sits at
                        // 247, the floor line moved down by shift + padding.
                        int y = ((this.plotY + this.plotHeight) - barLength) + shift + this.padding;
                        // Right side face: a parallelogram running from the bar's right edge up
                        // and to the right by shift, down to the floor.
                        int[] sideX = {x + barWidth, x + barWidth + shift, x + barWidth + shift, x + barWidth};
                        int[] sideY = {y, y - shift, (this.plotY + this.plotHeight) + this.padding, (this.plotY + this.plotHeight) + shift + this.padding};
                        // Top face: a parallelogram from the bar's top edge leaning up and to the
                        // right by shift.
                        int[] topX = {x + shift, x, x + barWidth, x + barWidth + shift};
                        int[] topY = {y - shift, y, y, y - shift};
                        graphics.setColor(this.gridColor);
                        // Slot separators (floor tick, floor diagonal and optional vertical grid
                        // line) go to the left of every bar except the first, and are drawn before
                        // the bar so the bar covers them.
                        if (i != 0) {
                            if (this.boldLines) {
                                graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                                    graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                                    graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX + 1) + (this.barSlot * i) + 5, this.plotY);
                                }
                            } else {
                                graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                                    graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                                }
                            }
                        }
                        // Hidden points draw nothing and get no hit box. Visible bars are filled
                        // only when the value is at least fixedMin, but their rectangle is stored
                        // even when the fill is skipped.
                        if (!this.series.points[i].hidden) {
                            if (this.series.points[i].value >= this.fixedMin) {
                                // Points without their own colour use the chart colour; the side
                                // and top faces use its darker and brighter variants.
                                Color color = this.series.points[i].color == null ? this.defaultColor : this.series.points[i].color;
                                graphics.setColor(color);
                                graphics.fillRect(x, y, barWidth, barLength);
                                graphics.setColor(color.darker());
                                graphics.fillPolygon(sideX, sideY, 4);
                                graphics.setColor(color.brighter());
                                graphics.fillPolygon(topX, topY, 4);
                            }
                            // Hit boxes are recorded only on the first paint, so later paints and
                            // highlight never change what pointAt finds.
                            if (!this.laidOut) {
                                this.series.points[i].left = x;
                                this.series.points[i].top = y;
                                this.series.points[i].right = x + barWidth;
                                this.series.points[i].bottom = y + barLength;
                            }
                        }
                        // The value text goes above the top face. If its top would rise above
                        // plotY it moves down by shift + 6 + fontSize into the bar: with y 40,
                        // plotY 30, shift 14 and fontSize 12, 23 becomes 55.
                        if (this.showValues) {
                            int valueX = x + shift;
                            int valueY = (y - 3) - shift;
                            if (valueY - this.fontSize < this.plotY) {
                                valueY = valueY + shift + 6 + this.fontSize;
                                valueX -= shift;
                            }
                            graphics.setColor(this.labelColor);
                            String text = this.series.points[i].valueText;
                            graphics.drawString(text, valueX + applet.centeredX(text, font, barWidth), valueY);
                        }
                    }
                    break;
                case 2:
                    // Type 2 bars, with values on both sides of zero.
                    for (int i = 0; i < this.count; i++) {
                        int baseShift = 0;
                        int x = (this.plotX + (this.barSlot * i)) - 5;
                        boolean negative = this.series.points[i].value < 0.0d;
                        int length;
                        int y;
                        // Reversed bars grow from the zero line: a positive length rises above it,
                        // and a negative one is reset below.
                        if (this.reversed) {
                            length = this.series.points[i].length;
                            y = ((this.plotY + this.zeroY) - length) + shift + this.padding;
                        } else {
                            // Unreversed bars rise from the floor. The distance from the zero line
                            // to the floor is added, so with plotHeight 200 and zeroY 150, a value
                            // 100 pixels tall becomes 150 and one of -25 pixels becomes 25, both
                            // ending at the bottom edge.
                            length = this.series.points[i].length + (this.plotHeight - this.zeroY);
                            y = ((this.plotY + this.plotHeight) - length) + shift + this.padding;
                            baseShift = this.plotHeight - this.zeroY;
                        }
                        int[] sideX = {x + barWidth, x + barWidth + shift, x + barWidth + shift, x + barWidth};
                        // baseShift moves the bottom of the side face from the zero line down to
                        // the floor in the unreversed case, matching where that bar ends.
                        int[] sideY = {y, y - shift, (this.plotY + this.zeroY) + this.padding + baseShift, (this.plotY + this.zeroY) + shift + this.padding + baseShift};
                        // The side face is computed before this correction; only the front
                        // rectangle and the top face are moved below the zero line for a negative
                        // reversed bar.
                        if (this.reversed && length < 0) {
                            y = (this.plotY + this.zeroY) + shift + this.padding;
                            length = Math.abs(length);
                        }
                        int[] topX = {x + shift, x, x + barWidth, x + barWidth + shift};
                        int[] topY = {y - shift, y, y, y - shift};
                        graphics.setColor(this.gridColor);
                        if (i != 0) {
                            if (this.boldLines) {
                                graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                                    graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                                    graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX + 1) + (this.barSlot * i) + 5, this.plotY);
                                }
                            } else {
                                graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                                    graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                                }
                            }
                        }
                        // Unlike type 1, the fixedMin test only applies when thresholdOnly is set;
                        // otherwise every visible bar is filled.
                        Color color = this.series.points[i].color == null ? this.defaultColor : this.series.points[i].color;
                        if (!this.series.points[i].hidden) {
                            if (!this.thresholdOnly || this.series.points[i].value >= this.fixedMin) {
                                graphics.setColor(color);
                                graphics.fillRect(x, y, barWidth, length);
                                graphics.setColor(color.darker());
                                graphics.fillPolygon(sideX, sideY, 4);
                                graphics.setColor(color.brighter());
                                graphics.fillPolygon(topX, topY, 4);
                            }
                            if (!this.laidOut) {
                                this.series.points[i].left = x;
                                this.series.points[i].top = y;
                                this.series.points[i].right = x + barWidth;
                                this.series.points[i].bottom = y + length;
                            }
                        }
                        graphics.setColor(this.gridColor);
                        // After each bar except the last, a diagonal on the zero plane marks the
                        // boundary with the next slot, drawn after the bar so it stays visible.
                        if (i != this.count - 1) {
                            if (this.boldLines) {
                                graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY + this.zeroY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth + this.zeroY);
                                graphics.drawLine(((this.plotX + 1) + (this.barSlot * (i + 1))) + 5, this.plotY + this.zeroY, ((this.plotX + 1) - this.depth) + (this.barSlot * (i + 1)) + 5, this.plotY + this.depth + this.zeroY);
                            } else {
                                graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY + this.zeroY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth + this.zeroY);
                            }
                        }
                        if (this.showValues) {
                            int valueX;
                            int valueY;
                            // Negative bars get their value below the bar end and moved up by
                            // fontSize + 6 when that would fall below the plot; positive bars use
                            // the same rule as type 1.
                            if (negative) {
                                valueX = x;
                                valueY = y + length + 3 + this.fontSize;
                                if (valueY > this.plotY + this.plotHeight) {
                                    valueY = valueY - this.fontSize - 6;
                                }
                            } else {
                                valueX = x + shift;
                                valueY = (y - 3) - shift;
                                if (valueY - this.fontSize < this.plotY) {
                                    valueY = valueY + shift + 6 + this.fontSize;
                                    valueX -= shift;
                                }
                            }
                            graphics.setColor(this.labelColor);
                            String text = this.series.points[i].valueText;
                            graphics.drawString(text, valueX + applet.centeredX(text, font, barWidth), valueY);
                        }
                    }
                    // The zero line on the back wall and its right diagonal are drawn after all
                    // bars so the bars do not hide them.
                    graphics.setColor(this.gridColor);
                    if (this.boldLines) {
                        graphics.drawLine(this.plotX - this.depth, (this.plotY + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY + this.zeroY) + this.depth);
                        graphics.drawLine(this.plotX - this.depth, ((this.plotY - 1) + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, ((this.plotY - 1) + this.zeroY) + this.depth);
                        graphics.drawLine(this.plotX + this.plotWidth, this.plotY + this.zeroY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth + this.zeroY);
                        graphics.drawLine((this.plotX - 1) + this.plotWidth, this.plotY + this.zeroY, ((this.plotX - 1) + this.plotWidth) - this.depth, this.plotY + this.depth + this.zeroY);
                        break;
                    } else {
                        graphics.drawLine(this.plotX - this.depth, (this.plotY + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY + this.zeroY) + this.depth);
                        graphics.drawLine(this.plotX + this.plotWidth, this.plotY + this.zeroY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth + this.zeroY);
                        break;
                    }
                // Type 3 bars, for ranges entirely below zero.
                case 3:
                    for (int i = 0; i < this.count; i++) {
                        int x = (this.plotX + (this.barSlot * i)) - 5;
                        int length;
                        int y;
                        if (this.reversed) {
                            // Reversed type 3 bars hang from the top edge using the stored length;
                            // unreversed ones rise from the floor with the remaining height, so
                            // with plotHeight 160 a stored 80 gives 80 either way but anchored at
                            // opposite ends.
                            length = Math.abs(this.series.points[i].length);
                            y = this.plotY + shift + this.padding;
                        } else {
                            length = this.plotHeight - Math.abs(this.series.points[i].length);
                            y = ((this.plotY + this.plotHeight) - length) + shift + this.padding;
                        }
                        int[] sideX = {x + barWidth, x + barWidth + shift, x + barWidth + shift, x + barWidth};
                        // The side face spans the bar's full height, from y to y + length, instead
                        // of running to the floor.
                        int[] sideY = {y, y - shift, (y + length) - shift, y + length};
                        int[] topX = {x + shift, x, x + barWidth, x + barWidth + shift};
                        int[] topY = {y - shift, y, y, y - shift};
                        graphics.setColor(this.gridColor);
                        if (i != 0) {
                            if (this.boldLines) {
                                graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                                graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX + 1) + (this.barSlot * i) + 5, this.plotY);
                            } else {
                                graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                                graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                            }
                        }
                        Color color = this.series.points[i].color == null ? this.defaultColor : this.series.points[i].color;
                        if (!this.series.points[i].hidden) {
                            if (!this.thresholdOnly || this.series.points[i].value >= this.fixedMin) {
                                graphics.setColor(color);
                                graphics.fillRect(x, y, barWidth, length);
                                graphics.setColor(color.darker());
                                graphics.fillPolygon(sideX, sideY, 4);
                                graphics.setColor(color.brighter());
                                graphics.fillPolygon(topX, topY, 4);
                            }
                            if (!this.laidOut) {
                                this.series.points[i].left = x;
                                this.series.points[i].top = y;
                                this.series.points[i].right = x + barWidth;
                                this.series.points[i].bottom = y + length;
                            }
                        }
                        graphics.setColor(this.gridColor);
                        // Slot boundary diagonals are drawn along the top plane, where the zero
                        // side of an all-negative range lies.
                        if (i != this.count - 1) {
                            if (this.boldLines) {
                                graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth);
                                graphics.drawLine(((this.plotX + 1) + (this.barSlot * (i + 1))) + 5, this.plotY, ((this.plotX + 1) - this.depth) + (this.barSlot * (i + 1)) + 5, this.plotY + this.depth);
                            } else {
                                graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth);
                            }
                        }
                        // Values are placed below the bar end and moved up by fontSize + 6 when
                        // they would pass the plot bottom.
                        if (this.showValues) {
                            int valueX = x;
                            int valueY = y + length + 3 + this.fontSize;
                            if (valueY > this.plotY + this.plotHeight) {
                                valueY = valueY - this.fontSize - 6;
                            }
                            graphics.setColor(this.labelColor);
                            String text = this.series.points[i].valueText;
                            graphics.drawString(text, valueX + applet.centeredX(text, font, barWidth), valueY);
                        }
                    }
                    // Closes the top plane with its back edge and right diagonal after the bars.
                    graphics.setColor(this.gridColor);
                    if (this.boldLines) {
                        graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                        graphics.drawLine(this.plotX - this.depth, (this.plotY + 1) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY + 1) + this.depth);
                        graphics.drawLine(this.plotX + this.plotWidth, this.plotY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                        graphics.drawLine((this.plotX + 1) + this.plotWidth, this.plotY, ((this.plotX + 1) + this.plotWidth) - this.depth, this.plotY + this.depth);
                        break;
                    } else {
                        graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                        graphics.drawLine(this.plotX + this.plotWidth, this.plotY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                        break;
                    }
            }
            // Category labels are centred under each bar, 20 pixels below the floor, or 25 +
            // fontSize below it for the lower of two alternating rows.
            graphics.setColor(this.labelColor);
            for (int i = 0; i < this.count; i++) {
                if (!this.imageLabels) {
                    if (this.series.points[i].label != null) {
                        if (!this.rotateLabels) {
                            // x is the slot start plus half the bar width minus the 5-pixel bar
                            // offset and a further 5, minus half the label width.
                            graphics.drawString(this.series.points[i].label, ((this.plotX + (this.barSlot * i)) + (barWidth / 2)) - 10 - applet.halfTextWidth(this.series.points[i].label, font), this.plotY + this.plotHeight + this.depth + 20);
                        } else if (upperRow) {
                            graphics.drawString(this.series.points[i].label, ((this.plotX + (this.barSlot * i)) + (barWidth / 2)) - 10 - applet.halfTextWidth(this.series.points[i].label, font), this.plotY + this.plotHeight + this.depth + 20);
                        } else {
                            graphics.drawString(this.series.points[i].label, ((this.plotX + (this.barSlot * i)) + (barWidth / 2)) - 10 - applet.halfTextWidth(this.series.points[i].label, font), this.plotY + this.plotHeight + this.depth + 25 + this.fontSize);
                        }
                    }
                    // In bar mode the row toggles for every point, even one without a label, so
                    // rows follow the point index.
                    if (upperRow) {
                        upperRow = false;
                    } else {
                        upperRow = true;
                    }
                } else if (this.series.points[i].label != null) {
                    // Image labels are requested from the applet for each labelled point; a null
                    // image draws nothing.
                    Image image = applet.createTextImage(this.series.points[i].label, font, true, this.labelColor, this.foreground);
                    if (image != null) {
                        graphics.drawImage(image, ((this.plotX + (this.barSlot * i)) + (barWidth / 2)) - 10 - (this.fontSize / 2), this.plotY + this.plotHeight + this.depth + 10, null);
                    }
                }
            }
        } else {
            // Point branch: separators, the shaded area, the zero line, value texts and labels.
            int totalWidth = this.barSlot * this.count;
            graphics.setColor(this.gridColor);
            // Separators are drawn only at interior points, indices 1 to count - 2, so the first
            // and last points get none.
            for (int i = 1; i < this.count - 1; i++) {
                if (i != 0) {
                    if (this.boldLines) {
                        graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                        graphics.drawLine(((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                        graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                        graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                        if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                            graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                            graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX + 1) + (this.barSlot * i) + 5, this.plotY);
                        }
                    } else {
                        graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                        graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                        if (applet.stringsEqual(this.gridStyle, xorDecode("")) || applet.stringsEqual(this.gridStyle, xorDecode(""))) {
                            graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                        }
                    }
                }
            }
            // Builds the area polygon point by point while painting each slanted top face, then
            // closes the polygon along the bottom.
            if (this.count > 0) {
            int x = this.plotX - shift;
            // Point coordinates are shifted left and down by shift; y adds the offset computed in
            // layout, so larger values sit higher.
            int y = this.plotY + this.series.points[0].length + shift;
                Polygon area = new Polygon();
                area.addPoint(x, y);
                Color shade = this.defaultColor.darker();
                graphics.setColor(shade);
                if (!this.laidOut) {
                    // Hit box is a square of side 2 * markerSize around the point: with markerSize
                    // 4, a point at (86, 120) gets 82..90 by 116..124.
                    this.series.points[0].left = x - this.markerSize;
                    this.series.points[0].top = y - this.markerSize;
                    this.series.points[0].right = x + this.markerSize;
                    this.series.points[0].bottom = y + this.markerSize;
                }
                for (int i = 1; i < this.count; i++) {
                    int prevX = x;
                    int prevY = y;
                    // Points sit on slot boundaries: plotX 100, shift 14 and slot 75 give x 86,
                    // 161, 236 and so on.
                    x = (this.plotX + (i * this.barSlot)) - shift;
                    y = this.plotY + this.series.points[i].length + shift;
                    area.addPoint(x, y);
                    // slanted top face between the previous and the current point
                    int[] edgeX = {x, prevX, prevX + shift, x + shift};
                    int[] edgeY = {y, prevY, prevY - shift, y - shift};
                    Polygon edge = new Polygon();
                    int point = 0;
                    while (point < edgeX.length) {
                        edge.addPoint(edgeX[point], edgeY[point]);
                        point++;
                    }
                    // Each top face is filled as soon as its two ends are known; the area fill at
                    // the end paints over any part that overlaps it.
                    graphics.setColor(shade);
                    graphics.fillPolygon(edge);
                    // Small diagonals on the zero plane mark interior points when the range goes
                    // below zero; type 1 charts skip them.
                    if (i != this.count - 1 && this.scaleType != 1) {
                        graphics.setColor(this.gridColor);
                        if (this.boldLines) {
                            graphics.drawLine(x + this.depth, this.plotY + this.zeroY, x, this.plotY + this.depth + this.zeroY);
                            graphics.drawLine((x + this.depth) + 1, this.plotY + this.zeroY, x + 1, this.plotY + this.depth + this.zeroY);
                        } else {
                            graphics.drawLine(x + this.depth, this.plotY + this.zeroY, x, this.plotY + this.depth + this.zeroY);
                        }
                    }
                    if (!this.laidOut) {
                        this.series.points[i].left = x - this.markerSize;
                        this.series.points[i].top = y - this.markerSize;
                        this.series.points[i].right = x + this.markerSize;
                        this.series.points[i].bottom = y + this.markerSize;
                    }
                }
                // With areaFromTop false, the area is closed straight down from the last point to
                // the floor and back to the first x.
                boolean areaFromTop = false;
                int lastX = x;
                int lastY = y;
                if (!areaFromTop) {
                    x = lastX;
                    y = this.plotY + this.plotHeight + shift;
                    area.addPoint(x, y);
                    area.addPoint(this.plotX - shift, this.plotY + this.plotHeight + shift);
                } else if (this.maxValue == Math.abs(this.minValue)) {
                    area.addPoint(this.plotX + totalWidth, this.plotY + (this.plotHeight / 2));
                    area.addPoint(this.plotX, this.plotY + (this.plotHeight / 2));
                } else {
                    area.addPoint(this.plotX + totalWidth, this.plotY);
                    area.addPoint(this.plotX, this.plotY);
                }
                // With x at the last point and y at the floor, this face becomes the vertical
                // right end of the extrusion.
                int[] lastEdgeX = {x, lastX, lastX + shift, x + shift};
                int[] lastEdgeY = {y, lastY, lastY - shift, y - shift};
                Polygon lastEdge = new Polygon();
                int point = 0;
                while (point < lastEdgeX.length) {
                    lastEdge.addPoint(lastEdgeX[point], lastEdgeY[point]);
                    point++;
                }
                graphics.setColor(shade);
                graphics.fillPolygon(lastEdge);
                // The area fill is drawn last in the chart colour, over the darker faces painted
                // before it.
                graphics.setColor(this.defaultColor);
                graphics.fillPolygon(area);
            }
            // The zero line and its right diagonal are drawn only for type 2 and type 3 ranges.
            if (this.scaleType == 2 || this.scaleType == 3) {
                graphics.setColor(this.gridColor);
                if (this.boldLines) {
                    graphics.drawLine(this.plotX - this.depth, (this.plotY + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY + this.zeroY) + this.depth);
                    graphics.drawLine(this.plotX - this.depth, ((this.plotY - 1) + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, ((this.plotY - 1) + this.zeroY) + this.depth);
                    graphics.drawLine(this.plotX + this.plotWidth, this.plotY + this.zeroY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth + this.zeroY);
                    graphics.drawLine((this.plotX - 1) + this.plotWidth, this.plotY + this.zeroY, ((this.plotX - 1) + this.plotWidth) - this.depth, this.plotY + this.depth + this.zeroY);
                } else {
                    graphics.drawLine(this.plotX - this.depth, (this.plotY + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY + this.zeroY) + this.depth);
                    graphics.drawLine(this.plotX + this.plotWidth, this.plotY + this.zeroY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth + this.zeroY);
                }
            }
            // Value texts are centred horizontally on their points, with the point's y as the
            // baseline.
            if (this.showValues) {
                graphics.setColor(this.labelColor);
                for (int i = 0; i < this.count; i++) {
                    String text = this.series.points[i].valueText;
                    int pointX = (this.plotX + (i * this.barSlot)) - shift;
                    int pointY = this.plotY + this.series.points[i].length + shift;
                    graphics.drawString(text, pointX - (applet.textWidth(text, font) / 2), pointY);
                }
            }
            graphics.setColor(this.labelColor);
            // Labels are centred on each point's x on the back wall. The row toggles only for
            // labelled points, unlike bar mode.
            for (int i = 0; i < this.count; i++) {
                if (!this.imageLabels) {
                    if (this.series.points[i].label != null) {
                        int labelX = ((this.plotX - this.depth) + (this.barSlot * i)) - applet.halfTextWidth(this.series.points[i].label, font);
                        if (this.series.points[i].label != null) {
                            if (!this.rotateLabels) {
                                graphics.drawString(this.series.points[i].label, labelX, this.plotY + this.plotHeight + this.depth + 20);
                            } else if (upperRow) {
                                graphics.drawString(this.series.points[i].label, labelX, this.plotY + this.plotHeight + this.depth + 20);
                            } else {
                                graphics.drawString(this.series.points[i].label, labelX, this.plotY + this.plotHeight + this.depth + 25 + this.fontSize);
                            }
                        }
                        if (upperRow) {
                            upperRow = false;
                        } else {
                            upperRow = true;
                        }
                    }
                } else {
                    if (this.series.points[i].label != null) {
                        Image image = applet.createTextImage(this.series.points[i].label, font, true, this.labelColor, this.foreground);
                        // Chooses the image x from the mode, using the back-wall x of the point's
                        // slot in the second alternative.
                        int imageX = this.mode.compareTo(xorDecode("")) == 0 ? ((this.plotX + (this.barSlot * i)) + (barWidth / 2)) - 10 - (this.fontSize / 2) : (this.plotX - this.depth) + (this.barSlot * i);
                        if (image != null) {
                            graphics.drawImage(image, imageX, this.plotY + this.plotHeight + this.depth + 10, null);
                        }
                    }
                }
            }
        }
        // Titles and the heading are drawn last; setting laidOut afterwards freezes the hit boxes
        // stored above.
        drawLabels(graphics);
        applet.drawHeading(graphics, this);
        this.laidOut = true;
    }

    /**
     * Repaints the data with dataPoint in highlightColor, leaving the frame and labels as painted.
     * It reads the geometry fields and stored rectangles set by layout and paint, so it has to
     * follow a paint.
     */
    public void highlight(Graphics graphics, DataPoint dataPoint) {
        int shift = this.depth - this.tickSize;
        new Font(this.fontName, 0, this.fontSize);
        // In point mode only the matching point's marker is filled, as a square 2 * markerSize
        // wide from its stored left and top; a point not in the series draws nothing.
        if (this.mode.compareTo(xorDecode("")) != 0) {
            graphics.setColor(this.highlightColor);
            for (int i = 0; i < this.count; i++) {
                if (dataPoint == this.series.points[i]) {
                    graphics.fillRect(this.series.points[i].left, this.series.points[i].top, 2 * this.markerSize, 2 * this.markerSize);
                    return;
                }
            }
            return;
        }
        // Recomputes the bar width with the current padding, which paint may already have lowered
        // to 1.
        int barWidth = (this.barSlot - 4) - (2 * this.padding);
        switch (this.scaleType) {
            // Every bar is redrawn, so an earlier highlight is undone by painting that bar again
            // in its normal colour.
            case 1:
                for (int i = 0; i < this.count; i++) {
                    Color color;
                    if (this.series.points[i] == dataPoint) {
                        color = this.highlightColor;
                    } else {
                        color = this.series.points[i].color == null ? this.defaultColor : this.series.points[i].color;
                    }
                    int barLength = this.series.points[i].length;
                    int x = (this.plotX + (this.barSlot * i)) - 5;
                    int y = ((this.plotY + this.plotHeight) - barLength) + shift + this.padding;
                    int[] sideX = {x + barWidth, x + barWidth + shift, x + barWidth + shift, x + barWidth};
                    int[] sideY = {y, y - shift, (this.plotY + this.plotHeight) + this.padding, (this.plotY + this.plotHeight) + shift + this.padding};
                    int[] topX = {x + shift, x, x + barWidth, x + barWidth + shift};
                    int[] topY = {y - shift, y, y, y - shift};
                    // Same rule as paint: hidden bars and bars below fixedMin are not redrawn.
                    if (!this.series.points[i].hidden && this.series.points[i].value >= this.fixedMin) {
                        graphics.setColor(color);
                        graphics.fillRect(x, y, barWidth, barLength);
                        graphics.setColor(color.darker());
                        graphics.fillPolygon(sideX, sideY, 4);
                        graphics.setColor(color.brighter());
                        graphics.fillPolygon(topX, topY, 4);
                    }
                }
                return;
            // Type 2 redraw, using the same placement as paint including the reversed and negative
            // cases.
            case 2:
                for (int i = 0; i < this.count; i++) {
                    Color color;
                    if (this.series.points[i] == dataPoint) {
                        color = this.highlightColor;
                    } else {
                        color = this.series.points[i].color == null ? this.defaultColor : this.series.points[i].color;
                    }
                    int baseShift = 0;
                    int x = (this.plotX + (this.barSlot * i)) - 5;
                    boolean negative = this.series.points[i].value < 0.0d;
                    int length;
                    int y;
                    if (this.reversed) {
                        length = this.series.points[i].length;
                        y = ((this.plotY + this.zeroY) - length) + shift + this.padding;
                    } else {
                        length = this.series.points[i].length + (this.plotHeight - this.zeroY);
                        y = ((this.plotY + this.plotHeight) - length) + shift + this.padding;
                        baseShift = this.plotHeight - this.zeroY;
                    }
                    int[] sideX = {x + barWidth, x + barWidth + shift, x + barWidth + shift, x + barWidth};
                    int[] sideY = {y, y - shift, (this.plotY + this.zeroY) + this.padding + baseShift, (this.plotY + this.zeroY) + shift + this.padding + baseShift};
                    if (this.reversed && length < 0) {
                        y = (this.plotY + this.zeroY) + shift + this.padding;
                        length = Math.abs(length);
                    }
                    int[] topX = {x + shift, x, x + barWidth, x + barWidth + shift};
                    int[] topY = {y - shift, y, y, y - shift};
                    // Combines the hidden and threshold tests that paint checks separately.
                    if (!this.series.points[i].hidden && (!this.thresholdOnly || this.series.points[i].value >= this.fixedMin)) {
                        graphics.setColor(color);
                        graphics.fillRect(x, y, barWidth, length);
                        graphics.setColor(color.darker());
                        graphics.fillPolygon(sideX, sideY, 4);
                        graphics.setColor(color.brighter());
                        graphics.fillPolygon(topX, topY, 4);
                    }
                    // The zero-plane slot diagonals are redrawn because the bars may have covered
                    // them.
                    graphics.setColor(this.gridColor);
                    if (i != this.count - 1) {
                        if (this.boldLines) {
                            graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY + this.zeroY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth + this.zeroY);
                            graphics.drawLine(((this.plotX + 1) + (this.barSlot * (i + 1))) + 5, this.plotY + this.zeroY, ((this.plotX + 1) - this.depth) + (this.barSlot * (i + 1)) + 5, this.plotY + this.depth + this.zeroY);
                        } else {
                            graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY + this.zeroY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth + this.zeroY);
                        }
                    }
                }
                // The zero line is redrawn over the bars; unlike paint, its right diagonal is not.
                graphics.setColor(this.gridColor);
                if (this.boldLines) {
                    graphics.drawLine(this.plotX - this.depth, (this.plotY + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY + this.zeroY) + this.depth);
                    graphics.drawLine(this.plotX - this.depth, ((this.plotY - 1) + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, ((this.plotY - 1) + this.zeroY) + this.depth);
                    return;
                } else {
                    graphics.drawLine(this.plotX - this.depth, (this.plotY + this.zeroY) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY + this.zeroY) + this.depth);
                    return;
                }
            // Type 3 redraw, with separators before each bar and top-plane diagonals after it as
            // in paint.
            case 3:
                for (int i = 0; i < this.count; i++) {
                    Color color;
                    if (this.series.points[i] == dataPoint) {
                        color = this.highlightColor;
                    } else {
                        color = this.series.points[i].color == null ? this.defaultColor : this.series.points[i].color;
                    }
                    int x = (this.plotX + (this.barSlot * i)) - 5;
                    int length;
                    int y;
                    if (this.reversed) {
                        length = Math.abs(this.series.points[i].length);
                        y = this.plotY + shift + this.padding;
                    } else {
                        length = this.plotHeight - Math.abs(this.series.points[i].length);
                        y = ((this.plotY + this.plotHeight) - length) + shift + this.padding;
                    }
                    int[] sideX = {x + barWidth, x + barWidth + shift, x + barWidth + shift, x + barWidth};
                    int[] sideY = {y, y - shift, (y + length) - shift, y + length};
                    int[] topX = {x + shift, x, x + barWidth, x + barWidth + shift};
                    int[] topY = {y - shift, y, y, y - shift};
                    graphics.setColor(this.gridColor);
                    if (i != 0) {
                        if (this.boldLines) {
                            graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                            graphics.drawLine(((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                            graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                            graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, ((this.plotX + 1) - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                            graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                            graphics.drawLine((this.plotX + 1) + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX + 1) + (this.barSlot * i) + 5, this.plotY);
                        } else {
                            graphics.drawLine(((this.plotX - this.depth) + (this.barSlot * i)) + 5, (this.plotY + this.plotHeight) + this.depth + 6, ((this.plotX - this.depth) + (this.barSlot * i)) + 5, this.plotY + this.depth + this.plotHeight);
                            graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, (this.plotX - this.depth) + (this.barSlot * i) + 5, this.plotY + this.depth + this.plotHeight);
                            graphics.drawLine(this.plotX + (this.barSlot * i) + 5, this.plotY + this.plotHeight, this.plotX + (this.barSlot * i) + 5, this.plotY);
                        }
                    }
                    if (!this.series.points[i].hidden && (!this.thresholdOnly || this.series.points[i].value >= this.fixedMin)) {
                        graphics.setColor(color);
                        graphics.fillRect(x, y, barWidth, length);
                        graphics.setColor(color.darker());
                        graphics.fillPolygon(sideX, sideY, 4);
                        graphics.setColor(color.brighter());
                        graphics.fillPolygon(topX, topY, 4);
                    }
                    graphics.setColor(this.gridColor);
                    if (i != this.count - 1) {
                        if (this.boldLines) {
                            graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth);
                            graphics.drawLine(((this.plotX + 1) + (this.barSlot * (i + 1))) + 5, this.plotY, ((this.plotX + 1) - this.depth) + (this.barSlot * (i + 1)) + 5, this.plotY + this.depth);
                        } else {
                            graphics.drawLine((this.plotX + (this.barSlot * (i + 1))) + 5, this.plotY, ((this.plotX - this.depth) + (this.barSlot * (i + 1))) + 5, this.plotY + this.depth);
                        }
                    }
                }
                // Closes the top plane again after the redrawn bars.
                graphics.setColor(this.gridColor);
                if (this.boldLines) {
                    graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                    graphics.drawLine(this.plotX - this.depth, (this.plotY - 1) + this.depth, (this.plotX + this.plotWidth) - this.depth, (this.plotY - 1) + this.depth);
                    graphics.drawLine(this.plotX + this.plotWidth, this.plotY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                    graphics.drawLine((this.plotX + 1) + this.plotWidth, this.plotY, ((this.plotX + 1) + this.plotWidth) - this.depth, this.plotY + this.depth);
                    return;
                } else {
                    graphics.drawLine(this.plotX - this.depth, this.plotY + this.depth, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                    graphics.drawLine(this.plotX + this.plotWidth, this.plotY, (this.plotX + this.plotWidth) - this.depth, this.plotY + this.depth);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Returns the first visible point, in index order, whose stored rectangle contains (x, y),
     * edges included, or null when none does. The rectangles come from the first paint.
     */
    @Override
    public DataPoint pointAt(int x, int y) {
        for (int i = 0; i < this.count; i++) {
            if (!this.series.points[i].hidden && x >= this.series.points[i].left && x <= this.series.points[i].right && y >= this.series.points[i].top && y <= this.series.points[i].bottom) {
                return this.series.points[i];
            }
        }
        return null;
    }

    /**
     * Draws the bottom title centred under the plot and the side title vertically along the left
     * side, both in a bold font two points larger than the body font.
     */
    public void drawLabels(Graphics graphics) {
        Font font = new Font(this.fontName, 1, this.fontSize + 2);
        graphics.setFont(font);
        graphics.setColor(this.labelColor);
        if (this.title != null) {
            if (this.imageLabels) {
                // With image labels the title drops below them by imageHeight plus fontSize + 17;
                // otherwise it sits at plotY + height, the bottom of the region.
                graphics.drawString(this.title, (this.plotX - this.depth) + applet.centeredX(this.title, font, this.plotWidth), (this.plotY + this.plotHeight) + this.depth + this.imageHeight + (this.fontSize + 17));
            } else {
                graphics.drawString(this.title, (this.plotX - this.depth) + applet.centeredX(this.title, font, this.plotWidth), this.plotY + this.height);
            }
        }
        if (this.sideTitle != null) {
            // The side title starts at the back wall's top and is given plotHeight as its extent.
            applet.drawVerticalText(this.originX + 5, this.plotY + this.depth, graphics, this.sideTitle, this.fontSize + 2, this.plotHeight);
        }
    }

    /**
     * Sets the colour for bars without their own colour and for the point-mode area, whose faces
     * use its darker variant.
     */
    public void setBarColor(Color color) {
        this.defaultColor = color;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(String str) {
        // Applying the same key twice restores the input, because XOR with a fixed value cancels
        // itself.
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        for (int i = 0; i < length; i++) {
            char ch = charArray[i];
            int index = i;
            int slot = i % 5;
            charArray[index] = (char) (ch ^ (slot == 0 ? (char) 93 : slot == 1 ? 'U' : slot == 2 ? 'D' : slot == 3 ? (char) 25 : (char) 15));
        }
        return new String(charArray);
    }
}
