/*
 * Lays out and paints a value-axis chart with a pseudo-3D look through AWT Graphics, drawing bars
 * or stacked polygons from a DataSet. The constructor fixes the outer plot box. layout then scans
 * the data, asks the applet helper for the axis range and tick step, shrinks the box for titles,
 * axis labels, interval captions and category labels, and turns values into pixel heights in the
 * height arrays or into each point's length. paint draws intervals, grid, shapes, labels, value
 * texts, the zero line and titles, and on its first run records each point's hit box. highlight
 * redraws one point in the highlight colour and pointAt hit-tests the recorded boxes, so calls run
 * in the order constructor, layout, paint, then either of those two.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.text.NumberFormat;

public class ChartPainter extends ChartBase {
	/**
	 * Left edge of the back wall of the plot; the front face is drawn margin pixels further left
	 * and lower. It starts at the constructor's left plus 20 plus margin and grows in layout for
	 * the side title and the axis labels.
	 */
	private int plotLeft;
	private int plotTop;
	/**
	 * Unadjusted left edge passed to the constructor; drawTitles places the side title from it
	 * rather than from plotLeft.
	 */
	private int originX;
	/**
	 * Extra downward shift applied to bars and polygons; paint lowers it from 3 to 1 when
	 * groupWidth is under 25 pixels.
	 */
	private int barOffset;
	/**
	 * Taken, together with a fixed 4, from groupWidth to give the bar width in paint's stacked-bar
	 * branch.
	 */
	private int barPadding;
	/**
	 * Half the side of the square hit box around each polygon vertex and of the highlight square,
	 * so with 4 the square is 8 by 8 pixels.
	 */
	private int pointRadius;
	/**
	 * Offset, in both x and y, between the back wall and the front face of the 3D frame; bars use
	 * margin - 6 as their extrusion depth.
	 */
	private int margin;
	/**
	 * Number of DataSeries in the DataSet, taken from its series vector in layout; also the index
	 * of the extra running-offset slot in the height arrays.
	 */
	private int itemCount;
	private int barWidth;
	private int spareInt;
	private int spareInt2;
	/**
	 * Horizontal spacing between column positions in the branches that lay columns out by
	 * groupWidth.
	 */
	private int groupWidth;
	/**
	 * Width given to one column's group of side-by-side bars in the grouped branch, excluding the
	 * groupGap between groups.
	 */
	private int groupBarWidth;
	private int barGap;
	private int groupGap;
	private int plotHeight;
	private int plotWidth;
	private String spareText;
	private String spareText2;
	private String spareText3;
	private String spareText4;
	private String spareText5;
	/**
	 * Width of the top axis label, which layout reserves at the left of the plot.
	 */
	private int labelWidth;
	/**
	 * Pixel heights of non-negative values indexed [column][item]. The extra slot at index
	 * itemCount serves paint and highlight as a running stack offset and is cleared to zero after
	 * each column.
	 */
	public int[][] positiveHeights;
	/**
	 * Same layout as positiveHeights, holding heights of negative values as negative numbers, so
	 * its running slot moves downward as it accumulates.
	 */
	public int[][] negativeHeights;
	/**
	 * Built only in paint's polygon branch: row i holds each column's baseline for item i, row i +
	 * 1 its top, and row itemCount the top of the whole stack.
	 */
	private int[][] stackHeights;
	/**
	 * Both limits start at zero on a new instance, and the scans only raise the maximum or lower
	 * the minimum, so the scanned range always includes zero before fixed limits are applied.
	 */
	private double maxValue;
	private double minValue;
	/**
	 * Formatted tick texts; index 0 is the top (largest) tick and index tickCount the bottom one.
	 */
	private String[] axisLabels;
	/**
	 * Texts for each column's summed positive and negative values, built in layout only when
	 * showValues is set.
	 */
	private String[] positiveLabels;
	private String[] negativeLabels;
	/**
	 * Number of intervals on the value axis; there are tickCount + 1 labels and grid positions.
	 */
	private int tickCount;
	/**
	 * Pixel spacing between ticks; layout rounds plotHeight down to an exact multiple of it.
	 */
	private int gridStep;
	/**
	 * Index of the tick whose value is exactly zero, or -1 when no tick lands on zero.
	 */
	private int zeroTickIndex;
	/**
	 * Pixel offset of the value zero below plotTop, or plotHeight when the range does not span
	 * zero; bars grow up or down from it.
	 */
	private int zeroLine;
	private double tickStep;
	/**
	 * Sum of each column's non-negative values, filled only on layout's summing path; negativeSums
	 * holds the matching negative totals.
	 */
	public double[] positiveSums;
	public double[] negativeSums;
	/**
	 * Number of columns along the category axis, taken from layout's first argument; it indexes
	 * each series' points array and the DataSet labels.
	 */
	private int seriesCount;
	private DataSet dataSet;
	private Color background;
	private Color foreground;
	/**
	 * Set by layout when the label layout helper returns 3; category labels are then drawn as
	 * images and the plot is shortened by imageLabelHeight.
	 */
	private boolean imageLabels = false;
	/**
	 * Set by layout when the label layout helper returns 2; labels then alternate between two
	 * rows.
	 */
	private boolean staggerLabels = false;
	private int imageLabelHeight;
	/**
	 * False until the first paint finishes; it gates the recording of hit boxes so later paints
	 * and highlights leave them unchanged.
	 */
	private boolean painted = false;

	/**
	 * Fixes only the outer geometry and colours; data, fonts and modes come later through layout.
	 * Example with left 0, width 400, height 300 and margin 20: plotLeft is 40, plotWidth is 400 -
	 * 40 - 20 = 340 and plotHeight is 300 - 25 - 20 = 255.
	 */
	public ChartPainter(int var_left, int var_up, int var_w, int var_h, Color var_background, Color var_foreground, int var_fontSize) {
		// Placeholder tick count until layout reads the real one from the axis range helper.
		tickCount = 1;
		zeroTickIndex = -1;
		
		barOffset = 3;
		barPadding = 6;
		pointRadius = 4;
		
		margin = 20;
		groupGap = 6;
		barGap = 2;
		
		width = var_w;
		height = var_h;
		background = var_background;
		foreground = var_foreground;
		
		plotLeft = var_left + 20 + margin;
		plotTop = var_up;
		originX = var_left;
		fontSize = var_fontSize;
		
		plotWidth = var_w - 20 * 2 - margin;
		plotHeight = var_h - 25 - margin;
		
		// mode selects the branch that layout, paint and highlight take; here it is set from an
		// encoded constant through xorChars.
		mode = xorChars("");
	}

	/**
	 * Must run once after construction and before paint, since it shrinks the plot fields in
	 * place; a second call would subtract title and label space again. var_deep becomes
	 * seriesCount, var_prefix is written before every formatted number and var_formatSpec after
	 * it. Returns true on every path that completes.
	 */
	public boolean layout(int var_deep, DataSet var_dataSet, String var_formatSpec, String var_prefix) {
		seriesCount = var_deep;
		dataSet = var_dataSet;
		itemCount = dataSet.series.size();

		// Tick values from top to bottom, indexed 0 to tickCount.
		double[] var_tempValues = new double[11];
		int iElementCount = 0;
		double var_tmpValue = 0;
		Font var_font = new Font(fontName, Font.PLAIN, fontSize);
		
		// A title costs 5 pixels plus fontSize + 2 of height, so with fontSize 12 the plot loses
		// 19 pixels.
		if (title != null)
			plotHeight = plotHeight - 5 - (fontSize + 2);
		
		// A side title moves the plot right and narrows it by 15 plus half of fontSize + 2; with
		// fontSize 12 that is 15 + 7 = 22 pixels.
		if (sideTitle != null) {
			plotLeft = plotLeft + 15 + (fontSize + 2) / 2;
			plotWidth = plotWidth - 15 - (fontSize + 2) / 2;
		}

		// Each height row has one slot more than the item count; that slot holds the running stack
		// offset during drawing.
		positiveSums = new double[seriesCount + 1];
		negativeSums = new double[seriesCount + 1];
		positiveHeights = new int[seriesCount][itemCount + 1];
		negativeHeights = new int[seriesCount][itemCount + 1];
		
		// Summing path: for each column the non-negative and the negative values are totalled
		// separately, so a column holding 3, -2 and 4 gives positiveSums 7 and negativeSums -2.
		if (mode.compareTo(xorChars("")) == 0 || mode.compareTo(xorChars("")) == 0) {
			for (int i = 0; i < itemCount; i++) {
				DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
				
				for (int k = 0; k < seriesCount; k++)
					if (var_dataSeries.points[k] != null)
						if (var_dataSeries.points[k].value >= 0)
							positiveSums[k] = positiveSums[k] + var_dataSeries.points[k].value;
						else
							negativeSums[k] = negativeSums[k] + var_dataSeries.points[k].value;
			}

			// The range comes from the largest positive total and the smallest negative total,
			// since those are the heights the stacked shapes reach.
			for (int i = 0; i < seriesCount; i++) {
				if (positiveSums[i] > maxValue)
					maxValue = positiveSums[i];
				
				if (negativeSums[i] < minValue)
					minValue = negativeSums[i];
			}
		} else if (useFixedMin == false || useFixedMax == false) {
			// Otherwise the range spans single point values; the scan is skipped when both ends
			// are fixed, because both would be overwritten below anyway.
			for (int i = 0; i < itemCount; i++) {
				DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
				
				for (int k = 0; k < seriesCount; k++)
					if (var_dataSeries.points[k] != null) {
						if (var_dataSeries.points[k].value > maxValue)
							maxValue = var_dataSeries.points[k].value;
						
						if (var_dataSeries.points[k].value < minValue)
							minValue = var_dataSeries.points[k].value;
					}
			}
		}
		
		// With no data or all zero values the range would have zero width and the height mapping
		// below would divide by zero, so a default 0 to 5 range is used.
		if(maxValue == 0 && minValue == 0) {
			maxValue = 5.0;
			minValue = 0.0;
		}

		// Fixed limits override the scanned values and are passed on to the range helper with
		// their flags.
		if (useFixedMin)
			minValue = fixedMin;
		
		if (useFixedMax)
			maxValue = fixedMax;

		// The helper returns an array whose slots the code reads as maximum, minimum, tick step,
		// tick count and number of decimals, in that order.
		double[] var_tmpComputed = applet.computeAxisRange(maxValue, minValue, useFixedMin, useFixedMax, fixedPrecision, usePrecision);

		maxValue = var_tmpComputed[0];
		minValue = var_tmpComputed[1];
		tickStep = var_tmpComputed[2];
		tickCount = (int) var_tmpComputed[3];
		int var_decimals = (int) var_tmpComputed[4];

		// One label per tick boundary, so tickCount + 1 of them.
		axisLabels = new String[tickCount + 1];
		
		// Tick i has the value min + step * (tickCount - i), computed through the applet's safeAdd
		// and safeMultiply, so index 0 is the top. Example: min 0, step 10, count 5 gives 50, 40,
		// 30, 20, 10, 0 and sets zeroTickIndex to 5.
		for (int i = 0; i <= tickCount; i++) {
			var_tempValues[i] = applet.safeAdd(minValue, applet.safeMultiply(tickStep, tickCount - i));
			if (var_tempValues[i] == 0)
				zeroTickIndex = i;
		}

		// Minimum and maximum fraction digits are set to the same count, so every tick label shows
		// the same number of decimals.
		NumberFormat var_formatPattern = applet.numberFormatFor(numberPattern);
		var_formatPattern.setMaximumFractionDigits(var_decimals);
		var_formatPattern.setMinimumFractionDigits(var_decimals);
		
		try {
			for (int i = 0; i <= tickCount; i++) {
				// Each label is prefix, formatted value, then the format suffix.
				axisLabels[i] = new StringBuffer(String.valueOf(var_prefix)).append(var_formatPattern.format(var_tempValues[i])).append(var_formatSpec).toString();
			}
		} catch (Exception e) {
		}
		
		// The per-column total texts use positiveSums and negativeSums, which only the summing
		// path fills; on other paths they stay zero.
		if (showValues) {
			positiveLabels = new String[seriesCount];
			negativeLabels = new String[seriesCount];
			try {
				for (int i = 0; i < seriesCount; i++) {
					positiveLabels[i] = new StringBuffer(String.valueOf(var_prefix)).append(var_formatPattern.format(positiveSums[i])).append(var_formatSpec).toString();
					negativeLabels[i] = new StringBuffer(String.valueOf(var_prefix)).append(var_formatPattern.format(negativeSums[i])).append(var_formatSpec).toString();
				}
			} catch (Exception ee) {
			}
		}
		
		// The top label is measured and reserved at the left: a 30 pixel wide label moves plotLeft
		// right by 30 and narrows plotWidth by 30.
		if (!hideAxisLabels) {
			labelWidth = applet.textWidth(axisLabels[0], new Font(fontName, Font.PLAIN, fontSize));
			plotLeft += labelWidth;
			plotWidth -= labelWidth;
		}
		
		// Interval captions are drawn 3 pixels right of the plot, so the widest caption plus 3 is
		// taken from plotWidth.
		if (intervalCount > 0 && showIntervalCaptions) {
			int var_maxWidth = 0;
			int var_tmpWidth = 0;
			for (int i = 0; i < intervalCount; i++) {
				Interval var_interval = intervals[i];
				if (var_interval.caption != null) {
					var_tmpWidth = applet.textWidth(var_interval.caption, var_font);
					if (var_tmpWidth > var_maxWidth)
						var_maxWidth = var_tmpWidth;
				}
			}

			plotWidth = plotWidth - var_maxWidth - 3;
		}

		// This branch spreads one groupWidth per column, then sets plotWidth to the exact columns
		// plus 20.
		if (mode.compareTo(xorChars("")) == 0) {
			if (seriesCount > 0)
				groupWidth = plotWidth / seriesCount;
			else
				groupWidth = plotWidth;

			// paint later sets barWidth to groupWidth - 4 - barPadding, so this cap makes the
			// drawn bar exactly maxBarWidth. Example: plotWidth 318 and 3 columns give 106; with
			// maxBarWidth 40, 106 - 10 = 96 exceeds 40, so groupWidth becomes 40 - 10 + 20 = 50,
			// paint draws 40 pixel bars and plotWidth becomes 170.
			if (maxBarWidth != 0 && groupWidth - 4 - barPadding > maxBarWidth)
				groupWidth = maxBarWidth - 4 - barPadding + margin;

			plotWidth = groupWidth * seriesCount + 20;
		} else if (mode.compareTo(xorChars("")) == 0) {
			// This branch puts columns on boundaries rather than inside slots, so there are
			// seriesCount - 1 gaps: 318 pixels with 3 columns gives groupWidth 159 and plotWidth
			// 338. A single column takes the full width.
			if (seriesCount > 1) {
				groupWidth = plotWidth / (seriesCount - 1);
				plotWidth = groupWidth * (seriesCount - 1) + 20;
			} else {
				groupWidth = plotWidth;
				plotWidth = groupWidth + 20;
			}
		} else {
			// Grouped branch: each column gets an equal share after one groupGap per column, one
			// pixel less with boldLines. Example: 318 pixels, 3 columns, gap 6 gives (318 - 18) /
			// 3 = 100, or 99 with bold lines.
			if(seriesCount > 0) {
				if(boldLines)
					groupBarWidth = (plotWidth - groupGap * seriesCount) / seriesCount - 1;
				else
					groupBarWidth = (plotWidth - groupGap * seriesCount) / seriesCount;
			} else {
				groupBarWidth = plotWidth;
			}
			
			// Bars share the group width minus the gaps between them: 100 pixels, 4 items and
			// barGap 2 give (100 - 6) / 4 = 23. When a cap applies, say 20, the group shrinks to
			// (20 + 2) * 4 = 88.
			if(itemCount > 0) {
				barWidth = (groupBarWidth - barGap * (itemCount - 1)) / itemCount;
				if(maxBarWidth != 0 && barWidth > maxBarWidth) {
					barWidth = maxBarWidth;
					groupBarWidth = (barWidth + barGap) * itemCount;
				}
			} else {
			    // With no items the single bar width is the group minus one gap, and the group is
			    // rebuilt from it.
			    barWidth = groupBarWidth - barGap;
			    groupBarWidth = barWidth + barGap;
			}
		}

		int var_tmpFontWidth = 0;
		// The width each category label may use, handed to the label layout helper, is
		// groupBarWidth for the mode matched here and groupWidth otherwise.
		if (mode.compareTo(xorChars("")) == 0) {
			var_tmpFontWidth = groupBarWidth;
		} else {
			var_tmpFontWidth = groupWidth;
		}

		// The helper is consulted only while image labels are not yet in use, so once that mode is
		// set it stays for later calls.
		if (imageLabels == false) {
			int var_tmpLabelLayoutMode = applet.labelLayoutMode(dataSet.labels,seriesCount, var_tmpFontWidth, plotLeft, width, var_font);
			
			// Result 2 staggers labels over two rows; result 3 switches to image labels and
			// reserves the height the helper's maxTextWidth returns; any other result keeps one
			// row.
			if (var_tmpLabelLayoutMode == 2) {
				staggerLabels = true;
			} else if (var_tmpLabelLayoutMode == 3) {
				imageLabels = true;
				imageLabelHeight = applet.maxTextWidth(dataSet.labels, seriesCount, var_font);
				plotHeight -= imageLabelHeight;
			}
			
			// The second label row costs fontSize + 5 pixels, and with a title another fontSize +
			// 2.
			if (staggerLabels) {
				plotHeight -= fontSize + 5;
				
				if (title != null)
					plotHeight -= fontSize + 2;
			}
		}

		// plotHeight is rounded down to a multiple of tickCount so every gridline falls on a whole
		// pixel: 236 pixels with 5 ticks gives gridStep 47 and plotHeight 235.
		gridStep = plotHeight / tickCount;
		plotHeight = gridStep * tickCount;

		// Each value is clamped into the range and then scaled by the whole range width, not by
		// its distance from zero: 30 with range -10 to 50 and plotHeight 240 gives 30 / 60 * 240 =
		// 120 pixels. Negative values keep their sign in negativeHeights.
		if (mode.compareTo(xorChars("")) == 0) {
			double var_tmpValue2 = 0;
			for (int i = 0; i < itemCount; i++) {
				DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
				
				for (int m = 0; m < seriesCount; m++) {
					if (var_dataSeries.points[m] != null) {
						if (var_dataSeries.points[m].value < minValue)
							var_tmpValue2 = minValue;
						else if (var_dataSeries.points[m].value > maxValue)
							var_tmpValue2 = maxValue;
						else
							var_tmpValue2 = var_dataSeries.points[m].value;

						// A value of exactly zero lands in positiveHeights with height 0, so paint
						// skips it like an absent point.
						if (var_tmpValue2 >= 0)
							positiveHeights[m][i] = (int) (var_tmpValue2 / (maxValue - minValue) * plotHeight);
						else
							negativeHeights[m][i] = (int) (var_tmpValue2 / (maxValue - minValue) * plotHeight);
					} else {
						// An absent point clears only the positive slot; the negative slot keeps
						// the zero it was created with.
						positiveHeights[m][i] = 0;
					}
				}
			}
		} else if(mode.compareTo(xorChars("")) == 0) {
			for (int i = 0; i < itemCount; i++) {
				DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
				
				for (int k = 0; k < seriesCount; k++) {
					if (var_dataSeries.points[k] != null) {
						double var_tmpValue2 = var_dataSeries.points[k].value;
						var_dataSeries.points[k].length = (int) (var_tmpValue2 / (maxValue - minValue) * plotHeight);
					}
				}
			}
		} else {
			// Same clamped mapping into the positive and negative height arrays as the first
			// branch.
			double var_tmpValue2 = 0;
			for (int i = 0; i < itemCount; i++) {
				DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
				
				for (int k = 0; k < seriesCount; k++) {
					if (var_dataSeries.points[k] != null) {
						if (var_dataSeries.points[k].value < minValue)
							var_tmpValue2 = minValue;
						else if (var_dataSeries.points[k].value > maxValue)
							var_tmpValue2 = maxValue;
						else
							var_tmpValue2 = var_dataSeries.points[k].value;

						if (var_tmpValue2 >= 0)
							positiveHeights[k][i] = (int) (var_tmpValue2 / (maxValue - minValue) * plotHeight);
						else
							negativeHeights[k][i] = (int) (var_tmpValue2 / (maxValue - minValue) * plotHeight);
					} else {
						positiveHeights[k][i] = 0;
					}
				}
			}
		}

		// When the range spans zero, the zero line sits the share of the range below zero up from
		// the bottom: -10 to 50 over 240 pixels gives (10 / 60) * 240 = 40, so zeroLine is 200.
		// Otherwise it is the bottom edge.
		if (maxValue >= 0 && minValue < 0) {
			double var_tmpZeroPercent = (0 - minValue) / (maxValue - minValue);
			zeroLine = (int) (plotHeight - var_tmpZeroPercent * plotHeight);
		} else
			zeroLine = plotHeight;

		return true;
	}

	/**
	 * Draws the whole chart from the geometry and heights layout computed, so layout must have
	 * run. The first call also stores every drawn point's hit box; each call ends by setting
	 * painted.
	 */
	public void paint(Graphics g) {
		int var_upperRow = 1;
		String var_txtMaxSum = "";
		String var_txtMinSum = "";

		Font var_defaultFont = new Font(fontName, Font.PLAIN, fontSize);
		g.setFont(var_defaultFont);

		// Intervals are drawn first so the grid and shapes paint over them.
		if (intervalCount > 0) {
			// Without an explicit grid style, intervals switch the grid style to an encoded
			// constant.
			if (!gridStyleSet)
				gridStyle = xorChars("");

			for (int i = 0; i < intervalCount; i++) {
				Interval var_interval = intervals[i];
				if (var_interval == null)
					continue;

				// When containsIn is true the code marks only the interval's start value with a
				// line along the back wall and a diagonal to the front face.
				if (var_interval.containsIn(minValue, maxValue)) {
					int var_px_start = 0;
					double var_tmpStartValue = var_interval.getStart();
					double var_tmpStartOffset = var_tmpStartValue - minValue;
					double var_tmpRate = maxValue - minValue;
					// Value to pixel: plotHeight minus the start's share of the range. Example:
					// start 25 with range 0 to 100 over 200 pixels gives 200 - 50 = 150 below
					// plotTop.
					var_px_start = (int) (plotHeight - var_tmpStartOffset / var_tmpRate * plotHeight);
					g.setColor(var_interval.fill);
					
					g.drawLine(plotLeft, plotTop + var_px_start, plotLeft + plotWidth, plotTop + var_px_start);
					g.drawLine(plotLeft, plotTop + var_px_start, plotLeft - margin, plotTop + var_px_start + margin);
					
					if (var_interval.caption != null) {
						int var_txtLeftPx = plotLeft + plotWidth + 3;
						// The caption is dropped by half its text height less one so it sits
						// beside the line.
						int var_txtTopPx = plotTop + var_px_start + applet.textHeight(var_interval.caption, var_defaultFont) / 2 - 1;
						g.setColor(foreground);
						g.drawString(var_interval.caption, var_txtLeftPx, var_txtTopPx);
					}
				} else if (var_interval.overlaps(minValue, maxValue)) {
					// For an overlapping interval clampTo returns two bounds, which are converted
					// to pixels and filled as a band on the back wall plus a parallelogram on the
					// left wall.
					int var_px_end = 0;
					int var_px_start = 0;
					int var_pxHeight = plotHeight;

					// Example: clamped bounds 20 and 60 with range 0 to 100 over 200 pixels give
					// start 160 and end 80, so the band is 80 pixels tall from plotTop + 80.
					double[] var_tmpResult = var_interval.clampTo(minValue, maxValue);
					double var_tmpValue1 = var_tmpResult[0];
					double var_tmpValue2 = var_tmpResult[1];

					double var_ttmpValue3 = var_tmpValue1 - minValue;
					double var_tmpValue4 = maxValue - minValue;
					var_tmpValue1 = var_pxHeight - var_ttmpValue3 / var_tmpValue4 * var_pxHeight;

					var_ttmpValue3 = var_tmpValue2 - minValue;
					var_tmpValue4 = maxValue - minValue;
					var_tmpValue2 = var_pxHeight - var_ttmpValue3 / var_tmpValue4 * var_pxHeight;

					var_px_start = (int) var_tmpValue1;
					var_px_end = (int) var_tmpValue2;

					int var_px_Height = var_px_start - var_px_end;
					// A band with no positive height is not filled, but its caption is still
					// drawn.
					if (var_px_Height > 0) {
						g.setColor(var_interval.fill);
						g.fillRect(plotLeft, plotTop + var_px_end, plotWidth, var_px_Height);
						Polygon var_polygon = new Polygon();
						var_polygon.addPoint(plotLeft, plotTop + var_px_end);
						var_polygon.addPoint(plotLeft, plotTop + var_px_end + var_px_Height);
						var_polygon.addPoint(plotLeft - margin, plotTop + var_px_end + var_px_Height + margin);
						var_polygon.addPoint(plotLeft - margin, plotTop + var_px_end + margin);
						g.fillPolygon(var_polygon);
						var_polygon = null;
					}

					if (var_interval.caption != null) {
						int var_txtLeftPx = plotLeft + plotWidth + 3;
						
						// The caption is centred vertically in the band, half its height above the
						// band's lower edge.
						int var_txtTopPx = plotTop + var_px_start - var_px_Height / 2 + applet.textHeight(var_interval.caption, var_defaultFont) / 2 - 1;
						
						g.setColor(foreground);
						g.drawString(var_interval.caption, var_txtLeftPx, var_txtTopPx);
					}
				}
			}
		}

		g.setColor(gridColor);
		// Front face coordinates: its left edge, its bottom, its top, and the back wall's bottom.
		int var_margNegPx = plotLeft - margin;
		int var_plotHeightPx = plotTop + margin + plotHeight;
		int var_margPosPx = plotTop + margin;
		int var_plotHeightPxX = plotTop + plotHeight;

		// With boldLines every frame line is drawn twice, the copy offset by one pixel.
		if (boldLines) {
			/******** 3D axiss ********/
			g.drawRect(plotLeft, plotTop, plotWidth, plotHeight);
			g.drawRect(plotLeft + 1, plotTop + 1, plotWidth - 2, plotHeight - 2);

			// 纵轴线
			g.drawLine(var_margNegPx, var_margPosPx, var_margNegPx, var_plotHeightPx);
			g.drawLine(var_margNegPx + 1, var_margPosPx, var_margNegPx + 1, var_plotHeightPx);

			// 横轴线
			g.drawLine(var_margNegPx, var_plotHeightPx, var_margNegPx + plotWidth, var_plotHeightPx);
			g.drawLine(var_margNegPx, var_plotHeightPx - 1, var_margNegPx + plotWidth, var_plotHeightPx - 1);

			// 从上方的尖端到下一个顶部
			g.drawLine(plotLeft, plotTop, var_margNegPx, var_margPosPx);
			g.drawLine(plotLeft + 1, plotTop, plotLeft + 1 - margin, var_margPosPx);

			// 从左侧尖端到底部
			g.drawLine(plotLeft, var_plotHeightPxX, var_margNegPx, var_plotHeightPx);
			g.drawLine(plotLeft + 1, var_plotHeightPxX, plotLeft + 1 - margin, var_plotHeightPx);

			// 右尖到底部
			g.drawLine(plotLeft + plotWidth, var_plotHeightPxX, var_margNegPx + plotWidth, var_plotHeightPx);
			g.drawLine(plotLeft - 1 + plotWidth, var_plotHeightPxX, plotLeft - 1 - margin + plotWidth, var_plotHeightPx);

			// Short 6 pixel ticks mark the front bottom corners and the left end of the floor.
			g.drawLine(var_margNegPx, var_plotHeightPx + 6, var_margNegPx, var_plotHeightPx);
			g.drawLine(plotLeft + 1 - margin, var_plotHeightPx + 6, plotLeft + 1 - margin, var_plotHeightPx);
			g.drawLine(plotLeft + plotWidth - margin, var_plotHeightPx + 6, plotLeft + plotWidth - margin, var_plotHeightPx);
			g.drawLine(plotLeft + 1 + plotWidth - margin, var_plotHeightPx + 6, plotLeft + 1 + plotWidth - margin, var_plotHeightPx);
			g.drawLine(var_margNegPx - 6, var_plotHeightPx, var_margNegPx, var_plotHeightPx);
			g.drawLine(var_margNegPx - 6, plotTop - 1 + plotHeight + margin, var_margNegPx, plotTop - 1 + margin + plotHeight);

			// For each tick a short mark on the front face's left edge; from the second tick on, a
			// diagonal from the back wall and, for matching grid styles, a horizontal line across
			// the wall.
			for (int i = 0; i < tickCount; i++) {
				g.drawLine(var_margNegPx - 6, var_margPosPx + gridStep * i, var_margNegPx, var_margPosPx + gridStep * i);
				g.drawLine(var_margNegPx - 6, plotTop + 1 + margin + gridStep * i, var_margNegPx, plotTop + 1 + margin + gridStep * i);

				if (i != 0) {
					g.drawLine(plotLeft, plotTop + gridStep * i, var_margNegPx, var_margPosPx + gridStep * i);
					g.drawLine(plotLeft + 1, plotTop + gridStep * i, plotLeft + 1 - margin, var_margPosPx + gridStep * i);

					if (applet.stringsEqual(gridStyle, xorChars(""))|| applet.stringsEqual(gridStyle, xorChars(""))) {
						g.drawLine(plotLeft, plotTop + gridStep * i, plotLeft + plotWidth, plotTop + gridStep * i);
						g.drawLine(plotLeft, plotTop + 1 + gridStep * i, plotLeft + plotWidth, plotTop + 1 + gridStep * i);
					}
				}
			}
		} else {
			/******** 2D axiss ********/
			g.drawRect(plotLeft, plotTop, plotWidth, plotHeight);

			// 纵轴线
			g.drawLine(var_margNegPx, var_margPosPx, var_margNegPx, var_plotHeightPx);

			// 横轴线
			g.drawLine(var_margNegPx, var_plotHeightPx, var_margNegPx + plotWidth, var_plotHeightPx);

			// 从上方的尖端到下一个顶部
			g.drawLine(plotLeft, plotTop, var_margNegPx, var_margPosPx);

			// 从左侧尖端到底部
			g.drawLine(plotLeft, var_plotHeightPxX, var_margNegPx, var_plotHeightPx);

			// 右尖到底部
			g.drawLine(plotLeft + plotWidth, var_plotHeightPxX, var_margNegPx + plotWidth, var_plotHeightPx);

			g.drawLine(var_margNegPx, var_plotHeightPx + 6, var_margNegPx, var_plotHeightPx);

			g.drawLine(plotLeft + plotWidth - margin, var_plotHeightPx + 6, plotLeft + plotWidth - margin, var_plotHeightPx);
			g.drawLine(var_margNegPx - 6, var_plotHeightPx, var_margNegPx, var_plotHeightPx);

			for (int i = 0; i < tickCount; i++) {
				g.drawLine(var_margNegPx - 6, var_margPosPx + gridStep * i, var_margNegPx, var_margPosPx + gridStep * i);
				if (i == 0)
					continue;
				
				g.drawLine(plotLeft, plotTop + gridStep * i, var_margNegPx, var_margPosPx + gridStep * i);

				// Horizontal wall gridlines are drawn only when gridStyle equals one of the two
				// encoded constants.
				if (!applet.stringsEqual(gridStyle, xorChars("")) && !applet.stringsEqual(gridStyle, xorChars("")))
					continue;
				
				g.drawLine(plotLeft, plotTop + gridStep * i, plotLeft + plotWidth, plotTop + gridStep * i);
			}
		}

		g.setColor(foreground);
		
		// Tick label i sits at the front face's tick height, raised by half the font size, and
		// ends 10 pixels left of the front face.
		if (!hideAxisLabels) {
			for (int var_labelTickind = 0; var_labelTickind <= tickCount; var_labelTickind++)
				g.drawString(axisLabels[var_labelTickind], plotLeft - 10 - margin - applet.textWidth(axisLabels[var_labelTickind], var_defaultFont), var_margPosPx + var_labelTickind * gridStep + fontSize / 2);
		}
		
		// Extrusion depth of bars and faces: margin 20 gives 14 pixels.
		int depth = margin - 6;
		
		// Stacked-bar branch: within each column, items are drawn one on top of another, upward
		// from the zero line for positive heights and downward for negative ones.
		if (mode.compareTo(xorChars("")) == 0) {
			int var_barIndex = 0;
			int var_barTopPx = 0;

			// The bar width is recomputed here from groupWidth on every paint, which is what makes
			// layout's maxBarWidth cap produce the exact bar width.
			barWidth = groupWidth - 4 - barPadding;
			
			if (groupWidth < 25)
				barOffset = 1;

			// For each column, floor separators come first, then its items in order so each bar
			// starts where the previous one ended.
			for (int i = 0; i < seriesCount; i++) {
				g.setColor(gridColor);
				if (i != 0) {
					if(boldLines) {
						g.drawLine(var_margNegPx + groupWidth * i + 5, plotTop + plotHeight + margin + 6, var_margNegPx + groupWidth * i + 5, var_plotHeightPx);
						
						g.drawLine(plotLeft + 1 - margin + groupWidth * i + 5, plotTop + plotHeight + margin + 6, plotLeft + 1 - margin + groupWidth * i + 5, var_plotHeightPx);
						
						g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, var_margNegPx + groupWidth * i + 5, var_plotHeightPx);
						
						g.drawLine(plotLeft + 1 + groupWidth * i + 5, plotTop + plotHeight, plotLeft + 1 - margin + groupWidth * i + 5, var_plotHeightPx);
						
						if (applet.stringsEqual(gridStyle, xorChars("")) || applet.stringsEqual(gridStyle, xorChars(""))) {
							g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, plotLeft + groupWidth * i + 5, plotTop);
							g.drawLine(plotLeft + 1 + groupWidth * i + 5, plotTop + plotHeight, plotLeft + 1 + groupWidth * i + 5, plotTop);
						}
					} else {
						g.drawLine(var_margNegPx + groupWidth * i + 5, plotTop + plotHeight + margin + 6, var_margNegPx + groupWidth * i + 5, var_plotHeightPx);
						
						g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, var_margNegPx + groupWidth * i + 5, var_plotHeightPx);
						
						if (applet.stringsEqual(gridStyle, xorChars(""))|| applet.stringsEqual(gridStyle, xorChars("")))
							g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, plotLeft + groupWidth * i + 5, plotTop);
					}
				}
				int var_tmpSumHeightsV = 0;

				for (int j = 0; j < itemCount; j++) {
					DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(j);
					
					Color var_seriesColor = var_dataSeries.color;
					
					// Items with no height draw nothing, get no hit box and do not move the stack
					// offset.
					if (positiveHeights[i][j] == 0 && negativeHeights[i][j] == 0)
						continue;
					
					int var_barHeight = 0;
					int var_barX = 0;
					boolean negative = false;
					int var_stackOffset = 0;
					
					// Positive bars rise from the zero line minus the running positive offset;
					// negative bars start at the zero line minus the running negative offset,
					// which is negative, so they move down. Example: after a negative bar 30
					// pixels tall the offset is -30 and the next negative bar starts 30 pixels
					// lower.
					if (positiveHeights[i][j] != 0 && negativeHeights[i][j] == 0) {
						negative = false;
						var_barHeight = positiveHeights[i][j];
						var_stackOffset = positiveHeights[i][itemCount];
						var_barX = plotLeft + groupWidth * i - 5;
						var_barTopPx = plotTop + zeroLine - var_barHeight + depth + barOffset - var_stackOffset;
					} else {
						negative = true;
						var_barHeight = Math.abs(negativeHeights[i][j]);
						var_stackOffset = negativeHeights[i][itemCount];
						var_barX = plotLeft + groupWidth * i - 5;
						var_barTopPx = plotTop + zeroLine + depth + barOffset - var_stackOffset;
					}

					// The first two arrays outline the darker right face, the last two the
					// brighter top face, both shifted up and right by depth.
					int[] var_barXArray = { var_barX + barWidth, var_barX + barWidth + depth,var_barX + barWidth + depth, var_barX + barWidth };
					int[] var_barYArray = { var_barTopPx, var_barTopPx - depth,plotTop + zeroLine + barOffset - var_stackOffset,plotTop + zeroLine + depth + barOffset - var_stackOffset };
					int[] var_sideXArray = { var_barX + depth, var_barX,var_barX + barWidth, var_barX + barWidth + depth };
					int[] var_sideYArray = { var_barTopPx - depth, var_barTopPx,var_barTopPx, var_barTopPx - depth };

					// For a negative bar the right face's lower corners are moved down by the
					// bar's height so the face spans the whole bar.
					if (negative) {
						var_barYArray[2] += var_barHeight;
						var_barYArray[3] += var_barHeight;
					}

					Color var_tmpColor;
					
					// A colour set on the point overrides the series colour.
					if (var_dataSeries.points[i].color != null)
						var_tmpColor = var_dataSeries.points[i].color;
					else
						var_tmpColor = var_seriesColor;

					g.setColor(var_tmpColor);
					
					g.fillRect(var_barX, var_barTopPx, barWidth, var_barHeight);
					g.setColor(var_tmpColor.darker());
					
					g.fillPolygon(var_barXArray, var_barYArray, 4);
					
					// The top face is drawn on every positive bar; on a negative bar only when the
					// column has no positive total and this is its first negative bar, so the face
					// at the zero line is not covered by a positive stack.
					if (!negative || negative && positiveSums[i] == 0.0 && var_stackOffset == 0) {
						g.setColor(var_tmpColor.brighter());
						g.fillPolygon(var_sideXArray, var_sideYArray, 4);
					}
					
					// The hit box is the bar's front rectangle, recorded only during the first
					// paint.
					if (!painted && var_dataSeries.points[i] != null) {
						var_dataSeries.points[i].left = var_barX;
						var_dataSeries.points[i].top = var_barTopPx;
						var_dataSeries.points[i].right = var_barX + barWidth;
						var_dataSeries.points[i].bottom = var_barTopPx + var_barHeight;
					}
					
					// Accumulate the running offset for the next item in this column.
					positiveHeights[i][itemCount] = positiveHeights[i][itemCount] + positiveHeights[i][j];
					negativeHeights[i][itemCount] = negativeHeights[i][itemCount] + negativeHeights[i][j];
				}
				
				g.setColor(gridColor);
				
				// A diagonal at the zero line separates this column from the next; none follows
				// the last column.
				if (i != seriesCount - 1)
					if (boldLines) {
						g.drawLine(plotLeft + groupWidth * (i + 1) + 5, plotTop + zeroLine, var_margNegPx + groupWidth * (i + 1) + 5, var_margPosPx + zeroLine);
						g.drawLine(plotLeft + 1 + groupWidth * (i + 1) + 5, plotTop + zeroLine, plotLeft + 1 - margin + groupWidth * (i + 1) + 5, var_margPosPx + zeroLine);
					} else {
						g.drawLine(plotLeft + groupWidth * (i + 1) + 5, plotTop + zeroLine, var_margNegPx + groupWidth * (i + 1) + 5, var_margPosPx + zeroLine);
					}
				
				// All columns' running slots are cleared after each column, so the next column
				// starts at zero and later value labels see zero in that slot.
				for (int k = 0; k < seriesCount; k++) {
					positiveHeights[k][itemCount] = 0;
					negativeHeights[k][itemCount] = 0;
				}
			}

			g.setColor(foreground);
			
			// Category labels are centred under the bar: column start plus half the bar width,
			// minus 10 and half the text width.
			for (int i = 0; i < seriesCount; i++) {
				if (!imageLabels) {
					if (dataSet.labels[i] != null) {
						if (!staggerLabels)
							g.drawString(dataSet.labels[i],plotLeft + i * groupWidth + barWidth / 2 - 10 - applet.halfTextWidth(dataSet.labels[i], var_defaultFont),plotTop + plotHeight + margin + 20);
						else if (var_upperRow != 0)
							g.drawString(dataSet.labels[i], plotLeft + i * groupWidth + barWidth / 2 - 10 - applet.halfTextWidth(dataSet.labels[i], var_defaultFont),plotTop + plotHeight + margin + 20);
						else
							g.drawString(dataSet.labels[i], plotLeft + i * groupWidth + barWidth / 2 - 10 - applet.halfTextWidth(dataSet.labels[i], var_defaultFont),plotTop + plotHeight + margin + 25 + fontSize);
					}

					// The row flag toggles on every column, even without a label, so staggered
					// rows follow the column index.
					if (var_upperRow != 0)
						var_upperRow = 0;
					else
						var_upperRow = 1;
				} else {
					if (dataSet.labels[i] != null) {
						// Image labels are drawn 5 pixels below the floor, shifted left by half
						// the font size.
						Image var_tmpImage = applet.createTextImage(dataSet.labels[i],var_defaultFont, true, foreground, background);
						if (var_tmpImage != null)
							g.drawImage(var_tmpImage, plotLeft + i * groupWidth + barWidth / 2 - 10- fontSize / 2, plotTop + plotHeight + margin + 5, null);
						var_tmpImage = null;
					}
				}
			}
		} else if (mode.compareTo(xorChars("")) == 0) {
			int var_barIndex = 0;
			int yStartPx = 0;
			int var_pointX = 0;
			int var_prevX = 0;
			int var_tmpY = 0;
			int var_tmpX = 0;
			int var_colorIndex = 0;

			if (groupWidth < 25)
				barOffset = 1;

			// Row i holds item i's baseline per column and row i + 1 receives its top.
			stackHeights = new int[itemCount + 1][seriesCount];
			
			for (int i = 0; i <= itemCount; i++)
				for (int p = 0; p < seriesCount; p++)
					stackHeights[i][p] = 0;

			g.setColor(gridColor);
			
			// Floor separators start at the second column, since the first column lies on the left
			// edge.
			for (int i = 1; i < seriesCount; i++) {
				if (i != 0)
					if(boldLines) {
						g.drawLine(plotLeft - margin + groupWidth * i + 5, plotTop + plotHeight + margin + 6, plotLeft - margin + groupWidth * i + 5, plotTop + margin + plotHeight);
						g.drawLine(plotLeft + 1 - margin + groupWidth * i + 5, plotTop + plotHeight + margin + 6, plotLeft + 1 - margin + groupWidth * i + 5, plotTop + margin + plotHeight);
						g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, plotLeft - margin + groupWidth * i + 5, plotTop + margin + plotHeight);
						g.drawLine(plotLeft + 1 + groupWidth * i + 5, plotTop + plotHeight, plotLeft + 1 - margin + groupWidth * i + 5, plotTop + margin + plotHeight);
						if (applet.stringsEqual(gridStyle, xorChars(""))|| applet.stringsEqual(gridStyle, xorChars("")))
						{
							g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, plotLeft + groupWidth * i + 5, plotTop);
							g.drawLine(plotLeft + 1 + groupWidth * i + 5, plotTop + plotHeight, plotLeft + 1 + groupWidth * i + 5, plotTop);
						}
					} else {
						g.drawLine(plotLeft - margin + groupWidth * i + 5, plotTop + plotHeight + margin + 6, plotLeft - margin + groupWidth * i + 5, plotTop + margin + plotHeight);
						g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, plotLeft - margin + groupWidth * i + 5, plotTop + margin + plotHeight);
						
						if (applet.stringsEqual(gridStyle, xorChars(""))	|| applet.stringsEqual(gridStyle, xorChars(""))) {
							g.drawLine(plotLeft + groupWidth * i + 5, plotTop + plotHeight, plotLeft + groupWidth * i + 5, plotTop);
						}
					}
			}
			
			// Each vertex sits at the column's x minus depth and at the floor minus baseline minus
			// length. Example: lengths 40 then 25 in column 0 put the first vertex 40 and the
			// second 65 pixels above the floor, and stackHeights[2][0] becomes 65.
			for (int i = 0; i < itemCount; i++) {
				DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
				
				Color var_seriesColor = var_dataSeries.color;

				var_pointX = plotLeft - depth;
				
				// The first column needs its own case because the loop below starts from the
				// second column, joining each vertex to the one before.
				if (var_dataSeries.points[0] != null) {
					yStartPx = plotTop + plotHeight - stackHeights[i][0] - var_dataSeries.points[0].length + depth + barOffset;
					stackHeights[i + 1][0] = stackHeights[i + 1][0] + stackHeights[i][0] + var_dataSeries.points[0].length;
				} else {
					yStartPx = plotTop + plotHeight - stackHeights[i][0] + depth + barOffset;
					stackHeights[i + 1][0] = stackHeights[i + 1][0] + stackHeights[i][0];
				}

				Polygon var_polygon = new Polygon();
				var_polygon.addPoint(var_pointX, yStartPx);
				
				Color var_color = var_seriesColor.darker();
				g.setColor(var_color);
				
				// The hit box is a square of 2 * pointRadius around the vertex, recorded only
				// during the first paint.
				if (!painted && var_dataSeries.points[0] != null) {
					var_dataSeries.points[0].left = var_pointX - pointRadius;
					var_dataSeries.points[0].top = yStartPx - pointRadius;
					var_dataSeries.points[0].right = var_pointX + pointRadius;
					var_dataSeries.points[0].bottom = yStartPx + pointRadius;
				}
				
				for (int p = 1; p < seriesCount; p++) {
					var_prevX = var_pointX;
					
					int yStartPxPrev = yStartPx;
					var_pointX = plotLeft + p * groupWidth - depth;
					
					if (var_dataSeries.points[p] != null) {
						yStartPx = plotTop + plotHeight - stackHeights[i][p] - var_dataSeries.points[p].length + depth + barOffset;
						stackHeights[i + 1][p] = stackHeights[i + 1][p] + stackHeights[i][p] + var_dataSeries.points[p].length;
						var_polygon.addPoint(var_pointX, yStartPx);
						
						// top face between the previous point and this one
						int[] var_xPxAry = { var_pointX, var_prevX, var_prevX + depth, var_pointX + depth };
						int[] var_yPxAry = { yStartPx, yStartPxPrev, yStartPxPrev - depth, yStartPx - depth };
						Polygon var_topFace = new Polygon();
						var_topFace.addPoint(var_xPxAry[0], var_yPxAry[0]);
						var_topFace.addPoint(var_xPxAry[1], var_yPxAry[1]);
						var_topFace.addPoint(var_xPxAry[2], var_yPxAry[2]);
						var_topFace.addPoint(var_xPxAry[3], var_yPxAry[3]);
						g.setColor(var_color);
						g.fillPolygon(var_topFace);
						var_topFace = null;
						if (!painted) {
							var_dataSeries.points[p].left = var_pointX - pointRadius;
							var_dataSeries.points[p].top = yStartPx - pointRadius;
							var_dataSeries.points[p].right = var_pointX + pointRadius;
							var_dataSeries.points[p].bottom = yStartPx + pointRadius;
						}
					} else {
						// An absent point adds no vertex and keeps the previous y for the next
						// face.
						yStartPx = yStartPxPrev;
					}
				}
				
				var_prevX = var_pointX;
				yStartPx = yStartPx;
				
				var_tmpX = var_pointX;
				// Closing the shape: a face is drawn from the last vertex down to the baseline at
				// the last column, then the polygon is closed by walking the baseline from the
				// last column back to the first.
				var_tmpY = plotTop + plotHeight - stackHeights[i][seriesCount - 1] + barOffset;
				var_polygon.addPoint(var_tmpX, var_tmpY);
				int[] var_xPxAry = { var_tmpX, var_prevX, var_prevX + depth, var_tmpX + depth };
				
				int[] var_yPxAry = { var_tmpY + depth, yStartPx, yStartPx - depth, var_tmpY };
				Polygon var_topFace = new Polygon();
				var_topFace.addPoint(var_xPxAry[0], var_yPxAry[0]);
				var_topFace.addPoint(var_xPxAry[1], var_yPxAry[1]);
				var_topFace.addPoint(var_xPxAry[2], var_yPxAry[2]);
				var_topFace.addPoint(var_xPxAry[3], var_yPxAry[3]);
				g.setColor(var_color);
				g.fillPolygon(var_topFace);
				var_topFace = null;
				
				for (int p = seriesCount - 1; p >= 0; p--)
					var_polygon.addPoint(plotLeft + p * groupWidth - depth, plotTop+ plotHeight- stackHeights[i][p] + depth + barOffset);

				// The front shape is filled in the series colour after its darker top faces.
				g.setColor(var_seriesColor);
				
				g.fillPolygon(var_polygon);
				var_polygon = null;
			}

			g.setColor(foreground);
			
			for (int i = 0; i < seriesCount; i++) {
				
				// Labels are centred on the column's position on the front face, margin left of
				// the wall position plus 5.
				var_tmpX = plotLeft - margin + groupWidth * i + 5;
				
				if (!imageLabels) {
					if (dataSet.labels[i] != null) {
						if (!staggerLabels)
							g.drawString(dataSet.labels[i],var_tmpX - applet.halfTextWidth(dataSet.labels[i], var_defaultFont),plotTop + plotHeight + margin + 20);
						else if (var_upperRow != 0)
							g.drawString(dataSet.labels[i],var_tmpX - applet.halfTextWidth(dataSet.labels[i], var_defaultFont),plotTop + plotHeight + margin + 20);
						else
							g.drawString(dataSet.labels[i],var_tmpX - applet.halfTextWidth(dataSet.labels[i], var_defaultFont),plotTop + plotHeight + margin + 25 + fontSize);
					}
					
					if (var_upperRow != 0)
						var_upperRow = 0;
					else
						var_upperRow = 1;
				} else {
					if (dataSet.labels[i] != null) {
						Image var_tmpImage = applet.createTextImage(dataSet.labels[i],var_defaultFont, true, foreground, background);
						if (var_tmpImage != null)
							g.drawImage(var_tmpImage, var_tmpX - fontSize / 2, plotTop + plotHeight + margin + 5, null);
						var_tmpImage = null;
					}
				}
			}
		} else {
			// Grouped branch: bars stand side by side within each column, all starting at the zero
			// line, with no stacking.
			int var_groupX = 0;
			
			for (int i = 0; i < seriesCount; i++) {
				
				// Group start is plotLeft + 2 + 1.5 groupGap + i * (groupBarWidth + groupGap) -
				// margin. Example: plotLeft 62, gap 6, group 100 gives 53 for column 0 and 159 for
				// column 1.
				var_groupX = plotLeft + 2 + groupGap + groupGap / 2 + groupBarWidth * i + groupGap * i - margin;
				g.setColor(gridColor);
				
				// Separators are drawn just left of every group except the first.
				if (i != 0)
					if(boldLines) {
						g.drawLine(var_groupX - groupGap - 1, plotTop + plotHeight + margin + 6, var_groupX - groupGap - 1, plotTop + margin + plotHeight);
						g.drawLine(var_groupX - groupGap + 1 - 1, plotTop + plotHeight + margin + 6, var_groupX - groupGap + 1 - 1, plotTop + margin + plotHeight);
						g.drawLine(var_groupX - groupGap - 1 + margin, plotTop + plotHeight, var_groupX - groupGap - 1, plotTop + margin + plotHeight);
						g.drawLine(var_groupX - groupGap + 1 - 1 + margin, plotTop + plotHeight, var_groupX - groupGap + 1 - 1, plotTop + margin + plotHeight);
						
						if (applet.stringsEqual(gridStyle, xorChars(""))|| applet.stringsEqual(gridStyle, xorChars("")))
						{
							g.drawLine(var_groupX - groupGap - 1 + margin, plotTop + plotHeight, var_groupX - groupGap - 1 + margin, plotTop);
							g.drawLine(var_groupX - groupGap + 1 - 1 + margin, plotTop + plotHeight, var_groupX - groupGap + 1 - 1 + margin, plotTop);
						}
					} else {
						g.drawLine(var_groupX - groupGap - 1, plotTop + plotHeight + margin + 6, var_groupX - groupGap - 1, plotTop + margin + plotHeight);
						g.drawLine(var_groupX - groupGap - 1 + margin, plotTop + plotHeight, var_groupX - groupGap - 1, plotTop + margin + plotHeight);
						
						if (applet.stringsEqual(gridStyle, xorChars(""))|| applet.stringsEqual(gridStyle, xorChars("")))
							g.drawLine(var_groupX - groupGap - 1 + margin, plotTop + plotHeight, var_groupX - groupGap - 1 + margin, plotTop);
					}
				
				int k = 0;
				
				for (int j = 0; j < itemCount; j++) {
					DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(j);
					
					Color var_seriesColor = var_dataSeries.color;
					
					// Items with no height draw nothing and get no hit box.
					if (positiveHeights[i][j] == 0 && negativeHeights[i][j] == 0)
						continue;
					
					int var_barHeight = 0;
					int var_barTopPx = 0;
					boolean negative = false;
					
					if (positiveHeights[i][j] != 0 && negativeHeights[i][j] == 0) {
						negative = false;
						var_barHeight = positiveHeights[i][j];
						var_barTopPx = plotTop + zeroLine - var_barHeight + depth + barOffset;
					} else {
						negative = true;
						var_barHeight = Math.abs(negativeHeights[i][j]);
						var_barTopPx = plotTop + zeroLine + depth + barOffset;
					}

					// Bar j starts j * (barWidth + barGap) into the group: width 23 and gap 2 give
					// offsets 0, 25, 50, 75.
					int var_barX = var_groupX + barWidth * j + barGap * j;
					
					int[] var_barXArray = { var_barX + barWidth, var_barX + barWidth + depth, var_barX + barWidth + depth, var_barX + barWidth };
					
					int[] var_barYArray = { var_barTopPx, var_barTopPx - depth, plotTop + zeroLine + barOffset, plotTop + zeroLine + depth + barOffset };
					int[] var_sideXArray = { var_barX + depth, var_barX, var_barX + barWidth, var_barX + barWidth + depth };
					
					int[] var_sideYArray = { var_barTopPx - depth, var_barTopPx, var_barTopPx, var_barTopPx - depth };

					// For negative bars the right face is extended down by the bar height.
					if (negative) {
						var_barYArray[2] += var_barHeight;
						var_barYArray[3] += var_barHeight;
					}

					Color var_tmpColor = var_seriesColor;
					
					if (var_dataSeries.points[i].color != null)
						var_tmpColor = var_dataSeries.points[i].color;
					
					g.setColor(var_tmpColor);
					
					g.fillRect(var_barX, var_barTopPx, barWidth, var_barHeight);
					g.setColor(var_tmpColor.darker());
					
					g.fillPolygon(var_barXArray, var_barYArray, 4);
					// Bars are not stacked here, so a negative bar gets a top face whenever its
					// column has no positive total.
					if (!negative || negative && positiveSums[i] == 0.0) {
						g.setColor(var_tmpColor.brighter());
						g.fillPolygon(var_sideXArray, var_sideYArray, 4);
					}
					
					// The hit box is the front rectangle, recorded only during the first paint.
					if (!painted && var_dataSeries.points[i] != null) {
						var_dataSeries.points[i].left = var_barX;
						var_dataSeries.points[i].top = var_barTopPx;
						var_dataSeries.points[i].right = var_barX + barWidth;
						var_dataSeries.points[i].bottom = var_barTopPx + var_barHeight;
					}
					
					positiveHeights[i][itemCount] = positiveHeights[i][itemCount] + positiveHeights[i][j];
					negativeHeights[i][itemCount] = negativeHeights[i][itemCount] + negativeHeights[i][j];
				}
				
				g.setColor(gridColor);
				
				// A diagonal at the zero line follows every group but the last.
				if (i != seriesCount - 1)
					
					if(boldLines) {
						g.drawLine(var_groupX - 1 + groupBarWidth + margin, plotTop + zeroLine, var_groupX - 1 + groupBarWidth,
								plotTop + margin + zeroLine);
						g.drawLine(var_groupX - 1 + groupBarWidth + margin + 1, plotTop + zeroLine, var_groupX - 1
								+ groupBarWidth + 1, plotTop + margin + zeroLine);
					} else {
						g.drawLine(var_groupX - 1 + groupBarWidth + margin, plotTop + zeroLine, var_groupX - 1 + groupBarWidth,
								plotTop + margin + zeroLine);
					}
				
				for (int q = 0; q < seriesCount; q++) {
					positiveHeights[q][itemCount] = 0;
					negativeHeights[q][itemCount] = 0;
				}
			}
			
			g.setColor(foreground);
			for (int p = 0; p < seriesCount; p++) {
				
				// Labels are centred on the group: its start plus half of groupBarWidth.
				var_groupX = plotLeft + 2 + groupGap + groupGap / 2 + groupBarWidth * p + groupGap * p - margin + groupBarWidth / 2;
				
				if (!imageLabels) {
					if (dataSet.labels[p] != null) {
						if (!staggerLabels)
							g.drawString(dataSet.labels[p],var_groupX - applet.halfTextWidth(dataSet.labels[p], var_defaultFont),plotTop + plotHeight + margin + 20);
						else if (var_upperRow != 0)
							g.drawString(dataSet.labels[p],var_groupX - applet.halfTextWidth(dataSet.labels[p], var_defaultFont),plotTop + plotHeight + margin + 20);
						else
							g.drawString(dataSet.labels[p],var_groupX - applet.halfTextWidth(dataSet.labels[p], var_defaultFont),plotTop + plotHeight + margin + 25 + fontSize);
					}
					if (var_upperRow != 0)
						var_upperRow = 0;
					else
						var_upperRow = 1;
				} else {
					if (dataSet.labels[p] != null) {
						Image var_tmpImage = applet.createTextImage(dataSet.labels[p],var_defaultFont, true, foreground, background);
						if (var_tmpImage != null)
							g.drawImage(var_tmpImage, var_groupX - groupBarWidth / 2, plotTop + plotHeight + margin + 5, null);
						var_tmpImage = null;
					}
				}
			}
		}

		// Value texts depend on the branch: column totals for stacked bars, each point's own label
		// for grouped bars, and the stack top total for polygons.
		if (showValues)
			if (mode.compareTo(xorChars("")) == 0) {
				g.setColor(foreground);
				for (int p = 0; p < seriesCount; p++) {
					String var_posLabel = positiveLabels[p];
					String var_negLabel = negativeLabels[p];
					int var_posHeightSum = 0;
					// Summing every slot, including the running one cleared to zero, gives the
					// pixel height of the column's positive stack.
					for (int k = 0; k <= itemCount; k++)
						var_posHeightSum = var_posHeightSum + positiveHeights[p][k];

					if (var_posHeightSum > 0) {
						int var_tmpY = plotTop + zeroLine - var_posHeightSum;
						int var_tmpX = plotLeft + groupWidth * p - 5 + depth + applet.centeredX(var_posLabel, var_defaultFont, barWidth);
						
						// A total that would run above the plot is moved down by depth + 6 +
						// fontSize and left by depth, so it is drawn inside the top of the bar.
						if (var_tmpY - fontSize < plotTop) {
							var_tmpY = var_tmpY + depth + 6 + fontSize;
							var_tmpX -= depth;
						}
						
						g.drawString(var_posLabel, var_tmpX, var_tmpY);
					}
					
					int var_negHeightSum = 0;
					for (int k = 0; k <= itemCount; k++)
						var_negHeightSum = var_negHeightSum + negativeHeights[p][k];
					
					if (var_negHeightSum < 0) {
						// The negative total is drawn below the negative stack; if that would pass
						// the plot's bottom it is lifted by 6 + fontSize.
						int var_tmpY = plotTop + zeroLine - var_negHeightSum + depth + 3 + fontSize;
						int var_tmpX = plotLeft + groupWidth * p - 5 + applet.centeredX(var_negLabel, var_defaultFont, barWidth);
						
						if (var_tmpY > plotTop + plotHeight)
							var_tmpY = var_tmpY - 6 - fontSize;
						
						g.drawString(var_negLabel, var_tmpX, var_tmpY);
					}
				}
			} else if (mode.compareTo(xorChars("")) == 0) {
				int var_idx = 0;
				for (int p = 0; p < seriesCount; p++) {
					
					int var_groupX = plotLeft + 2 + groupGap + groupGap / 2 + groupBarWidth * p + groupGap * p - margin;
					for (int j = 0; j < itemCount; j++) {
						
						int var_barX = var_groupX + barWidth * j + barGap * j;
						if (positiveHeights[p][j] == 0 && negativeHeights[p][j] == 0)
							continue;
						
						int var_barHeight = 0;
						int var_barTopPx = 0;
						boolean negative = false;
						
						if (positiveHeights[p][j] != 0 && negativeHeights[p][j] == 0) {
							negative = false;
							var_barHeight = positiveHeights[p][j];
							var_barTopPx = plotTop + zeroLine - var_barHeight + depth + barOffset;
						} else {
							negative = true;
							var_barHeight = Math.abs(negativeHeights[p][j]);
							var_barTopPx = plotTop + zeroLine + depth + barOffset;
						}
						
						// Each bar shows its own point's label, placed 3 pixels above the bar top
						// and centred over barWidth.
						String var_tmpLabelContent = ((DataSeries) dataSet.series.elementAt(j)).points[p].label;
						int i = var_barTopPx - 3;
						int k = var_barX + applet.centeredX(var_tmpLabelContent, var_defaultFont, barWidth);
						
						// A label too close to the plot top is moved inside the bar, down by depth
						// + 6 + fontSize and left by depth.
						if (i - fontSize < plotTop) {
							i = i + depth + 6 + fontSize;
							k -= depth;
						}
						
						g.setColor(foreground);
						g.drawString(var_tmpLabelContent, k, i);
					}
				}
			} else {
				for (int p = 0; p < seriesCount; p++) {
					String var_label = positiveLabels[p];
					// x here is a vertical position: 3 pixels above the stack top stored in
					// stackHeights's last row, shifted down by depth.
					int x = plotTop + plotHeight - stackHeights[itemCount][p] + depth - 3;
					// The total is centred horizontally on the column's vertex.
					int var_tmpX = plotLeft + groupWidth * p - applet.textWidth(var_label, var_defaultFont) / 2 - depth;
					
					if (x - fontSize < plotTop)
						x = x + 6 + fontSize;
					
					g.setColor(foreground);
					g.drawString(var_label, var_tmpX, x);
				}
			}

		// The zero line is drawn last along the front floor, plus a diagonal at its right end, so
		// it lies over the shapes.
		g.setColor(gridColor);
		if(boldLines) {
			g.drawLine(var_margNegPx, plotTop + zeroLine + margin, plotLeft + plotWidth - margin, plotTop + zeroLine + margin);
			g.drawLine(var_margNegPx, plotTop - 1 + zeroLine + margin, plotLeft + plotWidth - margin, plotTop - 1 + zeroLine + margin);
			g.drawLine(plotLeft + plotWidth, plotTop + zeroLine, var_margNegPx + plotWidth, var_margPosPx + zeroLine);
			g.drawLine(plotLeft - 1 + plotWidth, plotTop + zeroLine, plotLeft - 1 + plotWidth - margin, var_margPosPx + zeroLine);
		} else {
			g.drawLine(var_margNegPx, plotTop + zeroLine + margin, plotLeft + plotWidth - margin, plotTop + zeroLine + margin);
			g.drawLine(plotLeft + plotWidth, plotTop + zeroLine, plotLeft + plotWidth - margin, plotTop + zeroLine + margin);
		}

		// Titles and the heading go on top; only then is painted set, which freezes the hit boxes.
		drawTitles(g);
		applet.drawHeading(g, this);
		painted = true;
	}

	/**
	 * Redraws the shapes so that the point equal, by reference, to var_dataPoint appears in
	 * highlightColor and the others in their normal colours. It uses the geometry from layout and
	 * the hit boxes from paint, and redraws neither the grid nor the category labels.
	 */
	public void highlight(Graphics g, DataPoint var_dataPoint) {
		int depth = 0;
		int var_tmpX = 0;
		int var_barY = 0;
		String var_txtMaxSum = "";
		String var_txtMinSum = "";
		depth = margin - 6;
		Font var_defaultFont = new Font(fontName, Font.PLAIN, fontSize);
		g.setFont(var_defaultFont);

		if (mode.compareTo(xorChars("")) == 0) {
			// Same bar width as paint derives for this branch, so the redrawn bars cover the
			// painted ones exactly.
			barWidth = groupWidth - 4 - barPadding;

			for (int i = 0; i < seriesCount; i++) {
				for (int j = 0; j < itemCount; j++) {
					DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(j);
					
					Color var_seriesColor = var_dataSeries.color;
					
					// The stacking logic repeats paint's, including the running offset slot, so
					// each bar lands where paint drew it.
					if (positiveHeights[i][j] == 0 && negativeHeights[i][j] == 0)
						continue;
					
					int var_barHeight = 0;
					int var_stackOffset = 0;
					boolean negative = false;
					
					if (positiveHeights[i][j] != 0 && negativeHeights[i][j] == 0) {
						negative = false;
						var_barHeight = positiveHeights[i][j];
						var_stackOffset = positiveHeights[i][itemCount];
						var_tmpX = plotLeft + groupWidth * i - 5;
						var_barY = plotTop + zeroLine - var_barHeight + depth + barOffset - var_stackOffset;
					} else {
						negative = true;
						var_barHeight = Math.abs(negativeHeights[i][j]);
						var_stackOffset = negativeHeights[i][itemCount];
						var_tmpX = plotLeft + groupWidth * i - 5;
						var_barY = plotTop + zeroLine + depth + barOffset - var_stackOffset;
					}

					int[] var_barXArray = { var_tmpX + barWidth,var_tmpX + barWidth + depth,var_tmpX + barWidth + depth,var_tmpX + barWidth };
					int[] var_barYArray = { var_barY,var_barY - depth,plotTop + zeroLine + barOffset - var_stackOffset,plotTop + zeroLine + depth + barOffset - var_stackOffset };
					int[] var_sideXArray = { var_tmpX + depth,var_tmpX,var_tmpX + barWidth, var_tmpX + barWidth + depth };
					
					int[] var_sideYArray = { var_barY - depth,var_barY,var_barY, var_barY - depth };
					
					if (negative) {
						var_barYArray[2] += var_barHeight;
						var_barYArray[3] += var_barHeight;
					}
					
					// Points are compared by reference, so only the exact DataPoint object
					// returned by pointAt is highlighted.
					if (var_dataSeries.points[i] == var_dataPoint) {
						g.setColor(highlightColor);
						
						g.fillRect(var_tmpX, var_barY, barWidth, var_barHeight);
						
						g.setColor(highlightColor.darker());
						g.fillPolygon(var_barXArray, var_barYArray, 4);
						
						// Top faces follow the same rule as in paint so the highlighted bar keeps
						// its shape.
						if (!negative || negative && positiveSums[i] == 0.0 && var_stackOffset == 0) {
							g.setColor(highlightColor.brighter());
							g.fillPolygon(var_sideXArray, var_sideYArray, 4);
						}
					} else {
						Color var_tmpColor = var_seriesColor;
						
						if (var_dataSeries.points[i].color != null)
							var_tmpColor = var_dataSeries.points[i].color;
						
						g.setColor(var_tmpColor);
						
						g.fillRect(var_tmpX, var_barY, barWidth, var_barHeight);
						
						g.setColor(var_tmpColor.darker());
						g.fillPolygon(var_barXArray, var_barYArray, 4);
						
						if (!negative || negative && positiveSums[i] == 0.0 && var_stackOffset == 0) {
							g.setColor(var_tmpColor.brighter());
							g.fillPolygon(var_sideXArray, var_sideYArray, 4);
						}
					}
					
					positiveHeights[i][itemCount] = positiveHeights[i][itemCount] + positiveHeights[i][j];
					negativeHeights[i][itemCount] = negativeHeights[i][itemCount] + negativeHeights[i][j];
				}
				
				g.setColor(gridColor);
				
				if (i != seriesCount - 1)
					if(boldLines) {
						g.drawLine(plotLeft + groupWidth * (i + 1) + 5, plotTop + zeroLine, plotLeft - margin + groupWidth * (i + 1) + 5, plotTop + margin + zeroLine);
						g.drawLine(plotLeft + 1 + groupWidth * (i + 1) + 5, plotTop + zeroLine, plotLeft + 1 - margin + groupWidth * (i + 1) + 5, plotTop + margin
								+ zeroLine);
					} else {
						g.drawLine(plotLeft + groupWidth * (i + 1) + 5, plotTop + zeroLine, plotLeft - margin + groupWidth * (i + 1) + 5, plotTop + margin + zeroLine);
					}
				
				// Running offsets are cleared after each column as in paint, which the value
				// labels below rely on.
				for (int q = 0; q < seriesCount; q++) {
					positiveHeights[q][itemCount] = 0;
					negativeHeights[q][itemCount] = 0;
				}
			}
			
			// Value texts and the zero line are redrawn because the bars just painted may cover
			// them.
			if (showValues) {
				g.setColor(foreground);
				
				for (int p = 0; p < seriesCount; p++) {
					String var_posLabel = positiveLabels[p];
					String var_negLabel = negativeLabels[p];
					int var_posHeightSum = 0;
					
					for (int k = 0; k <= itemCount; k++)
						var_posHeightSum = var_posHeightSum + positiveHeights[p][k];
					
					if (var_posHeightSum > 0) {
						int var_tmpY = plotTop + zeroLine - var_posHeightSum;
						
						var_tmpX = plotLeft + groupWidth * p - 5 + depth + applet.centeredX(var_posLabel, var_defaultFont, barWidth);
						
						if (var_tmpY - fontSize < plotTop) {
							var_tmpY = var_tmpY + depth + 6 + fontSize;
							var_tmpX -= depth;
						}
						
						g.drawString(var_posLabel, var_tmpX, var_tmpY);
					}
					
					int var_negHeightSum = 0;
					for (int k = 0; k <= itemCount; k++)
						var_negHeightSum = var_negHeightSum + negativeHeights[p][k];
					
					if (var_negHeightSum < 0) {
						int var_tmpY = plotTop + zeroLine - var_negHeightSum + depth + 3 + fontSize;
						var_tmpX = plotLeft + groupWidth * p - 5 + applet.centeredX(var_negLabel, var_defaultFont, barWidth);
						
						if (var_tmpY > plotTop + plotHeight)
							var_tmpY = var_tmpY - 6 - fontSize;
						
						g.drawString(var_negLabel, var_tmpX, var_tmpY);
					}
				}
			}
			
			g.setColor(gridColor);
			
			if(boldLines) {
				g.drawLine(plotLeft - margin, plotTop + zeroLine + margin, plotLeft + plotWidth - margin, plotTop + zeroLine + margin);
				g.drawLine(plotLeft - margin, plotTop - 1 + zeroLine + margin, plotLeft + plotWidth - margin, plotTop - 1 + zeroLine + margin);
				
				g.drawLine(plotLeft + plotWidth, plotTop + zeroLine, plotLeft + plotWidth - margin, plotTop + margin + zeroLine);
				g.drawLine(plotLeft - 1 + plotWidth, plotTop + zeroLine, plotLeft - 1 + plotWidth - margin, plotTop + margin + zeroLine);
			} else {
				g.drawLine(plotLeft - margin, plotTop + zeroLine + margin, plotLeft + plotWidth - margin, plotTop + zeroLine + margin);
				g.drawLine(plotLeft + plotWidth, plotTop + zeroLine, plotLeft + plotWidth - margin, plotTop + margin + zeroLine);
			}
		} else if (mode.compareTo(xorChars("")) == 0) {
			g.setColor(highlightColor);
			// Polygon branch: a square of 2 * pointRadius is filled at the matching point's hit
			// box, whose left and top already sit pointRadius before the vertex.
			for (int i = 0; i < dataSet.series.size(); i++) {
				DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
				// This loop runs over the DataSet's pointCount and stops at the first match in
				// each series.
				for (int k = 0; k < dataSet.pointCount; k++) {
					if (var_dataPoint == var_dataSeries.points[k]) {
						g.fillRect(var_dataSeries.points[k].left,var_dataSeries.points[k].top,pointRadius * 2, pointRadius * 2);
						break;
					}
				}
			}
		} else {
			int yStartPx = 0;
			
			// Grouped branch: bars are rebuilt with paint's group and bar offsets, unstacked.
			for (int p = 0; p < seriesCount; p++) {
				
				var_tmpX = plotLeft + 2 + groupGap + groupGap / 2 + groupBarWidth * p + groupGap * p - margin;
				
				for (int j = 0; j < itemCount; j++) {
					DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(j);
					
					Color var_seriesColor = var_dataSeries.color;
					
					if(positiveHeights[p][j] == 0 && negativeHeights[p][j] == 0)
						continue;
					
					int var_barHeight = 0;
					boolean negative = false;
					
					if(positiveHeights[p][j] != 0 && negativeHeights[p][j] == 0) {
						negative = false;
						var_barHeight = positiveHeights[p][j];
						var_barY = plotTop + zeroLine - var_barHeight + depth + barOffset;
					} else {
						negative = true;
						var_barHeight = Math.abs(negativeHeights[p][j]);
						var_barY = plotTop + zeroLine + depth + barOffset;
					}

					int var_barX = var_tmpX + barWidth * j + barGap * j;
					
					int[] var_barXArray = { var_barX + barWidth,var_barX + barWidth + depth, var_barX + barWidth + depth,var_barX + barWidth };
					
					int[] var_barYArray = { var_barY, var_barY - depth, plotTop + zeroLine + barOffset, plotTop + zeroLine + depth + barOffset };
					
					int[] var_sideXArray = { var_barX + depth, var_barX, var_barX + barWidth, var_barX + barWidth + depth };
					
					int[] var_sideYArray = { var_barY - depth, var_barY, var_barY, var_barY - depth };
					
					if (negative) {
						var_barYArray[2] += var_barHeight;
						var_barYArray[3] += var_barHeight;
					}
					
					// Reference comparison again; every other bar keeps its point or series
					// colour.
					if (var_dataSeries.points[p] == var_dataPoint) {
						g.setColor(highlightColor);
						
						g.fillRect(var_barX, var_barY, barWidth, var_barHeight);
						
						g.setColor(highlightColor.darker());
						g.fillPolygon(var_barXArray, var_barYArray, 4);
						
						// A negative bar gets a top face only when its column has no positive
						// total, as in paint.
						if (!negative || negative && positiveSums[p] == 0.0) {
							g.setColor(highlightColor.brighter());
							g.fillPolygon(var_sideXArray, var_sideYArray, 4);
						}
					} else {
						Color var_tmpColor = var_seriesColor;
						
						if (var_dataSeries.points[p].color != null)
							var_tmpColor = var_dataSeries.points[p].color;
						
						g.setColor(var_tmpColor);
						
						g.fillRect(var_barX, var_barY, barWidth, var_barHeight);
						g.setColor(var_tmpColor.darker());
						g.fillPolygon(var_barXArray, var_barYArray, 4);
						
						if (!negative || negative && positiveSums[p] == 0.0) {
							g.setColor(var_tmpColor.brighter());
							g.fillPolygon(var_sideXArray, var_sideYArray, 4);
						}
					}
					
					positiveHeights[p][itemCount] = positiveHeights[p][itemCount] + positiveHeights[p][j];
					negativeHeights[p][itemCount] = negativeHeights[p][itemCount] + negativeHeights[p][j];
				}
				
				g.setColor(gridColor);
				
				if (p != seriesCount - 1)
					if(boldLines) {
						g.drawLine(var_tmpX - 1 + groupBarWidth + margin, plotTop + zeroLine, var_tmpX - 1 + groupBarWidth,plotTop + margin + zeroLine);
						g.drawLine(var_tmpX - 1 + groupBarWidth + margin + 1, plotTop + zeroLine, var_tmpX - 1 + groupBarWidth + 1,plotTop + margin + zeroLine);
					} else {
						g.drawLine(var_tmpX - 1 + groupBarWidth + margin, plotTop + zeroLine, var_tmpX - 1 + groupBarWidth,plotTop + margin + zeroLine);
					}
				
				for (int q = 0; q < seriesCount; q++) {
					positiveHeights[q][itemCount] = 0;
					negativeHeights[q][itemCount] = 0;
				}
			}
			
			// Per-point labels are redrawn over the repainted bars, using the same placement as
			// paint.
			if (showValues) {
				for (int p = 0; p < seriesCount; p++) {
					
					var_tmpX = plotLeft + 2 + groupGap + groupGap / 2 + groupBarWidth * p + groupGap * p - margin;
					
					for (int j = 0; j < itemCount; j++) {
						
						int var_barX = var_tmpX + barWidth * j + barGap * j;
						if (positiveHeights[p][j] == 0 && negativeHeights[p][j] == 0)
							continue;
						
						int var_barHeight = 0;
						int var_barTopPx = 0;
						boolean negative = false;
						
						if (positiveHeights[p][j] != 0 && negativeHeights[p][j] == 0) {
							negative = false;
							var_barHeight = positiveHeights[p][j];
							var_barTopPx = plotTop + zeroLine - var_barHeight + depth + barOffset;
						} else {
							negative = true;
							var_barHeight = Math.abs(negativeHeights[p][j]);
							var_barTopPx = plotTop + zeroLine + depth + barOffset;
						}
						
						String var_tmpLabelContent = ((DataSeries) dataSet.series.elementAt(j)).points[p].label;
						int i = var_barTopPx - 3;
						int k = var_barX + applet.centeredX(var_tmpLabelContent, var_defaultFont, barWidth);
						
						if (i - fontSize < plotTop) {
							i = i + depth + 6 + fontSize;
							k -= depth;
						}
						
						g.setColor(foreground);
						g.drawString(var_tmpLabelContent, k, i);
					}
				}
			}
			
			// The zero line is redrawn over the bars, with a doubled copy for bold lines.
			g.setColor(gridColor);
			if(boldLines) {
				g.drawLine(plotLeft - margin, plotTop + zeroLine + margin, plotLeft + plotWidth - margin,plotTop + zeroLine + margin);
				g.drawLine(plotLeft - margin, plotTop - 1 + zeroLine + margin,plotLeft + plotWidth - margin, plotTop - 1 + zeroLine + margin);
				
				g.drawLine(plotLeft + plotWidth, plotTop + zeroLine,plotLeft + plotWidth - margin, plotTop + margin + zeroLine);
				g.drawLine(plotLeft - 1 + plotWidth, plotTop + zeroLine,plotLeft - 1 + plotWidth - margin, plotTop + margin + zeroLine);
			} else {
				g.drawLine(plotLeft - margin, plotTop + zeroLine + margin, plotLeft + plotWidth - margin,plotTop + zeroLine + margin);
				g.drawLine(plotLeft + plotWidth, plotTop + zeroLine,plotLeft + plotWidth - margin, plotTop + margin + zeroLine);
			}
		}
	}

	/**
	 * Returns the first point whose recorded hit box contains the pixel, searching items in order
	 * and then columns, with edges counting as inside, or null when none matches. The boxes are
	 * written only during the first paint, so hit tests are meaningful after it; where boxes
	 * overlap, the earlier item wins.
	 */
	public DataPoint pointAt(int x, int y) {
		for (int i = 0; i < itemCount; i++) {
			DataSeries var_dataSeries = (DataSeries) dataSet.series.elementAt(i);
			for (int k = 0; k < seriesCount; k++) {
				// Absent points are skipped, so gaps in a series never match.
				if (var_dataSeries.points[k] != null)
					if (x >= var_dataSeries.points[k].left && x <= var_dataSeries.points[k].right && y >= var_dataSeries.points[k].top && y <= var_dataSeries.points[k].bottom)
						return var_dataSeries.points[k];
			}
		}
		return null;
	}

	/**
	 * Draws the title and the side title in a bold font two points larger than the chart font, in
	 * the foreground colour.
	 */
	public void drawTitles(Graphics var_g) {
		Font var_font = new Font(fontName, Font.BOLD, fontSize + 2);
		var_g.setFont(var_font);
		var_g.setColor(foreground);
		if (title != null) {
			// With image labels the title goes below them: floor plus fontSize + 10 plus the
			// reserved image label height.
			if (imageLabels) {
				var_g.drawString(title,plotLeft - margin + applet.centeredX(title, var_font, plotWidth),plotTop + plotHeight + margin + fontSize + 10 + imageLabelHeight);
			} else {
				// Otherwise the title baseline is plotTop plus the full height given to the
				// constructor, centred over plotWidth from the front face's left edge.
				var_g.drawString(title,plotLeft - margin + applet.centeredX(title, var_font, plotWidth),plotTop + height);
			}
		}
		// The side title is drawn vertically from originX + 5, starting level with the front
		// face's top and spanning plotHeight.
		if (sideTitle != null)
			applet.drawVerticalText(originX + 5, plotTop + margin, var_g,sideTitle, fontSize + 2, plotHeight);
	}
	
	// Decodes a string stored XOR-ed with a repeating five-character key.
	private static String xorChars(String var)
	{
	    char[] tts = var.toCharArray();
	    int len = tts.length; 
	    for(int i = 0; i < len; i++){
	         // The key character depends on the position modulo 5, so the key repeats every five
	         // characters; XOR is its own inverse, so running the routine on its output returns
	         // the input.
	         switch(i%5){
	         case 1:
	             tts[i] = (char)(tts[i]^'&');
	              break;
	         case 2:
	             tts[i] = (char)(tts[i]^'N');
	              break;
	         case 3:
	             tts[i] = (char)(tts[i]^0xF);
	              break;
	         case 4:
	             tts[i] = (char)(tts[i]^'g');
	              break;
	         default:
	             tts[i] = (char)(tts[i]^'A');
	              break;
	         }
	    }
	    return new String(tts);
	}
}
