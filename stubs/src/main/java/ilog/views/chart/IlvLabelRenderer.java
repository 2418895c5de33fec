// Stand-in for the chart graphics library: draws a label with a background and a text colour.
package ilog.views.chart;

import java.awt.Color;

public class IlvLabelRenderer {
    private final Color background, foreground;
    public IlvLabelRenderer(Color background, Color foreground) { this.background = background; this.foreground = foreground; }
}
