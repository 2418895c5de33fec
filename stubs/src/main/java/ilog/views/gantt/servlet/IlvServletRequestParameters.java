// Stand-in for the Gantt chart graphics library (ilog.views.gantt.servlet.IlvServletRequestParameters), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.servlet;

/** The parameters of a chart image request. */
public interface IlvServletRequestParameters {
    String getParameter(String name);
}
