/*
 * Supplies cursor information for each graphic in a hitmap from its "jviews_cursor" property,
 * returning the property's string form, or an empty string when it is absent.
 */
package com.calnera.apps.program.gantt;

import ilog.views.IlvGraphic;
import ilog.views.servlet.IlvCursorInfoGenerator;
import ilog.views.servlet.IlvHitmapDefinition;

public class MyCursorInfoGenerator extends IlvCursorInfoGenerator {

    public MyCursorInfoGenerator(IlvHitmapDefinition definition) {
        super(definition);
    }

    @Override
    protected String getRegionInfo(IlvGraphic graphic, String topLevelPrefix) {
        Object customa = graphic.getProperty("jviews_cursor");
        if(null==customa){
            return "";
        }else{
            return customa.toString();
        }
    }

}
