/*
 * Draws a radial chart: each point index gets its own spoke, and each series becomes a filled
 * polygon or a closed outline whose vertices sit at a distance from the centre proportional to
 * value. layout must run before paint. It fixes the value range through the applet helpers, builds
 * the axis labels, shrinks the plot area to fit the category labels and stores each point's
 * plotX/plotY. paint then draws the rings, spokes, series shapes, labels and markers from those
 * coordinates. On its first run, paint also records each point's hit box, which pointAt and
 * highlight read afterwards.
 */
package app.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.text.NumberFormat;

public class PieChart2 extends ChartBase
{
	/**
	 * Degrees between neighbouring spokes, 360 / pointCount; for example, 8 points give 45.
	 */
	private double angleStep;
	private int startPadding;
	private double sliceCount;
	
	/**
	 * Half the side of a marker square and of each point's hit box, so 4 gives an 8x8 square.
	 */
	private int markerRadius = 4;
	private boolean showMarkers = false;
	private int left;
	private int top;
	private int endPadding;
	private int centerX, centerY;
	/**
	 * Plot area size: the constructor takes 10 and 30 off the full size, and layout also removes
	 * room for the category labels and the font height.
	 */
	private int width2, height2;
	/**
	 * Kept equal to a whole number of ring steps, so the outermost ring falls exactly at maxValue.
	 */
	private int radius;
	private double minValue;
	private double maxValue;
	private double valueRange;
	private double midPadding;
	private int divisions = 1;
	private String[] axisLabels;
	private int titleGap;
	private int labelGap;
	private double tickStep;
	private boolean filled = true;
	private boolean showGridLabels = false;
	private boolean showAxisLabels = false;
	private int tickCount;
	private int zeroIndex = -1;
	/**
	 * Pixel gap between neighbouring grid rings, and between the value ticks on the upward spoke.
	 */
	private int ringStep;
	private int pointCount;
	private DataSet data;
	private int seriesCount;
	private Color baseColor;
	private Color lineColor;
	/**
	 * Stays false until the first paint finishes; while it is false, paint writes each point's hit
	 * box.
	 */
	private boolean laidOut = false;
	private boolean titleAbove = false;
	private int titleOffset;

	public PieChart2 (int x, int y, int width, int height, Color backgroundColor, Color textColor,
		int fontSize)
	{
		this.width = width;
		this.height = height;
		this.baseColor = backgroundColor;
		this.lineColor = textColor;
		this.left = x;
		this.top = y + 10;
		this.fontSize = fontSize;
		width2 = this.width - 10;
		height2 = this.height - 30;
	}

