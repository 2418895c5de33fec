/*
 * Extends the ILOG Faces Gantt servlet so that, once initialized, its hitmap definition uses
 * custom generators for tooltip and cursor information.
 */
package com.calnera.apps.program.gantt;

import ilog.views.gantt.faces.dhtml.servlet.IlvFacesGanttServlet;
import ilog.views.servlet.IlvHitmapDefinition;

import javax.servlet.ServletException;

public class GanttEditingServlet extends IlvFacesGanttServlet {

    @Override
    public void init() throws ServletException {
        // Runs first so the base servlet is set up before its hitmap support is read.
        super.init();

        // Register specific tooltip and cursor generators to show custom
        // information.
        IlvHitmapDefinition hmd = getServletSupport().getHitmapSupport().getHitmapDefinition();
        hmd.registerHitmapInfoGenerator("tooltip", new MyTooltipInfoGenerator(hmd)); //$NON-NLS-1$
        hmd.registerHitmapInfoGenerator("cursor", new MyCursorInfoGenerator(hmd)); //$NON-NLS-1$
    }

}
