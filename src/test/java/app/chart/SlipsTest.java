/*
 * Checks edge cases through whole applets. The tests cover repeated paints that must give
 * identical images, caps on bar width and negative values under a fixed maximum. They also cover
 * an empty area chart, and hidden slices together with their labels. Finally they check hit boxes
 * against the drawn shapes and the symmetry of PieChart2's spokes. Many checks compare whole
 * images pixel for pixel, as read by pixels.
 */
package app.chart;

import static app.chart.TestHost.BLUE;
import static app.chart.TestHost.GREEN;
import static app.chart.TestHost.RED;
import static app.chart.TestHost.box;
import static app.chart.TestHost.concat;
import static app.chart.TestHost.paint;
import static app.chart.TestHost.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Lines that gave wrong results, each seen through the applet. */
public class SlipsTest {

    /**
     * Returns all pixels as ARGB ints, row by row.
     */
    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    public void repaintingDrawsTheSameZeroLines() {
        // Each chart gets a negative value, so a zero line crosses the plot; the last entry of
        // each row is the values parameter.
        String[][] charts = {{"chart=BarChart3", "values1=10,-20,40"}, {"chart=ChartPanel", "mode=line", "values1=10,-20,40"},
                {"chart=PlotCanvas", "xValue1=-1,2,4", "values1=10,-20,40"}};
        for (String[] chart : charts) {
            // For ChartPanel, chart[1] is the mode; for the other charts the values entry is
            // passed twice.
            ChartApplet applet = start(chart[0], chart[1], chart[chart.length - 1], "labels=A,B,C", "heading=H");
            int[] first = pixels(paint(applet));
            // A second paint of the same applet must give the very same pixels.
            assertArrayEquals(chart[0], first, pixels(paint(applet)));
        }
    }

    @Test
    public void maxBarWidthCapsBarsOnlyWhereTheyAreThicker() {
        String[] data = {"chart=BarChart", "labels=A,B,C", "values1=10,20,40", "colors1=C00000,00A000"};
        // Measures the natural thickness of A's bar.
        int thickness = box(paint(start(data)), RED).height;
        Rectangle capped = box(paint(start(concat(data, "maxBarWidth=" + (thickness + 3)))), RED);
        // A cap above the natural thickness changes nothing.
        assertEquals(thickness, capped.height);
        // A cap of 20 sets the bar to exactly 20 pixels.
        assertEquals(20, box(paint(start(concat(data, "maxBarWidth=20"))), RED).height);
    }

    @Test
    public void stackedBarsUnderACapKeepOneBarPerCategory() {
        // Six categories with two stacked series; the first red and green boxes start at A and B.
        String[] data = {"chart=BarChart2", "labels=A,B,C,D,E,F", "series=2", "values1=1,2,1,2,1,2",
                "colors1=C00000,00A000", "values2=1,1,1,1,1,1"};
        BufferedImage image = paint(start(data));
        // step runs from A's left edge to B's left edge.
        int step = box(image, GREEN).x - box(image, RED).x;
        // With the cap one pixel under the natural width, B must still come next after A, only
        // closer.
        image = paint(start(concat(data, "maxBarWidth=" + (box(image, RED).width - 1))));
        assertTrue(box(image, GREEN).x - box(image, RED).x < step);
    }

    @Test
    public void negativeBarsUnderAFixedMaximumStartAtIt() {
        // Under a fixed maximum of -2, the bars of -3 and -6 run 1 and 4 units, which gives the
        // ratio 4.
        BufferedImage image = paint(start("chart=BarChart3", "labels=A,B", "values1=-3,-6", "colors1=C00000,00A000",
                "useFixedMax=true", "fixedMax=-2", "reversed=true"));
        assertEquals(4 * box(image, RED).height, box(image, GREEN).height, 4);
    }

    @Test
    public void anAreaChartWithoutPointsDrawsItsAxes() {
        // With no values at all, the green grid must still be drawn.
        BufferedImage image = paint(start("chart=ChartPlot", "mode=area", "gridColor=00A000"));
        assertTrue(!box(image, GREEN).isEmpty());
    }

