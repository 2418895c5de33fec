/*
 * Builds the choice list and the current selection for a delivery date column from the drop date
 * objects linked to one object. execute finds the drop dates whose relationship path leads back to
 * objectId. It turns each one's delivery date attribute into a medium-style date string and
 * matches that string against the value already shown in the column. The result is a map of four
 * lists that the caller reads by fixed keys.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.util.LogUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.StringList;

public class GetDeliveryDate1Range implements DataAction {
    /**
     * Must contain the current "Delivery Date1" cell text, which is compared against the formatted
     * drop dates.
     */
    private Map columnValue = null;
    private String expression = "";
    private String objectId = "";

    public Map getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Map columnValue) {
        this.columnValue = columnValue;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    private static final String DELIVERY_DATE1_COLUMN_NAME = "Delivery Date1";

    @Override
    public Serializable execute() {

        String selectedDeliveryDate1 = (String) getColumnValue().get(DELIVERY_DATE1_COLUMN_NAME);
        String objId = getObjectId();
        Map results = new HashMap<>();
        StringList selectedList = new StringList();
        StringList selectedDisplay = new StringList();
        StringList rangeList = new StringList();
        StringList rangeDisplay = new StringList();

        // With no object id all four lists stay empty, rather than holding the single blank
        // selection added below.
        if (objId != null && objId.length() > 0) {
            String selectableDeliveryDate1Attribute = new ExpressionBuilder().attribute(AAConstants.ATTR_DELIVERY_DATE1).toString(); 
            ExpressionBuilder builder = new ExpressionBuilder();
            // Matches drop dates two hops away: the object pointing to the drop date must itself
            // be pointed to by objectId through the allocation product delivery relationship.
            builder.to(AAConstants.REL_PRODUCT_DELIVERY_DROP_DATE).from().to(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).from().id();
            FilterCondition filterCondition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, objId);

            FindObject findObject = new FindObject();
            findObject.setType(AAConstants.TYPE_DROP_DATE);
            findObject.setName("*");
            findObject.setVault("*");
            findObject.setRevision("*");
            findObject.setWhereCondition(filterCondition.toString());
            findObject.setSelectableItems(new String[] { 
            										"name",
            										"id",
            										selectableDeliveryDate1Attribute
            									});
            
            List<?> dropDateList  = findObject.getSelectableResults();

            // Parsing uses the stored attribute format with US rules, but the display string uses
            // the JVM default locale. The selected cell value therefore matches only when it was
            // rendered in that same locale and medium style.
            DateFormat df = new MatrixDateFormat(Locale.US);
            DateFormat dateOnly = DateFormat.getDateInstance(DateFormat.MEDIUM);
            
            for (Iterator iterator = dropDateList.iterator(); iterator.hasNext();) {
                Map result = (Map) iterator.next();
                String dropDateStr = (String) result.get(selectableDeliveryDate1Attribute);
                String dropDateId = (String) result.get("id");
                Date dropDate = null;
                try {
                        dropDate = df.parse(dropDateStr);
                } catch (ParseException e) {
                        LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
                        continue;
                }
                String strDropDateonly = dateOnly.format(dropDate);	
                rangeList.add(dropDateId);
                rangeDisplay.add(strDropDateonly);
                
                // Text match that ignores case; if two drop dates render to the same day, both ids
                // are selected.
                if (strDropDateonly.equalsIgnoreCase(selectedDeliveryDate1)) {
                    selectedList.add(dropDateId);
                    selectedDisplay.add(selectedDeliveryDate1);
                }
            }
            // With no match, one empty entry is added to each selected list, so they are never
            // empty once an object id was given. Example: three drop dates with none matching give
            // three range entries and one blank selection.
            if (selectedList.size() == 0 && selectedDisplay.size() == 0){
                selectedList.add(""); 
                selectedDisplay.add("");
            }
        }
        // The two range lists line up index by index, as do the two selected lists.
        results.put("RangeValues", rangeList);
        results.put("RangeDisplayValue", rangeDisplay);
        results.put("SelectedValues", selectedList);
        results.put("SelectedDisplayValues", selectedDisplay);
        return (Serializable) results;
    }
}
