/*
 * Picks a renderer per activity, checking for children first, so a zero-length activity with
 * children still gets the parent renderer. Each leaf that is neither a parent nor a milestone gets
 * its own CustomActivityRenderer, because that renderer keeps the time properties and policy read
 * from its activity.
 */
package com.calnera.apps.program.gantt;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvDefaultActivityRendererFactory;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

/**
 * Creates the renderer for each activity: parent, milestone or custom bar.
 */
public class CustomActivityRendererFactory extends IlvDefaultActivityRendererFactory {

    CustomActivityRendererFactory(final IlvHierarchyChart chart) {
        super(chart);
    }

    public IlvActivityRenderer createActivityRenderer(final IlvActivity activity) {
        if (getGanttModel().getChildActivityCount(activity) > 0) {
            return getParentActivityRenderer();
        } else if (activity.getStartTime().equals(activity.getEndTime())) {
            return getMilestoneRenderer();
        }
        else {
          return new CustomActivityRenderer(activity);
        }
    }
}
