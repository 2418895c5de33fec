// Stand-in for the Gantt chart graphics library (ilog.views.servlet.IlvTooltipInfoGenerator), written from the project's callers
// only: plain members, no drawing.
package ilog.views.servlet;

import ilog.views.IlvGraphic;

/** The tooltip of a region: the graphic's tooltip text. */
public class IlvTooltipInfoGenerator extends IlvHitmapInfoGenerator {
    public IlvTooltipInfoGenerator(IlvHitmapDefinition definition) { super(definition); }
    protected String getRegionInfo(IlvGraphic graphic, String topLevelPrefix) { return graphic.getToolTipText(); }
}
