/*
 * Builds the choice list for a Factory table column and decides which factory stays selected for
 * the row. execute takes the row's object id from the program map and turns the Supplier cell into
 * an id with getCurrentLinkId. When that value is not in id form, it uses the supplier connected
 * to the order over the FG supplier relationship instead. A company then has to pass one combined
 * filter: state Active, an FG Factory capability, an Active Subsidiary or Subcontractor status and
 * a link to the order's brand facility. The matches go through
 * CurrentAssortmentOrder.filterFactoryProductType and follow a blank first entry, and the current
 * Factory id is kept only if it is among them.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.actions.data.ReloadColumnRange;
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

public class ReloadColumnFactoryRange extends ReloadColumnRange
{
    private static final String FIELD_NAME_SUPPLIER = "Supplier";
    private static final String FIELD_NAME_FACTORY = "Factory";

    public Serializable execute()
    {
        HashMap result = new HashMap();

        StringList rangeValues = new StringList();
        StringList rangeDisplayValues = new StringList();

        // The objectId from the row map names the assortment order that every query below starts
        // from, and it is also passed to the product type filter.
        HashMap rowMap = (HashMap)getProgramMap().get("rowValues");
        String objectId = (String)rowMap.get("objectId");
        SurrogateObject assortmentOrder = new SurrogateObject(objectId);

        // A null or empty Supplier cell becomes an empty string, and a link cell becomes the id
        // taken from its first argument.
        String supplierId = this.getCurrentLinkId(getColumnValue(FIELD_NAME_SUPPLIER));
        
        // a non-empty supplier value that is not an object id is replaced by the connected FG supplier
        if(supplierId != null && supplierId.length() > 0 && !supplierId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}"))
        {
        	// Example: a four-part numeric value such as 1234.56.7.890 is kept as it is, while a
        	// plain supplier name fails the pattern and is replaced by the id read from the
        	// order's FG supplier relationship.
        	supplierId = assortmentOrder.getData(new ExpressionBuilder()			
        									.from(AOConsts.REL_FG_SUPPLIER)
        									.to().id().toString());
        }
        
        String factoryDisplayValues = "";
        String factoryId = getCurrentLinkId(getColumnValue(FIELD_NAME_FACTORY));

        // Without a supplier no query runs: the range holds only a blank entry, and the Factory id
        // read above is returned unchanged with an empty display value.
        if(supplierId != null && supplierId.trim().length() > 0)
        {
            // Collects the whole where-clause for the related-company query; the first term is
            // added with NONE and each later term with AND.
            FilterCondition supplierCondition = new FilterCondition();

            // filter subsidiaries that connect with supplier and brand
            String brandFacilityIdExpr = new ExpressionBuilder()
                    .from(AOConsts.REL_ASSORTMENT_ORDER)
                    .to()
                        .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
                        .to()
                            .to(ApparelSourcingDomainConstants.REL_COMPANY_PRODUCT)
                            .from().id().toString();

            // current selects the company's state, so this first term keeps only companies whose
            // state is Active.
            ExpressionBuilder currentExpr = new ExpressionBuilder();
            currentExpr.current();
            FilterCondition brandFacilityIdCondition = new FilterCondition(currentExpr.toString(),
                                                                            ConditionOperator.EQUAL,
                                                                            "Active");

            supplierCondition.addCondition(LogicalOperator.NONE,
                                            brandFacilityIdCondition);

            // filter FG factory capability
            ExpressionBuilder soleExpr = new ExpressionBuilder();
            // Requires a Capability relationship to an object named FG Factory.
            soleExpr.from(AOConstants.REL_CAPABILITY)
                    .to()
                    .name();
            FilterCondition condition = new FilterCondition(soleExpr.toString(), ConditionOperator.EQUAL, "FG Factory");

            supplierCondition.addCondition(LogicalOperator.AND, condition);

            // Holds the two relationship status checks joined with OR and is then added to
            // supplierCondition as a single AND term, so a company passes when either its
            // Subsidiary or its Subcontractor relationship has an Active status attribute.
            FilterCondition relationshipCheckCondition = new FilterCondition();

            ExpressionBuilder subsidiaryExpr = new ExpressionBuilder();
            subsidiaryExpr.to(SupplierConstants.REL_SUBSIDIARY)
                    .attribute(AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);

            condition = new FilterCondition(subsidiaryExpr.toString(),
                                            ConditionOperator.EQUAL,
                                            "Active");

            relationshipCheckCondition.addCondition(LogicalOperator.NONE, condition);

            ExpressionBuilder subcontractorExpr = new ExpressionBuilder();
            subcontractorExpr.to(SupplierExtConstants.REL_SUBCONTRACTOR)
            .attribute(AOConstants.ATTR_SUPPIER_FACTORY_RELATIONSHIP_STATUS);

    		condition = new FilterCondition(subcontractorExpr.toString(), ConditionOperator.EQUAL, "Active");
    		relationshipCheckCondition.addCondition(LogicalOperator.OR, condition);

            relationshipCheckCondition.setComposite(true);

            supplierCondition.addCondition(LogicalOperator.AND, relationshipCheckCondition);

            // getData returns a map keyed by the expression string itself, which is why
            // brandFacilityIdExpr is also the lookup key below.
            List slectList = new ArrayList();

            slectList.add(brandFacilityIdExpr);
            Map objectData = assortmentOrder.getData(slectList);

            String brandFacilityId = (String)objectData.get(brandFacilityIdExpr);

            // Limits companies to those whose Brand Facility relationship points at the brand
            // facility found for this order.
            FilterCondition brandFacilityCondition = new FilterCondition(new ExpressionBuilder()
                                                                        .from(SupplierConstants.REL_BRAND_FACILITY)
                                                                        .to().id().toString(),
                                                                        ConditionOperator.EQUAL,
                                                                        brandFacilityId);

            supplierCondition.addCondition(LogicalOperator.AND, brandFacilityCondition);

            // get supplier
            SurrogateObject supplier = SurrogateObjectFactory.getInstance().newInstance(supplierId);

        	String productTypeExpr = new ExpressionBuilder().attribute(AOConstants.ATTR_PRODUCT_TYPE);
        	String relPattern = SupplierConstants.REL_SUBSIDIARY + "," + SupplierExtConstants.REL_SUBCONTRACTOR;

            List objectSelectables = new ArrayList();

            // id and name become the range values and labels; the product type attribute is
            // selected for filterFactoryProductType.
            objectSelectables.add("id");
            objectSelectables.add("name");
            objectSelectables.add(productTypeExpr);

        	// Follows both relationship names from the supplier in one query, with
        	// supplierCondition as the object where-clause and an empty relationship where-clause,
        	// returning one map per matching company.
        	List relatedSubsidiaries = supplier.getRelatedObjects(relPattern,
                                                		SupplierConstants.TYPE_COMPANY,
                                                		true, true, 0,
                                                		objectSelectables,
                                                		new ArrayList(),
                                                		supplierCondition.toString(),
                                                		"",
                                                		null, null, null);


            // A null result leaves both range lists empty, without even the blank entry, and keeps
            // the Factory id as read.
            if(relatedSubsidiaries != null)
            {
                rangeValues.add("");
                rangeDisplayValues.add("");

                // Only the companies that the product type filter returns for this row's order
                // reach the range.
                List filteredFactory = new CurrentAssortmentOrder().filterFactoryProductType(relatedSubsidiaries, null, objectId);

                boolean factoryFound = false;
                for(Iterator iterator = filteredFactory.iterator(); iterator.hasNext(); )
                {
                    Map valueMap = (Map)iterator.next();

                    String value = (String)valueMap.get("id");
                    String rangeDisplayValue = (String)valueMap.get("name");

                    rangeValues.add(value);
                    rangeDisplayValues.add(rangeDisplayValue);
                    
                    if(value != null && value.equals(factoryId))
                    {
                    	factoryDisplayValues = rangeDisplayValue;
                    	factoryFound = true;
                    }
                }

                // keep the current factory only if it is in the range
                if(!factoryFound)
                {
                	// Example: after the supplier changes, an old factory id that the query no
                	// longer returns is cleared, so the selection becomes blank instead of
                	// pointing outside the range.
                	factoryId = "";
                }
            }
        }
        else
        {
            rangeValues.add("");
            rangeDisplayValues.add("");
        }
        
        result.put("SelectedValues", factoryId);
        result.put("SelectedDisplayValues", factoryDisplayValues);

        result.put("RangeValues", rangeValues);
        result.put("RangeDisplayValue", rangeDisplayValues);

        return result;
    }
    
    // extracts the object id from a link's first argument, or returns plain values unchanged
    private String getCurrentLinkId(String str)
    {
        String result = "";
        if(str != null && str.length() > 0)
        {
            // Only text that begins with <a is parsed; any other non-empty value, such as an id
            // already in plain form, is returned unchanged.
            if (str.indexOf("<a") == 0) {

                int beginIndex = str.indexOf('(');
                int endIndex = str.indexOf(')');

                String argument;
                String[] argumentsArr;

                // The ( must come after the start and at least one character must sit before the
                // ); otherwise the result stays empty.
                if( beginIndex > 0 && endIndex > beginIndex+1) {
                    argument = str.substring(beginIndex + 1, endIndex);

                    argumentsArr = argument.split(",");

                    // A link whose argument list has two or fewer comma-separated parts also
                    // yields an empty string.
                    if( argumentsArr.length > 2) {
                        argumentsArr = argumentsArr[0].split("=");

                        String subString = argumentsArr[1].substring(0, argumentsArr[1].length()-1);
                        result = subString.replaceAll("['\"]","");
                    }
                }
            } else {
                result = str;
            }
        }
        return result;
    }
}
