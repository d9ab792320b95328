package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;

////////////////////////////////////////////////////////////////////////////////
public class DonutChart extends ChartBase {

    private int left; 
    private int top;
    private int centerX; 
    private int centerY;
    private int depth = 30;
    private int circleWidth;
    private int circleHeight;

    // Color of the shadow ellipse drawn beneath the chart
    public Color centerColor = Color.darkGray;
    private boolean showCenter = false;
    private int sliceCount;
    private DataSeries data;
    private Color baseColor;
    private Color textColor;

    public DonutChart(final int left, final int top, final int width, final int height, 
		      final Color baseColor, final Color textColor, final int fontSize) {
	this.width  = width;
	this.height = height;
	this.baseColor  = baseColor;
	this.textColor = textColor;
	this.left = left;
	this.top  = top;
	this.fontSize = fontSize;

	this.circleWidth  = this.width  - 10;
	this.circleHeight = this.height - depth - 15;
	this.centerX      = this.left + circleWidth / 2;
	this.centerY      = this.top  + circleHeight / 2;
    }
	
    ////////////////////////////////////////////////////////////////

    @Override
	public boolean layout(final int numOfSlices, final DataSeries data, 
				    final String valueSuffix, final String labelPrefix) {
	// Add up all the values
	float total = 0.0f;
	int i;
	this.sliceCount = numOfSlices;
	this.data = data;
	for (i = 0; i < sliceCount; i++)
	    total += this.data.points[i].value;

	// Work out how many degrees each unit of value represents
	double degreesPerUnit = 360.0 / total;

	// Slice label is built from the prefix, the value, the suffix and the percentage
	NumberFormat valueFmt = applet.numberFormatFor(numberPattern);
	NumberFormat percentFmt = new DecimalFormat(decrypt(""));
	// If not already set store each slice's string description and percent
	if (sliceCount > 0) {
	    for (i = 0; i < sliceCount; i++){
		if (this.data.points[i].label == null){
		    if (this.data.points[i].value == 0) {
			this.data.points[i].label = new StringBuffer(String.valueOf(labelPrefix)).
			    append(valueFmt.format(0L)).
			    append(valueSuffix).append(decrypt("")).
			    append(percentFmt.format(0L)).append(decrypt(""))
			    .toString();
		    } else {
			this.data.points[i].label = new StringBuffer(String.valueOf(labelPrefix))
			    .append(valueFmt.format((this.data.points[i].value )))
			    .append(valueSuffix).append(decrypt(""))
			    .append(percentFmt.format(this.data.points[i].value * (100.0 / total)))
			    .append(decrypt("")).toString();
		    } // end if
		} // end if label == null
	    } // end for sliceCount
	    
	    // Store start/end angle of each slice
	    if (sliceCount > 0) {
		// Calculate position (angle) of first slice
		this.data.points[0].startAngle = 0;
		this.data.points[0].endAngle = (int) Math.round(this.data.points[0].value * degreesPerUnit);
		if (!this.data.points[0].hidden) showCenter = true;

		// Calculate position all following slices
		for (i = 1; i < sliceCount; i++) {
		    // Start next slice where last one finished
			this.data.points[i].startAngle = this.data.points[i-1].endAngle;
			this.data.points[i].endAngle = (int) (Math.round(this.data.points[i].value * degreesPerUnit)
							      + this.data.points[i].startAngle);
		    if (!this.data.points[i].hidden) {
			if (!showCenter) showCenter = true;
		    }
		} // end for sliceCount

		this.data.points[sliceCount-1].endAngle = 360;
	    } // end if sliceCount > 0 (after loop)
	    
	    if (showLabels) {
		int oWidth = 0;     // Maximum width of the labels (in pixels)
                int oHeight = 0;

		Font font = new Font(fontName, Font.PLAIN, fontSize);

		for (int j=0; j < sliceCount; j++) {
		    int w = applet.textWidth(this.data.points[j].label, font);
		    if (w > oWidth)
			oWidth = w;
		} // end for sliceCount

                // Reduce size of chart to allow room for labels
                circleHeight -= (fontSize + 5) * 2;
                height -= (fontSize + 5) * 2;
                circleWidth -= oWidth * 2;
                width -= oWidth * 2;

                top += fontSize + 5;
                left += oWidth;

                // The rectangle to draw the circle in (allow space for 3D edge)
                circleWidth = width - 10;
                circleHeight = height - depth - 15;

                // Work out where the centre of the circle is
                centerX = left + circleWidth / 2;
                centerY = top + circleHeight / 2;
	    }
	} // end if sliceCount > 0 (before loop)
	return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Draws the pie chart
    //
    @Override
	public void paint(Graphics g) {
	// Draw the shadow ellipse beneath the chart
        if (showCenter) {
            g.setColor(centerColor);
            g.fillOval(left, top + depth - 5, width, height - depth + 5);
        }
	
	int i, j;

	for (i = 0; i < sliceCount; i++) {
	    if (!data.points[i].hidden) {
		// Only show bottom of 3D
		if (data.points[i].endAngle < 180)
		    continue;
		g.setColor(data.points[i].color.darker());
		// Draw each 3D stripe one line at a time
		for (j = 0; j < depth; j++)
		    g.drawArc(left, top + j, circleWidth, circleHeight,
			      // Angles are measured from 3 o'clock
			      data.points[i].startAngle, data.points[i].endAngle - data.points[i].startAngle);
	    }
        }

	// Draw the top
	for (i = 0; i < sliceCount; i++) {
	    if (data.points[i].hidden) continue;
	    g.setColor(data.points[i].color);
	    g.fillArc((left), top, circleWidth, circleHeight,
		      // Angles are measured from 3 o'clock
		      data.points[i].startAngle, data.points[i].endAngle - data.points[i].startAngle);
	}
	applet.drawHeading(g, this);

	if (showLabels) {
	    Font font = new Font(fontName, Font.PLAIN, fontSize);
	    g.setFont(font);
	    g.setColor(textColor);
	    // Offset of the label text from the edge of the circle
	    int offset = 7;
	    double ratio = (double) circleHeight / circleWidth;
	    // Draw labels around edge of chart
	    int width = circleWidth / 2;
	    for (int z = 0; z < sliceCount; z++) {
		if (data.points[z].hidden) continue;
		String s = data.points[z].label;
		// Start drawing labels from three o'clock
		int offsetAngle = 360 - data.points[z].startAngle - (data.points[z].endAngle - data.points[z].startAngle) / 2;
		// Find the position of the labels
		int x1 = (int) (width * Math.cos(applet.toRadians(offsetAngle)));
		int y1 = (int) (width * ratio * Math.sin(applet.toRadians(offsetAngle)));
		// Position relative to centre of circle
		x1 = x1 + centerX;
		y1 = y1 + centerY;
		int toffX =  (int) (offset * Math.cos(applet.toRadians(offsetAngle)));
		int toffY =  (int) (offset * Math.sin(applet.toRadians(offsetAngle)));

		x1 = x1 + toffX;
		y1 = y1 + toffY;
		int strWidth = applet.textWidth(s, font);
		// Falling on the bottom half (allow for 3D effect)
		if (offsetAngle < 180)
		    y1 += depth + 10;
		// Position labels to match the case where there is no 3D depth
		if (offsetAngle > 250 && offsetAngle < 290) {
		    x1 -= strWidth / 2;
		} else if (offsetAngle > 70 && offsetAngle < 110) {
		    x1 -= strWidth / 2;
		    y1 += fontSize;
		} else if (offsetAngle > 160 && offsetAngle < 200) {
		    x1 -= strWidth;
		    y1 += fontSize / 2;
		} else if (offsetAngle > 340 || offsetAngle < 20) {
		    y1 += fontSize / 2;
		} else if (offsetAngle >= 200 && offsetAngle <= 250) {
		    x1 -= strWidth;
		} else if (offsetAngle >= 290 && offsetAngle <= 340) {
		} else if (offsetAngle >= 20 && offsetAngle <= 70) {
		    y1 += fontSize;
		} else if (offsetAngle >= 110 && offsetAngle <= 160) {
		    x1 -= strWidth;
		    y1 += fontSize;
		}

		g.drawString(s, x1, y1);
	    } // end for sliceCount
	}
    }
    
    ////////////////////////////////////////////////////////////////////////////

    @Override
	public void highlight(Graphics g, DataPoint slice) {

	for (int i = 0; i < sliceCount; i++) {
	    if (!data.points[i].hidden) {
		// Only show bottom of 3D
		if (data.points[i].endAngle < 180) continue;
		if (slice == data.points[i])
		    g.setColor(highlightColor.darker());
		else
		    g.setColor(data.points[i].color.darker());
 
		// Draw each 3D stripe one line at a time
		for (int j = 0; j < depth; j++)
		    g.drawArc(left, top + j, circleWidth, circleHeight,
			      // Angles are measured from 3 o'clock
			      data.points[i].startAngle, data.points[i].endAngle - data.points[i].startAngle);
	    }
        }

	// Draw the top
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
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
	public DataPoint pointAt(final int x, final int y) {
	// Work out where the point lies relative to the centre
	double dx = x - centerX;
	double dy = centerY - y;
	double scaledX = dx / (circleWidth / 2);
	double scaledY = dy / (circleHeight / 2);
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

    /////////////////////////////////////////////////////////////////////////////

    public void setCenterColor(Color c) {
        this.centerColor = c;
    }
    
    ////////////////////////////////////////////////////////////////////////////
 	
    private static String decrypt(String s) {
    	char[] chars = s.toCharArray();
    	final int len = chars.length;
    	int i = 0;
    	for (; i < len; ++i) {
    	chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x76 : i % 5 == 1 ? 0x73 : i % 5 == 2 ? 0x51 : i % 5 == 3 ? 0x15 : 0x4a));
    	}
    	return new String(chars);
    }
    
}
