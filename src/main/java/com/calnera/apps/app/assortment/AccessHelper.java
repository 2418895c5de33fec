package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class AccessHelper {
    private static final String ROLE_PRODUCTION_AGENT = "ProductionAgent";
    private static final String ROLE_SENIOR_PRODUCTION_AGENT = "SeniorProductionAgent";

	public static boolean hasAccess(Context context, String[] args) 
    {
		try
	    {
	        //push context onto container
	        RunningState.begin(context);            

	    	String wc = "*";
	    	Map map = (Map)RunningState.getContainer().get("aaIdMapList");
	    	
	    	if(map != null && map.containsKey(args[0]))
	    	{
	    		return ((Boolean)map.get(args[0])).booleanValue();
	    	}
	    	
			boolean seasonalPlan = args != null && args.length == 3;
			boolean seniorProductionAgent = false;
			boolean productionAgent = false;
			
			if (seasonalPlan) {
				seniorProductionAgent = ROLE_SENIOR_PRODUCTION_AGENT.equalsIgnoreCase(args[1]);				
				productionAgent = ROLE_PRODUCTION_AGENT.equalsIgnoreCase(args[1]);
			}
			
			if (!seasonalPlan || (!productionAgent && !seniorProductionAgent)) {
				String id = new GetSuperDataForAccessHelper().retrieveData(args[0]);
				if (id == null || id.length() == 0)
					return false;			
			    FilterCondition filter = new FilterCondition();
			    filter.addCondition(LogicalOperator.NONE, new FilterCondition(new FilterColumn(new ExpressionBuilder().id().toString()), ConditionOperator.EQUAL, id));
				boolean hasAccess = (new FindObject(AAConstants.TYPE_SEASONAL_PLAN, wc, wc ,Vaults.E_SERVICE_PRODUCTION, filter.toString(), new String[] {"id"}).getSelectableResults().size() > 0);
		    	if(map != null)
		    	{
		    		map.put(args[0], hasAccess);
		    	}
				return hasAccess;
			}
	            
			String memberExpr = new ExpressionBuilder().to(AAConstants.MEMBER).from().id().toString();
			String assignedBuyerExpr = new ExpressionBuilder().from(AAConstants.ASSIGNEDBUYER).to().id().toString();
			String purchaseClassManagerExpr = new ExpressionBuilder().from(AAConstants.PURCHASECLASSMANAGER).to().id().toString();
			
			String personIdExpr = new ExpressionBuilder().id().toString().toString();

			String informationSelects[] = { personIdExpr, memberExpr, assignedBuyerExpr, purchaseClassManagerExpr };
			
			List results = new FindObject("Person", RunningState.getUser().getUserName() , "-" ,Vaults.E_SERVICE_PRODUCTION, "", informationSelects).getSelectableResults();
			
			String vMemberList = "", vAssignedBuyerList = "", vPurchaseClassManagerList = "", personIdList = "";

			for (Iterator itr = results.iterator(); itr.hasNext();) {
				Map mp = (Map)itr.next();
				vMemberList = (String)mp.get(memberExpr);
				vAssignedBuyerList = (String)mp.get(assignedBuyerExpr);
				vPurchaseClassManagerList = (String)mp.get(purchaseClassManagerExpr);
				personIdList = (String)mp.get(personIdExpr);
			}
			
			// multi-valued select results are separated by the BEL character
			String separator = "\u0007";	
			FilterCondition filter = new FilterCondition();
			FilterCondition productionAgentAndPOFilter = new FilterCondition();
			FilterCondition productionAgentCompositeFilter = new FilterCondition();
			
			String filterStatement = null;
			if (AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION.equals(args[2])) {
			    filterStatement = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().id().toString();
			} else {
				filterStatement = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().id().toString();
			}
			FilterCondition assortmentOrderExistanceFilter = new FilterCondition(new FilterColumn(filterStatement), ConditionOperator.EQUAL, args[0]);
			
			String ownerExpr = new ExpressionBuilder().owner().toString();
			FilterCondition ownerFilter = new FilterCondition(new FilterColumn(ownerExpr), ConditionOperator.EQUAL, RunningState.getUser().getUserName());
			
            String poExpr = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();
            FilterCondition memberCompositeFilter = new FilterCondition();
            if (vMemberList != null && vMemberList.length() > 0) {
            	String[] memberArray = vMemberList.split(separator);
            	int count = memberArray.length;
            	for (int i = 0; i < count; i++) 
            		memberCompositeFilter.addCondition(((i == 0) ? LogicalOperator.NONE : LogicalOperator.OR), new FilterCondition(new FilterColumn(poExpr), ConditionOperator.EQUAL, memberArray[i]));
            	memberCompositeFilter.setComposite(true);
            }
				
            productionAgentCompositeFilter.addCondition(LogicalOperator.NONE, memberCompositeFilter);

			FilterCondition rolePAAndBuyerCompositeFilter = null;
			if (productionAgent) {			
				FilterCondition buyerCompositeFilter = new FilterCondition();
				ExpressionBuilder filterBuilder = new ExpressionBuilder().from(AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT);
				filterStatement = filterBuilder.toString();
				FilterCondition POAsdSelectedExpression = new FilterCondition(new FilterColumn(filterStatement), ConditionOperator.EQUAL, "False");
				String POAsdIdExpr = new ExpressionBuilder().from(AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT).to().id().toString();
	            FilterCondition pmCompositeFilter = new FilterCondition();
	            if (vPurchaseClassManagerList != null && vPurchaseClassManagerList.length() > 0) {
	            	String[] pmArray = vPurchaseClassManagerList.split(separator);
	            	int count = pmArray.length;
	            	for (int i = 0; i < count; i++) 
	            		pmCompositeFilter.addCondition(((i == 0) ? LogicalOperator.NONE : LogicalOperator.OR), new FilterCondition(new FilterColumn(POAsdIdExpr), ConditionOperator.EQUAL, pmArray[i]));
	            }
	            if (vAssignedBuyerList != null && vAssignedBuyerList.length() > 0) {
	            	String[] buyerArray = vAssignedBuyerList.split(separator);
	            	int count = buyerArray.length;
	            	for (int i = 0; i < count; i++)
	            		buyerCompositeFilter.addCondition(((i == 0) ? LogicalOperator.NONE : LogicalOperator.OR), new FilterCondition(new FilterColumn(POAsdIdExpr), ConditionOperator.EQUAL, buyerArray[i]));
	            }
	            rolePAAndBuyerCompositeFilter = new FilterCondition();
	            rolePAAndBuyerCompositeFilter.addCondition(LogicalOperator.NONE, POAsdSelectedExpression);
	            if (buyerCompositeFilter.toString().length() > 0)
	            	rolePAAndBuyerCompositeFilter.addCondition(LogicalOperator.OR, buyerCompositeFilter);
	            if (pmCompositeFilter.toString().length() > 0)
	            	rolePAAndBuyerCompositeFilter.addCondition(LogicalOperator.OR, pmCompositeFilter);
	            rolePAAndBuyerCompositeFilter.setComposite(true);
	            
				productionAgentCompositeFilter.addCondition(LogicalOperator.AND, rolePAAndBuyerCompositeFilter);
				productionAgentCompositeFilter.setComposite(true);
			}
			
            productionAgentAndPOFilter.addCondition(LogicalOperator.NONE, ownerFilter);
            productionAgentAndPOFilter.addCondition(LogicalOperator.OR, productionAgentCompositeFilter);
            productionAgentAndPOFilter.setComposite(true);
			
			filter.addCondition(LogicalOperator.NONE,assortmentOrderExistanceFilter);
			filter.addCondition(LogicalOperator.AND,productionAgentAndPOFilter);
			Boolean hasAccess = new GetAODataWithSuperUser(filter.toString()).getResult();
	    	if(map != null)
	    	{
	    		map.put(args[0], hasAccess);
	    	}
			return hasAccess;
	    }
	    finally
	    {
	        //pop the context off the container
	        RunningState.end();
	    }

	}
}