	public boolean layout(int pointCount, DataSet data, String periodLabel, String valueLabel)
	{
		this.pointCount = pointCount;
		this.data = data;
		seriesCount = this.data.series.size();
		int i = 0;
		double[] tickValues = new double[11];
		Font font = new Font(fontName, Font.PLAIN, fontSize);
		// The auto-range scan starts both bounds at 0, so zero always lies inside the range;
		// visible values 3 to 9 give min 0 and max 9.
		if (!useFixedMin || !useFixedMax)
		{
			minValue = 0;
			maxValue = 0;
			for (int k = 0; k < seriesCount; k++)
			{
				DataSeries series = (DataSeries)this.data.series.elementAt(k);
				for (i = 0; i < this.pointCount; i++)
				{
					if (series.points[i] == null) continue;
					if (series.points[i].hidden) continue;
					if (series.points[i].value > maxValue)
					{
						maxValue = series.points[i].value;
					}
					if (series.points[i].value < minValue)
					{
						minValue = series.points[i].value;
					}
				}
			}
			// With no visible values, or only zeros, the range falls back to 0 to 5 so the later
			// division by valueRange has a span.
			if (maxValue == 0 && minValue == 0)
			{
				maxValue = 5;
				minValue = 0;
			}
		}
		if (useFixedMin)
		{
			minValue = fixedMin;
		}
		if (useFixedMax)
		{
			maxValue = fixedMax;
		}
		sliceCount = this.pointCount;
		angleStep = 360 / sliceCount;
		// The helper returns five numbers in order: max, min, tick step, number of divisions and
		// decimal places for the labels.
		double[] tickInfo = applet.computeAxisRange(maxValue, minValue, useFixedMin, useFixedMax, fixedPrecision,
			usePrecision);
		maxValue = tickInfo[0];
		minValue = tickInfo[1];
		tickStep = tickInfo[2];
		divisions = (int)tickInfo[3];
		int decimalCount = (int)tickInfo[4];
		axisLabels = new String[divisions + 1];
		// Tick values run from the top down, so index 0 holds max and index divisions holds min;
		// min 0, step 2 and 5 divisions give 10, 8, 6, 4, 2, 0.
		for (i = 0; i <= divisions; i++)
		{
			tickValues[i] = applet.safeAdd(minValue, applet.safeMultiply(tickStep, divisions - i));
			if (tickValues[i] == 0.0)
			{
				zeroIndex = i;
			}
		}
		NumberFormat valueFormatter = applet.numberFormatFor(numberPattern);
		valueFormatter.setMaximumFractionDigits(decimalCount);
		valueFormatter.setMinimumFractionDigits(decimalCount);
		// If formatting throws, the labels not yet built stay null.
		try
		{
			for (i = 0; i <= divisions; i++)
			{
				axisLabels[i] = valueLabel + valueFormatter.format(tickValues[i]) + periodLabel;
			}
		}
		catch (Exception exc)
		{}
		String label = "";
		int maxW = 0;
		// The widest category label is reserved on both the left and the right, because labels sit
		// all around the rim.
		for (int k = 0; k < sliceCount; k++)
		{
			label = data.labels[k];
			if (applet.textWidth(label, font) > maxW)
			{
				maxW = applet.textWidth(label, font);
			}
		}
		left += maxW;
		top += fontSize + fontSize / 2;
		width2 -= maxW * 2;
		height2 -= fontSize;
		radius = Math.min(width2, height2) / 2;
		valueRange = maxValue - minValue;
		centerX = left + width2 / 2;
		centerY = top + height2 / 2;
		// Rounds the radius down to a multiple of divisions; radius 103 with 5 divisions gives
		// ringStep 20 and radius 100.
		ringStep = radius / divisions;
		radius = ringStep * divisions;
		for (int k = 0; k < seriesCount; k++)
		{
			DataSeries series = (DataSeries)this.data.series.elementAt(k);
			for (i = 0; i < this.pointCount; i++)
			{
				if (series.points[i] == null) continue;
				// plotX -1 is written for hidden points, or for every point when the value range
				// is zero.
				if (series.points[i].hidden || valueRange == 0)
				{
					series.points[i].plotX = -1;
				}
				else
				{
					// Distance scales value into 0..radius, so value 6 with min 0 and range 10
					// lands 60 px out on a radius of 100. Subtracting 90 puts index 0 straight up,
					// and because AWT y grows downward, the later indices go clockwise.
					double distance = (series.points[i].value - minValue) / valueRange * radius;
					int angle = (int)Math.round(angleStep * i) - 90;
					series.points[i].plotX =
						(int)(centerX + (int)distance * Math.cos(applet.toRadians(angle)));
					series.points[i].plotY =
						(int)(centerY + (int)distance * Math.sin(applet.toRadians(angle)));
				}
			}
		}
		return true;
	}