    @Test
    public void aDonutSliceAfterAHiddenOneStartsWhereTheLastShownEnded() {
        // A from 0 to 90 degrees (upper right), B hidden, C from 90 to 180 (upper left), D the rest
        BufferedImage image = paint(start("chart=DonutChart", "labels=A,B,C,D", "values1=1,,1,2",
                "colors1=C00000,000000,0000C0,00A000"));
        Rectangle a = box(image, RED), c = box(image, BLUE);
        assertTrue(!a.isEmpty());
        // C ends left of A, within a pixel, because it starts where A ended at 90 degrees and not
        // after B's share.
        assertTrue(c.x + c.width <= a.x + 1);
    }

    @Test
    public void hitBoxesLieWhereTheirPointsAreDrawn() {
        ChartApplet applet = start("chart=CandleChart", "labels=A,B", "open1=40,40", "high1=10,10", "low1=20,30", "close1=30,20");
        Rectangle falling = box(paint(applet), new Color(213, 4, 4));
        // One pixel inside B's left edge, at mid height, hits B.
        assertEquals("B", applet.chart.pointAt(falling.x + 1, falling.y + falling.height / 2).label);
        // Half a width past its right edge hits nothing.
        assertNull(applet.chart.pointAt(falling.x + falling.width + falling.width / 2, falling.y + falling.height / 2));

        // clipToRange without a fixed range clips nothing
        applet = start("chart=PieChart2", "labels=A,B,C,D", "values1=1,2,3,4", "color1=C00000", "clipToRange=true");
        BufferedImage image = paint(applet);
        Rectangle area = box(image, RED);
        // Walks along the top row of the red area to the first red pixel, the tip of A's upward
        // spoke.
        int top = area.x;
        while (image.getRGB(top, area.y) != RED.getRGB()) top++;
        assertNotNull(applet.chart.pointAt(top, area.y));
        // A single point with clipToRange set must still be hit at its marker's centre.
        applet = start("chart=PlotCanvas", "labels=A", "xValue1=1", "values1=4", "colors1=C00000", "clipToRange=true");
        area = box(paint(applet), RED);
        assertNotNull(applet.chart.pointAt(area.x + area.width / 2, area.y + area.height / 2));
    }

    @Test
    public void hiddenSlicesAndTheirLabelsAreNotDrawn() {
        // a blank xValue entry hides B; its label differs from the other run's only in the order of its letters
        for (String chart : new String[] {"chart=PieChart", "chart=DonutChart"}) {
            String[] data = {chart, "values1=1,1,2", "xValue1=0,,0", "showLabels=true", "colors1=C00000,00A000,0000C0"};
            BufferedImage image = paint(start(concat(data, "labels=A,BC,D")));
            // B's green slice is not drawn.
            assertTrue(chart, box(image, GREEN).isEmpty());
            // The images are identical, so B's label is not drawn either.
            assertArrayEquals(chart, pixels(image), pixels(paint(start(concat(data, "labels=A,CB,D")))));
        }
    }

    @Test
    public void sevenEqualValuesLieMirroredAboutTheFirstSpoke() {
        // Seven equal values put all spokes at the same length.
        ChartApplet applet = start("chart=PieChart2", "labels=A,B,C,D,E,F,G", "values1=3,3,3,3,3,3,3", "color1=C00000");
        paint(applet);
        // Scans every pixel and keeps a hit point for each label, whose plotX and plotY are read
        // below.
        Map<String, DataPoint> points = new HashMap<String, DataPoint>();
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                DataPoint point = applet.chart.pointAt(x, y);
                if (point != null) points.put(point.label, point);
            }
        }
        // A's spoke gives the mirror axis.
        int axis = points.get("A").plotX;
        for (String[] pair : new String[][] {{"B", "G"}, {"C", "F"}, {"D", "E"}}) {
            DataPoint right = points.get(pair[0]), left = points.get(pair[1]);
            // Each pair lies at the same height within a pixel, and at equal distances either side
            // of the axis.
            assertEquals(pair[0], right.plotY, left.plotY, 1);
            assertEquals(pair[0], right.plotX - axis, axis - left.plotX, 1);
        }
    }
}
