// Stand-in for the chart graphics library: stroke and fill of a drawn item.
package ilog.views.chart;

import java.awt.Color;
import java.awt.Paint;

public class IlvStyle {
    private final Color stroke;
    private final Paint fill;
    public IlvStyle(Color stroke, Paint fill) { this.stroke = stroke; this.fill = fill; }
    /** The fill as a colour, or null when the fill is not a plain colour. */
    public Color getFillColor() { return fill instanceof Color ? (Color) fill : null; }
}
