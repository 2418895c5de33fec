// Stand-in for the Gantt chart graphics library (ilog.views.gantt.servlet.IlvGanttServletSupport), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.servlet.IlvHitmapDefinition;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/** What a chart servlet serves: the chart of a request, its server actions and its image map. */
public abstract class IlvGanttServletSupport {
    private final Map<String, IlvServerAction> serverActions = new HashMap<String, IlvServerAction>();
    private final HitmapSupport hitmapSupport = new HitmapSupport();
    private boolean verbose;
    private boolean selectionEnabled;

    public abstract IlvHierarchyChart getChart(HttpServletRequest request, IlvServletRequestParameters params) throws ServletException;

    public void addServerAction(String name, IlvServerAction action) { serverActions.put(name, action); }
    public HitmapSupport getHitmapSupport() { return hitmapSupport; }
    public void setSelectionEnabled(boolean enabled) { this.selectionEnabled = enabled; }
    protected boolean isVerbose(IlvServletRequestParameters params) { return verbose; }
    public String getResourceURL(String filename) throws IOException { return filename; }

    /** The extra values the page is told about the chart; none here. */
    protected Map getAdditionalCapabilities(IlvHierarchyChart chart, IlvServletRequestParameters params) throws ServletException {
        return new HashMap();
    }

    /** The image map support of the servlet. */
    public static class HitmapSupport {
        private final IlvHitmapDefinition hitmapDefinition = new IlvHitmapDefinition();

        public IlvHitmapDefinition getHitmapDefinition() { return hitmapDefinition; }
    }
}
