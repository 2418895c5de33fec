// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.IlvDefaultActivityRendererFactory), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;

/** Makes the renderer of each activity: a summary bar for a parent, a symbol for a milestone, else a bar. */
public class IlvDefaultActivityRendererFactory {
    private final IlvHierarchyChart chart;
    private final IlvActivityRenderer parentActivityRenderer = new IlvActivitySummary();
    private final IlvActivityRenderer milestoneRenderer = new IlvActivitySymbol();
    private final IlvActivityRenderer leafActivityRenderer = new IlvBasicActivityBar();

    public IlvDefaultActivityRendererFactory(IlvHierarchyChart chart) { this.chart = chart; }

    public IlvGanttModel getGanttModel() { return chart.getGanttModel(); }
    public IlvActivityRenderer getParentActivityRenderer() { return parentActivityRenderer; }
    public IlvActivityRenderer getMilestoneRenderer() { return milestoneRenderer; }

    public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
        if (chart.getGanttModel() != null && chart.getGanttModel().childActivityIterator(activity).hasNext()) return parentActivityRenderer;
        if (activity.getStartTime() != null && activity.getStartTime().equals(activity.getEndTime())) return milestoneRenderer;
        return leafActivityRenderer;
    }
}
