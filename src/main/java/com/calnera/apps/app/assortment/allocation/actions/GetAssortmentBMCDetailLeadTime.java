/*
 * Renders a lead-time table column for assortment BMC detail rows, showing the value of a
 * configurable attribute. getRenderDisplayElement walks the rows in order and adds exactly one
 * text element per row, so the returned list lines up with the row array. Rows of the BMC detail
 * type are looked up through GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime, with the
 * attribute as the only selectable. Every other row gets an empty element, and so does every row
 * when no attribute name is set.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.actions.SuperDataAssortmentBMCDetailTableDisplayColumn;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAssortmentBMCDetailLeadTime extends SuperDataAssortmentBMCDetailTableDisplayColumn {

    /**
     * Must be set through setAttributeName before rendering; while it is null, each row renders
     * blank.
     */
    private String attributeName = null;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    @Override
    protected List<ConcreteElement> getRenderDisplayElement(TableColumnRowInfo[] rowInfo) {

        List<ConcreteElement> elementsList = new ArrayList<ConcreteElement>();
        // Built once, outside the loop: the same string is sent as the only selectable and is then
        // used as the key for reading the answer.
        String attrSelectable = new ExpressionBuilder().attribute(attributeName).toString();

        List selectables = new ArrayList();
        selectables.add(attrSelectable);

        for (TableColumnRowInfo tcrowInfo : rowInfo) {
            Map objectMap = tcrowInfo.getObjectMap();
            String type = (String) objectMap.get("type");
            if (type != null && attributeName != null && BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL.equals(type)) {
                String objectId = (String) objectMap.get("id");
                try {
                    GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime MCObj = new GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime(objectId);
                    Map leadTimeMap = MCObj.getValue(selectables);
                    String value = "0";
                    if(leadTimeMap!=null){
                       value =  (String) leadTimeMap.get(attrSelectable); 
                    }
                    // A null map, a missing value or an empty value all display "0", so a row with
                    // no lead time shows zero rather than a blank.
                    value = (value != null && value.length() != 0) ? value : "0";
                    elementsList.add(new TextElement(value));
                } catch (RuntimeException e) {
                    // Failures are logged and produce a blank cell, so the remaining rows still
                    // render and stay aligned with their row info.
                    LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
                    elementsList.add(new TextElement());
                } catch (Exception e) {
                    LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
                    elementsList.add(new TextElement());
                }
            } else {
                elementsList.add(new TextElement());
            }
        }
        return elementsList;
    }

}
