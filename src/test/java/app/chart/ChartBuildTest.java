package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** A chart built as the applet builds it: constructor, applet, layout, paint. */
public class ChartBuildTest {

    @Test
    public void barLengthsAndHitBoxesFollowTheValues() {
        DataSeries series = new DataSeries(3);
        double[] values = {10, 20, 40};
        for (int i = 0; i < 3; i++) {
            series.points[i] = new DataPoint();
            series.points[i].value = values[i];
            series.points[i].label = "P" + i;
        }
        BarChart3 chart = new BarChart3(0, 0, 400, 300, Color.white, Color.black, 12);
        chart.applet = new ChartApplet();
        chart.layout(3, series, "", "");

        // the axis runs from 0 to 40, so the lengths stand as 1 : 2 : 4
        int full = series.points[2].length;
        assertEquals(full / 2, series.points[1].length, 1);
        assertEquals(full / 4, series.points[0].length, 1);

        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 300);
        chart.paint(g);

        DataPoint middle = series.points[1];
        assertEquals(full / 2, middle.bottom - middle.top, 1);
        int x = (middle.left + middle.right) / 2;
        int y = (middle.top + middle.bottom) / 2;
        assertEquals(new Color(0, 0, 192).getRGB(), image.getRGB(x, y));
        assertSame(middle, chart.pointAt(x, y));
        assertNull(chart.pointAt(x, middle.top - 5));
    }
}
