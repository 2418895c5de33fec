/*
 * Builds the supplier choices shown when changing the factory of one or more assortment orders. It
 * reads comma-separated order ids from the request map and checks that every order reaches the
 * same factory over relationshipName. It then expands from that factory over the subsidiary and
 * subcontractor relationships to companies that pass a combined filter. It returns a map with two
 * parallel lists, the values under FIELD_CHOICES and the display names under
 * FIELD_DISPLAY_CHOICES. Both lists are empty when no single factory is found, and they start with
 * a blank entry otherwise. setRequestMap must be called before execute.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.RetrieveSuperData;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.supplier.SupplierExtConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetChangeFactorySupplierRange implements DataAction
{
    /** 字段值*/
    protected static final String FIELD_CHOICES = "field_choices";

    /** 字段显示值*/
    protected static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    /** expression after derived*/
    protected static final String DERIVED_EXPR = ".derived";

    /**
     * Must be set before execute and must hold an "objectIds" string, because execute reads and
     * splits that entry directly.
     */
    private Map requestMap = null;

    /**
     * Relationship followed from each order to reach its factory. It is passed to the expression
     * builder as it stands, and the default is "*".
     */
    private String relationshipName = "*";

    /**
     * @return requestMap
     */
    public Map getRequestMap()
    {
        return requestMap;
    }

    /**
     * 设置 requestMap
     * @param requestMap
     */
    public void setRequestMap(Map requestMap)
    {
        this.requestMap = requestMap;
    }

    /**
     * @return relationshipName
     */
    public String getRelationshipName()
    {
        return relationshipName;
    }

    /**
     * 设置 relationshipName
     * @param relationshipName
     */
    public void setRelationshipName(String relationshipName)
    {
        this.relationshipName = relationshipName;
    }

    /**
     * Runs in four steps: resolve one factory, build the supplier filter, collect the facility ids
     * of the orders, then expand from the factory and narrow the rows by product type.
     */
    public Serializable execute()
    {
        HashMap map = new HashMap();
        StringList choicesValue = new StringList();
        StringList choicesdispValue = new StringList();
        // The ids are split on commas with no trimming, so "a, b" gives "a" and " b", and the
        // space stays part of the second id.
        String strObjectIds = (String) requestMap.get("objectIds");
        String[] factoryOrderid_array = strObjectIds.split(",");

        ExpressionBuilder factoryPartBuilder = new ExpressionBuilder();
        // The expression selects the id at the far end of relationshipName, and the same string
        // serves as the key when reading each result row.
        String expFrom = factoryPartBuilder.from(relationshipName).to().id().toString();
        List selectList = new ArrayList();
        selectList.add(expFrom);
        ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(factoryOrderid_array);
        List results = infoRetriever.getData(new String[] { expFrom });
        Iterator resultItr = results.iterator();

        /*
         * Must check that all Assortments belong to the same Factory.  Since supplier Range is based on the
         * Factory a single Assortment Order is allowed to Change.
         */
        String factory = "";
        // The first row's id becomes the factory. Any later row with a different or missing id
        // clears it and stops the loop. For example, A,A gives A, A,B gives "", and null,A gives
        // "".
        for (int i = 0; resultItr.hasNext(); i++)
        {
            Map resultData = (Map) resultItr.next();
            String factoryid = (String) resultData.get(expFrom);
            if (i > 0 && !factory.equals(factoryid == null ? "" : factoryid))
            {
                factory = "";
                break;
            }
            else if (factoryid != null && factory.length() == 0)
                factory = factoryid == null ? "" : factoryid;
        }
        // When the orders disagree, or none has a factory, both lists are returned empty, with no
        // blank entry.
        if (factory == null || factory.trim().length() <= 0)
        {
            map.put(FIELD_CHOICES, choicesValue);
            map.put(FIELD_DISPLAY_CHOICES, choicesdispValue);
            return map;
        }

        // Filter applied to the expanded companies: current state Active AND capability name "FG
        // Factory" AND (Active subsidiary status OR Active subcontractor status). One
        // brand-facility id condition is ANDed on for each distinct facility.
        FilterCondition filterTestProduct = new FilterCondition();
        ExpressionBuilder testProductPartBuilder = new ExpressionBuilder();
        // Path from each order through the assortment order and assortment allocation, ending at
        // the from-side id of the company product relationship. The value is the facility the
        // order's product belongs to.
        String expTestProductId = testProductPartBuilder.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
                AAConsts.REL_ASSORTMENT_ALLOCATION).to().to(
                ApparelSourcingDomainConstants.REL_COMPANY_PRODUCT).from().id().toString();

        ExpressionBuilder filterCondition_one = new ExpressionBuilder();
        filterCondition_one.current();
        FilterCondition one = new FilterCondition(filterCondition_one.toString(), ConditionOperator.EQUAL,
                "Active");
        filterTestProduct.addCondition(LogicalOperator.NONE, one);

        ExpressionBuilder filterCondition_two = new ExpressionBuilder();
        filterCondition_two.from(AOConstants.REL_CAPABILITY).to().name();
        FilterCondition two = new FilterCondition(filterCondition_two.toString(), ConditionOperator.EQUAL,
                "FG Factory");

        filterTestProduct.addCondition(LogicalOperator.AND, two);

        FilterCondition filterSubOrSub = new FilterCondition();

        ExpressionBuilder filterSubOrSub_SubsidiaryOne = new ExpressionBuilder();
        filterSubOrSub_SubsidiaryOne.to(SupplierConstants.REL_SUBSIDIARY).attribute(
                AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);
        FilterCondition SubsidiaryOne = new FilterCondition(filterSubOrSub_SubsidiaryOne.toString(),
                ConditionOperator.EQUAL, "Active");

        filterSubOrSub.addCondition(LogicalOperator.NONE, SubsidiaryOne);

        ExpressionBuilder filterSubOrSub_SubsidiaryTwo = new ExpressionBuilder();
        filterSubOrSub_SubsidiaryTwo.to(SupplierExtConstants.REL_SUBCONTRACTOR).attribute(
                AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);

        FilterCondition SubsidiaryTwo = new FilterCondition(filterSubOrSub_SubsidiaryTwo.toString(),
                ConditionOperator.EQUAL, "Active");

        filterSubOrSub.addCondition(LogicalOperator.OR, SubsidiaryTwo);
        // The OR pair is marked composite so that it joins the outer AND as one term rather than
        // as two loose conditions.
        filterSubOrSub.setComposite(true);

        filterTestProduct.addCondition(LogicalOperator.AND, filterSubOrSub);

        // Gives the same ids as factoryOrderid_array, used here to fetch the facility ids.
        String[] objectId = strObjectIds.split(",");
        String[] relIdOrderProduct = { expTestProductId };
        RetrieveSuperData superOrderProduct = new RetrieveSuperData(objectId, relIdOrderProduct);
        List listTestProduct = superOrderProduct.execute();
        
        List facility_id = new ArrayList();
        // Rows are read by position, so the list must hold one row per id in input order. Repeated
        // facility ids are kept once, and a missing id is also kept once, as null.
        for (int i = 0; i < objectId.length; i++) {
            String facilityid = (String) ((Map)(listTestProduct.get(i))).get(expTestProductId);
            if (!facility_id.contains(facilityid))
                facility_id.add(facilityid);
        }
        int id_count = facility_id.size();
        // Each distinct facility adds an AND condition. For example, facilities F1,F1 add one
        // condition (id == F1), while F1,F2 add two that a supplier must both meet on the same
        // expression.
        for (int i = 0; i < id_count; i++) {
            ExpressionBuilder filterbrandfacility = new ExpressionBuilder();
            filterbrandfacility.from(SupplierConstants.REL_BRAND_FACILITY).to().id();
            FilterCondition brandfacility = new FilterCondition(filterbrandfacility.toString(),
                    ConditionOperator.EQUAL, facility_id.get(i));
            filterTestProduct.addCondition(LogicalOperator.AND, brandfacility);
        }

        // Expands from the factory over both the subsidiary and subcontractor relationships to
        // Company objects. It selects id, name and the product type attribute, limited by the
        // filter string built above.
        SurrogateObject factoryObj = SurrogateObjectFactory.getInstance().newInstance(factory);
        ArrayList attrList = new ArrayList();
        attrList.add("id");
        attrList.add("name");
        attrList.add(new ExpressionBuilder().attribute(AOConstants.ATTR_PRODUCT_TYPE));
        List supplierList = factoryObj.getRelatedObjects(SupplierConstants.REL_SUBSIDIARY + ","
                + SupplierExtConstants.REL_SUBCONTRACTOR, SupplierConstants.TYPE_COMPANY, true, true, 0,
                attrList, new ArrayList(), filterTestProduct.toString(), "",/*relationshipFilterString*/
                null, null, null);

        if (supplierList != null)
        {
            // The found suppliers are narrowed again against the original order ids, and only the
            // rows this returns are offered.
            List nFilterSupplier = new CurrentAssortmentOrder().filterFactoryProductType(supplierList, null,
                    factoryOrderid_array);
            // The leading blank pair gives the field an empty choice and keeps the value and
            // display lists the same length.
            choicesValue.add("");
            choicesdispValue.add("");
            for (Iterator iter = nFilterSupplier.iterator(); iter.hasNext();)
            {
                Map nRowMap = (Map) iter.next();
                choicesValue.add((String) nRowMap.get("id"));
                choicesdispValue.add((String) nRowMap.get("name"));

            }
        }
        // When supplierList is null, the lists are returned empty, with no blank entry.
        map.put(FIELD_CHOICES, choicesValue);
        map.put(FIELD_DISPLAY_CHOICES, choicesdispValue);
        return map;
    }
}
