/*
 * Checks the axis arithmetic of ChartApplet.computeAxisRange directly, and the parameter rules
 * through whole applets. The applets are started from name=value parameters with TestHost.start
 * and painted into an image, where TestHost.box finds the rectangle of a colour. Ratios between
 * bar heights stand for the value scale. From them the tests read back fixed limits, hidden points
 * and interval positions.
 */
package app.chart;

import static app.chart.TestHost.BLUE;
import static app.chart.TestHost.GREEN;
import static app.chart.TestHost.RED;
import static app.chart.TestHost.box;
import static app.chart.TestHost.concat;
import static app.chart.TestHost.centerX;
import static app.chart.TestHost.centerY;
import static app.chart.TestHost.paint;
import static app.chart.TestHost.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The rules the charts rest on: axis range, fixed limits, hidden points, intervals, colours. */
public class ChartRulesTest {

    @Test
    public void axisRangeStartsAtZeroAndStepsOnRoundValues() {
        ChartApplet applet = start("chart=BarChart3", "values1=1");
        // result: top, bottom, step, divisions, digits; called with (top, bottom, ...)
        assertArrayEquals(new double[] {40, 0, 10, 4, 0}, applet.computeAxisRange(40, 10, false, false, 0, false), 1e-9);
        // With all values negative the top rises to zero, and -20 is reached in four steps of 5.
        assertArrayEquals(new double[] {0, -20, 5, 4, 0}, applet.computeAxisRange(-3, -20, false, false, 0, false), 1e-9);
        // across zero a tick falls on zero
        double[] mixed = applet.computeAxisRange(25, -5, false, false, 0, false);
        assertEquals(30, mixed[0], 1e-9);
        assertEquals(-5, mixed[1], 1e-9);
        // For 30 and -5 the step must divide the distance 5 from bottom to zero, and step times
        // divisions must cover the whole span of 35.
        assertEquals(0, (0 - mixed[1]) % mixed[2], 1e-9);
        assertEquals(mixed[0] - mixed[1], mixed[2] * mixed[3], 1e-9);
        // a fixed end stays where it is; a fixed precision gives the digits
        assertArrayEquals(new double[] {60, 40, 5, 4, 0}, applet.computeAxisRange(60, 40, true, false, 0, false), 1e-9);
        // The digits come from the precision argument, 2 here, when that is in use.
        assertEquals(2, applet.computeAxisRange(60, 40, true, true, 2, true)[4], 0);
        // the free end between -1 and 0 is rounded away from zero, so it stays outside the data
        assertEquals(-0.4, applet.computeAxisRange(1, -0.35, false, true, 0, false)[1], 1e-9);
    }

    @Test
    public void fixedMinimumAndMaximumSetTheScale() {
        String[] data = {"chart=BarChart3", "labels=A,B", "colors1=C00000,00A000"};
        // Over a fixed minimum of 40, the values 50 and 60 stand 10 and 20 units high, so the
        // second bar is twice the first.
        BufferedImage image = paint(start(concat(data, "values1=50,60", "useFixedMin=true", "fixedMin=40")));
        assertEquals(2 * box(image, RED).height, box(image, GREEN).height, 2);
        // a value above the fixed maximum is cut at the top of the plot
        image = paint(start(concat(data, "values1=50,200", "useFixedMax=true", "fixedMax=100")));
        // The value 200 is cut at 100, so the bars stand 50 and 100 high and keep the ratio 2.
        assertEquals(2 * box(image, RED).height, box(image, GREEN).height, 2);
    }

    @Test
    public void aBlankValueHidesItsPoint() {
        // The empty entry between the commas hides B.
        ChartApplet applet = start("chart=BarChart3", "labels=A,B,C", "values1=10,,40", "colors1=C00000,00A000,0000C0");
        BufferedImage image = paint(applet);
        Rectangle a = box(image, RED), c = box(image, BLUE);
        assertTrue(box(image, GREEN).isEmpty());
        // Halfway between A's left edge and C's right edge, at A's mid height, lies B's slot, and
        // it holds no hit box.
        assertNull(applet.chart.pointAt((a.x + c.x + c.width) / 2, centerY(a)));
        // the axis follows the points that are shown
        assertEquals(4 * a.height, c.height, 2);

        // Here the second y value is blank, which hides B although its x value is given.
        applet = start("chart=PlotCanvas", "labels=A,B", "xValue1=1,2", "values1=3,", "colors1=C00000,00A000");
        image = paint(applet);
        assertTrue(box(image, GREEN).isEmpty());
        assertEquals("A", applet.chart.pointAt(centerX(box(image, RED)), centerY(box(image, RED))).label);
    }

    @Test
    public void intervalsDrawBandsAndLinesOnTheValueScale() {
        // The first two fields of each interval give its ends and the last its caption. The first
        // interval spans 5 to 15; the second, with a blank end, is drawn as a single line.
        ChartApplet applet = start("chart=BarChart3", "labels=A,B", "values1=10,35", "colors1=C00000,0000C0",
                "interval1=5,15,00A000,Band", "interval2=35,,AA00AA,Line", "showIntervalCaptions=true");
        BufferedImage image = paint(applet);
        Rectangle band = box(image, GREEN);
        Rectangle line = box(image, new Color(0xAA00AA));
        Rectangle a = box(image, RED), b = box(image, BLUE);
        assertEquals(a.height, band.height, 2);          // 10 units high, as the bar of 10
        assertEquals(1, line.height);
        assertEquals(b.y, line.y, 1);                     // at 35, the top of the bar of 35
        // The band stretches across the plot, past both bars on either side.
        assertTrue(band.x < a.x && band.x + band.width > b.x + b.width);
        // with captions the plot leaves room right of it for them
        Rectangle without = box(paint(start("chart=BarChart3", "labels=A,B", "values1=10,35", "colors1=C00000,0000C0",
                "interval1=5,15,00A000,Band")), GREEN);
        assertTrue(band.width < without.width);
    }

    @Test
    public void colourParametersAreHexWithOrWithoutHash() {
        // A leading hash is accepted.
        BufferedImage image = paint(start("chart=BarChart3", "labels=A", "values1=1", "barColor=#00A000"));
        assertTrue(!box(image, GREEN).isEmpty());
        // not a colour: the default stays
        image = paint(start("chart=BarChart3", "labels=A", "values1=1", "barColor=green"));
        // The word green is not hex, so the bar keeps the default colour 0, 0, 192.
        assertTrue(!box(image, new Color(0, 0, 192)).isEmpty());
        image = paint(start("chart=BarChart3", "labels=A", "values1=1", "backgroundColor=FFFFCC"));
        // Column 399 at the right edge shows the background colour; the mask drops the alpha byte.
        assertEquals(0xFFFFCC, image.getRGB(399, 150) & 0xFFFFFF);
    }
}
