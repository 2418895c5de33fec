/*
 * Builds the Factory choice list for a form field that may edit several assortment orders at once,
 * and preselects a factory when exactly one qualifies. execute reads the supplier id straight from
 * the Supplier field and the edited orders from the comma-separated objectIds request parameter.
 * It applies the same company filter as ReloadColumnFactoryRange: state Active, FG Factory
 * capability and an Active Subsidiary or Subcontractor status. On top of that it adds one brand
 * facility term for each distinct brand facility found across the orders. Matching companies pass
 * through CurrentAssortmentOrder.filterFactoryProductType with all the order ids and follow a
 * blank first entry in the range.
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
import com.calnera.apps.app.core.actions.data.ReloadFieldRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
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

public class ReloadFieldFactoryRange extends ReloadFieldRange
{
    private static final String FIELD_NAME_SUPPLIER = "Supplier";

    protected static final String DERIVED_EXPR = ".derived";

    public Serializable execute()
    {
        HashMap result = new HashMap();

        StringList rangeValues = new StringList();
        StringList rangeDisplayValues = new StringList();

        // The Supplier value is used as an id as it is; unlike the table column action, no link
        // text is stripped.
        String supplierId = getFieldValuesMap().get(FIELD_NAME_SUPPLIER);

        // A blank supplier gives an empty selection and a range holding only a blank entry.
        if(supplierId != null && supplierId.trim().length() > 0)
        {
            FilterCondition supplierCondition = new FilterCondition();

            // filter subsidiaries that connect with supplier and brand
            String brandFacilityIdExpr = new ExpressionBuilder()
                    .from(AOConsts.REL_ASSORTMENT_ORDER)
                    .to()
                        .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
                        .to()
                            .to(ApparelSourcingDomainConstants.REL_COMPANY_PRODUCT)
                            .from().id().toString();


            // This first term tests the company's current state, keeping only Active companies.
            ExpressionBuilder currentExpr = new ExpressionBuilder();
            currentExpr.current();
            FilterCondition brandFacilityIdCondition = new FilterCondition(currentExpr.toString(),
                                                                            ConditionOperator.EQUAL,
                                                                            "Active");

            supplierCondition.addCondition(LogicalOperator.NONE,
                                            brandFacilityIdCondition);

            // filter FG factory capability
            ExpressionBuilder soleExpr = new ExpressionBuilder();
            soleExpr.from(AOConstants.REL_CAPABILITY)
                    .to()
                    .name();
            FilterCondition condition = new FilterCondition(soleExpr.toString(), ConditionOperator.EQUAL,"FG Factory");

            supplierCondition.addCondition(LogicalOperator.AND, condition);


            // The Subsidiary and Subcontractor status checks are ORed inside this condition, which
            // then joins supplierCondition as one AND term.
            FilterCondition relationshipCheckCondition = new FilterCondition();

            ExpressionBuilder subsidiaryExpr = new ExpressionBuilder();
            subsidiaryExpr.to(SupplierConstants.REL_SUBSIDIARY)
                    .attribute(AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);

            condition = new FilterCondition(subsidiaryExpr.toString(), ConditionOperator.EQUAL, "Active");

            relationshipCheckCondition.addCondition(LogicalOperator.NONE, condition);

            ExpressionBuilder subcontractorExpr = new ExpressionBuilder();
            subcontractorExpr.to(SupplierExtConstants.REL_SUBCONTRACTOR)
            .attribute(AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);

    		condition = new FilterCondition(subcontractorExpr.toString(), ConditionOperator.EQUAL, "Active");
    		relationshipCheckCondition.addCondition(LogicalOperator.OR, condition);

            relationshipCheckCondition.setComposite(true);

            supplierCondition.addCondition(LogicalOperator.AND, relationshipCheckCondition);

            String str = (String) getRequestMap().get("objectIds");
            
            String[] objectIds = str.split(",");

            String[] relSelectables = {brandFacilityIdExpr};

            // One data map is read per object id by position, so the i-th map is taken to belong
            // to the i-th id.
            List objectDataList = new RetrieveSuperData(objectIds, relSelectables).execute();

            List brandFacilityIdList = new ArrayList();

            for(int i = 0; i < objectIds.length; i++)
            {
                Map objectData = (Map)objectDataList.get(i);

                String brandFacilityId = (String)objectData.get(brandFacilityIdExpr);

                // Duplicates are skipped; example: three orders under two brand facilities add two
                // terms, not three.
                if(!brandFacilityIdList.contains(brandFacilityId))
                {
                	brandFacilityIdList.add(brandFacilityId);
                }
            }

            int size = brandFacilityIdList.size();
            // Each distinct brand facility id becomes its own AND term on the company's Brand
            // Facility relationship.
            for(int i = 0; i < size; i++)
            {
            	FilterCondition brandFacilityCondition = new FilterCondition(new ExpressionBuilder()
            																.from(SupplierConstants.REL_BRAND_FACILITY).to().id().toString(),
            																ConditionOperator.EQUAL,
            																brandFacilityIdList.get(i));

            	supplierCondition.addCondition(LogicalOperator.AND, brandFacilityCondition);
            }


            // get supplier
            SurrogateObject supplier = SurrogateObjectFactory.getInstance().newInstance(supplierId);

            List objectSelectables = new ArrayList();

            objectSelectables.add("id");
            objectSelectables.add("name");
            // The product type attribute is selected for the filterFactoryProductType step.
            objectSelectables.add(new ExpressionBuilder().attribute(AOConstants.ATTR_PRODUCT_TYPE));

            String relPattern = SupplierConstants.REL_SUBSIDIARY + "," + SupplierExtConstants.REL_SUBCONTRACTOR;
            
            // One query follows both relationship names from the supplier and applies
            // supplierCondition as the object where-clause.
            List relatedSubsidiaries = supplier.getRelatedObjects(relPattern,
                                                		SupplierConstants.TYPE_COMPANY,
                                                		true, true, 0,
                                                		objectSelectables,
                                                		new ArrayList(),
                                                		supplierCondition.toString(),
                                                		"",
                                                		null, null, null);

            // On a null result no selection keys are written and both range lists stay empty.
            if(relatedSubsidiaries != null)
            {
                rangeValues.add("");
                rangeDisplayValues.add("");

                // All the edited order ids go to the product type filter, not just one.
                List filteredFactory = new CurrentAssortmentOrder().filterFactoryProductType(relatedSubsidiaries, null, objectIds);

                for(Iterator iterator = filteredFactory.iterator(); iterator.hasNext(); )
                {
                    Map valueMap = (Map)iterator.next();

                    Object value = valueMap.get("id");
                    Object rangeDisplayValue = valueMap.get("name");

                    // Values are added as read, so a missing id or name puts null at that position
                    // in the list.
                    rangeValues.add(value);
                    rangeDisplayValues.add(rangeDisplayValue);
                }

                // preselect the factory when it is the only one
                if(rangeValues.size() == 2)
                {
                    result.put("SelectedValues", rangeValues.get(1));
                    result.put("SelectedDisplayValues", rangeDisplayValues.get(1));
                }
                else
                {
                    result.put("SelectedValues", "");
                    result.put("SelectedDisplayValues", "");
                }
            }
        }
        else
        {
            result.put("SelectedValues", "");
            result.put("SelectedDisplayValues", "");

            rangeValues.add("");
            rangeDisplayValues.add("");
        }
        
        result.put("RangeValues", rangeValues);
        result.put("RangeDisplayValues", rangeDisplayValues);

        return result;
    }
}