	public void paint(Graphics graphics)
	{
		int i = 0;
		int prevX = 0;
		int prevY = 0;
		Font font = new Font(fontName, Font.PLAIN, fontSize);
		graphics.setFont(font);
		graphics.setColor(gridColor);
		// Rings are drawn unless hideGrid is set or gridStyle matches the decoded constant.
		if (!applet.stringsEqual(gridStyle, decode("")) && !hideGrid)
		{
			for (int k = 0; k < divisions; k++)
			{
				prevX = 0;
				int tickRadius = (k + 1) * ringStep;
				// i runs up to pointCount so the angle returns to the start and closes the ring;
				// prevX 0 means there is no previous vertex yet, so no segment is drawn.
				for (i = 0; i <= pointCount; i++)
				{
					int angle = (int)Math.round(angleStep * i) - 90;
					int x = (int)(centerX + tickRadius * Math.cos(applet.toRadians(angle)));
					int y = (int)(centerY + tickRadius * Math.sin(applet.toRadians(angle)));
					if (prevX != 0)
					{
						graphics.drawLine(prevX, prevY, x, y);
					}
					prevX = x;
					prevY = y;
				}
			}
		}
		if (!filled)
		{
			graphics.setColor(lineColor);
			for (i = 0; i < sliceCount; i++)
			{
				int angle = (int)Math.round(angleStep * i) - 90;
				int x = (int)(centerX + radius * Math.cos(applet.toRadians(angle)));
				int y = (int)(centerY + radius * Math.sin(applet.toRadians(angle)));
				graphics.drawLine(centerX, centerY, x, y);
			}
		}

		if (filled)
		{
			for (int k = 0; k < seriesCount; k++)
			{
				DataSeries series = (DataSeries)this.data.series.elementAt(k);
				graphics.setColor(series.color);
				prevX = 0;
				int prevY0 = 0;
				// creates a polygon for each series and fills it
				Polygon polygon = new Polygon();
				for (i = 0; i < pointCount; i++)
				{
					int j;
					if (i == pointCount)
					{
						j = 0;
					}
					else
					{
						j = i;
					}
					int drawX;
					int drawY;
					// A missing or hidden point is pulled to the centre, so the polygon still
					// keeps one vertex per spoke.
					if (series.points[j] != null && !series.points[j].hidden)
					{
						drawX = series.points[j].plotX;
						drawY = series.points[j].plotY;
					}
					else
					{
						drawX = centerX;
						drawY = centerY;
					}
					polygon.addPoint(drawX, drawY);
				}
				graphics.fillPolygon(polygon);
				polygon = null;
			}
		}

		// Outlines are drawn over the fills, darker when filled. Index pointCount wraps to 0 to
		// close the shape, and skipped points make the line bridge their neighbours.
		for (int k = 0; k < seriesCount; k++)
		{
			DataSeries series = (DataSeries)this.data.series.elementAt(k);
			if (filled)
			{
				graphics.setColor(series.color.darker());
			}
			else
			{
				graphics.setColor(series.color);
			}
			prevX = 0;
			int prevY0 = 0;
			for (i = 0; i <= pointCount; i++)
			{
				int j;
				if (i == pointCount)
				{
					j = 0;
				}
				else
				{
					j = i;
				}
				if (series.points[j] == null || series.points[j].hidden)
				{
					continue;
				}
				int drawX = series.points[j].plotX;
				int drawY = series.points[j].plotY;
				if (prevX != 0)
				{
					if (filled)
					{
						graphics.drawLine(prevX, prevY0, drawX, drawY);
					}
					else
					{
						applet.drawThickLine(graphics, prevX, prevY0, drawX, drawY, 2, series.color);
					}
				}
				prevX = drawX;
				prevY0 = drawY;
				// Hit boxes are set only on the first paint, so later layout calls do not move
				// them.
				if (!laidOut)
				{
					series.points[j].left = drawX - markerRadius;
					series.points[j].top = drawY - markerRadius;
					series.points[j].right = drawX + markerRadius;
					series.points[j].bottom = drawY + markerRadius;
				}
			}
		}
		String label = "";
		prevX = 0;
		graphics.setColor(lineColor);
		for (i = 0; i < sliceCount; i++)
		{
			int angle = (int)Math.round(angleStep * i) - 90;
			int x = (int)(centerX + radius * Math.cos(applet.toRadians(angle)));
			int y = (int)(centerY + radius * Math.sin(applet.toRadians(angle)));
			if (filled)
			{
				graphics.drawLine(centerX, centerY, x, y);
			}
			// Value labels and tick marks are drawn once, up the top spoke. axisLabels runs
			// top-down, so k 0 at the centre shows the min label.
			if (i == 0)
			{
				for (int k = 0; k <= divisions; k++)
				{
					int tickRadius = k * ringStep;
					angle = -90;
					x = (int)(centerX + tickRadius * Math.cos(applet.toRadians(angle)));
					y = (int)(centerY + tickRadius * Math.sin(applet.toRadians(angle)));
					graphics.drawString(axisLabels[divisions - k], x + 5, y + fontSize / 2);
					if (k != 0)
					{
						graphics.drawLine(x - 2, y, x + 2, y);
					}
				}
			}
			label = data.labels[i];
			if (label != null)
			{
				// Category labels sit half a font height beyond the rim; rotatedTextOffset shifts
				// the text according to the angle.
				x = (int)(centerX + (radius + fontSize / 2) * Math.cos(applet.toRadians(angle)));
				y = (int)(centerY + (radius + fontSize / 2) * Math.sin(applet.toRadians(angle)));
				int[] position = applet.rotatedTextOffset(label, font, fontSize, angle, x, y);
				graphics.drawString(label, position[0], position[1]);
			}
		}
		// Square markers appear only in outline mode, and only when showMarkers is set.
		if (!filled && showMarkers)
		{
			for (int k = 0; k < seriesCount; k++)
			{
				DataSeries series = (DataSeries)this.data.series.elementAt(k);
				graphics.setColor(series.color);
				for (i = 0; i < pointCount; i++)
				{
					if (series.points[i] != null && !series.points[i].hidden)
					{
						int drawX = series.points[i].plotX;
						int drawY = series.points[i].plotY;
						graphics.fillRect(drawX - markerRadius, drawY - markerRadius, markerRadius * 2,
							markerRadius * 2);
					}
				}
			}
		}
		
		// Title and heading are drawn last, so they stay on top of the plot.
		drawLabels(graphics);
		applet.drawHeading(graphics, this);
		laidOut = true;
	}

