/*
 * For a division or department object, lists the buyer desks linked by the buys-for relationship
 * that matter to the logged-in person. A desk counts when the person is one of its assigned buyers
 * or manages a purchase class assigned to it. getBuyerDesk calls getPurchaseClass once per desk.
 * Both methods add a "selectable" string of "True" or "False" to each result map, which marks
 * whether the person has the direct role on that object.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.poa.POAConstants;
import com.calnera.apps.common.Person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class AssortmentDivDeptHierarchy{
	private static final String RELATINOSHIP_SCHEMA_BUYS_FOR = POAConstants.REL_BUYS_FOR;
	private static final String TYPE_SCHEMA_BUYER_DESK = POAConstants.TYPE_BUYER_DESK;
	private static final String RELATIONSHIP_SCHEMA_ASSIGNED_TO_BUYER_DESK = POAConstants.REL_ASSIGNED_TO_BUYER_DESK;
	private static final String TYPE_SCHEMA_PURCHASE_CLASS = POAConstants.TYPE_PURCHASE_CLASS;
	
	/**
	 * Each returned map holds id, name, level and the assigned-buyer ids. The result is an empty
	 * list, never null, when nothing qualifies.
	 */
	public ArrayList<Map<String, String>> getBuyerDesk(Context context, String divDept_Id) throws Exception {
		String logged_In_UserId = Person.getPerson(context).getId();
		ArrayList selectables = new ArrayList(); 
		// The same expression string is both requested as a select and used below as the key to
		// read the value back from each desk map.
		String assignedBuyerListBuyerDesk = new ExpressionBuilder().to(AAConstants.ASSIGNEDBUYER).from().id().toString();
		selectables.add("id");
		selectables.add("name");
		selectables.add("level");
		selectables.add(assignedBuyerListBuyerDesk);
		
		String sObjectWhereClause = "";
		SurrogateObject surrogateObject = new SurrogateObject(divDept_Id);
		List mlBuyerDesk = null;
		
		ArrayList buyerDeskFinalList = new ArrayList();
		if(surrogateObject != null)
		{
			mlBuyerDesk = surrogateObject.getRelatedObjects(RELATINOSHIP_SCHEMA_BUYS_FOR, 
					TYPE_SCHEMA_BUYER_DESK, 
					true, 
					false, 
					1, 
					selectables, 
					null, 
					sObjectWhereClause, 
					null, 
					null, 
					null, 
					null);
		
			if(mlBuyerDesk != null && mlBuyerDesk.size() > 0)
			{
				for(Iterator itrBuyerDesk = mlBuyerDesk.iterator();itrBuyerDesk.hasNext();)
				{
					Map buyerDeskMap = (Map) itrBuyerDesk.next();
					// Runs one purchase-class query per desk, even for desks where the person is
					// already an assigned buyer.
					ArrayList mlResultsPurchaseClass = getPurchaseClass(context, (String)buyerDeskMap.get("id"));
					Object assignedBuyerOnBuyerDeskObj = buyerDeskMap.get(assignedBuyerListBuyerDesk);
					// The assigned-buyer value can carry several ids in one string, so membership
					// is tested with indexOf instead of equality.
					String assignedBuyerOnBuyerDesk = assignedBuyerOnBuyerDeskObj!=null?assignedBuyerOnBuyerDeskObj.toString():null;
					
					boolean isAssigned = (assignedBuyerOnBuyerDesk != null && assignedBuyerOnBuyerDesk.indexOf(logged_In_UserId) > -1);
					if (isAssigned) 
					{
						buyerDeskMap.put("selectable", "True");
					} 
					else 
					{
						buyerDeskMap.put("selectable", "False");
					}
					
					// A desk whose buyers exclude the person is still kept, marked "False", if it
					// has a purchase class the person manages. A desk with neither link is
					// dropped.
					if(isAssigned || (mlResultsPurchaseClass != null && mlResultsPurchaseClass.size() > 0))
					{
						buyerDeskFinalList.add(buyerDeskMap);
					}
				}
			}
		}
		return buyerDeskFinalList;
	}
	
	/**
	 * Returns purchase classes under one buyer desk that the logged-in person manages. Only maps
	 * that pass the manager check are added, so every returned map is marked "True".
	 */
	public ArrayList<Map<String, String>> getPurchaseClass(Context context, String buyerDesk_Id) throws Exception {
		String logged_In_UserId = Person.getPerson(context).getId();
		ArrayList selectables = new ArrayList(); 
		String purchaseClassManager_Expression = new ExpressionBuilder().to(AAConsts.REL_PURCHASE_CLASS_MANAGER).from().id().toString();
		selectables.add("id");
		selectables.add("name");
		selectables.add("level");
		selectables.add(purchaseClassManager_Expression);
		// Builds a where clause of the form manager-expression==personId, which limits the related
		// objects the query fetches.
		StringBuilder strObjectWhereClause = new StringBuilder();
		strObjectWhereClause.append(purchaseClassManager_Expression);
		strObjectWhereClause.append("==");
		strObjectWhereClause.append(logged_In_UserId);
		String sObjectWhereClause = strObjectWhereClause.toString();

		SurrogateObject surrogateObject = new SurrogateObject(buyerDesk_Id);
		List mlPurchaseClasses = null;
		ArrayList mlResultsPurchaseClass = new ArrayList();
		if(surrogateObject != null)
		{
			mlPurchaseClasses = surrogateObject.getRelatedObjects(RELATIONSHIP_SCHEMA_ASSIGNED_TO_BUYER_DESK, 
					TYPE_SCHEMA_PURCHASE_CLASS, 
					false, 
					true, 
					1, 
					selectables, 
					null, 
					sObjectWhereClause, 
					null, 
					null, 
					null, 
					null);
		
			if(mlPurchaseClasses != null && mlPurchaseClasses.size() > 0)
			{
				for(Iterator itrPC = mlPurchaseClasses.iterator();itrPC.hasNext();)
				{
					Map purchaseClassesMap = (Map) itrPC.next();
					Object purchaseClassManagerOnBayerDeskObj = purchaseClassesMap.get(purchaseClassManager_Expression);
					String purchaseClassManagerOnBayerDesk = purchaseClassManagerOnBayerDeskObj!=null?purchaseClassManagerOnBayerDeskObj.toString():null;
					// Rechecks each fetched map with a substring search, because the manager value
					// may hold several ids.
					boolean isPurchaseClassManager = (purchaseClassManagerOnBayerDesk != null && purchaseClassManagerOnBayerDesk.indexOf(logged_In_UserId) > -1);
					if (isPurchaseClassManager) 
					{
						purchaseClassesMap.put("selectable", "True");
					} 
					else 
					{
						purchaseClassesMap.put("selectable", "False");
					}
					
					if(isPurchaseClassManager)
					{
						mlResultsPurchaseClass.add(purchaseClassesMap);
					}
				}
			}
		}
		// Empty when the desk has no matching classes. getBuyerDesk relies only on the list's
		// size.
		return mlResultsPurchaseClass;
	}
}
