/*
 * Handles the "rowExpandCollapse" server action. It reads the row index, the x position and the
 * source component from the event parameters, checks whether the click hit the tree's expand icon,
 * and then toggles that row. Before a collapse, the selection in both the Gantt sheet and the
 * table is cleared on the servlet thread, with selection adjusting switched on around the change.
 */
package com.calnera.apps.program.gantt;

import ilog.views.IlvGraphicBag;
import ilog.views.IlvManager;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.servlet.IlvServerAction;
import ilog.views.gantt.servlet.ServerActionEvent;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.util.servlet.IlvServletRunnable;
import ilog.views.util.servlet.IlvServletThreadUtil;

import java.awt.Rectangle;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.swing.Icon;
import javax.swing.plaf.basic.BasicTreeUI;

public class MyServerAction implements IlvServerAction {

    public static final String ACTION_NAME = "rowExpandCollapse";

    private static final String TABLE_COMPONENT = "table";

    public void actionPerformed(ServerActionEvent e) throws ServletException {
        // Events with any other action name are ignored, so this action can share a dispatcher
        // with other actions.
        if (!e.getActionName().equals(ACTION_NAME)) {
            return;
        }

        IlvHierarchyChart chart = e.getChart();
        int row = e.getIntParameter(0);

        // A click that misses the expand icon leaves the row unchanged.
        if (!isClickOnExpandIcon(e)) {
            return;
        }

        IlvHierarchyNode node = chart.getVisibleRowAtPosition(row);
        if (node == null) {
            return;
        }
        if (chart.isRowExpanded(node)) {
            // The selection is cleared before collapsing, so no hidden child rows stay selected.
            clearSelection(chart);
            chart.collapseRow(node);
        }
        else {
            chart.expandRow(node);
        }
    }

    /**
     * When the bag is a different manager, its contents are also marked as adjusting.
     * clearSelection passes the same manager twice, so there only the selection flag changes.
     */
    private void beforeAfterSelection(IlvManager manager, IlvGraphicBag bag,
            boolean adjusting) {
        IlvManager bagManager = (IlvManager) bag;
        if (manager != bagManager) {
            bagManager.setContentsAdjusting(adjusting, true);
        }
        manager.setSelectionAdjusting(adjusting);
    }

    private void clearSelection(final IlvHierarchyChart chart)
            throws ServletException {
        try {
            // invokeAndWait runs the clearing on the servlet's chart thread and blocks until it
            // finishes.
            IlvServletThreadUtil.invokeAndWait(new IlvServletRunnable() {

                @Override
                public void run() throws IOException, ServletException {
                    IlvManager manager = chart.getGanttSheet().getManager();
                    beforeAfterSelection(manager, manager, true);
                    try {
                        clearSelectionInternal(chart);
                    }
                    finally {
                        // The finally block resets the adjusting flags even if clearing throws.
                        beforeAfterSelection(manager, manager, false);
                    }
                }
                });
        }
        catch (IOException ex) {
            // An IOException is wrapped, so callers only ever see a ServletException.
            throw new ServletException(ex);
        }
    }

    private void clearSelectionInternal(IlvHierarchyChart chart) {
        chart.getGanttSheet().getManager().deSelectAll(true, false);
        chart.getTable().clearSelection();
    }
    
    protected boolean isClickOnExpandIcon(ServerActionEvent e)
            throws ServletException {
        IlvHierarchyChart chart = e.getChart();
        int row = e.getIntParameter(0);
        int x = e.getIntParameter(1);
        String component = e.getStringParameter(2);

        // Clicks from any component other than "table" are always treated as expand clicks.
        if (!TABLE_COMPONENT.equals(component)) {
            return true;
        }

        IlvJTree tree = (IlvJTree) chart.getTable().getColumn(0)
                .getCellRenderer();
        BasicTreeUI basicTreeUI = tree.getBasicUI();
        Rectangle bounds = tree.getRowBounds(row);

        if (basicTreeUI != null) {
            Icon expandedIcon = basicTreeUI.getExpandedIcon();
            // When the tree UI gives no expanded icon, a width of 8 is assumed.
            int expandedIconWidth = (expandedIcon != null) ? expandedIcon
                    .getIconWidth() : 8;
            // The icon is centered one child indent left of the row bounds. For example, bounds.x
            // 40, indent 12 and width 8 give a hit region of 24 to 32, so x = 30 counts as a hit.
            int iconX = bounds.x - basicTreeUI.getRightChildIndent()
                    - expandedIconWidth / 2;
            int iconWidth = expandedIconWidth;
            int regionX1 = iconX;
            int regionX2 = iconX + iconWidth;

            // If the whole region lies left of zero, any x is accepted.
            if (regionX2 < 0 || (x >= regionX1 && x <= regionX2)) {
                return true;
            }
        }
        return false;
    }
}
