/*
 * Draws the completed part of an activity as a filled rectangle. It runs from the activity's start
 * to a point proportional to the completion fraction read through CompletionProperty. It relays
 * out when that property changes, and its tooltip shows the percentage.
 */
package com.calnera.apps.program.gantt;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.graphic.IlvRectangle;

import java.text.MessageFormat;
import java.util.Date;
import java.util.EventObject;

public class CompletionBar extends IlvActivityGraphicRenderer {

    public CompletionBar() {
        super(createGraphic());
    }

    /**
     * Uses the dark grey and light blue colours defined by CustomActivityRenderer.
     */
    static IlvGraphic createGraphic() {
        IlvRectangle rectangle = new IlvRectangle();
        rectangle.setFillOn(true);
        rectangle.setForeground(CustomActivityRenderer.DARK_GREY);
        rectangle.setBackground(CustomActivityRenderer.LIGHT_BLUE);
        return rectangle;
    }

    public Date getEndTime(IlvActivityGraphic g) {
        Date activityStartTime = getStartTime(g);
        Number completion = CompletionProperty.getCompletion(g.getActivity());
        // Completion is a fraction of the duration: start day 0, end day 10 and completion 0.4
        // give an end of day 4. It is null only for activities that cannot hold properties, which
        // then get a zero-width bar.
        if (completion != null) {
            Date activityFullEndTime = super.getEndTime(g);
            return IlvTimeUtil.subtract(activityFullEndTime, activityStartTime).multiply(completion.doubleValue())
                               .add(activityStartTime);
        } else
            return activityStartTime;
    }

    // Make the renderer relayout the graphic whenever a percent completion change occurs.
    public boolean isRelayoutNeeded(IlvActivityGraphic g, ActivityEvent event) {
        return super.isRelayoutNeeded(g, event) ||
                CompletionProperty.getInstance().isPropertyChangedEvent((EventObject) event);
    }

    public String getToolTipText(IlvActivityGraphic graphic, IlvPoint p, IlvTransformer t) {
        Number completion = CompletionProperty.getCompletion(graphic.getActivity());
        // The fraction is rounded to a whole percent, so 0.425 is shown as "43% completed".
        if (completion != null)
            return MessageFormat.format("{0}% completed",
                                        Long.valueOf(Math.round(completion.doubleValue() * 100)));
        else
            return null;
    }
}
