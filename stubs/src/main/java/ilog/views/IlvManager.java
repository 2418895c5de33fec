// Stand-in for the Gantt chart graphics library (ilog.views.IlvManager), written from the project's callers
// only: plain members, no drawing.
package ilog.views;

/** A container of graphics. */
public class IlvManager implements IlvGraphicBag {
    private boolean selectionAdjusting;
    private boolean contentsAdjusting;

    public void setSelectionAdjusting(boolean adjusting) { this.selectionAdjusting = adjusting; }
    public void setContentsAdjusting(boolean adjusting, boolean redraw) { this.contentsAdjusting = adjusting; }
    /** Nothing is kept selected by this stand-in. */
    public void deSelectAll(boolean redraw, boolean traverse) { }
}
