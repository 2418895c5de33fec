// Stand-in for the Gantt chart graphics library (ilog.views.servlet.IlvCursorInfoGenerator), written from the project's callers
// only: plain members, no drawing.
package ilog.views.servlet;

import ilog.views.IlvGraphic;

/** The cursor of a region: the default one. */
public class IlvCursorInfoGenerator extends IlvHitmapInfoGenerator {
    public IlvCursorInfoGenerator(IlvHitmapDefinition definition) { super(definition); }
    protected String getRegionInfo(IlvGraphic graphic, String topLevelPrefix) { return "default"; }
}
