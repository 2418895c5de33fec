/*
 * Looks up the sourcing division and department for an object by following one relationship from
 * it. For the division, it then climbs a chain of parent organisation objects until it reaches a
 * buyer desk. Both lookups use the relationship name and direction given to the constructor and
 * ask for id, name and type on each hop.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.poa.POAConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSourcingDivDept {
	private String objectId = null;
	private String relName = null;
	private boolean isFrom = false;
	
	public GetSourcingDivDept(String objId, String objRelationShipName, boolean bFrom) {
		objectId = objId; 
		relName = objRelationShipName;
		isFrom = bFrom;
		
	}
	
	public GetSourcingDivDept() {
	}
	
	/**
	 * Returns "" for an agent and the object's own name for a buyer desk. Otherwise it walks
	 * upward hop by hop and returns the name of the first buyer desk found, or "" if the walk ends
	 * first.
	 */
	public String getSourcingDivision() {
		SurrogateObject assortmentObject = new SurrogateObject(objectId); 
		List<String> objectSelects =  new ArrayList<String>();
		objectSelects.add("id");
		objectSelects.add("name");
		objectSelects.add("type");
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");
		Map currentMap = assortmentObject.getRelatedObject(relName, isFrom, objectSelects, relSelects);
		
		String nextId = "";
		String attrValue = "";
		String currentType = "";
		if(currentMap != null && currentMap.size()>0 ) {
			nextId = (String)currentMap.get("id");
			attrValue = (String)currentMap.get("name");
			currentType = (String)currentMap.get("type");
			// These top-level checks compare type names ignoring case, so only these exact types
			// match here; the parent lookup uses isKindOf instead.
			if(POAConstants.TYPE_AGENT.equalsIgnoreCase(currentType)) {
				return "";
			}else if(POAConstants.TYPE_BUYER_DESK.equalsIgnoreCase(currentType)) {
				return  attrValue; 
			}
			// Each pass replaces nextId with the parent's id, and the loop ends when a buyer desk
			// is found or the parent lookup returns null. For example, purchase class P whose
			// parent class Q is assigned to desk D yields D's name after two hops.
			while (nextId.length() >0) {
				Map nextMap = getParentDomainObjectMap(nextId, objectSelects, relSelects);
				if(nextMap != null) {
					String nextName = (String)nextMap.get("name");
					String nextType = (String)nextMap.get("type");
					nextId = (String)nextMap.get("id");
					if(POAConstants.TYPE_BUYER_DESK.equalsIgnoreCase(nextType)) {
						return nextName;
					}
				}else {
					nextId = "";
				}
			}
		}
		return "";
	}
	
	/**
	 * Returns the directly related object's name, or "" if there is none or it is an agent or a
	 * buyer desk.
	 */
	public String getSourcingDepartment() {
		SurrogateObject assortmentObject = new SurrogateObject(objectId); 
		List<String> objectSelects =  new ArrayList<String>();
		objectSelects.add("id");
		objectSelects.add("name");
		objectSelects.add("type");
		List<String> relSelects = new ArrayList<String>();
		relSelects.add("id[connection]");
		Map currentMap = assortmentObject.getRelatedObject(relName, isFrom, objectSelects, relSelects);
		
		String nextId = "";
		String attrValue = "";
		String currentType = "";
		if(currentMap != null && currentMap.size()>0 ) {
			attrValue = (String)currentMap.get("name");
			currentType = (String)currentMap.get("type");
			if(POAConstants.TYPE_AGENT.equalsIgnoreCase(currentType)) {
				return "";
			}else if(POAConstants.TYPE_BUYER_DESK.equalsIgnoreCase(currentType)) {
				return  ""; 
			}
			return attrValue;
		}
		return "";
	}
	/**
	 * Gives the next object up: null for agents and production offices; for a buyer desk, the
	 * first agent it buys for; for a purchase class, the first buyer desk it is assigned to, else
	 * its first parent purchase class; null otherwise. Only the first related row is used when
	 * there are several.
	 */
	private Map<String, String> getParentDomainObjectMap(String objectId, List<String> objectSelects, List<String> relSelects) {
		SurrogateObject shortSupplierObject = new SurrogateObject(objectId);
		if(!shortSupplierObject.isKindOf(POAConstants.TYPE_AGENT) &&
				!shortSupplierObject.isKindOf(POAConstants.TYPE_PRODUCTION_OFFICE)) {
			if(shortSupplierObject.isKindOf(POAConstants.TYPE_BUYER_DESK)) {
				List<Map> agents = shortSupplierObject.getRelatedObjects(POAConstants.REL_BUYS_FOR,
						POAConstants.TYPE_AGENT, false, true, 1, objectSelects, relSelects, "", "", "", "", null);
					if(agents != null && agents.size() >0 ) {
					return agents.get(0);
				}
				
			}else if(shortSupplierObject.isKindOf(POAConstants.TYPE_PURCHASE_CLASS)) {
				List<Map> buyerDesks = shortSupplierObject.getRelatedObjects(POAConstants.REL_ASSIGNED_TO_BUYER_DESK, 
						POAConstants.TYPE_BUYER_DESK, true, false, 0, objectSelects, relSelects, "", "", "", "", null);
					if(buyerDesks != null && buyerDesks.size() >0 ) {
					return buyerDesks.get(0);
				}
				List<Map> parentClasses = shortSupplierObject.getRelatedObjects(POAConstants.REL_PURCHASS_SUB_CLASS, 
						POAConstants.TYPE_PURCHASE_CLASS, true, false, 1, objectSelects, relSelects, "", "", "", "", null);
				
				if(parentClasses != null && parentClasses.size() >0 ) {
					return parentClasses.get(0);
				}
			}
		}else {
			return null;
		}
		return null;
	}
	

}
