package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Class to draw a 2D pie chart
 */
public class PieChart extends ChartBase {

	private int left; 
	private int top;
	// the corner given to the constructor; the pie is centred in the box from it
	private int boxLeft;
	private int boxTop;
	private int centerX; 
	private int centerY;
	private int margin = 30;
	private int circleWidth;
	private int circleHeight;
	private int holePercent = 50;
	private int sliceCount;
	private DataSeries data;
	private Color baseColor;
	private Color textColor;

	/**
	 * Constructor
	 * @param left left corner
	 * @param top top corner
	 * @param width width of canvas
	 * @param height height of canvas
	 * @param baseColor color of background
	 * @param textColor color of label text
	 * @param fontSize size of font
	 */
	public PieChart(final int left, final int top, final int width, final int height, 
				final Color baseColor, final Color textColor, final int fontSize) {
		this.width  = width;
		this.height = height;
		this.baseColor  = baseColor;
		this.textColor = textColor;
		this.left = this.boxLeft = left;
		this.top  = this.boxTop = top;
		this.fontSize = fontSize;

		// Correct so that 'circleWidth' & 'circleHeight' are equal to smaller
		if (this.width > this.height) {
			this.circleHeight  = this.circleWidth  = this.height - 10;
		} else {
			this.circleHeight  = this.circleWidth  = this.width - 10;
		}
		// Correct so that pie is in middle of box
		this.left = left + (this.width - this.circleWidth) / 2;
		this.centerX      = this.left + this.circleWidth / 2;
		this.centerY      = this.top  + this.circleHeight / 2;
		this.mode = decrypt("");
	}

