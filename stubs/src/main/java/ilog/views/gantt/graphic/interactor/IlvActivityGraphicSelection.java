// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvPoint;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

/** The selection of an activity graphic, with named handles. */
public class IlvActivityGraphicSelection extends IlvSelection {
    private final String[] handles;

    public IlvActivityGraphicSelection(IlvActivityGraphic graphic, String[] handles) {
        super(graphic);
        this.handles = handles;
    }

    /** This stand-in lays nothing out: every handle is at the origin. */
    public IlvPoint getHandle(int index, IlvTransformer t) { return new IlvPoint(); }
}
