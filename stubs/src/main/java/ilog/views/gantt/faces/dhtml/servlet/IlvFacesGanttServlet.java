// Stand-in for the Gantt chart graphics library (ilog.views.gantt.faces.dhtml.servlet.IlvFacesGanttServlet), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.faces.dhtml.servlet;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.servlet.IlvGanttServletSupport;
import ilog.views.gantt.servlet.IlvServletRequestParameters;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/** The servlet behind a chart page component; the chart is the one the page keeps in the session. */
public class IlvFacesGanttServlet extends HttpServlet {
    private final IlvGanttServletSupport servletSupport = new IlvGanttServletSupport() {
        public IlvHierarchyChart getChart(HttpServletRequest request, IlvServletRequestParameters params) throws ServletException {
            return (IlvHierarchyChart) request.getSession().getAttribute(params.getParameter("chartId"));
        }
    };

    public void init() throws ServletException { }

    public IlvGanttServletSupport getServletSupport() { return servletSupport; }
}