	/* (non-Javadoc)
	 * @see app.chart.ChartBase#layoutSlices(int, app.chart.DataSeries, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean layout(int numOfSlices, DataSeries data, String valueSuffix, String labelPrefix) {
		// Add up all the values
		float total = 0.0f;
		int i;
		this.sliceCount = numOfSlices;
		this.data = data;
		for (i = 0; i < this.sliceCount; i++) {
			total += data.points[i].value;
		}

		// Work out how many degrees each unit of value represents
		double degreesPerUnit = 360.0 / total;

		// Slice label is built from the prefix, the value, the suffix and the percentage
		NumberFormat valueFmt = applet.numberFormatFor(numberPattern);
		NumberFormat percentFmt = new DecimalFormat(decrypt(""));

		if (this.sliceCount > 0) {
			for (i = 0; i < this.sliceCount; i++){
				if (data.points[i].label == null){
					if (data.points[i].value == 0) {
						data.points[i].label = 
							new StringBuffer(String.valueOf(labelPrefix)).
							append(valueFmt.format(0L)).
							append(valueSuffix).append(decrypt("")).
							append(percentFmt.format(0L)).append(decrypt(""))
							.toString();
					} else {
						data.points[i].label = new StringBuffer(String.valueOf(labelPrefix)).
							append(valueFmt.format(data.points[i].value)).
							append(valueSuffix).append(decrypt("")).
							append(percentFmt.format(data.points[i].value * (100.0 / total))).
							append(decrypt("")).toString();
					}
				} // end if labels[i] == null
			} // end for sliceCount

			// Store start/end angle of each slice
			// Calculate position (angle) of first slice
			data.points[0].startAngle = 0;
			data.points[0].endAngle = (int) Math.round(data.points[0].value * degreesPerUnit);

			// Calculate position all following slices
			for (i = 1; i < this.sliceCount; i++) {
				// Start next slice where last one finished
				data.points[i].startAngle = data.points[i-1].endAngle;
				data.points[i].endAngle = (int) (Math.round(data.points[i].value * degreesPerUnit)
												  + data.points[i].startAngle);
			} // end for sliceCount

			data.points[this.sliceCount-1].endAngle = 360;
		} // end if sliceCount > 0

		if (showLabels) {

			int oWidth = 0;     // Maximum width of the labels (in pixels)
			int oHeight = 0;

			Font font = new Font(fontName, Font.PLAIN, fontSize);
			// Scan through all slices and record the widest label
			for (int j=0; j < this.sliceCount; j++) {
				int w = applet.textWidth(data.points[j].label, font);
				if (w > oWidth)
					oWidth = w;
			} // end for sliceCount

			// Reduce chart height and width to leave room for labels
			this.circleHeight = this.height - 10 - (this.fontSize + 2) * 2;
			this.circleWidth = this.width - 10 - oWidth * 2;
			this.circleHeight = this.circleWidth = Math.min(this.circleHeight, this.circleWidth);

			this.left = this.boxLeft + (this.width - this.circleWidth) / 2; // Centre horizontally
			this.top = this.boxTop + this.fontSize + 2;

			// Find new centre of pie 
			this.centerX = this.left + this.circleWidth / 2;
			this.centerY = this.top + this.circleHeight / 2;
		} // end if showLabels
		return true;
	}

	////////////////////////////////////////////////////////////////////////////
	// Draws the pie chart

	/* (non-Javadoc)
	 * @see app.chart.ChartBase#draw(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		int i, j;

		// Draw the top
		for (i = 0; i < sliceCount; i++) {
			if (data.points[i].hidden) continue;
			g.setColor(data.points[i].color);    
			g.fillArc(left, top, circleWidth, circleHeight, 
				  // Angles are measured from 3 o'clock
				  data.points[i].startAngle, data.points[i].endAngle - data.points[i].startAngle);
		}

		applet.drawHeading(g, this);

		String str;
		if (showLabels) {
			Font font = new Font(fontName, Font.PLAIN, fontSize);
			g.setFont(font);
			g.setColor(textColor);
			// Draw labels around edge of chart
			for (j = 0; j < sliceCount; j++) {
				if (data.points[j].hidden) continue;
				str = data.points[j].label;
					// Radius of the circle
				int radius = circleWidth / 2; 
					// Offset of the label text from the edge of the circle
				int offset = 5;            
					// Angle being used to draw the label and position of the slice
				int startAngle = data.points[j].startAngle;
				int halfAngle = startAngle + (data.points[j].endAngle - startAngle) / 2;
				int offsetAngle = 360 - halfAngle;
				// Find the position of the labels
				int x1 = (int) (radius * Math.cos(applet.toRadians(offsetAngle)));
				int y1 = (int) (radius * Math.sin(applet.toRadians(offsetAngle)));
				// Position relative to centre of circle
				x1 = x1 + centerX;
				y1 = y1 + centerY;
				int toffX =  (int) (offset * Math.cos(applet.toRadians(offsetAngle)));
				int toffY =  (int) (offset * Math.sin(applet.toRadians(offsetAngle)));
				x1 = x1 + toffX;
				y1 = y1 + toffY;
				int strWidth = applet.textWidth(str, font);
				// Position labels according to their angle
				if (offsetAngle > 250 && offsetAngle < 290) {
					x1 -= strWidth / 2;
				} else if (offsetAngle > 70 && offsetAngle < 110) {
					x1 -= strWidth / 2;
					y1 += fontSize + 0;
				} else if (offsetAngle > 160 && offsetAngle < 200) {
					x1 -= strWidth;
					y1 += fontSize / 2;
				} else if (offsetAngle > 340 || offsetAngle < 20) {
					y1 += fontSize / 2;
				} else if (offsetAngle >= 200 && offsetAngle <= 250) {
					x1 -= strWidth;
				} else if (offsetAngle >= 290 && offsetAngle <= 340) {
					// Take no offset
				} else if (offsetAngle >= 20 && offsetAngle <= 70) {
					y1 += fontSize;
				} else if (offsetAngle >= 110 && offsetAngle <= 160) {
					x1 -= strWidth;
					y1 += fontSize;
				}
				g.drawString(str, x1, y1);
			} // end for sliceCount
		} // end if showLabels

		// If the donut chart has been requested then draw another centred circle (background color)
		if (mode.compareTo(decrypt("")) == 0){
			int holeWidth  = (this.circleWidth  * holePercent) / 100;
			int holeHeight = (this.circleHeight * holePercent) / 100;
			// Find side offset so hole is central 
			int xHoleOffset = this.left + ((this.circleWidth  * (100 - holePercent)) / 200); 
			int yHoleOffset = this.top + ((this.circleWidth  * (100 - holePercent)) / 200);
			
			// Draw the hole for a donut chart
			g.setColor(baseColor);
			g.fillOval(xHoleOffset, yHoleOffset, holeWidth, holeHeight);
		}
	}


	////////////////////////////////////////////////////////////////////////////

	public void highlight(Graphics g, DataPoint slice) {
		for (int i = 0; i < sliceCount; i++) {
			if (!data.points[i].hidden) {
				if (slice == data.points[i]) {
					g.setColor(highlightColor);
				} else {
					g.setColor(data.points[i].color);
				}
				g.fillArc(left, top, circleWidth, circleHeight,
						  // Angles are measured from 3 o'clock
						  data.points[i].startAngle, data.points[i].endAngle - data.points[i].startAngle);
			}
		}
		
		// Draw the hole for a donut chart
		if (mode.compareTo(decrypt("")) == 0){
			int holeWidth  = (this.circleWidth  * holePercent) / 100;
			int holeHeight = (this.circleHeight * holePercent) / 100;
			// Find side offset so hole is central 
			int xHoleOffset = this.left + ((this.circleWidth  * (100 - holePercent)) / 200); 
			int yHoleOffset = this.top + ((this.circleWidth  * (100 - holePercent)) / 200);
			
			// Draw the hole for a donut chart
			g.setColor(baseColor);
			g.fillOval(xHoleOffset, yHoleOffset, holeWidth, holeHeight);
		}
	}


	////////////////////////////////////////////////////////////////////////////

	public DataPoint pointAt(final int x, final int y) {
		// Work out where the point lies relative to the centre
		double dx = x - this.centerX;
		double dy = this.centerY - y;
		double scaledX = dx / (this.circleWidth / 2);
		double scaledY = dy / (this.circleHeight / 2);
		if (!(scaledX * scaledX + scaledY * scaledY <= 1)) 
			return null;
		// Work out the angle
		int angle = (int) (57.2957795130823209 * Math.atan(scaledX / scaledY));
		// Convert to the arc angle used by the slices
		if (dy >= 0)
			angle = 90 - angle;
		else
			angle = 270 - angle;
		for (int i = 0; i < sliceCount; i++) {
			if (!data.points[i].hidden) {
				if (angle >= data.points[i].startAngle && angle <= data.points[i].endAngle)
					return data.points[i];
			}
		}
		return null;
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	private static String decrypt(String s) {
		char[] chars = s.toCharArray();
		final int len = chars.length;
		int i = 0;
		for (; i < len; ++i) {
		chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0xa : i % 5 == 1 ? 0x19 : i % 5 == 2 ? 0x1c : i % 5 == 3 ? 0x22 : 0x2d));
		}
		return new String(chars);
	}

}
