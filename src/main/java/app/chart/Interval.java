package app.chart;

import java.awt.Color;

/**
 * An annotation band on an axis.
 * Can represent a numeric range or a single string label.
 */
public class Interval {

    // Numeric range endpoints
    public double start;
    public double end;

    // When set, only the start position counts (also set for text labels)
    public boolean inclusive = false;

    // Colour and legend caption
    public Color  fill;
    public String caption;

    // String label (used when isText is set)
    public boolean isText  = false;
    public String text     = "";
    public boolean hidden  = false;

    public double extraStart, extraEnd;

    // ── Constructors ────────────────────────────────────────────────────────

    /** Numeric range. */
    public Interval(double start, double end, boolean inclusive,
            Color fill, String caption) {
        this.start     = start;
        this.end       = end;
        this.inclusive = inclusive;
        this.fill      = fill;
        this.caption   = caption;
    }

    /** Single string label. */
    public Interval(String text, Color fill, String caption) {
        this.text    = text;
        this.isText  = true;
        this.hidden  = true;   // shown once ChartPanel has computed its levels
        this.inclusive = true;
        this.fill    = fill;
        this.caption = caption;
    }

    // ── Accessors ───────────────────────────────────────────────────────────

    /** Returns the start of this interval. */
    public double getStart() { return start; }

    /** Returns the end of this interval. */
    public double getEnd() { return end; }

    /**
     * Returns true if this is a single-position interval whose start lies
     * within {@code [vs, ve]}.
     */
    public boolean containsIn(double vs, double ve) {
        return inclusive && start >= vs && start <= ve;
    }

    /**
     * Returns true if this is a range interval with at least one endpoint
     * inside {@code [vs, ve]}.
     */
    public boolean overlaps(double vs, double ve) {
        return !inclusive && (start >= vs && start <= ve || end >= vs && end <= ve);
    }

    /**
     * Clamp the endpoint lying outside {@code [vs, ve]} when the other one
     * lies inside it.
     *
     * @return new [start, end] array
     */
    public double[] clampTo(double vs, double ve) {
        double[] r = new double[] {start, end};

        if (start >= vs && start <= ve) {
            if (end >= vs && end <= ve) {
                return r;  // fully inside
            }
            r[1] = end < vs ? vs : ve;
            return r;
        }
        if (end >= vs && end <= ve) {
            r[0] = start < vs ? vs : ve;
        }
        return r;
    }
}
