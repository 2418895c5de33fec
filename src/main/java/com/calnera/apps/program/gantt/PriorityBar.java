/*
 * A renderer that draws a violet-filled rectangle with a dark grey foreground and a tooltip
 * showing the priority. Its width is the normal box width times priority divided by ten, and it is
 * redrawn whenever the priority property changes.
 */
package com.calnera.apps.program.gantt;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.graphic.IlvRectangle;

/**
 * A renderer that displays a rectangle whose width is proportional to
 * the priority property of the activity.
 */
public class PriorityBar
    extends IlvActivityGraphicRenderer {

    public PriorityBar() {
        super(createGraphic());
    }

    static IlvGraphic createGraphic() {
        IlvRectangle rect = new IlvRectangle();
        rect.setFillOn(true);
        rect.setForeground(CustomActivityRenderer.DARK_GREY);
        rect.setBackground(CustomActivityRenderer.VIOLET);
        return rect;
    }

    @Override
    public IlvRect getDefinitionRect(IlvActivityGraphic activityGraphic,
                                     IlvTransformer transformer) {
        // Override default implementation.
        IlvRect box = super.getDefinitionRect(activityGraphic,
                                              transformer);
        Number priority = PriorityProperty.getPriority(activityGraphic.
            getActivity());
        // The integer part of the priority is used. For example, a 200-wide box with priority 3
        // becomes 60, and a priority of 7.9 counts as 7.
        box.width = (box.width * priority.intValue()) / 10.0f;
        return box;
    }

    @Override
    public boolean isRedrawNeeded(IlvActivityGraphic g, ActivityEvent evt) {
        // Redraws are also requested when the priority changes, because the width depends on it
        // even though the activity times do not.
        return super.isRedrawNeeded(g, evt) ||
            PriorityProperty.getInstance().isPropertyChangedEvent(evt);
    }

    public String getToolTipText(IlvActivityGraphic graphic,
                                 IlvPoint location,
                                 IlvTransformer transformer) {
        // The tooltip uses the priority's own string form, so a decimal priority is shown in full
        // even though the width uses only its integer part.
        Number priority = PriorityProperty.getPriority(graphic.getActivity());
        return "Priority " + priority;
    }
}
