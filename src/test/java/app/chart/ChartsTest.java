/*
 * Starts each chart type through the applet with a small data set and paints it. Each test checks
 * that the drawn shapes keep the ratios of the values. It then hit-tests a shape's centre to
 * confirm that pointAt returns the matching DataPoint. Shapes are found by colour with
 * TestHost.box, so each test gives its points distinct colours and compares the rectangles found.
 */
package app.chart;

import static app.chart.TestHost.BLUE;
import static app.chart.TestHost.GREEN;
import static app.chart.TestHost.RED;
import static app.chart.TestHost.box;
import static app.chart.TestHost.centerX;
import static app.chart.TestHost.centerY;
import static app.chart.TestHost.paint;
import static app.chart.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Each chart type started through init and painted: what it draws follows the given data. */
public class ChartsTest {

    /**
     * Colours for the first three points of series 1, in label order; the tests look for them as
     * RED, GREEN and BLUE.
     */
    static final String COLORS = "colors1=C00000,00A000,0000C0";

    /**
     * Hit-tests the centre of a rectangle found on the painted image.
     */
    private static DataPoint pointIn(ChartApplet applet, Rectangle r) {
        return applet.chart.pointAt(centerX(r), centerY(r));
    }

    @Test
    public void barChartDrawsRowsAsLongAsTheValues() {
        ChartApplet applet = start("chart=BarChart", "labels=A,B,C", "values1=10,20,40", COLORS);
        BufferedImage image = paint(applet);
        Rectangle a = box(image, RED), b = box(image, GREEN), c = box(image, BLUE);
        // The rows grow to the right: 20 draws twice and 40 four times the width of 10.
        assertEquals(2 * a.width, b.width, 2);
        assertEquals(4 * a.width, c.width, 2);
        // The rows run downward in label order.
        assertTrue(a.y < b.y && b.y < c.y);
        assertEquals("B", pointIn(applet, b).label);
    }

    @Test
    public void barChart2StacksTheSecondSeriesOnTheFirst() {
        // Series 2 sits on series 1: category A gets 1 in red, with 3 in blue above it.
        ChartApplet applet = start("chart=BarChart2", "labels=A,B", "series=2",
                "values1=1,2", "colors1=C00000,00A000", "values2=3,1", "colors2=0000C0,00A000");
        BufferedImage image = paint(applet);
        Rectangle first = box(image, RED), second = box(image, BLUE);
        // There is no gap: the blue segment's bottom edge meets the red one's top.
        assertEquals(first.y, second.y + second.height);
        assertEquals(first.x, second.x);
        // The values are 3 against 1, so the blue segment is three times as high.
        assertEquals(3 * first.height, second.height, 3);
        // A hit inside the upper segment returns series 2's point, not the total of the stack.
        DataPoint top = pointIn(applet, second);
        assertEquals(3.0, top.value, 0.0);
        assertEquals("A", top.label);
    }

    @Test
    public void barChart3DrawsColumnsAsHighAsTheValues() {
        ChartApplet applet = start("chart=BarChart3", "labels=A,B,C", "values1=10,20,40", COLORS);
        BufferedImage image = paint(applet);
        Rectangle a = box(image, RED), b = box(image, GREEN), c = box(image, BLUE);
        assertEquals(2 * a.height, b.height, 2);
        assertEquals(4 * a.height, c.height, 2);
        // All columns share one baseline.
        assertEquals(a.y + a.height, c.y + c.height);
        assertEquals("C", pointIn(applet, c).label);
    }

