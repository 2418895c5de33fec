// Stand-in for the Gantt chart graphics library (ilog.views.servlet.IlvHitmapInfoGenerator), written from the project's callers
// only: plain members, no drawing.
package ilog.views.servlet;

import ilog.views.IlvGraphic;

/** Gives the text of a region of the chart image map (tooltip, cursor, ...). */
public abstract class IlvHitmapInfoGenerator {
    private final IlvHitmapDefinition definition;

    protected IlvHitmapInfoGenerator(IlvHitmapDefinition definition) { this.definition = definition; }
    protected abstract String getRegionInfo(IlvGraphic graphic, String topLevelPrefix);
}