	// marks the given point with a filled square
	public void highlight(Graphics g, DataPoint p)
	{
		// Matches by identity. break leaves only the inner loop, so the other series are still
		// searched, and the square uses the hit box stored by the first paint.
		g.setColor(highlightColor);
		for (int j = 0; j < seriesCount; j++)
		{
			DataSeries series = (DataSeries)data.series.elementAt(j);
			for (int k = 0; k < pointCount; k++)
			{
				if (p == series.points[k])
				{
					g.fillRect(series.points[k].left, series.points[k].top, markerRadius * 2,
						markerRadius * 2);
					break;
				}
			}
		}
	}

	// return which data point of interest is under coords passed in
	public DataPoint pointAt(int cursorX, int cursorY)
	{
		for (int i = 0; i < seriesCount; i++)
		{
			DataSeries series = (DataSeries)data.series.elementAt(i);
			for (int j = 0; j < pointCount; j++)
			{
				if (series.points[j] == null)
				{
					continue;
				}
				// Bounds are inclusive, and the first match in series order wins. A matched point
				// outside the fixed range gives null while clipToRange is set, and no further
				// points are checked.
				if (cursorX >= series.points[j].left && cursorX <= series.points[j].right
					&& cursorY >= series.points[j].top && cursorY <= series.points[j].bottom)
				{
					if (((!useFixedMax || series.points[j].value <= fixedMax) && (!useFixedMin || series.points[j].value >= fixedMin))
						|| !clipToRange)
					{
						return series.points[j];
					}
					else
					{
						return null;
					}
				}
			}
		}
		return null;
	}

	public void drawLabels(Graphics graphics)
	{
		Font font = new Font(fontName, Font.BOLD, fontSize + 2);
		graphics.setFont(font);
		graphics.setColor(lineColor);
		if (title != null)
		{
			if (titleAbove)
			{
				// titleAbove chooses between a baseline derived from the plot bottom and
				// titleOffset, and one near the bottom edge of the full height.
				graphics.drawString(title, left + applet.centeredX(title, font, width2), top
					+ height2 + titleOffset + fontSize + 15 + 2);
			}
			else
			{
				graphics.drawString(title, left + applet.centeredX(title, font, width2), top
					+ height - (fontSize + 2));
			}
		}
		if (sideTitle == null)
		{
			return;
		}
		// The side title is drawn vertically at the left or right edge, centred on half the bold
		// font height from that edge.
		if (yAxisLeft)
		{
			applet.drawVerticalText((fontSize + 2) / 2, top, graphics, sideTitle, fontSize + 2, height2);
			return;
		}
		else
		{
			applet.drawVerticalText(width - (fontSize + 2) / 2, top, graphics, sideTitle, fontSize + 2, height2);
			return;
		}
	}
	
	/**
	 * XORs each character with a repeating five-entry key, so applying it twice gives back the
	 * input.
	 */
	private static String decode(String x)
	{
		char[] ch = x.toCharArray();
		int k = ch.length;
		for (int i = 0; i < k; i++)
		{
			ch[i] = (char)(ch[i] ^ new int[] { 24, 74, 14, 43, 119 }[(i % 5)]);
		}
		return new String(ch);
	}
}
