// Stand-in for the Gantt chart graphics library (ilog.views.gantt.servlet.IlvServerAction), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.servlet;

import javax.servlet.ServletException;

public interface IlvServerAction {
    void actionPerformed(ServerActionEvent event) throws ServletException;
}
