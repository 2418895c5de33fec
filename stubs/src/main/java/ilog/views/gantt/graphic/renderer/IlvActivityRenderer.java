// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.renderer.IlvActivityRenderer), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import java.awt.Graphics;

public interface IlvActivityRenderer {
    IlvRect getBounds(IlvActivityGraphic graphic, IlvTransformer t);
    boolean contains(IlvActivityGraphic graphic, IlvPoint p, IlvPoint actualSense, IlvTransformer t);
    void draw(Graphics g, IlvActivityGraphic graphic, IlvTransformer t);
    String getToolTipText(IlvActivityGraphic graphic, IlvPoint p, IlvTransformer t);
    boolean isRedrawNeeded(IlvActivityGraphic graphic, ActivityEvent event);
    boolean isRelayoutNeeded(IlvActivityGraphic graphic, ActivityEvent event);
    IlvSelection makeSelection(IlvActivityGraphic graphic);
}
