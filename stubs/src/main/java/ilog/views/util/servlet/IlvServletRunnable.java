// Stand-in for the Gantt chart graphics library (ilog.views.util.servlet.IlvServletRunnable), written from the project's callers
// only: plain members, no drawing.
package ilog.views.util.servlet;

import java.io.IOException;
import javax.servlet.ServletException;

public interface IlvServletRunnable {
    void run() throws IOException, ServletException;
}
