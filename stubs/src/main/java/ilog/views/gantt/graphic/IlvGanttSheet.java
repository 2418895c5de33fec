// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.IlvGanttSheet), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import java.util.HashMap;
import java.util.Map;

/** The sheet of a chart: one graphic per activity, made by the chart's renderer factory on first use. */
public class IlvGanttSheet extends IlvManager {
    private final IlvHierarchyChart chart;
    private final Map<IlvActivity, IlvActivityGraphic> graphics = new HashMap<IlvActivity, IlvActivityGraphic>();

    public IlvGanttSheet(IlvHierarchyChart chart) { this.chart = chart; }

    public IlvActivityGraphic getActivityGraphic(IlvActivity activity) {
        return graphics.computeIfAbsent(activity, a -> new IlvActivityGraphic(a,
                chart.getActivityRendererFactory() == null ? null : chart.getActivityRendererFactory().createActivityRenderer(a)));
    }

    /** The manager of the sheet's graphics: the sheet itself. */
    public IlvManager getManager() { return this; }

    /** Nothing is drawn by this stand-in. */
    public void reDrawViews() { }
}
