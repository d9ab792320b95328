package app.chart;

import java.awt.Color;

/**
 * One named series of data points.
 * Each series has its own colour and label.
 */
public class DataSeries {

    public DataPoint[] points;

    public Color  color;
    public String label;

    /** Additional tag string. */
    public String tag;

    /** Allocate storage for a maximum of {@code maxPoints} data points. */
    public DataSeries(int maxPoints) {
        points = new DataPoint[maxPoints];
    }
}
