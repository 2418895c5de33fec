// Stand-in for the Gantt chart graphics library (ilog.views.util.servlet.IlvServletThreadUtil), written from the project's callers
// only: plain members, no drawing.
package ilog.views.util.servlet;

import java.io.IOException;
import javax.servlet.ServletException;

public class IlvServletThreadUtil {
    /** Runs the task; the chart is not shared with a drawing thread here, so it runs at once. */
    public static void invokeAndWait(IlvServletRunnable runnable) throws IOException, ServletException {
        runnable.run();
    }
}
