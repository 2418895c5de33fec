/*
 * renderDisplayElement maps each row to a text element made by getRowHeightDisplay. That method
 * reads the brand list from the row's template and the material types from the row's object map.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * <p> This is an Action that displays multiple lines for a table column, based on the larger of the number of
 * selected Brands and the number of material types.
 * 
 */
public class GetTnATemplateRowHeightColumnDisplay extends TableDisplayColumn {

    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfo) {
        List<ConcreteElement> numRows = new ArrayList<ConcreteElement>();
        for (TableColumnRowInfo info : rowInfo) {
            numRows.add(new TextElement(getRowHeightDisplay(info)));
        }
        return numRows;
    }

    /**
     * The result is count copies of <BR/>, where count is the larger of the brand list size and
     * the number of comma-split types; e.g. 2 brands and "a,b,c" give three breaks, and with
     * neither the result is empty.
     */
    protected String getRowHeightDisplay(TableColumnRowInfo info) {
        Map<?, ?> objectMap = info.getObjectMap();
        String objectId = info.getObjectId();
        int num;
        int count = 0;
        String type = (String) objectMap.get(TnAConstants.KEY_SELECT_PRODUCT_MATERIAL_TYPE);
        TnATemplate template = new TnATemplate(objectId);

        List<?> brandList = template.getTnATemplateBrand(null, null);
        num = brandList.size();
        StringBuilder sbRowHeight = new StringBuilder();

        if (num > 0) {
            count = num;
        }
        // A null or empty type string leaves count at the brand count.
        if (type != null && type.length() != 0) {
            num = type.split(",").length;
            if (count < num) {
                count = num;
            }
        }

        for (int i = 0; i < count; ++i) {
            sbRowHeight.append("<BR/>");
        }
        return sbRowHeight.toString();
    }

}
