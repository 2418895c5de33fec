// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.IlvActivityGraphic), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

/** The graphic of one activity in the chart sheet. */
public class IlvActivityGraphic extends IlvGraphic {
    private final IlvActivity activity;
    private IlvActivityRenderer activityRenderer;
    private boolean selectable = true;

    public IlvActivityGraphic(IlvActivity activity, IlvActivityRenderer renderer) {
        this.activity = activity;
        this.activityRenderer = renderer;
    }

    public IlvActivity getActivity() { return activity; }
    public IlvActivityRenderer getActivityRenderer() { return activityRenderer; }
    public void setActivityRenderer(IlvActivityRenderer renderer) { this.activityRenderer = renderer; }
    public void setSelectable(boolean selectable) { this.selectable = selectable; }
}