    @Test
    public void candleChartDrawsRisingCandlesOpenAndFallingFilled() {
        // A opens at 40 and closes at 30, B opens at 40 and closes at 20, and the two are drawn in
        // different body colours.
        ChartApplet applet = start("chart=CandleChart", "labels=A,B",
                "open1=40,40", "high1=10,10", "low1=20,30", "close1=30,20");
        BufferedImage image = paint(applet);
        Rectangle rising = box(image, new Color(7, 166, 7));
        Rectangle falling = box(image, new Color(213, 4, 4));
        // The candles run left to right in label order.
        assertTrue(rising.x < falling.x);
        // the falling body is filled, the rising one only outlined
        assertEquals(new Color(213, 4, 4).getRGB(), image.getRGB(falling.x + 2, centerY(falling)));
        assertFalse(image.getRGB(rising.x + 2, centerY(rising)) == new Color(7, 166, 7).getRGB());
        assertEquals("B", pointIn(applet, falling).label);
    }

    @Test
    public void chartPainterDrawsThreeDimensionalColumns() {
        // The data match the BarChart3 test, drawn here with depth.
        ChartApplet applet = start("chart=ChartPainter", "labels=A,B,C", "values1=10,20,40", COLORS);
        BufferedImage image = paint(applet);
        Rectangle a = box(image, RED), b = box(image, GREEN);
        assertEquals(2 * a.height, b.height, 3);
        // the side face is the darker colour, right of the front face; the top the brighter one
        assertEquals(RED.darker().getRGB(), image.getRGB(a.x + a.width + 2, centerY(a)));
        assertEquals(RED.brighter().getRGB(), image.getRGB(centerX(a), a.y - 2));
        assertEquals("B", pointIn(applet, b).label);
    }

    @Test
    public void chartPanelSpacesAGridLineForEveryCategory() {
        // with its hidden mode literals ChartPanel draws only its frame, grid and labels
        ChartApplet applet = start("chart=ChartPanel", "mode=line", "labels=A,B,C,D,E", "values1=1,2,3,4,5");
        BufferedImage image = paint(applet);
        // Row 150 crosses the plot. A grid line is counted where a light grey pixel follows a
        // pixel of another colour.
        int y = 150;
        int previous = -1, gap = -1, lines = 0;
        for (int x = 0; x < 400; x++) {
            if (image.getRGB(x, y) == Color.lightGray.getRGB() && image.getRGB(x - 1, y) != Color.lightGray.getRGB()) {
                if (previous >= 0) {
                    // Each distance between neighbouring lines must match the first one within a
                    // pixel.
                    if (gap >= 0) assertEquals(gap, x - previous, 1);
                    gap = x - previous;
                }
                previous = x;
                lines++;
            }
        }
        assertEquals(4, lines);     // the line at E is the axis
    }

    @Test
    public void chartPlotDrawsThreeDimensionalBars() {
        ChartApplet applet = start("chart=ChartPlot", "labels=A,B,C", "values1=10,20,40", COLORS);
        BufferedImage image = paint(applet);
        Rectangle a = box(image, RED), c = box(image, BLUE);
        // The values 40 against 10 give four times the height, and the top face two pixels above A
        // is the brighter red.
        assertEquals(4 * a.height, c.height, 3);
        assertEquals(RED.brighter().getRGB(), image.getRGB(centerX(a), a.y - 2));
        assertEquals("A", pointIn(applet, a).label);
    }

    @Test
    public void donutChartGivesEachSliceItsShareOfTheCircle() {
        // The values 1, 1 and 2 out of 4 give a quarter, a quarter and a half: A runs from 0 to 90
        // degrees, B from 90 to 180 and C from 180 to 360.
        ChartApplet applet = start("chart=DonutChart", "labels=A,B,C", "values1=1,1,2", COLORS);
        BufferedImage image = paint(applet);
        DataPoint a = pointIn(applet, box(image, RED));
        assertEquals(0, a.startAngle);
        assertEquals(90, a.endAngle);
        // Ten pixels below A's box, at the middle of C's box, lies inside C's half.
        DataPoint c = applet.chart.pointAt(centerX(box(image, BLUE)), box(image, RED).y + box(image, RED).height + 10);
        assertEquals(180, c.startAngle);
        assertEquals(360, c.endAngle);
        // only the lower half shows the dark 3D edge
        Rectangle lower = box(image, BLUE);
        // Five pixels under the lower half's bottom edge shows the darker blue of the edge.
        assertEquals(BLUE.darker().getRGB(), image.getRGB(centerX(lower), lower.y + lower.height + 5));
        // A lies wholly in the upper half, so no darker red is drawn anywhere.
        assertTrue(box(image, RED.darker()).isEmpty());
    }

