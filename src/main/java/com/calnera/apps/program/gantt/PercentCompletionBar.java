/*
 * A renderer that draws a filled rectangle with a white foreground and a black background. It ends
 * at the start time plus the activity's duration scaled by its "Percentage Complete" property. For
 * example, a task from hour 0 to hour 10 with "30" ends at hour 3.
 */
package com.calnera.apps.program.gantt;

import ilog.views.IlvGraphic;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.graphic.IlvRectangle;

import java.awt.Color;
import java.util.Date;

/**
 * A renderer that bases the end time of the activity on
 * its percent-complete value.
 */
public class PercentCompletionBar
    extends IlvActivityGraphicRenderer {

    PercentCompletionBar() {
        super(createGraphic());
    }

    protected static IlvGraphic createGraphic() {
        IlvRectangle rect = new IlvRectangle();
        rect.setFillOn(true);
        rect.setForeground(Color.WHITE);
        rect.setBackground(Color.BLACK);
        return rect;
    }

    @Override
    public Date getEndTime(IlvActivityGraphic activityGraphic) {
        // Override default implementation.
        Date startTime = getStartTime(activityGraphic);
        IlvUserPropertyHolder u = (IlvUserPropertyHolder)activityGraphic.getActivity();
        String sPercentCompleteStr = (String) u.getProperty("Percentage Complete");
        // A missing property counts as 0.0, which gives a zero-length bar at the start time.
        if(null==sPercentCompleteStr){
            sPercentCompleteStr = "0.0";
        }
        // An empty string becomes null here, and any non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        Double percenComplete = "".equals(sPercentCompleteStr) ? null : Double.valueOf(sPercentCompleteStr);
        Double activityPercentComplete = percenComplete;

        // A null value, which comes only from an empty string, falls back to 50 percent.
        if(null==activityPercentComplete || "".equals(activityPercentComplete)){
            activityPercentComplete = 50.0;
        }
        double ratio = activityPercentComplete.doubleValue() / 100.0;
        IlvDuration duration = IlvTimeUtil.subtract(super.getEndTime(
            activityGraphic),
                                                 startTime);
        // The full duration comes from the parent renderer's end time, so the bar is always
        // measured from the same start.
        return duration.multiply(ratio).add(startTime);
    }
}
