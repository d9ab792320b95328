/*
 * Groups the series of a multi-series chart with the labels and point count they share.
 */
package app.chart;

import java.util.Vector;

/**
 * Several data series sharing one set of category labels.
 */
public class DataSet {

    /** The DataSeries of the set. */
    public Vector<DataSeries> series = new Vector<DataSeries>();
    public String[] labels;
    public int pointCount;
}
