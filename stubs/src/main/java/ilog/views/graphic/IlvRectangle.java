// Stand-in for the Gantt chart graphics library (ilog.views.graphic.IlvRectangle), written from the project's callers
// only: plain members, no drawing.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import java.awt.Color;

public class IlvRectangle extends IlvGraphic {
    private Color foreground;
    private Color background;
    private boolean fillOn;

    public IlvRectangle() { }
    public void setForeground(Color c) { this.foreground = c; }
    public void setBackground(Color c) { this.background = c; }
    public void setFillOn(boolean on) { this.fillOn = on; }
}
