/*
 * Lays out and draws a vertical bar chart from a DataSet, either stacked or grouped depending on
 * how mode compares with a fixed string. layout must run before paint: it reserves room for titles
 * and labels, settles the value range and division count, and turns each point into an integer
 * pixel height in p (zero or above) or n (below zero). paint turns those heights into rectangles,
 * grid lines, axis text and value captions, and on its first run writes each bar's rectangle back
 * into its DataPoint so that pointAt and highlight can reuse it. Column numoflegend of p and n is
 * a running stack offset that paint zeroes again after use.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.text.NumberFormat;

public class BarChart2 extends ChartBase
{
	//data work space
	private int x0;
	/**
	 * x0 and y0 are the top-left corner of the plot area; layout moves x0 right to make room for
	 * the side title and the widest axis label.
	 */
	private int y0;
	private int marginleft;
	private int labelStep = 3;
	private int xl;
	private int changeLabelTimes;
	/**
	 * Empty pixels between neighbouring category slots; paint puts half of it before each slot's
	 * first bar.
	 */
	private int bgGap = 6;
	/**
	 * Pixels between adjacent bars of one category in the grouped layout; it is also taken off a
	 * slot to get a stacked bar's width.
	 */
	private int padding = 2;
	/**
	 * Width in pixels of one category's bar area, computed by layout from iw, bgGap and k.
	 */
	private int gap;
	private int bw;
	/**
	 * limit and minValue are the axis top and bottom values once computeAxisRange has adjusted
	 * them.
	 */
	private double limit;
	private double minValue;
	/**
	 * iw is the plot width and loh the plot height; layout shrinks both as it reserves space.
	 */
	private int iw;
	private int loh;
	private int labelSpace;
	private int numoflegend;
	public double[] positiveTotal;	// positive bar totals
	public double[] negativeTotal;	// negative bar totals
	/**
	 * Rows have numoflegend+1 entries; the last is scratch space for the stacked offset.
	 */
	public int[][] p;				// positive bar heights
	public int[][] n;				// negative bar heights
	private String caption;
	private String ylabel;
	private String legendStr;
	private int lWidth;
	/**
	 * 1 when the range sits at or above zero, 3 when it sits at or below zero, 2 when it crosses
	 * zero.
	 */
	private int stackType = 1;
	private String[] alabel;
	private int divisions = 1;
	/**
	 * Index into alabel of the grid line whose value is exactly zero, or -1 if none is.
	 */
	private int zeroIndex = -1;
	/**
	 * Pixel distance from the plot top down to the value zero.
	 */
	private int zeroline;
	private double interval;
	private int divisionHeight;
	private String[] positiveLabels;
	private String[] negativeLabels;
	private int k;
	private DataSet dset;
	private Color bgclr;
	private Color textclr;
	/**
	 * Set at the end of the first paint, after which bar rectangles are no longer written into the
	 * points.
	 */
	private boolean cached = false;
	private boolean imageLabels = false;
	private boolean rotatedLabels = false;
	private int labelImageHeight;

	public BarChart2(int marginleft, int margintop, int w, int h, Color bgclr, Color textclr, int fontSize)
	{
		this.width = w;
		this.height = h;
		this.bgclr = bgclr;
		this.textclr = textclr;
		this.x0 = marginleft+20;
		this.y0 = margintop;
		this.marginleft = marginleft;
		this.fontSize = fontSize;
		this.iw = width - 40;
		this.loh = height - 25;
		this.mode = xorDecode("");
	}

	/**
	 * The only return is true. k is the category count and every loop reads points[j] for j below
	 * k, so each series needs at least k entries.
	 */
	public boolean layout(int k, DataSet dset, String suffix, String prefix)
	{
		this.k = k;
		this.dset = dset;
		this.numoflegend = this.dset.series.size();
		// Holds the value of each horizontal grid line, from the top line at index 0 down to the
		// bottom line at index divisions.
		double[] dAve = new double[11];
		int dP = 0;
		double value = 0;

		Font f = new Font( fontName,Font.PLAIN,fontSize);

		// A bottom title takes a row of fontSize+2 plus 5 pixels out of the plot height.
		if(title != null)
			this.loh = loh - 5-(fontSize+2);

		if (sideTitle != null)
		{
			// The side title takes 15 pixels plus half its line height; with fontSize 12 that is
			// 15+7 = 22 pixels.
			this.x0 = x0 + 15+(fontSize+2)/2;
			this.iw = iw - 15-(fontSize+2)/2;
		}

		this.p = new int[k][numoflegend+1];
		this.n = new int[k][numoflegend+1];
		this.positiveTotal = new double[k+1];
		this.negativeTotal = new double[k+1];

		// stacked bars
		if (mode.compareTo(xorDecode("")) == 0)
		{
			// Sums each category's positive and negative values separately so the range covers the
			// tallest stack on each side of zero; values 3, -2 and 4 give positiveTotal 7 and
			// negativeTotal -2.
			for(int i = 0; i < numoflegend; i++)
			{
				DataSeries ds = (DataSeries)this.dset.series.elementAt(i);
				for(int j = 0; j < k; j++)
				{
					if(ds.points[j] != null)
					{
						if(ds.points[j].value >= 0)
							this.positiveTotal[j] =  positiveTotal[j]  +ds.points[j].value;
						else
							this.negativeTotal[j] = negativeTotal[j] +ds.points[j].value;
					}
				}
			}

			// limit and minValue begin at the field default of 0, so on a fresh object the scanned
			// range includes zero.
			for(int i = 0; i<k; i++)
			{
				if(this.positiveTotal[i] > limit)
					limit = this.positiveTotal[i];
				if(this.negativeTotal[i] < minValue)
					minValue = this.negativeTotal[i];
			}
		}
		else
		{
			// Grouped bars take the range from single point values; the scan is skipped only when
			// both bounds are fixed.
			if(!useFixedMin || !useFixedMax)
			{
				for(int i = 0 ; i < numoflegend; i++)
				{
					DataSeries ds = (DataSeries)this.dset.series.elementAt(i);
					for(int j = 0; j < k; j++)
					{
						if(ds.points[j] != null)
						{
							if(ds.points[j].value > limit)
								limit = ds.points[j].value;
							if(ds.points[j].value < minValue)
								minValue = ds.points[j].value;
						}
					}
				}
			}
		}

		// All-zero data gets the range 0 to 5 so the later division by limit-minValue does not
		// divide by zero.
		if( limit == 0 && minValue == 0)
			{
				limit = 5;
				minValue = 0;
			}

		// Fixed bounds override whatever the scan found.
		if(useFixedMin)
			minValue = fixedMin;
		if(useFixedMax)
			limit = fixedMax;

		// bar-chart mode
		if (minValue >= 0)
		{
			// The range class chosen here picks the bar geometry in the grouped branches of layout
			// and paint.
			stackType = 1;
		}
		else if (limit <= 0)
		{
			stackType = 3;
		}
		else
		{
			stackType = 2;
		}

		// axis correction
		double[] result = applet.computeAxisRange(limit,minValue,useFixedMin,useFixedMax,fixedPrecision,usePrecision);

		// The adjusted range comes back as five numbers: top, bottom, step between grid lines,
		// number of divisions and decimals for labels.
		this.limit = result[0];
		this.minValue = result[1];
		this.interval = result[2];
		this.divisions = (int)result[3];
		int dcml      = (int)result[4];

		this.alabel = new String[divisions+1];
		for (int i = 0; i <= divisions; i++)
		{
			// Grid value i is minValue + interval*(divisions-i); with minValue 0, interval 2 and 5
			// divisions the values are 10, 8, 6, 4, 2, 0.
			dAve[i] = applet.safeAdd(minValue,applet.safeMultiply(interval,divisions-i));
			if(dAve[i]==0)
				this.zeroIndex = i;
		}

		// convert data to strings with user defined pattern
		NumberFormat nf = applet.numberFormatFor(numberPattern);
		// Setting both fraction limits gives every label the same decimals, so with dcml 1 the
		// value 2 prints as 2.0.
		nf.setMaximumFractionDigits(dcml);
		nf.setMinimumFractionDigits(dcml);
		// An exception ends the loop quietly, leaving later entries of alabel null.
		try {
		for (int i = 0; i<=divisions; i++)
		{
			alabel[i] = prefix + nf.format(dAve[i]) + suffix;
		}
		} catch (Exception e) {}

		if (!hideAxisLabels)
		{
			// Only the top and bottom labels are measured; the wider one moves x0 right and
			// shrinks iw by the same amount.
			this.lWidth = Math.max(applet.textWidth(alabel[0],f),applet.textWidth(alabel[divisions],f));
			this.x0 = x0 + lWidth;
			this.iw = iw - lWidth;
		}

		if (intervalCount > 0)
		if (showIntervalCaptions)
		{
			// Reserves room for the widest interval caption plus 3 pixels, matching paint, which
			// writes captions at x0+iw+3.
			int tw = 0;
			Interval marker;
			for (int i=0; i<intervalCount; i++)
			{
				marker = intervals[i];
				if (marker.caption != null)
				{
					int ttw = applet.textWidth(marker.caption, f);
					if (ttw > tw)
					tw = ttw;
				}
			}
			iw = iw - tw - 3;
		}

		if (mode.compareTo(xorDecode("")) == 0)
		{
			if(k>0 && numoflegend>0)
			{
				if(boldLines)
				{
					// Each category gets (iw - bgGap*k)/k pixels; iw 400, k 5 and bgGap 6 give
					// (400-30)/5 = 74, and with padding 2 the stacked bar is 72 wide.
					gap = (iw-bgGap*k)/k-1;	//handle 1 pixel cut problem
				}
				else
				{
					gap = (iw-bgGap*k)/k;
				}
				bw = gap - 1*padding;

				// A non-zero maxBarWidth caps the bar and shrinks the slot to fit it.
				if (maxBarWidth != 0)
				if (bw > maxBarWidth)
				{
					bw = maxBarWidth;
					gap = bw + 1*padding;
				}
			}
			else
			{
				// With no categories or no series a single bar spans the plot width.
				bw = iw - 1*padding;
				gap = bw + 1*padding;
			}
		}
		else
		{
			if(k>0 && numoflegend>0)
			{
				if(boldLines)
				{
					gap = (iw-bgGap*k)/k - 1;	//handle 1 pixel cut problem
				}
				else
				{
					gap = (iw-bgGap*k)/k;
				}
				// The slot is split among the series with padding between them; gap 74, 3 series
				// and padding 2 give (74-4)/3 = 23.
				bw = (gap - 1*padding*(numoflegend-1))/numoflegend;

				if (maxBarWidth != 0)
				if (bw > maxBarWidth)
				{
					bw = maxBarWidth;
					// When capped, the slot becomes exactly numoflegend bars, each with its
					// padding.
					gap = (bw + 1*padding)*numoflegend;
				}
			}
			else
			{
				bw = iw - 1*padding;
				gap = bw + 1*padding;
			}
		}

		if (!imageLabels)
		{
			// Mode 2 turns on rotated labels and mode 3 draws labels as images, whose height is
			// taken out of the plot.
			int labelMode = applet.labelLayoutMode(this.dset.labels, k, gap, x0, width, f);

			if (labelMode == 2)	rotatedLabels = true;
			else if (labelMode == 3)
			{
				imageLabels = true;
				labelImageHeight = applet.maxTextWidth(this.dset.labels, k, f);
				loh = loh - labelImageHeight;
			}

			if(rotatedLabels)
			{
				// Rotated labels alternate between two rows in paint, so a second row of
				// fontSize+5 is reserved.
				loh= loh - (fontSize+5);
				if(title != null)
					loh = loh - (fontSize+2);
			}
		}

		// Rounds the plot height down to a whole number of divisions; loh 303 with 5 divisions
		// gives divisionHeight 60 and loh 300, so the last grid line falls on the axis.
		this.divisionHeight = loh/divisions;
		this.loh=this.divisionHeight*divisions;

		//accumulate the bar value
		if (mode.compareTo(xorDecode("")) == 0)
		{
			// Values are clamped into [minValue, limit] and scaled by loh/(limit-minValue) from
			// zero; with range -10 to 30 and loh 200, 12 gives p 60 and -5 gives n -25.
			for(int i = 0; i < numoflegend; i++)
			{
				DataSeries ds = (DataSeries)this.dset.series.elementAt(i);

				for(int j = 0; j < k; j++)
				{
					if(ds.points[j] != null)
					{
						if(ds.points[j].value<minValue)
							value = minValue;
						else if(ds.points[j].value>limit)
							value = limit;
						else
							value = ds.points[j].value;
					}
					else
						value = 0;	// a missing point counts as 0, not as the point before it
					if(value >= 0)
					{
						this.p[j][i] = (int)((value)/(limit-minValue)*loh);
					}
					else
					{
						n[j][i] = (int)((value)/(limit-minValue)*loh);
					}
				}
			}

			if(showValues)
			{
				// One total caption per category, for each side of zero, using the same number
				// format as the axis.
				this.positiveLabels = new String[k];
				this.negativeLabels = new String[k];

				int i = 0;
				try {
					for(; i < k; i++)
					{
						positiveLabels[i] = prefix + nf.format(positiveTotal[i]) + suffix;
						negativeLabels[i] = prefix + nf.format(negativeTotal[i]) + suffix;
					}
				} catch (Exception e) {}
			}
		}
		else // grouped bars
		{
			// Grouped heights depend on the range class; with range -10 to 30 and loh 200, class 2
			// stores -5 as -25, and with range -40 to 0, class 3 stores -10 as (10+0)/40*200 = 50.
			for(int i = 0; i < numoflegend; i++)
			{
				DataSeries ds = (DataSeries)this.dset.series.elementAt(i);

				for(int j = 0; j < k; j++)
				{
					if(ds.points[j] != null)
					{
						if(ds.points[j].value<minValue)
							value = minValue;
						else if(ds.points[j].value>limit)
							value = limit;
						else
							value = ds.points[j].value;
					}
					else
						value = 0;	// a missing point counts as 0, not as the point before it
					if (stackType == 1)
					{
						// Class 1 measures from minValue, so a value equal to minValue gets height
						// 0 and draws nothing.
						this.p[j][i] = (int)((value-minValue)/(limit-minValue)*loh);
					}
					else if (stackType == 2)
					{
						this.p[j][i] = (int)((value)/(limit-minValue)*loh);
					}
					else
					{
						this.p[j][i] = (int)((Math.abs(value)+limit)/(limit-minValue)*loh);
					}
				}
			}
		}

		// pixel offset of the zero line from the top of the plot
		if (limit >= 0 && minValue < 0)
		{
			// With range -10 to 30 and loh 200 zero takes a quarter of the height, so zeroline is
			// 200-50 = 150; if the range does not straddle zero the field keeps its previous
			// value.
			double zeroAxisHeightRatio = (0 - minValue)/(limit-minValue);
			this.zeroline = (int)(loh - zeroAxisHeightRatio*loh);
		}
		return true;
	}

	/**
	 * Draws back to front: interval markers, frame and grid, axis text, per-category ticks, labels
	 * and bars, value captions, the zero line and finally the titles. It depends on every field
	 * layout sets.
	 */
	public void paint(Graphics g)
	{
		// Toggled once per category so rotated labels alternate between two rows.
		int ap=1;
		int labelPosX=0, labelPosY=0;
		String prompt = "";
		String prompt1 = "";
		int l1 = 0;

		//get a font object
		Font f = new Font( fontName,Font.PLAIN, fontSize);

		g.setFont(f);

		//process marker
		if (intervalCount > 0)
		{
			int yStart, yEnd, h;
			// Without an explicit grid style the marker pass falls back to a fixed default.
			if (!gridStyleSet) gridStyle = xorDecode("");
			for (int i = 0; i<intervalCount; i++)
			{
				Interval marker = intervals[i];
				if (marker != null)
				{
					if (marker.containsIn(minValue, limit))
					{
						// process line
						double markerValue = marker.getStart();
						// Screen y grows downward, so the value's share of the range is subtracted
						// from loh; with range 0 to 10, loh 200 and a marker at 4 the line sits
						// 120 pixels below y0.
						yStart = (int)(loh - ((markerValue-minValue)/(limit-minValue)*loh));
						g.setColor(marker.fill);
						g.drawLine(x0,y0+yStart,x0+iw,y0+yStart);
						//output text
						if (marker.caption != null)
						{
							labelPosX = x0 + iw + 3;
							labelPosY = y0 + yStart + applet.textHeight(marker.caption,f)/2 - 1;
							g.setColor(textclr);
							g.drawString(marker.caption, labelPosX, labelPosY);
						}
					}
					else if (marker.overlaps(minValue, limit))
					{
						// A marker that only partly overlaps the range is clipped to it and drawn
						// as a filled band.
						double[] range = marker.clampTo(minValue, limit);
						double rangeStart = range[0];
						double rangeEnd = range[1];
						yStart = (int)(loh - ((rangeStart-minValue)/(limit-minValue)*loh));
						yEnd = (int)(loh - ((rangeEnd-minValue)/(limit-minValue)*loh));
						// yStart is the band's lower edge, so h is positive when the band has
						// height; a zero-height band skips the fill but still gets its caption.
						h = yStart - yEnd;
						if (h > 0)
						{
							g.setColor(marker.fill);
							g.fillRect(x0,y0+yEnd,iw,h);
						}
						//output text
						if (marker.caption != null)
						{
							labelPosX = x0 + iw + 3;
							// Centres the caption on the band's middle rather than its lower edge.
							labelPosY = y0 + yStart - h/2 + applet.textHeight(marker.caption,f)/2 - 1;
							g.setColor(textclr);
							g.drawString(marker.caption, labelPosX, labelPosY);
						}
					}
				}
			}
		}

		//plot a bounding rectangle
		g.setColor(gridColor);
		// Bold mode draws each line twice, one pixel apart, making strokes two pixels wide.
		if(boldLines)
		{
			if(!applet.stringsEqual(gridStyle,xorDecode("")))
			{
				g.drawRect(x0,y0,iw-1,loh);
				g.drawRect(x0+1,y0-1,iw-1,loh+2);
			}
			g.drawLine(x0,y0+loh+6,x0,y0+loh);
			g.drawLine(x0+1,y0+loh+6,x0+1,y0+loh);
			g.drawLine(x0+iw,y0+loh+6,x0+iw,y0+loh);
			g.drawLine(x0-1+ iw,y0+loh+6,x0-1+ iw,y0+loh);

			if(applet.stringsEqual(gridStyle,xorDecode("")) || applet.stringsEqual(gridStyle,xorDecode("")))
				for(int i = 0; i<=divisions; i++)
				{
					g.drawLine(x0,y0+i*divisionHeight,x0+iw,y0+i*divisionHeight);
					g.drawLine(x0,y0+1+i*divisionHeight,x0+iw,y0+1+i*divisionHeight);
				}
			g.setColor(textclr);
			//plot Y value
			if(!hideAxisLabels)
			for(int i = 0; i<=divisions; i++) {
				// Labels are right-aligned 15 pixels left of the axis and lowered by half a font
				// size so they sit centred on their grid line.
				g.drawString(alabel[i],x0-15-applet.textWidth(alabel[i],f),y0+i*divisionHeight + fontSize/2);
			}
			g.setColor(textclr);

			g.drawLine(x0-6,y0+loh,x0,y0+loh);
			g.drawLine(x0-6,y0+1+loh,x0,y0+1+loh);
			g.drawLine(x0,y0-1,x0,y0+loh+6);
			g.drawLine(x0+1,y0-1,x0+1,y0+loh+6);
			g.drawLine(x0,y0+loh,x0+iw,y0+loh);
			g.drawLine(x0,y0+loh+1,x0+iw,y0+loh+1);

			for(int i = 0; i<=divisions; i++){
				g.drawLine(x0-6,y0+i*divisionHeight,x0,y0+i*divisionHeight);
				g.drawLine(x0-6,y0+1+i*divisionHeight,x0,y0+1+i*divisionHeight);
			}
		}
		else
		{
			if(!applet.stringsEqual(gridStyle,xorDecode("")))
			{
				g.drawRect(x0,y0,iw,loh );
			}
			g.drawLine(x0,y0+loh+6,x0,y0+loh);
			g.drawLine(x0+iw,y0+loh+6,x0+iw,y0+loh);
			g.drawLine(x0-6,y0+loh,x0,y0+loh);

			if(applet.stringsEqual(gridStyle,xorDecode("")) || applet.stringsEqual(gridStyle,xorDecode(""))) {
				for(int i = 0; i<=divisions; i++)
				{
					g.drawLine(x0,y0+i*divisionHeight,x0+iw,y0+i*divisionHeight);
				}
			}

			//plot Y value
			g.setColor(textclr);
			if(!hideAxisLabels)
			for(int i = 0; i<=divisions; i++) {
				g.drawString(alabel[i],x0-15-applet.textWidth(alabel[i],f),y0+i*divisionHeight + fontSize/2);
			}

			g.setColor(textclr);

			g.drawLine(x0-6,y0+loh,x0,y0+loh);
			g.drawLine(x0,y0,x0,y0+loh+6);
			g.drawLine(x0,y0+loh,x0+iw,y0+loh);
			for(int i = 0; i<=divisions; i++){
				g.drawLine(x0-6,y0+i*divisionHeight,x0,y0+i*divisionHeight);
			}
			g.drawLine(x0+iw,y0+loh+6,x0+iw,y0+loh);
		}

		//plot X value
		if(labelSpace<25) {
			labelStep = 1;
		}

		// Used in the total captions as an extra shift when a caption is pushed back inside the
		// plot.
		int l = -3;
		int len1 = 0;
		for(int j = 0; j < k ; j++)
		{
			// Left edge of category j's bars, x0+2+bgGap/2+(gap+bgGap)*j; with x0 60, gap 74 and
			// bgGap 6, category 2 starts at 60+2+3+160 = 225.
			labelPosX = x0+2+bgGap/2+gap*j + bgGap*j;
			//draw the tick line
			g.setColor(gridColor);
			if (j != 0)
			{
				// The separator sits just inside the empty space before the category, so the first
				// category gets none.
				int tickX = labelPosX-bgGap/2-1;
				if(boldLines)
				{
					if(applet.stringsEqual(gridStyle,xorDecode("")) || applet.stringsEqual(gridStyle,xorDecode("")))
					{
						g.drawLine(tickX,y0+loh-1,tickX,y0);
						g.drawLine(tickX+1,y0+loh-1,tickX+1,y0);
					}
					g.setColor(textclr);
					g.drawLine(tickX,y0+loh + 6,tickX,y0+loh);
					g.drawLine(tickX+1,y0+loh + 6,tickX+1,y0+loh);
				}
				else
				{
					if(applet.stringsEqual(gridStyle,xorDecode("")) || applet.stringsEqual(gridStyle,xorDecode("")))
					{
						g.drawLine(tickX,y0+loh,tickX,y0);
					}
					g.setColor(textclr);
					g.drawLine(tickX,y0+loh + 6,tickX,y0+loh);
				}
			}

			g.setColor(textclr);
			if(!imageLabels)
			{
				// plot string x-axis label
				if(this.dset.labels[j] != null)
				{
					// Centres the label on the slot by moving left half its text width.
					l1 = labelPosX + gap/2 - applet.halfTextWidth(this.dset.labels[j], f);

					// draw axis label, alternating rows when rotated
					if(!rotatedLabels)
						g.drawString(dset.labels[j], l1, y0 + loh + 20);
					else if(ap==1){
						g.drawString(this.dset.labels[j], l1, y0 + loh + 20);
					}
					else{
						g.drawString(this.dset.labels[j], l1, y0 + loh + 25+fontSize);
					}
				}

				// The toggle runs even for null labels, so the row follows the category's
				// position.
				if(ap==1)	ap = 0;
				else	ap = 1;
			}
			else
			{
				// plot image x-label
				if(this.dset.labels[j] != null)
				{
					// Image labels are drawn starting half a font size left of the slot centre, 10
					// pixels below the axis.
					Image labelImg = applet.createTextImage(dset.labels[j],f, true, this.textclr, this.bgclr);
					if(labelImg != null)
						g.drawImage(labelImg, labelPosX + gap/2 - fontSize/2, y0+loh + 10, null);
					labelImg=null;
				}
			}

			// stacked bars
			if (mode.compareTo(xorDecode("")) == 0)
			{
				switch (stackType)
				{
					case 1:
						// With no negative values the stack starts from the plot bottom.
						zeroline = loh;
						break;
				}

				//bar graph
				for(int i = 0; i < numoflegend; i++)
				{
					DataSeries ds = (DataSeries)dset.series.elementAt(i);
					Color c = ds.color;

					int w = 0;
					int top = 0;
					// Positive bars sit above zeroline, raised by the running offset in
					// p[j][numoflegend]; negative bars hang below it, lowered by
					// n[j][numoflegend]. With y0 10, zeroline 150 and heights 30 then 20, the tops
					// are 130 and 110.
					if(p[j][i] != 0 || n[j][i] != 0)
					{
						if(p[j][i] != 0 && n[j][i] == 0)
						{
							w = p[j][i];
							top = y0+zeroline-w;
							top = top - this.p[j][numoflegend];
						}
						else
						{
							w = Math.abs(n[j][i]);
							top = y0+zeroline+this.n[j][numoflegend];
						}
						int left = labelPosX;

						if(ds.points[j] != null && ds.points[j].color != null)
							c = ds.points[j].color;
						g.setColor(c);
						g.fillRect(left, top, bw, w);

						// record the pixel position
						if(!cached)
							if(ds.points[j] != null)
							{
								ds.points[j].left = left;
								ds.points[j].top = top;
								ds.points[j].right = left + bw;
								ds.points[j].bottom = top + w;
							}

						this.p[j][this.numoflegend] += p[j][i];

						this.n[j][this.numoflegend] += Math.abs(n[j][i]);
					}
				}

				// Clears the offsets of every category, so the next category starts stacking at
				// the zero line.
				for(int i = 0; i < this.k; i++)
				{
					this.p[i][this.numoflegend] = 0;
					this.n[i][this.numoflegend] = 0;
				}
			}
			else // grouped bars
			{
				for(int i = 0; i < numoflegend; i++)
				{
					DataSeries ds = (DataSeries)dset.series.elementAt(i);
					Color c = ds.color;

					if(p[j][i] != 0)
					{
						int w = p[j][i];
						int top = 0;
						// Each series' bar is shifted right by one bar width plus padding per
						// earlier series.
						int left = labelPosX+bw*i+padding*i;

						if(ds.points[j] != null && ds.points[j].color != null)
							c = ds.points[j].color;
						g.setColor(c);

						switch (stackType)
						{
							case 1:
								// Class 1 bars grow up from the plot bottom.
								top = y0+loh-w;

								g.fillRect(left, top, bw, w);
								break;

							case 2:
								int posi = p[j][i] >= 0 ? 0 : 1;
								// update axis position
								if (reversed)
								{
									if (posi == 0) // positive
									{
										// With reversed set, positive bars rise from zeroline and
										// negative ones hang below it.
										top = y0+zeroline-w;
									}
									else // negative
									{
										top = y0+zeroline;
										w = Math.abs(w);
									}

								}
								else // stack at center
								{
									if (w >= 0)
									{
										// Otherwise the bar's bottom lands on the plot bottom;
										// with loh 200 and w 30 the top is y0+70 and the height
										// 130.
										top = y0+ (loh) /2 - w;
										w = w + (loh) /2;
									}
									else
									{
										top = y0+ Math.abs(w) + (loh) /2;
										w = (loh) /2 - Math.abs(w);
									}
								}
								g.fillRect(left, top, bw, w);
								break;

							case 3:
								// update axis position
								if (reversed)
								{
									// Class 3 with reversed set hangs from the plot top; otherwise
									// the bar runs from y0+|w| down to the plot bottom.
									w = Math.abs(w);
									top = y0;
								}
								else
								{
									top = y0+ Math.abs(w);
									w = loh - Math.abs(w);
								}
								g.fillRect(left, top, bw, w);
								break;
						}

						// record the pixel position
						if(!cached)
						if(ds.points[j] != null)
						{
							ds.points[j].left = left;
							ds.points[j].top = top;
							ds.points[j].right = left + bw;
							ds.points[j].bottom = top + w;
						}
						// Accumulated for the value-caption pass and zeroed after the category
						// loop.
						this.p[j][this.numoflegend] += p[j][i];
					}
				}
			}
		}
		// output value for top of bar
		if(showValues)
		{
			// This branch captions each bar with its own point label, placed by the same geometry
			// as the grouped bars; the other branch writes per-category totals.
			if (mode.compareTo(xorDecode("")) == 0)
			{
				for(int i = 0; i< k; i++)
				{

					int base = x0+2+bgGap/2+gap*i + bgGap*i;

					for(int j = 0; j < numoflegend; j++)
					{
						DataSeries ds = (DataSeries)dset.series.elementAt(j);

						if(p[i][j] != 0)
						{
							// draw value text
							int len = p[i][j];

							int top = 0;
							// Matches the bar's left edge in the grouped layout.
							int left = base + bw*j +padding*j;

							switch (stackType)
							{
								case 1:
									top = y0+loh-len;
									labelPosX = left;
									labelPosY = top - 3;
									// A caption that would rise above the plot is moved down
									// inside the bar by 6 plus the font size.
									if (labelPosY < y0)
									{
										labelPosY += 6 + fontSize;
									}

									break;

								case 2:
									int posi = p[i][j] >= 0 ? 0 : 1;
									// update axis position
									if (reversed)
									{
										if (posi == 0) // positive
										{
											top = y0+zeroline-len;
										}
										else // negative
										{
											top = y0+zeroline;
											len = Math.abs(len);
										}
									}
									else // stack at center
									{
										if (len >= 0)
										{
											top = y0+ (loh) /2 - len;
											len = len + (loh) /2;
										}
										else
										{
											top = y0+ Math.abs(len) + (loh) /2;
											len = (loh) /2 - Math.abs(len);
										}
									}
									labelPosX = left;
									if (posi == 0)
									{
										labelPosY = top - 3;
										if (labelPosY < y0)
										{
											labelPosY += 6 + fontSize;
										}
									}
									else
									{
										// Negative captions go just below the bar's lower end and
										// are pulled back up if they would fall past the axis.
										labelPosY = top + len + 3 + fontSize;
										if (labelPosY > (y0+loh))
										{
											labelPosY -= 6 + fontSize;
										}
									}
									break;

								case 3:
									// update axis position
									if (reversed)
									{
										len = Math.abs(len);
										top = y0;
									}
									else
									{
										top = y0+ Math.abs(len);
										len = loh - Math.abs(len);
									}
									labelPosX = left;
									labelPosY = top + len + 3 + fontSize;
									if (labelPosY > (y0+loh))
									{
										labelPosY -= 6 + fontSize;
									}
									break;
							}

							g.setColor(textclr);

							String value = ds.points[i].label;
							int DataLabel_PosX = labelPosX + applet.centeredX(value, f, bw);
							int DataLabel_PosY = labelPosY;
							g.drawString(value, DataLabel_PosX, DataLabel_PosY);

							p[i][this.numoflegend] += p[i][j];
						}

					}
				}
			}
			else
			{
				g.setColor(textclr);

				for(int i = 0; i < k ; i++)
				{
					String Position;
					String Negative;
					int tPostion=0;
					int tNegative =0;

					Position = positiveLabels[i];
					Negative = negativeLabels[i];

					// Sums every column of the row, the offset column included.
					for(int j = 0; j <= numoflegend; j++)
					{
						tPostion += p[i][j];
					}

					if(tPostion> 0)
					{
						int top = y0+zeroline-tPostion-3;
						int left = x0+2+bgGap/2+gap*i + bgGap*i+applet.centeredX(Position,f,bw);

						if(top-fontSize < y0)
						{
							// A total that would rise above the plot is moved down by
							// l+6+fontSize, that is 3+fontSize.
							top = top + l + 6 + fontSize;
						}

						g.drawString(Position,left,top);
					}

					for(int j = 0; j <= numoflegend; j++)
					{
						tNegative += n[i][j];
					}

					if(tNegative< 0)
					{
						// tNegative is negative, so subtracting it places the caption below the
						// negative stack.
						int top = y0+zeroline-tNegative+fontSize+3;
						int left = x0+2+bgGap/2+gap*i + bgGap*i+applet.centeredX(Negative,f,bw);

						if((top + fontSize) > y0+loh)
						{
							top = top + l - 6 - fontSize;
						}

						g.drawString(Negative,left,top);
					}
				}
			}
		}
		// zero line
		g.setColor(textclr);

		// The zero line is drawn whenever the range is not entirely at or above zero with a
		// positive top.
		if(!(limit>0 && minValue>=0)){
			int zeroY = y0 + zeroline;

			if(boldLines)
			{
				g.drawLine(x0,zeroY,x0+iw,zeroY);
				g.drawLine(x0,zeroY+1,x0+iw,zeroY+1);
				for(int j = 1; j < k; j++)
				{
					// Short ticks cross the zero line at each category boundary, starting after
					// the first category.
					int x1 = x0+1+gap*j+bgGap*j;

					g.drawLine(x1,zeroY-2,x1,zeroY+3);
					g.drawLine(x1+1,zeroY-2,x1+1,zeroY+3);
				}
			}
			else
			{
				g.drawLine(x0,zeroY,x0+iw,zeroY);
				for(int j = 1; j < k; j++)
				{
					int x1 = x0+1+gap*j+bgGap*j;

					g.drawLine(x1,zeroY-2,x1,zeroY+2);
				}
			}
		}

		// reset the value count
		for(int j = 0; j < this.k; j++)
			this.p[j][this.numoflegend] = 0;

		// draw chart title
		drawTitle(g);
		applet.drawHeading(g,this);

		// Later paints keep the rectangles recorded now, which pointAt and highlight rely on.
		this.cached = true;
	}

	/**
	 * Fills the rectangle paint recorded for the point, so it is only meaningful after the first
	 * paint.
	 */
	public void highlight(Graphics g,DataPoint point)
	{
		Color c;
		c = highlightColor;
		g.setColor(c);

		g.fillRect(point.left, point.top, point.right-point.left, point.bottom-point.top);
	}

	/**
	 * Returns the first point whose recorded rectangle contains (x, y), searching series by series
	 * and category by category; edges count as inside, so on a shared edge the earlier series
	 * wins. Returns null when nothing matches.
	 */
	public DataPoint pointAt(int x, int y)
	{
		for (int i = 0; i<numoflegend; i++)
		{
			DataSeries ds = (DataSeries)dset.series.elementAt(i);
			for (int j = 0; j<k; j++)
				if (ds.points[j] != null)
					if (x >= ds.points[j].left)
						if (x <= ds.points[j].right)
							if (y >= ds.points[j].top)
								if (y <= ds.points[j].bottom)
								{
									return(ds.points[j]);
								}
		}
		return(null);
	}


	// draw chart title
	public void drawTitle(Graphics g)
	{
		// The title is bold at two points above the body font and is centred on the plot width at
		// the chart's bottom, or below the image labels when those are used.
		Font f = new Font( fontName,Font.BOLD,fontSize + 2);
		g.setFont(f);
		g.setColor( textclr );

		if (title != null) {
			if(imageLabels)
			    g.drawString(title,x0+applet.centeredX(title, f, iw),y0+loh+labelImageHeight+fontSize+17);
			else
				g.drawString(title,x0+applet.centeredX(title, f, iw),y0+height);
		}

		// draw legend
		if (sideTitle != null)
			applet.drawVerticalText(marginleft+5,y0,g,sideTitle,fontSize+2,loh);
	}

	/**
	 * XORs each character with one of five fixed numbers chosen by its index mod 5; applying it
	 * twice returns the input, and an empty input gives an empty string.
	 */
	private static String xorDecode(String str)
	{
		char[] chars = str.toCharArray();
		int keyIndex;

		for (int i=0, length=chars.length;i<length;i++)
		{
			switch (i%5)
			{
				case 0: keyIndex = 125;
					break;
				case 1: keyIndex = 21;
					break;
				case 2: keyIndex = 79;
					break;
				case 3: keyIndex = 88;
					break;
				default: keyIndex = 123;
			}
			chars[i] = (char)(((int)chars[i])^keyIndex);
		}

		return new String(chars);
	}
}
