/*
 * Works out the forecasted quantity shown for an allocation item, choosing where to read it from
 * according to the forecast level set on the allocation's project space. Before reading anything,
 * a sub product is swapped for the object on the other end of its sub-product relationship. The
 * value then comes from one of these: the allocation's attribute, the customer choice's attribute,
 * or the attribute on a channel relationship found through QueryConnection. Any null or empty
 * result comes back as an empty string.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The caller must call setBusinessObject before execute, because execute reads the object's data
 * straight away.
 */
public class GetForecastedQuantity implements TextAction {
    private SurrogateObject businessObject = null;

    @Override
    public final String execute() {
        String value = "";
        String defaultValue = "";
        ExpressionBuilder toIdBuilder = new ExpressionBuilder();
        // These builders are templates with %s placeholders. toIdBuilder takes a relationship
        // name, expressBuilder takes a relationship and then an attribute, and expressBuilderAttr
        // takes an attribute only.
        toIdBuilder.from("%s").to().id();
        ExpressionBuilder expressBuilder = new ExpressionBuilder();
        expressBuilder.from("%s").to().attribute("%s");
        ExpressionBuilder expressBuilderAttr = new ExpressionBuilder();
        expressBuilderAttr.attribute("%s");

        // The order of this list is fixed because the lookups below read by index: 0 allocation
        // id, 1 forecast level, 2 channel id, 3 customer choice id, 4 allocation quantity, 5
        // customer choice quantity. The formatted strings also serve as the keys of the returned
        // map.
        List<String> al = new ArrayList<String>();
        al.add(String.format(toIdBuilder.toString(), AAConsts.REL_ASSORTMENT_ALLOCATION));
        al.add(String.format(expressBuilder.toString(), AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE, AAConstants.ATTR_FORECASTLEVEL));
        al.add(String.format(toIdBuilder.toString(), AAConsts.REL_ALLOCATION_CHANNEL));
        al.add(String.format(toIdBuilder.toString(), AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE));
        al.add(String.format(expressBuilder.toString(), AAConsts.REL_ASSORTMENT_ALLOCATION, AAConstants.ATTR_FORECASTEDQUANTITY));
        al.add(String.format(expressBuilder.toString(), AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE, AAConstants.ATTR_FORECASTEDQUANTITY));

        expressBuilder = new ExpressionBuilder();
        expressBuilder.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id();
        List<String> typeSelects = new ArrayList<String>();
        typeSelects.add("type");
        typeSelects.add(expressBuilder.toString());
        Map map = this.businessObject.getData(typeSelects);
        String type = (String) map.get("type");
        // A sub product is evaluated through its parent product
        if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(type)) {
            String subProductId = (String) map.get(expressBuilder.toString());
            if (subProductId != null && subProductId.length() > 0) {
                // This replaces the field itself, so after execute getBusinessObject returns the
                // parent object rather than the sub product.
                this.businessObject = new SurrogateObject(subProductId);
            }
        }

        map = this.businessObject.getData(al);

        String allocationId = (String) map.get(al.get(0));
        String levelType = (String) map.get(al.get(1));
        String channelId = (String) map.get(al.get(2));
        String customerChoiceId = (String) map.get(al.get(3));

        // When no forecast level is set, there is no source to choose from, so an empty string is
        // returned.
        if (levelType == null) return "";
        if (levelType.equals(AAConstants.PROUDCT_TYPENAME)) {
            value = (String) map.get(al.get(4));
        } else if (levelType.equals(AAConstants.CUSTMOR_CHOICE_TYPENAME)) {
            value = (String) map.get(al.get(5));
        } else if (levelType.equals(AAConstants.CHANNEL_TYPENAME)) {
        	QueryConnection w = new QueryConnection();
        	// At channel level the quantity is stored on the channel-styles relationship between
        	// the allocation and the channel, not on either object. A null detail map leaves value
        	// empty.
        	Map map1 = w.getRelationDetail(allocationId, channelId, AAConstants.REL_CHANNELSTYLES);
        	if (map1 != null) {
        		Object strRelationshipId = map1.get("id");
        		SurrogateRelationship dt = new SurrogateRelationship((String) strRelationshipId);
        		value = dt.getData(String.format(expressBuilderAttr.toString(), AAConstants.ATTR_FORECASTEDQUANTITY));
        	}
        } else if (levelType.equals("Channel/Customer Choice")) {
        	
        	QueryConnection w = new QueryConnection();
        	
        	// At the Channel/Customer Choice level, the same lookup runs on the channel-colors
        	// relationship between the customer choice and the channel.
        	Map map1 = w.getRelationDetail(customerChoiceId, channelId, AAConstants.REL_CHANNELCOLORS);
        	if (map1 != null) {
        		Object strRelationshipId = map1.get("id");
        		SurrogateRelationship dt = new SurrogateRelationship((String) strRelationshipId);
        		value = dt.getData(String.format(expressBuilderAttr.toString(), AAConstants.ATTR_FORECASTEDQUANTITY));
        	}
        }

        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        return value;
    }

    /**
     * @param businessObject
     *            SurrogateObject
     */
    public final void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    /**
     * get Business Object
     * 
     * @return SurrogateObject businessObject
     */
    public final SurrogateObject getBusinessObject() {
        return (this.businessObject);
    }
}
