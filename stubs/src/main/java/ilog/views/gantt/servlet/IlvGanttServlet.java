// Stand-in for the Gantt chart graphics library (ilog.views.gantt.servlet.IlvGanttServlet), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.servlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/** A servlet that serves a chart; subclasses give its support. */
public abstract class IlvGanttServlet extends HttpServlet {
    private IlvGanttServletSupport servletSupport;

    protected abstract IlvGanttServletSupport createServletSupport();

    /**
     * Only the support is created here. No request handler is overridden, so GET and POST requests
     * get HttpServlet's default error reply, unlike the library servlet, which serves chart
     * images.
     */
    public void init() throws ServletException {
        servletSupport = createServletSupport();
    }

}
