// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/** Renders an activity with a list of renderers (a null entry draws nothing). */
public class IlvActivityCompositeRenderer implements IlvActivityRenderer {
    private final List<IlvActivityRenderer> renderers = new ArrayList<IlvActivityRenderer>();

    public IlvActivityCompositeRenderer() { }

    public void addRenderer(IlvActivityRenderer renderer) { renderers.add(renderer); }
    public IlvActivityRenderer getRenderer(int index) { return index < renderers.size() ? renderers.get(index) : null; }

    public void setRenderer(int index, IlvActivityRenderer renderer) {
        while (renderers.size() <= index) renderers.add(null);
        renderers.set(index, renderer);
    }

    /** The last renderer whose bounds hold the point, or null. */
    protected IlvActivityRenderer getRendererContaining(IlvActivityGraphic graphic, IlvPoint p, IlvPoint actualSense, IlvTransformer t) {
        for (int i = renderers.size() - 1; i >= 0; i--) {
            IlvActivityRenderer r = renderers.get(i);
            if (r != null && r.contains(graphic, p, actualSense, t)) return r;
        }
        return null;
    }

    public IlvRect getBounds(IlvActivityGraphic graphic, IlvTransformer t) {
        IlvRect result = null;
        for (IlvActivityRenderer r : renderers) {
            if (r == null) continue;
            IlvRect b = r.getBounds(graphic, t);
            if (result == null) result = new IlvRect(b); else result.add(b);
        }
        return result == null ? new IlvRect() : result;
    }

    public boolean contains(IlvActivityGraphic graphic, IlvPoint p, IlvPoint actualSense, IlvTransformer t) {
        return getRendererContaining(graphic, p, actualSense, t) != null;
    }

    public void draw(Graphics g, IlvActivityGraphic graphic, IlvTransformer t) {
        for (IlvActivityRenderer r : renderers) if (r != null) r.draw(g, graphic, t);
    }

    public String getToolTipText(IlvActivityGraphic graphic, IlvPoint p, IlvTransformer t) {
        IlvActivityRenderer r = getRendererContaining(graphic, p, p, t);
        return r == null ? null : r.getToolTipText(graphic, p, t);
    }

    public boolean isRedrawNeeded(IlvActivityGraphic graphic, ActivityEvent event) { return true; }
    public boolean isRelayoutNeeded(IlvActivityGraphic graphic, ActivityEvent event) { return false; }
    public IlvSelection makeSelection(IlvActivityGraphic graphic) { return new IlvActivityGraphicSelection(graphic, null); }
}
