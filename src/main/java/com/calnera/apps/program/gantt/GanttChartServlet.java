/*
 * Gantt servlet whose support object comes from createServletSupportImpl and is then given the
 * "toggleRow" and "selectRow" server actions before it is returned and kept in the field.
 */
package com.calnera.apps.program.gantt;

import ilog.views.gantt.servlet.IlvGanttServlet;
import ilog.views.gantt.servlet.IlvGanttServletSupport;
import ilog.views.gantt.servlet.IlvRowExpandCollapseAction;

public class GanttChartServlet extends IlvGanttServlet {

    IlvGanttServletSupport support = null;

    protected IlvGanttServletSupport createServletSupport() {

        support = createServletSupportImpl();
        configureServletSupport(support);
        return support;
    }

    /**
     * Subclasses can override this to supply another support class; configureServletSupport still
     * runs on the result.
     */
    protected IlvGanttServletSupport createServletSupportImpl() {

        return new BasicServletSupport();
    }

    protected void configureServletSupport(IlvGanttServletSupport ssupport) {

        ssupport.addServerAction("toggleRow",
                new IlvRowExpandCollapseAction());
        ssupport.addServerAction("selectRow", new HTMLRowSelectServerAction());
    }
}
