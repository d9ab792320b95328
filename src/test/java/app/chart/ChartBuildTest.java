/*
 * Builds charts by hand as ChartApplet does: construct the chart, set applet, then call layout,
 * then paint into a 400 by 300 white image. The geometry the chart writes into each DataPoint is
 * then checked against the pixels. The tests cover bar lengths and hit boxes, a pie that must not
 * move when laid out twice, and the gap a missing point leaves in BarChart2.
 */
package app.chart;

import static app.chart.TestHost.box;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** A chart built as the applet builds it: constructor, applet, layout, paint. */
public class ChartBuildTest {

    @Test
    public void barLengthsAndHitBoxesFollowTheValues() {
        // Three points valued 10, 20 and 40 with no colour set, so the bars take the chart's
        // default colour.
        DataSeries series = new DataSeries(3);
        double[] values = {10, 20, 40};
        for (int i = 0; i < 3; i++) {
            series.points[i] = new DataPoint();
            series.points[i].value = values[i];
            series.points[i].label = "P" + i;
        }
        BarChart3 chart = new BarChart3(0, 0, 400, 300, Color.white, Color.black, 12);
        // Layout calls the applet's helpers, so the applet is set first.
        chart.applet = new ChartApplet();
        chart.layout(3, series, "", "");

        // the axis runs from 0 to 40, so the lengths stand as 1 : 2 : 4
        int full = series.points[2].length;
        // The tolerance of one pixel absorbs rounding: with 40 at full length L, 20 gives L/2 and
        // 10 gives L/4.
        assertEquals(full / 2, series.points[1].length, 1);
        assertEquals(full / 4, series.points[0].length, 1);

        // Painting fills left, top, right and bottom, which the checks below read.
        BufferedImage image = paint(chart);

        DataPoint middle = series.points[1];
        // The columns are vertical, so the hit box height equals the bar length.
        assertEquals(full / 2, middle.bottom - middle.top, 1);
        int x = (middle.left + middle.right) / 2;
        int y = (middle.top + middle.bottom) / 2;
        // The centre pixel shows the default bar colour 0, 0, 192, because no point colour was
        // set.
        assertEquals(new Color(0, 0, 192).getRGB(), image.getRGB(x, y));
        assertSame(middle, chart.pointAt(x, y));
        // Five pixels above the bar lies outside every hit box.
        assertNull(chart.pointAt(x, middle.top - 5));
    }

    /**
     * Starts from a white background, so any pixel the chart leaves alone reads white.
     */
    private static BufferedImage paint(ChartBase chart) {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 300);
        chart.paint(g);
        return image;
    }

    @Test
    public void aPieStaysCentredInItsBoxWhenLaidOutAgain() {
        DataSeries series = new DataSeries(2);
        for (int i = 0; i < 2; i++) {
            series.points[i] = new DataPoint();
            series.points[i].value = 1;
            series.points[i].label = "P" + i;
            series.points[i].color = Color.red;
        }
        // The box starts at x 100 and is 300 wide, so its centre is at 250.
        PieChart chart = new PieChart(100, 0, 300, 300, Color.white, Color.black, 12);
        chart.applet = new ChartApplet();
        chart.showLabels = true;
        chart.layout(2, series, "", "");
        // Both slices are red, so the red rectangle bounds the whole pie.
        Rectangle pie = box(paint(chart), Color.red);
        assertEquals(100 + 300 / 2, pie.x + pie.width / 2, 2);
        // A second layout of the same series must not shift or resize the pie.
        chart.layout(2, series, "", "");
        assertEquals(pie, box(paint(chart), Color.red));
    }

    @Test
    public void aMissingPointOfBarChart2DrawsNoBar() {
        // stacked (the empty mode) and grouped; a fixed minimum above zero gives a value of 0 a height of its own
        for (String mode : new String[] {"", "grouped"}) {
            DataSet set = new DataSet();
            set.labels = new String[] {"A", "B", "C"};
            set.pointCount = 3;
            DataSeries series = new DataSeries(3);
            series.color = Color.red;
            // Only indexes 0 and 2 get points, valued 2 and 4; index 1 stays null as the missing
            // point.
            for (int i = 0; i < 3; i += 2) {
                series.points[i] = new DataPoint();
                series.points[i].value = 2 + i;
            }
            set.series.addElement(series);
            BarChart2 chart = new BarChart2(0, 0, 400, 300, Color.white, Color.black, 12);
            chart.applet = new ChartApplet();
            chart.mode = mode;
            chart.useFixedMin = true;
            chart.fixedMin = 1;
            chart.layout(3, set, "", "");
            BufferedImage image = paint(chart);
            DataPoint a = series.points[0], c = series.points[2];
            // Every pixel strictly between A's right edge and C's left edge, one row above A's
            // bottom, must not be red, because no bar is drawn for B.
            for (int x = a.right + 1; x < c.left; x++) {
                assertNotEquals(mode, Color.red.getRGB(), image.getRGB(x, a.bottom - 1));
            }
        }
    }
}
