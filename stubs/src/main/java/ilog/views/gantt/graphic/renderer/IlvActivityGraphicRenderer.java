// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;

/**
 * Renders an activity with a graphic between its start and end times (read from the named time
 * properties of the activity when set); margins are fractions of the row height.
 */
public class IlvActivityGraphicRenderer implements IlvActivityRenderer {
    private IlvGraphic graphic;
    private Color foreground;
    private Color background;
    private String startTimeProperty;
    private String endTimeProperty;
    private float topMargin;
    private float bottomMargin;

    public IlvActivityGraphicRenderer() { }
    public IlvActivityGraphicRenderer(IlvGraphic graphic) { this.graphic = graphic; }

    public void setForeground(Color c) { this.foreground = c; }
    public void setBackground(Color c) { this.background = c; }
    public void setStartTimeProperty(String name) { this.startTimeProperty = name; }
    public void setEndTimeProperty(String name) { this.endTimeProperty = name; }
    public void setTopMargin(float margin) { this.topMargin = margin; }
    public void setBottomMargin(float margin) { this.bottomMargin = margin; }

    public Date getStartTime(IlvActivityGraphic g) { return time(g.getActivity(), startTimeProperty, true); }
    public Date getEndTime(IlvActivityGraphic g) { return time(g.getActivity(), endTimeProperty, false); }

    private static Date time(IlvActivity a, String property, boolean start) {
        if (property != null && a instanceof IlvUserPropertyHolder) {
            Object v = ((IlvUserPropertyHolder) a).getProperty(property);
            if (v instanceof Date) return (Date) v;
        }
        return start ? a.getStartTime() : a.getEndTime();
    }

    /** This stand-in lays nothing out: the definition rectangle is empty. */
    public IlvRect getDefinitionRect(IlvActivityGraphic g, IlvTransformer t) { return new IlvRect(); }
    public IlvRect getBounds(IlvActivityGraphic g, IlvTransformer t) { return getDefinitionRect(g, t); }
    /**
     * Always false here, so a composite of these finds no hit; the library tests the point against
     * the drawn shape.
     */
    public boolean contains(IlvActivityGraphic g, IlvPoint p, IlvPoint actualSense, IlvTransformer t) { return false; }
    /**
     * Draws nothing, unlike the library.
     */
    public void draw(Graphics gr, IlvActivityGraphic g, IlvTransformer t) { }
    public String getToolTipText(IlvActivityGraphic g, IlvPoint p, IlvTransformer t) { return g.getActivity().getName(); }
    public boolean isRedrawNeeded(IlvActivityGraphic g, ActivityEvent event) { return true; }
    public boolean isRelayoutNeeded(IlvActivityGraphic g, ActivityEvent event) { return false; }
    public IlvSelection makeSelection(IlvActivityGraphic g) { return new IlvActivityGraphicSelection(g, null); }
}
