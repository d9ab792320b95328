/*
 * Lays out and paints a price chart in which the first data series is drawn as one candle or bar
 * mark per column and each later series as a connected line, with an optional volume strip below
 * the price area. layout must run before paint: it reserves space for titles, axis labels,
 * interval captions, the volume strip and column labels, fixes the value range and tick labels,
 * and stores each point's pixel offsets on the point itself. paint draws intervals, grid, series,
 * axes, ticks and labels from those stored offsets, and on its first run it also records a hit
 * rectangle on each point. pointAt searches those rectangles, and the mode and grid-style names
 * are compared through decode.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.text.NumberFormat;

public class CandleChart extends ChartBase {
	/**
	 * Left edge of the plot area in pixels; layout moves it right to make room for the side title,
	 * axis labels and interval captions.
	 */
	private int originX;
	/**
	 * Top of the plot area, ten pixels below the top passed to the constructor.
	 */
	private int originY;
	/**
	 * Pixel width covered by the column slots, slotWidth times (columnCount + 1), which can be a
	 * few pixels less than availWidth.
	 */
	private int gridWidth;
	private int slotWidth;
	/**
	 * Remaining plot width and height; the constructor sets them and layout only shrinks them.
	 */
	private int availWidth;
	private int availHeight;
	/**
	 * Height of the volume strip, set only when showVolume is on and zero otherwise.
	 */
	private int valueRowHeight;
	private double rangeMax;
	private double rangeMin;
	private double volumeMax;
	private boolean pendingFirst = false;
	/**
	 * Set by the first visible point seen while scanning for the range, so later points only widen
	 * rangeMax and rangeMin; layout never clears it.
	 */
	private boolean rangeInit = false;
    private int tickSpacing;
    /**
     * Half the side of the square hit box recorded around each line-series point, giving an 8 by 8
     * pixel target.
     */
    private int hitRadius = 4;
    private int maxLabelWidth;
    private int axisLabelWidth;
    private int spare = 1;
    private String titleText;
    private String subtitleText;
    private String noteText;
    private String captionText;
    private String labelText;
    private String modeKey;
    private String footerText;
    private String[] tickLabels;
    private int tickCount = 1;
    /**
     * Index of the tick whose value is exactly zero, or -1 when no tick lands on zero.
     */
    private int zeroTick = -1;
    private int zeroY;
    private double tickStep;
    /**
     * Candle body width; paint centres it on the column position using half of it.
     */
    private int barWidth = 6;
    private int valueRowGap;

    private Color positiveColor = new Color(7, 166, 7);
    private Color negativeColor = new Color(213, 4, 4);
    private String totalText = decode("");
    private String maxText = "";
    private String halfText = "";
    private boolean showVolume = false;
    private int columnCount;
    private DataSet dataSet;
    private int seriesCount;
    private Color primaryColor;
    private Color secondaryColor;
    private boolean wideLabels = false;
    private boolean staggeredLabels = false;
    private int wideLabelWidth;
    /**
     * Becomes true at the end of the first paint, after which hit rectangles on the points are no
     * longer rewritten.
     */
    private boolean painted = false;
	
	
	/**
	 * Stores the box and colours and reserves fixed margins: ten pixels at the top and right, and
	 * thirty pixels in total height for the bottom axis area.
	 */
	public CandleChart(int originX, int top, int width, int height,
			Color primaryColor, Color secondaryColor, int fontSize) {

		this.width = width;
		this.height = height;

		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;

		this.originX = originX;
		this.originY = top + 10;
		this.fontSize = fontSize;

		availWidth = width - 10;
		availHeight = height - 30;

		mode = decode("");
	}

	
	/**
	 * Computes all geometry that paint and pointAt depend on and always returns true. It reads the
	 * data set, the inherited flags and the current availWidth and availHeight, so calling it a
	 * second time shrinks the area again and reuses the range already found.
	 */
	public boolean layout(int columnCount, DataSet dataSet, String suffix,
			String prefix) {
        double range;
        double[] rangeInfo;

        this.columnCount = columnCount;
		this.dataSet = dataSet;
		seriesCount = this.dataSet.series.size();
		int idx = 0;

        double[] tickValues = new double[11];
        NumberFormat nf;
        // Volume is shown for two of the decoded mode names; paint later uses the same names to
        // choose between line marks and boxed candles.
        if (mode.compareTo(decode("")) == 0 || mode.compareTo(decode("")) == 0) {
			showVolume = true;
		}

		// init
		Font font = new Font(fontName, Font.PLAIN, fontSize);

		if (title != null) {
			// A bottom title takes one bold line (fontSize + 2) plus five pixels from the height.
			availHeight -= (5 + (fontSize + 2));
		}
		if (sideTitle != null) {
			// A vertical side title takes about half a bold line height plus fifteen pixels, and
			// shifts the plot right only when it sits on the left.
			availWidth -= (15 + ((fontSize + 2) / 2));
			if (this.yAxisLeft) {
				originX += (15 + ((fontSize + 2) / 2));
			}
		}

		// determine maximum value
		if (!useFixedMin || !useFixedMax) {
			for (int j = 0; j < this.dataSet.series.size(); j++) {
				DataSeries series = (DataSeries) this.dataSet.series.elementAt(j);
				for (int i = 0; i < this.dataSet.pointCount; i++) {
					if (series.points[i] != null) {
						if (!series.points[i].hidden) {
							// The first series compares two candle fields against the range, while
							// later line series compare only their open value, which is also the
							// only value they plot.
							if (j == 0) {
								if (rangeInit == false) {
									rangeInit = true;
									rangeMax = series.points[i].open;
									rangeMin = series.points[i].high;
								} else {
									if (series.points[i].open > rangeMax) {
										rangeMax = series.points[i].open;
									}
									if (series.points[i].high < rangeMin) {
										rangeMin = series.points[i].high;
									}
								}
							} else {
								if (rangeInit == false) {
									rangeInit = true;
									rangeMax = series.points[i].open;
									rangeMin = rangeMax;
								} else {
									if (series.points[i].open > rangeMax) {
										rangeMax = series.points[i].open;
									}
									if (series.points[i].open < rangeMin) {
										rangeMin = series.points[i].open;
									}
								}
							}
						}
					}
				}
			}

			// With no visible points, or a range of exactly zero at both ends, a default span of 0
			// to 5 is used so the later division by the span has a nonzero divisor.
			if (rangeInit == false || (rangeMax == 0.0 && rangeMin == 0.0)) {
				rangeMax = 5.0;
				rangeMin = 0.0;
			}
			// A nonzero minimum is pushed down by a tenth of the span and truncated, e.g. min 20
			// and max 70 give 20 - 5 = 15. It is then stored as a fixed minimum, so
			// computeAxisRange keeps it and a later layout call starts from it.
			if (rangeMin != 0.0) {
				rangeMin -= ((rangeMax - rangeMin) * 0.1);
				rangeMin = (int) rangeMin;
				useFixedMin = true;
				fixedMin = rangeMin;
			}
		}

		if (useFixedMin) {
			rangeMin = fixedMin;
		}
		if (useFixedMax) {
			rangeMax = fixedMax;
		}

        // The volume maximum is taken only from visible points of the first series, the one drawn
        // as candles.
        if (showVolume) {
	    idx = 0;
	    if (this.dataSet.series.size() > 0) {
		DataSeries series = (DataSeries) this.dataSet.series
			.elementAt(0);
		for (int i = 0; i < this.dataSet.pointCount; i++) {
		    if (series.points[i] != null) {
			if (series.points[i].hidden == false) {
			    if (series.points[i].volume > volumeMax) {
				volumeMax = series.points[i].volume;
			    }
			}
		    }
		}
	    }

	    idx = (int) applet.exponentOf(volumeMax);
	    // Rounds volumeMax up to a multiple of 10^(idx-1); if exponentOf returned 3 for 1234, the
	    // result is ceil(12.34) * 100 = 1300.
	    volumeMax = Math.ceil(volumeMax / Math.pow(10.0, idx -  1)) * Math.pow(10.0, idx -  1);
	    idx = (int) applet.exponentOf(volumeMax);
	    // The second exponent picks the scale of the volume labels: below 4 they are unscaled, and
	    // otherwise they are divided by 10^3, 10^6 or 10^9, each with its own unit text in
	    // totalText.
	    if (idx < 4) {
		idx = 0;
	    } else if (idx < 7) {
		idx = 3;
		totalText = decode("");
	    } else if (idx < 10) {
		idx = 6;
		totalText = decode("");
	    } else {
		idx = 9;
		totalText = decode("");
	    }
	    // If the exponent is 5 and volumeMax is 250000, the scale is 10^3, so maxText is "250.0"
	    // and halfText is "125.0".
	    maxText = String.valueOf(volumeMax / Math.pow(10.0, idx));
	    halfText = String.valueOf(
		    (volumeMax / 2.0) / Math.pow(10.0,idx));
	}

		// tick calculations
		rangeInfo = applet.computeAxisRange(rangeMax, rangeMin,
	    useFixedMin, useFixedMax, fixedPrecision,
	    usePrecision);
		// computeAxisRange returns, in order, the adjusted max, adjusted min, tick step, tick
		// count and decimal places for the labels.
		rangeMax = rangeInfo[0];
		rangeMin = rangeInfo[1];
		tickStep = rangeInfo[2];
		tickCount = (int) rangeInfo[3];
		int decPlaces = (int) rangeInfo[4];

        tickLabels = new String[tickCount + 1];

        // Tick 0 is the top of the axis, so its value is min plus step times tickCount, and tick
        // tickCount is the minimum; safeAdd and safeMultiply compute each value.
        for (int i = 0; i <= tickCount; i++) {
	    tickValues[i] = applet.safeAdd(rangeMin,
						 applet.safeMultiply(tickStep, tickCount - i));

	    if (tickValues[i] == 0.0) {
			zeroTick = i;
	    }
	}

		nf = applet.numberFormatFor(numberPattern);
		// Fixing both minimum and maximum fraction digits gives every tick label the same number
		// of decimals, so label widths stay consistent.
		nf.setMaximumFractionDigits(decPlaces);
		nf.setMinimumFractionDigits(decPlaces);

		try {
			for (int i = 0; i <= tickCount; i++) {
		    tickLabels[i] = new StringBuffer(String.valueOf(prefix)).append(nf.format(tickValues[i])).append(
									       suffix).toString();
		}
		} catch (Exception e) {
		}

		if (!hideAxisLabels) {
		// Only the first and last labels are measured, taking the wider of the two as the axis
		// label width.
		maxLabelWidth = Math.max(
				applet.textWidth(tickLabels[0], font),
				applet.textWidth(tickLabels[tickCount], font));

	    // Only the first column label is measured, and half of it is reserved so a centred first
	    // label is not cut at the left edge.
	    if (this.dataSet.labels[0] != null) {
		if ((applet.textWidth(this.dataSet.labels[0], font)) > axisLabelWidth)
		    axisLabelWidth = applet.textWidth(
							 this.dataSet.labels[0], font);
	    }

	    if (this.yAxisLeft == false) {
		originX += (axisLabelWidth / 2);
	    } else {
		originX += (axisLabelWidth / 2) + maxLabelWidth;
	    }
		}

		int labelOffset = 0;

		// Interval captions sit beside the plot on the side opposite the value labels, so the
		// widest caption plus three pixels is taken from the width and, with the value axis on the
		// right, also shifts the plot start.
		if (intervalCount > 0) {
    		if (showIntervalCaptions) {
		    int textWidth = 0;
		    for (int i = 0; i < intervalCount; i++) {
			Interval line = intervals[i];
			if (line.caption != null) {
			    textWidth = applet.textWidth(line.caption,
							    font);
			    if (textWidth > labelOffset) {
				labelOffset = textWidth;
			    }
			}
		    }
		    if (this.yAxisLeft == false) {
			originX += labelOffset + 3;
			availWidth -= (labelOffset + 3);
		    } else {
			availWidth -= (labelOffset + 3);
		    }
		}
		}

	    if (showVolume) {
		// The volume strip takes 20 percent of the height left at this point, plus a gap of two
		// font heights that holds the unit text; e.g. 300 pixels give a 60 pixel strip and leave
		// 300 - 60 - 24 = 216 at font size 12.
		valueRowHeight = (int) (availHeight * 0.20);
        valueRowGap = fontSize + fontSize;
		availHeight -= valueRowHeight + valueRowGap;
	}
	
	availWidth -= axisLabelWidth / 2;
	availWidth -= maxLabelWidth;
	// There is one more slot than columns, because points sit at (i + 1) * slotWidth and keep a
	// slot of margin; e.g. 400 pixels over 8 columns give slot 44 and gridWidth 396.
	slotWidth = availWidth / (this.columnCount+1);
	gridWidth = slotWidth * (this.columnCount+1);

	if (wideLabels == false) {
	    // labelLayoutMode result 2 alternates labels between two rows, and result 3 switches to
	    // label images whose widest label is taken from the height.
	    idx = applet.labelLayoutMode(this.dataSet.labels,
					  this.columnCount,
					  slotWidth,
					  this.originX, this.width, font);
	    if (idx == 2) {
		staggeredLabels = true;
	    } else if (idx == 3) {
		wideLabels = true;
		wideLabelWidth = applet.maxTextWidth(this.dataSet.labels,
						     this.columnCount, font);
		availHeight -= wideLabelWidth;
	    }
	    // Staggered labels need one extra text row plus five pixels, and one more bold line when a
	    // title is present.
	    if (staggeredLabels == true) {
		availHeight -= (this.fontSize + spare * 5);
		if (title != null) {
		    availHeight -= (this.fontSize + 2);
		}
	    }
	}

	// Rounds the height down to a whole multiple of the tick count so every tick falls on an exact
	// pixel; e.g. 203 pixels and 5 ticks give spacing 40 and height 200.
	tickSpacing = availHeight / tickCount;
	availHeight = tickSpacing * tickCount;

		// Values map linearly so rangeMax is at offset 0 and rangeMin at availHeight; with height
		// 200 and range 0 to 50, the value 10 maps to 200 - 200 * 0.2 = 160. The offsets are
		// relative to originY, and paint adds originY back.
		for (int j = 0; j < this.dataSet.series.size(); j++) {
            DataSeries series = (DataSeries) this.dataSet.series.elementAt(j);
            for (int i = 0; i < this.dataSet.pointCount; i++) {
                if (series.points[i] != null) {
                    if ((series.points[i].hidden == false)
                        && ((rangeMax - rangeMin) != 0)) {
                        if (j == 0) {
                            series.points[i].openY = (int) (availHeight - (availHeight * ((series.points[i].open - rangeMin)
					/ (rangeMax - rangeMin))));
                            series.points[i].highY = (int) (availHeight - (availHeight * ((series.points[i].high - rangeMin)
					/ (rangeMax - rangeMin))));
                            series.points[i].lowY = (int) (availHeight - (availHeight * ((series.points[i].low - rangeMin)
					/ (rangeMax - rangeMin))));
                            series.points[i].closeY = (int) (availHeight - (availHeight * ((series.points[i].close - rangeMin)
					/ (rangeMax - rangeMin))));
                            // Volume bar height is the strip height scaled by volume over
                            // volumeMax, e.g. 60 pixels times 0.5 gives 30.
                            series.points[i].volumeHeight = (int) (valueRowHeight * (series.points[i].volume / volumeMax));
                        } else {
                            series.points[i].openY = (int) (availHeight - (availHeight * ((series.points[i].open - rangeMin)
					/ (rangeMax - rangeMin))));
                        }
                    } else {
                        // An openY of -1 marks a hidden point, or a zero span, for which no
                        // offsets were computed.
                        series.points[i].openY = -1;
                    }
                }
            }
        }

        // zeroY is the pixel offset of value zero, computed only when the range spans zero.
        if (rangeMax >= 0.0 && rangeMin < 0.0) {
	    zeroY = (int) (availHeight - (availHeight * ((0.0 - rangeMin) / (rangeMax - rangeMin))));
	}

		return true;
	}

    /**
     * Draws in a fixed order, with each layer painted over the previous one: intervals, grid,
     * series, axes, volume strip, ticks, value labels, column labels, titles and heading. All
     * positions come from layout, so paint before layout would use zero geometry.
     */
    public void paint(Graphics g) {
        DataSeries series;
        Color seriesColor;
        int halfWidth;
        int cellHeight;
        boolean labelToggle = true;
        Image labelImage;

        // Falls back to a default grid style when none was set explicitly.
        if (this.gridStyleSet == false) {
			this.gridStyle = decode("");
	}

	Font font = new Font(fontName, Font.PLAIN, fontSize);

	g.setFont(font);

    int halfBar = barWidth / 2;
        
	if (this.intervalCount > 0) {
		
		if (this.gridStyleSet == false) {
			this.gridStyle = decode("");
		}

		for (int i = 0; i < this.intervalCount; i++) {
				Interval line = this.intervals[i];
				if (line != null) {
				    int textHeight;
				    // An interval lying within the range is drawn as a single line at its start
				    // value, and one only partly inside is clamped to the range and filled as a
				    // band.
				    if (line.containsIn(rangeMin, rangeMax)) {
					double value = line.getStart();
					int y = (int) (availHeight - (((value - rangeMin) / (rangeMax - rangeMin)) * availHeight));
					g.setColor(line.fill);
					g.drawLine(this.originX, this.originY + y, this.originX + gridWidth, this.originY + y);
					if (line.caption != null) {
					    int textX;
					    if (this.yAxisLeft == false) {
						// Captions go on the side opposite the value labels: right-aligned three
						// pixels left of the plot, or seven pixels past its right edge.
						textX = originX - (applet.textWidth(line.caption, font) + 3);
					    } else textX = originX + gridWidth + 7;
					    textHeight = originY + y + (applet.textHeight(line.caption, font) / 2) - 1;
					    g.setColor(secondaryColor);
					    g.drawString(line.caption, textX, textHeight);
					}
				    } else if (line.overlaps(rangeMin, rangeMax)) {
					double[] values = line.clampTo(rangeMin, rangeMax);
					double value2 = values[0];
					double value3 = values[1];
					int y2 = (int) (availHeight - (((value2 - rangeMin) / (rangeMax - rangeMin)) * availHeight));
					int y3 = (int) (availHeight - (((value3 - rangeMin) / (rangeMax - rangeMin)) * availHeight));
					// y2 comes from the lower clamped value and so has the larger pixel offset,
					// which makes the band height positive; an empty band skips the fill but still
					// draws its caption.
					int height = y2 - y3;
					if (height > 0) {
					    g.setColor(line.fill);
					    g.fillRect(originX, originY + y3, gridWidth, height);
					}
					if (line.caption != null) {
					    int textX;
					    if (this.yAxisLeft == false) {
						textX = originX - (applet.textWidth(line.caption, font) + 3);
					    } else textX = originX + gridWidth + 7;
					    // Centres the caption vertically on the band by going up half its height
					    // from the lower edge and then adding half the text height.
					    textHeight = originY + y2 - (height / 2) + (applet.textHeight(line.caption, font) / 2) - 1;
					    g.setColor(secondaryColor);
					    g.drawString(line.caption, textX, textHeight);
					}
				    }
				}
	    }
	}

	// grid lines
	g.setColor(gridColor);

	// Bold mode draws every grid and border line twice, one pixel apart, to make it two pixels
	// thick.
	if (this.boldLines == true) {
	    if (!applet.stringsEqual(this.gridStyle, decode(""))) {
		g.drawLine(originX, originY, originX + gridWidth, originY);
		g.drawLine(originX, originY + 1, originX + gridWidth, originY + 1);
		g.drawLine(originX, originY, originX, originY + availHeight);
		g.drawLine(originX + 1, originY, originX + 1, originY + availHeight);
		g.drawLine(this.originX + gridWidth, originY, originX + gridWidth, originY + availHeight);
		g.drawLine(originX + gridWidth + 1, originY, originX + gridWidth + 1, originY + availHeight);
	    }

	    if (applet.stringsEqual(this.gridStyle, decode("")) ||
		applet.stringsEqual(this.gridStyle, decode(""))) {
		// Inner horizontal lines skip indices 0 and tickCount because the top border and the
		// bottom axis already cover them.
		for (int i = 1; i < this.tickCount; i++) {
		    g.drawLine(originX, originY + (this.tickSpacing * i), originX + gridWidth, originY + (this.tickSpacing * i));
		    g.drawLine(originX, originY + 1 + (this.tickSpacing * i), originX + gridWidth, originY + 1 + (this.tickSpacing * i));
		}
	    }
	    if (applet.stringsEqual(this.gridStyle, decode("")) ||
		applet.stringsEqual(this.gridStyle, decode(""))) {
		for (int i = 1; i <= this.columnCount; i++) {
		    // Vertical grid lines are drawn only at every gridEvery-th slot, or at every slot when
		    // gridEvery is 1.
		    if (this.gridEvery == 1 || i % this.gridEvery == 0) {
			g.drawLine(originX + (this.slotWidth*i), originY, originX + (this.slotWidth*i), originY + availHeight);
			g.drawLine(originX + 1 + (this.slotWidth*i), originY, originX + 1 + (this.slotWidth*i), originY + availHeight);
		    }
		}
	    }
	} else {
	    if (!applet.stringsEqual(this.gridStyle, decode(""))) {
		g.drawLine(originX, originY, originX + gridWidth, originY);
		g.drawLine(originX, originY, originX, originY + availHeight);
		g.drawLine(originX + gridWidth, originY, originX + gridWidth, originY + availHeight);
	    }

	    if (applet.stringsEqual(this.gridStyle, decode("")) ||
		applet.stringsEqual(this.gridStyle, decode(""))) {
		for (int i = 1; i <= this.columnCount; i++) {
		    if (this.gridEvery == 1 || i % this.gridEvery == 0) {
			g.drawLine(originX + (this.slotWidth*i), originY, originX + (this.slotWidth*i), originY + availHeight);
		    }
		}
	    }

	    if (applet.stringsEqual(this.gridStyle, decode("")) ||
		applet.stringsEqual(this.gridStyle, decode(""))) {
		for (int i = 1; i < this.tickCount; i++) {
		    g.drawLine(originX, originY + (this.tickSpacing * i), originX + gridWidth, originY + (this.tickSpacing * i));
		}
	    }
	}

        int px = 0;
        int py = 0;
        int nx;
        int openY;
        int highY;
        int lowY;
        int closeY;

        // data series
        int n = this.dataSet.series.size();
        boolean isFirst;
        // Series are drawn from last to first so that series 0, the candles, ends up on top of the
        // lines.
        for (int si = n-1; si >= 0; si--) {
            isFirst = true;
            pendingFirst = true;
            series = (DataSeries) this.dataSet.series.elementAt(si);
            seriesColor = series.color;
            if (si == 0) {
                for (int i = 0; i < this.dataSet.pointCount; i++) {
                    if (series.points[i] != null) {
                        nx = originX
			    + ((i + 1) * slotWidth);
                        openY = originY + series.points[i].openY;
                        highY = originY + series.points[i].highY;
                        lowY = originY + series.points[i].lowY;
                        closeY = originY + series.points[i].closeY;

                        halfWidth = nx - halfBar;
                        if (series.points[i].color != null) {
                            g.setColor(series.points[i].color);
                        } else {
                            g.setColor(seriesColor);
                        }

                        if (series.points[i].hidden == false) {
			    // Outside the two volume modes, each column gets a vertical line from openY to
			    // highY, a left tick at lowY and a right tick at closeY.
			    if (mode
				.compareTo(decode("")) != 0
				&& mode
				.compareTo(decode("")) != 0) {
				// Y grows downward, so lowY >= closeY means the close value is at or above the low
				// value; that case uses the positive colour, which overrides any per-point colour.
				if (lowY >= closeY) {
				    g.setColor(positiveColor);
				} else {
				    g.setColor(negativeColor);
				}

				if (lowY - closeY == 0) {
				    cellHeight = 1;
				}
				g.drawLine(nx, openY, nx, highY);
				g.drawLine(nx - halfBar, lowY, nx, lowY);
				g.drawLine(nx, closeY, nx + halfBar, closeY);
			    } else {
				// In the volume modes the body spans lowY to closeY with a height of at least one
				// pixel: an outlined body for the positive case and a filled one, one pixel wider,
				// for the negative case. The wick lines run from openY and highY to the body.
				if (lowY >= closeY) {
				    g.setColor(positiveColor);
				    cellHeight = lowY - closeY;
				    if (cellHeight == 0) { cellHeight = 1; }
				    g.drawLine(nx, openY, nx, closeY);
				    g.drawLine(nx, lowY, nx, highY);
				    g.drawRect(halfWidth, closeY, barWidth, cellHeight);

				} else {
				    g.setColor(negativeColor);
				    cellHeight = closeY - lowY;
				    if (cellHeight == 0) { cellHeight = 1; }
				    g.drawLine(nx, openY, nx, lowY);
				    g.drawLine(nx, closeY, nx, highY);
				    g.fillRect(halfWidth, lowY, barWidth + 1, cellHeight);
				}
			    }

			    // Volume bars rise from the bottom of the strip, at originY + availHeight +
			    // valueRowHeight + valueRowGap, and use the colour already chosen for the candle.
			    if (showVolume) {
				g.fillRect(
				    halfWidth,
				    originY
				    + availHeight
				    + valueRowHeight
				    + valueRowGap
				    - series.points[i].volumeHeight,
						barWidth + 1,
						series.points[i].volumeHeight);
			    }

			    // The hit rectangle spans the candle width and runs from openY to highY; it is
			    // stored only on the first paint.
			    if (painted == false) {
							series.points[i].left = halfWidth;
							series.points[i].top = openY;
							series.points[i].right = halfWidth
									+ barWidth;
							series.points[i].bottom = highY;
						}
                        }
                    }
                }
            } else {
                for (int i = 0; i < this.dataSet.pointCount; i++) {
                    if (series.points[i] != null) {
                        nx = originX
			    + ((i + 1) * slotWidth);
                        openY = originY + series.points[i].openY;

                        if (series.points[i].color != null) {
                            g.setColor(series.points[i].color);
                        } else {
                            g.setColor(seriesColor);
                        }

                        if (series.points[i].hidden == false) {
                            // With bridgeGaps, the line joins each visible point to the previous
                            // one and continues across null entries. Without it, a null entry sets
                            // pendingFirst, so the next point starts a new segment.
                            if (this.bridgeGaps == true) {
                                if (isFirst == false) {
                                    applet.drawThickLine(g, px, py,  nx, openY, lineStroke, g.getColor());
                                } else {
                                    isFirst = false;
                                }
                            } else {
			    if (pendingFirst == false) {
				applet.drawThickLine(g, px, py, nx, openY, lineStroke, g.getColor());
			    }
			    pendingFirst = false;
                            }
                        }

                        // The previous position is updated even for hidden points, so the next
                        // segment starts from the last non-null point.
                        px = nx;
                        py = openY;

												if (painted == false) {
													series.points[i].left = px
															- hitRadius;
													series.points[i].top = py
															- hitRadius;
													series.points[i].right = px
															+ hitRadius;
													series.points[i].bottom = py
															+ hitRadius;
												}

					} else {
                        pendingFirst = true;
                    }

				}
			}
		}

	// axes
	g.setColor(secondaryColor);
	// The bottom axis is always drawn, and the vertical axis is drawn on the side where the value
	// labels go.
	if (this.boldLines == true) {
	    g.drawLine(this.originX, this.originY + availHeight, this.originX + gridWidth, this.originY + availHeight);
	    g.drawLine(this.originX, this.originY + 1 + availHeight, this.originX + gridWidth, this.originY + 1 + availHeight);
	    if (this.yAxisLeft == false) {
		g.drawLine(this.originX + gridWidth, this.originY, this.originX + gridWidth, this.originY + availHeight);
		g.drawLine(this.originX + 1 + gridWidth, this.originY, this.originX + 1 + gridWidth, this.originY + availHeight + spare);
	    } else {
		g.drawLine(this.originX, this.originY, this.originX, this.originY + availHeight);
		g.drawLine(this.originX + 1, this.originY, this.originX + 1, this.originY + availHeight + spare);
	    }
	} else {
	    g.drawLine(this.originX, this.originY + availHeight, this.originX + gridWidth, this.originY + availHeight);
	    if (this.yAxisLeft == false) {
		g.drawLine(this.originX + gridWidth, this.originY, this.originX + gridWidth, this.originY + availHeight);
	    } else {
		g.drawLine(this.originX, this.originY, this.originX, this.originY + availHeight);
	    }
	}
	if (showVolume)
	{
	    // nby is the baseline of the volume strip and halfbx its midpoint; marks and labels are
	    // placed at the top, middle and bottom of the strip.
	    int nby = originY + availHeight + valueRowHeight + valueRowGap;
        int nbx = 0;
	    int halfbx = nby - (valueRowHeight / 2);
	    if (!yAxisLeft)
	    { nbx = originX + gridWidth; }
	    else
	    { nbx = originX; }

	    double shy = volumeMax / 2;

	    if (boldLines == true)
	    {
			g.drawLine(nbx, nby - valueRowHeight, nbx, nby);
			g.drawLine(nbx + 1, nby - valueRowHeight, nbx + 1, nby);
			g.drawLine(nbx - 2, nby - valueRowHeight, nbx + 3, nby - valueRowHeight);
			g.drawLine(nbx - 2, nby - valueRowHeight + 1, nbx + 3, nby - valueRowHeight + 1);
			g.drawLine(nbx - 2, halfbx, nbx + 3, halfbx);
			g.drawLine(nbx - 2, halfbx + 1, nbx + 3, halfbx + 1);
			g.drawLine(nbx - 2, nby , nbx + 3, nby);
			g.drawLine(nbx - 2, nby + 1, nbx + 3, nby + 1);
			g.drawLine(originX, nby, originX + gridWidth, nby);
			g.drawLine(originX, nby + 1, originX + gridWidth, nby + 1);
			// Column ticks along the volume baseline cover every slot edge from 0 to columnCount +
			// 1 and ignore tickEvery.
			for (int i = 0; i <= columnCount + 1; i++)
			{ 
				g.drawLine(originX + (slotWidth * i), nby - 2, originX + (slotWidth * i), nby + 3);
				g.drawLine(originX + 1 + (slotWidth * i), nby - 2, originX + 1 + (slotWidth * i), nby + 3);
			 }
		}
	    else { 
			
	    	g.drawLine(nbx, nby - valueRowHeight, nbx, nby);
			g.drawLine(nbx - 2, nby - valueRowHeight, nbx + 2, nby - valueRowHeight);
			g.drawLine(nbx - 2, halfbx, nbx + 2, halfbx);
			g.drawLine(nbx - 2, nby , nbx + 2, nby);
			g.drawLine(originX, nby, originX + gridWidth, nby);
			for (int i = 0; i <= columnCount + 1; i++)
			{ 
				g.drawLine(originX + (slotWidth * i), nby - 2, originX + (slotWidth * i), nby + 2);
			 }
	  	}
	    if (!yAxisLeft)
	    { 
			g.drawString(String.valueOf(maxText),nbx + 5, nby - valueRowHeight + (fontSize / 2));
			g.drawString(halfText,nbx + 5, halfbx + (fontSize / 2));
			g.drawString("",nbx + 5, nby + (fontSize / 2));
		}
	    else
	    { 
			// With the axis on the left, each label is right-aligned five pixels left of the axis
			// by subtracting its measured width.
			g.drawString(String.valueOf(maxText),nbx - 5 - applet.textWidth(String.valueOf(maxText), font), nby - valueRowHeight + (fontSize / 2));
			g.drawString(halfText,nbx - 5 - applet.textWidth(halfText, font), halfbx + (fontSize / 2));
			g.drawString("",nbx - 5 - applet.textWidth("", font), nby + (fontSize / 2));	
	  	}	
	  	// The unit text sits inside the gap above the volume strip, five pixels from the left edge
	  	// of the plot.
	  	g.drawString(totalText,originX + 5, originY + availHeight + valueRowGap - 2);

	}
	
	if (this.boldLines == true) {
	    // Value ticks run from 0 to tickCount inclusive, so both the top and bottom ends get a
	    // mark.
	    for (int i = 0; i <= tickCount; i++) {
		if (!yAxisLeft) {
	        g.drawLine(originX + gridWidth - 2, originY + (tickSpacing * i), originX + gridWidth + 3,
			   originY + (tickSpacing * i));
		g.drawLine(originX + gridWidth - 2, originY + 1 + (tickSpacing * i), originX + gridWidth + 3,
			   originY + 1 + (tickSpacing * i));
		} else {
	        g.drawLine(originX - 2, originY + (tickSpacing * i), originX + 3, originY + (tickSpacing * i));
		g.drawLine(originX - 2, originY + 1 + (tickSpacing * i), originX + 3, originY + 1 + (tickSpacing * i));
		}
	    }
	    for (int i = 0; i <= columnCount + 1; i++) {
		// Column ticks follow tickEvery, so only every tickEvery-th slot edge gets a mark.
		if (this.tickEvery == 1 || i % this.tickEvery == 0) {
	    g.drawLine(originX + (slotWidth * i), originY + availHeight - 2,
		       originX + (slotWidth * i), originY + availHeight + 3);
	    g.drawLine(originX + 1 + (slotWidth * i), originY + availHeight - 2,
		       originX + 1 + (slotWidth * i), originY + availHeight + 3);
		}
	    }
	} else {
	    for (int i = 0; i <= tickCount; i++) {
		if (!yAxisLeft) {
	    g.drawLine(originX + gridWidth - 2, originY + (tickSpacing * i), originX + gridWidth + 2,
		       originY + (tickSpacing * i));
		} else {
	    g.drawLine(originX - 2, originY + (tickSpacing * i), originX + 2, originY + (tickSpacing * i));
		}
	    }
	    for (int i = 0; i <= columnCount + 1; i++) {
		if (this.tickEvery == 1 || i % this.tickEvery == 0) {
	    g.drawLine(originX + (slotWidth * i), originY + availHeight - 2,
		       originX + (slotWidth * i), originY + availHeight + 2);
		}
	    }
	}
	
	if (hideAxisLabels == false) {
	    if (!yAxisLeft) {
	    for (int i = 0; i <= tickCount; i++) {
		// The plus 4 lowers the text baseline so each label sits roughly centred on its tick.
		g.drawString(tickLabels[i], originX + gridWidth + 5, originY + (tickSpacing * i) + 4);
	    }
	} else {
	    for (int i = 0; i <= tickCount; i++) {
		g.drawString(tickLabels[i], originX - 5
			     - applet.textWidth(tickLabels[i], font),
			     originY + (tickSpacing * i) + 4);
	    }
	}
	}

	// labels
	for (int i = 0; i < this.columnCount; i++) {
	    nx = originX + ((1 + i) * slotWidth);

            // Labels go below the volume strip when there is one, since both strip values are zero
            // otherwise.
            int labelBaseY = originY + availHeight + valueRowHeight + valueRowGap;

            // The labelEvery filter compares the column index, so with labelEvery 3 only columns
            // 0, 3, 6 and so on are labelled.
            if (labelEvery == 1 || i % labelEvery == 0) {
                if (wideLabels == false) {

                    if (this.dataSet.labels[i] != null) {
                        if (staggeredLabels == false) {
                            g.drawString(this.dataSet.labels[i], nx
                                - (applet.halfTextWidth(this.dataSet.labels[i], font)),
						     labelBaseY + 17);
                        } else if (labelToggle == true) {
                            g.drawString(this.dataSet.labels[i], nx
                                - (applet.halfTextWidth(this.dataSet.labels[i], font)),
						     labelBaseY + 17);
                        } else {
                            g.drawString(this.dataSet.labels[i], nx
                                - (applet.halfTextWidth(this.dataSet.labels[i], font)),
						     labelBaseY + 23 + this.fontSize);
                        }
                    }
                    // The toggle flips for every labelled column, including those without text, so
                    // the two rows alternate by position.
                    labelToggle = !labelToggle;
                } else {
                    if (this.dataSet.labels[i] != null) {
                        labelImage = applet.createTextImage(
							this.dataSet.labels[i],
							font, true,
							this.secondaryColor,
							this.primaryColor);
                        if (labelImage != null) {
                            // Label images are placed half a font height left of the column so the
                            // image centres on it.
                            g.drawImage(labelImage, nx
                                - this.fontSize / 2,
						    labelBaseY + 10,
                                null);
                        }
                        labelImage = null;
                    }
                }
            }
        }
        
        this.drawTitles(g);
        
        // frame
        applet.drawHeading(g, this);

	// Later paints redraw everything but keep the hit rectangles recorded on this first pass.
	painted = true;
	
    } 

	public void highlight(Graphics g, DataPoint point) {
		g.setColor(highlightColor);
	}

    /**
     * Returns the first point, in series then column order, whose recorded rectangle contains the
     * position; with clipToRange, a hit whose open value lies outside fixedMin to fixedMax ends
     * the search with null. Rectangles exist only after a paint, so before that no point is found.
     */
    public DataPoint pointAt(int x, int y) {
        DataSeries series;
        for (int j = 0; j < seriesCount; j++) {
            series = (DataSeries) dataSet.series.elementAt(j);
            for (int i = 0; i < this.columnCount; i++) {
                if (series.points[i] != null) {
                    if ((x >= series.points[i].left
                         && x <= series.points[i].right && y >= series.points[i].top && y <= series.points[i].bottom)) {
                        // only points within the clipped range are returned
                        if ((series.points[i].open <= fixedMax && series.points[i].open >= fixedMin) || !clipToRange) {
                            return series.points[i];
                        }
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public void drawTitles(Graphics g) {
        Font font = new Font(fontName, Font.BOLD, fontSize + 2);
        g.setFont(font);
        g.setColor(secondaryColor);
        if (title != null) {
            // With wide labels the title goes below the label images, at an offset of
            // wideLabelWidth plus a bold line; otherwise it sits one bold line above the bottom of
            // the box.
            if (wideLabels == true) {
                g.drawString(title, originX
                    + applet.centeredX(title, font,
					  availWidth), originY
                    + availHeight + valueRowHeight + valueRowGap + wideLabelWidth
                    + (fontSize + 17));
            } else {
                g.drawString(title, originX
                    + applet.centeredX(title, font,
					  availWidth), originY + height
                    - (fontSize + 2));
            }
        }
	if (sideTitle != null) {

	    // The side title goes at the right edge when the value axis is on the right; the return
	    // keeps it from being drawn again on the left.
	    if (this.yAxisLeft == false) {
		applet.drawVerticalText(this.width - ((this.fontSize + 2) / 2), originY, g, sideTitle, fontSize + 2, availHeight);
		return;
	    }
		applet.drawVerticalText((this.fontSize + 2) / 2, originY, g, sideTitle, fontSize + 2, availHeight);
	}
    }

	/**
	 * Gives up and down candles the same colour, so they can then be told apart only by outlined
	 * versus filled bodies.
	 */
	public void setBarColor(Color color) {
		positiveColor = color;
		negativeColor = color;
	}

	/**
	 * XORs each character with a key that repeats every five characters, so applying it twice
	 * returns the input; an empty input returns an empty string.
	 */
	private static String decode(String input) {
		char[] chars = input.toCharArray();
		int length = chars.length;
		char keyByte;
		for (int i=0; i < length; i++) {
			switch (i % 5) {
			case 0:
				keyByte = 28;
				break;
			case 1:
				keyByte = 23;
				break;
			case 2:
				keyByte = 15;
				break;
			case 3:
				keyByte = 61;
				break;
			default:
				keyByte = 13;
			}
			chars[i] = (char) (chars[i] ^ keyByte);
		}
		return new String(chars);
	}
}