    @Test
    public void pieChartGivesEachSliceItsShareAroundAHole() {
        // The shares match the donut test: A sits upper right and B upper left.
        ChartApplet applet = start("chart=PieChart", "labels=A,B,C", "values1=1,1,2", COLORS);
        BufferedImage image = paint(applet);
        Rectangle a = box(image, RED), b = box(image, GREEN);
        assertEquals(a.height, b.height, 1);
        // B's right edge meets A's left edge on the vertical through the centre.
        assertEquals(b.x + b.width, a.x, 2);
        DataPoint slice = pointIn(applet, b);
        assertEquals(90, slice.startAngle);
        assertEquals(180, slice.endAngle);
        // the centre of the circle lies in the hole, in the background colour
        assertEquals(Color.white.getRGB(), image.getRGB(a.x + 3, a.y + a.height - 3));
    }

    @Test
    public void pieChart2PlacesEachValueOnItsSpoke() {
        // One colour serves the whole series; the values 1 to 4 sit on four spokes.
        ChartApplet applet = start("chart=PieChart2", "labels=A,B,C,D", "values1=1,2,3,4", "color1=C00000");
        BufferedImage image = paint(applet);
        Rectangle area = box(image, RED);
        int left = 0, bottom = 0;
        // left ends as the lowest red row in the area's leftmost column, where D's tip lies.
        for (int y = area.y; y < area.y + area.height; y++) {
            if (image.getRGB(area.x, y) == RED.getRGB()) left = y;
        }
        // bottom ends as the rightmost red pixel in the area's lowest row, at C's tip.
        for (int x = area.x; x < area.x + area.width; x++) {
            if (image.getRGB(x, area.y + area.height - 1) == RED.getRGB()) bottom = x;
        }
        // A points up, B right, C down, D left, each as far out as its value
        DataPoint d = applet.chart.pointAt(area.x, left);
        DataPoint c = applet.chart.pointAt(bottom, area.y + area.height - 1);
        DataPoint b = applet.chart.pointAt(area.x + area.width - 1, left);
        assertEquals("D", d.label);
        assertEquals("C", c.label);
        assertEquals("B", b.label);
        // C lies on the vertical spoke, so b.plotX - c.plotX is B's 2 units and c.plotX - d.plotX
        // is D's 4 units.
        assertEquals(2 * (b.plotX - c.plotX), c.plotX - d.plotX, 2);
        // B lies on the horizontal spoke, so c.plotY - b.plotY is C's 3 units: 3 times 2 units
        // equals 2 times 3 units.
        assertEquals(3 * (b.plotX - c.plotX), 2 * (c.plotY - b.plotY), 3);
    }

    @Test
    public void plotCanvasPlacesMarkersAtTheirXAndY() {
        // The x values are 1, 2 and 4, and the y values 4, 2 and 1.
        ChartApplet applet = start("chart=PlotCanvas", "labels=A,B,C", "xValue1=1,2,4", "values1=4,2,1", COLORS);
        BufferedImage image = paint(applet);
        Rectangle a = box(image, RED), b = box(image, GREEN), c = box(image, BLUE);
        // Markers are 8 pixels wide.
        assertEquals(8, a.width);
        // The x steps are 1 and 2 units, so the second gap is twice the first.
        assertEquals(2 * (b.x - a.x), c.x - b.x, 2);
        // B lies 2 units and C lies 3 units below A, so 3 times the first drop equals 2 times the
        // second.
        assertEquals(3 * (b.y - a.y), 2 * (c.y - a.y), 2);
        assertEquals("C", pointIn(applet, c).label);
        // A's column at C's height holds no marker.
        assertNull(applet.chart.pointAt(centerX(a), centerY(c)));
    }
}
