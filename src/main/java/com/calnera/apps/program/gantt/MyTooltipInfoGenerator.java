/*
 * Supplies the region info that the servlet hitmap attaches to each Gantt graphic, by overriding
 * getRegionInfo of the library tooltip generator. The constructor only passes the hitmap
 * definition to the superclass.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.domain.util.XSSUtil;

import ilog.views.IlvGraphic;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.servlet.IlvHitmapDefinition;
import ilog.views.servlet.IlvTooltipInfoGenerator;

public class MyTooltipInfoGenerator extends IlvTooltipInfoGenerator {

    public MyTooltipInfoGenerator(IlvHitmapDefinition definition) {
        super(definition);
    }

    /**
     * Returns an object literal string. Priority goes to the graphic's own tooltip, then the
     * activity ID, then "from---to" for constraints, for example {'title':'A1---A2'}. Anything
     * else gives {'indexGroup':'expanded icon'}.
     */
    @Override
    protected String getRegionInfo(IlvGraphic graphic, String topLevelPrefix) {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        // A non-null tooltip text is kept unchanged as the value, so only the key needs to be
        // written in this branch.
        String info = graphic.getToolTipText();
        if (info != null) {
            buf.append("'title':");
        }
        else if (graphic instanceof IlvActivityGraphic) {
            IlvActivity activity = ((IlvActivityGraphic) graphic).getActivity();
            buf.append("'title':");
            info = activity.getID();
        }
        else if (graphic instanceof IlvConstraintGraphic) {
            IlvConstraint cstr = ((IlvConstraintGraphic) graphic)
                    .getConstraint();
            buf.append("'title':");
            info = cstr.getFromActivity().getID() + "---"
                    + cstr.getToActivity().getID();
        }
        else {
            // Graphics that are neither activities nor constraints and have no tooltip get an
            // index group instead of a title.
            info = "expanded icon";
            buf.append("'indexGroup':");
        }
        // Every branch leaves exactly one key appended and one value in info, so this single
        // encoded, quoted append completes the key/value pair for all four cases.
        buf.append("'" + XSSUtil.encodeForJavaScript(null, info) + "'");
        buf.append("}");
        return buf.toString();
    }

}
