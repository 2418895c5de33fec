/*
 * Extends the common Part with supplier show/hide handling over a part's EBOM tree.
 * getListOfImmediateChildNodes lists the direct EBOM children. getResponsibilityforSupplier reads
 * the Design, Manufacturing, Supply and Testing responsibility relationships that one supplier
 * organization has to this part, and returns them as a map with a derived radioOption.
 * setDeleteNewRelationship takes the table rows (rowAllData), which hold a part id, a parentKey
 * and, under the supplier id, that supplier's choices. It makes the part's relationships from that
 * supplier match those choices by connecting, rewriting attributes or disconnecting. From there it
 * may call SubComponentGrantsOnShowHideParts to grant or revoke access for the supplier's
 * employees, and, at the root row, addSOVForSupplier or removeSOVAccess to add or delete ownership
 * entries on EBOM descendants.
 */
package com.calnera.apps.supplier;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Part with supplier show/hide behaviour; the context-bound instance is the part whose
 * relationships and EBOM tree are read or changed.
 */
public class Part extends com.calnera.apps.common.Part
{
    
	public Part()
    {
        super();
    }

    public Part(String id) throws Exception
    {
        super(id);
    }

    public Part(BusinessObject obj) throws Exception
    {
        super(obj);
    }

	
	/**
	 * Returns all the Components that belongs to a parent Component of type Part
	 *@param context the eMatrix context
	 *@return MapList Sub-parts related to this part through EBOM relationship
	 */	
	public MapList getListOfImmediateChildNodes(Context context) throws FrameworkException	{
		MapList childParts = new MapList();

		try	{
			// The license check runs inside the try, so a failed check also reaches the catch
			// below and is rethrown as a FrameworkException whose text is
			// "getListOfImmediateChildNodes: Error" followed by the cause's toString.
			ComponentsUtil.checkLicenseReserved(context, "ENO_SUP_TP");
			
			StringList partSelects = new StringList(6);
			partSelects.addElement(SELECT_ID);
			partSelects.addElement(SELECT_NAME);
			partSelects.addElement(SELECT_REVISION);
			partSelects.addElement(SELECT_TYPE);
			partSelects.addElement(SELECT_DESCRIPTION);
			partSelects.addElement(SELECT_CURRENT);

			// Selects the ids of each child's own EBOM children. Registering the select in
			// DomainObject's static MULTI_VALUE_LIST makes a child with several children return
			// all their ids as a list. The list is shared with every other caller in the process.
			String dispositionSelect = "from[" + RELATIONSHIP_EBOM + "].to.id";
			DomainObject.MULTI_VALUE_LIST.add(dispositionSelect);
			partSelects.add(dispositionSelect);
			
			StringList relSelects = new StringList(1);
			relSelects.addElement(SELECT_RELATIONSHIP_ID);
			
			// Direction from with recursion level 1 returns only the parts this part points to
			// through EBOM, one map per child, each holding the six object selects plus the
			// connection id.
			childParts = this.getRelatedObjects(context,				
									RELATIONSHIP_EBOM,
									TYPE_PART,
									partSelects,		// objectSelects
									relSelects,			// relationshipSelects
									false,				// to direction
									true,				// from direction
									(short) 1,			// recursion level
									null,				// object where clause
									null);				// relationship where clause

			// The rows are not filtered; each returned child map gets show = "true" before the
			// list goes back.
			Iterator it = childParts.iterator();
			Map nextMap = null;
			while(it.hasNext()) {
				nextMap = (Map) it.next();
				nextMap.put("show","true");
			}
		}
		catch(Exception e)
		{
			throw new FrameworkException("getListOfImmediateChildNodes: Error"+e);
		}
		return childParts;				
    }
	/**
	 * Returns a map keyed by responsibility relationship name, whose values are the
	 * ShowSubComponents attribute of that relationship from the organization whose id equals
	 * supplier. It can also hold "Levels" (the SubComponentLevel attribute) and "radioOption"
	 * ("Show" or "Hide"). If supplier is null or matches no related organization, the map comes
	 * back empty.
	 */
	public HashMap getResponsibilityforSupplier(Context context, String supplier) throws FrameworkException{
		String orgTypeDesign = PropertyUtil.getSchemaProperty(context, "type_Organization");
		String attrChooser = PropertyUtil.getSchemaProperty(context, "attribute_ShowSubComponents");
		String attrSubLevel = PropertyUtil.getSchemaProperty(context, "attribute_SubComponentLevel");
		String relResponSupply = PropertyUtil.getSchemaProperty(context, "relationship_SupplyResponsibility");
		String relResponTesting = PropertyUtil.getSchemaProperty(context, "relationship_TestingResponsibility");
		String relResponDesign = RELATIONSHIP_DESIGN_RESPONSIBILITY;
		String relResponManuf = RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;
		
		String selRalAttribChooser = "attribute[" + attrChooser + "]";
		String selRalSubLevel = "attribute[" + attrSubLevel + "]";
		
		// One pattern covers all four responsibility relationship types, so a single expand finds
		// every responsibility link at once.
		Pattern patternTypes = new Pattern(orgTypeDesign);
		Pattern patternRels = new Pattern(relResponDesign);
		patternRels.addPattern(relResponManuf);
		patternRels.addPattern(relResponSupply);
		patternRels.addPattern(relResponTesting);
		
		StringList slObjSelects = new StringList(DomainConstants.SELECT_ID);
		
		StringList slRelSelects = new StringList(selRalAttribChooser);
		
		slRelSelects.addElement(selRalSubLevel);

		// Direction to with recursion 1 returns the Organization objects that point at this part;
		// the relationship selects carry the chooser and level attributes of each connection.
		MapList compList = this.getRelatedObjects(context,
				patternRels.getPattern(), // relationship pattern
				patternTypes.getPattern(), // object pattern
				slObjSelects, // object selects
				slRelSelects, // relationship selects
				true, // to direction
				false, // from direction
				(short) 1, // recursion level
				null, // where clause
				null);
		Iterator objectItr = compList.iterator();
		Map obj = null;
		String id  = "";
		HashMap viewVal = new HashMap();
		String flag = null;
		
		
		while (objectItr.hasNext()) {
			obj = (Map) objectItr.next();
			id = (String) obj.get(DomainConstants.SELECT_ID);
			// Only connections from the requested supplier are kept; links from other
			// organizations are skipped.
			if(id!= null && id.equals(supplier)){
				// The "relationship" key of each row holds the relationship type name, which
				// decides the key the attribute value is stored under below.
				String nextType = (String) obj.get("relationship");
				if(nextType == null)
				  nextType = "";
				// Each matching connection with a nonempty level overwrites "Levels", so when
				// several connections carry a level, the last one read is kept.
				String subLevelVal = (String)obj.get(selRalSubLevel);
                if(subLevelVal!= null && !"".equals(subLevelVal)) {
                	viewVal.put("Levels",subLevelVal);
                }	
				// For example, a Design Responsibility connection with the chooser "All Levels"
				// stores {Design Responsibility: All Levels}; a Supply connection with "None" adds
				// its own entry under the supply name.
				if (nextType.equals(relResponDesign)){
					viewVal.put(relResponDesign, (String) obj.get(selRalAttribChooser));
				}
				else if (nextType.equals(relResponManuf)){
					viewVal.put(relResponManuf, (String) obj.get(selRalAttribChooser));
				}
				else if (nextType.equals(relResponSupply)){
					viewVal.put(relResponSupply, (String) obj.get(selRalAttribChooser));
				}
				else if(nextType.equals(relResponTesting)){
					viewVal.put(relResponTesting, (String) obj.get(selRalAttribChooser));
				}
			 }
			}
		// When no connection matched, no radioOption is added, because flag is never assigned in
		// this method.
		if(viewVal.size() == 0 ){
			if("true".equals(flag)) {
		     viewVal.put("radioOption", "Hide");
			}
		}
		else if(viewVal.size()>0){
			// The first nonempty relationship value in the HashMap iteration decides; the "Levels"
			// count is not one. Any value other than "All Levels" gives "Hide".
			Iterator<String> iter = viewVal.keySet().iterator();
			String value = null;
			while(iter.hasNext()){
				String key = iter.next();
				value = "Levels".equals(key) ? null : (String) viewVal.get(key);
				if(value != null && !"".equals(value)) {
					viewVal.put("radioOption",value.equals("All Levels")? "Show" : "Hide");
					break;
				}
			}
		}
		return viewVal;
	}

	
	/**
	 * Applies one supplier's choices from the table to this part's responsibility relationships
	 * from that supplier; uniqueId is the supplier organization id and the key of its sub-map in
	 * each row. The action depends on row 0's radioOption (mainOption), on whether this part has a
	 * row (pos), on the parent row's choice (parentVal) and on nodeLevel. Any exception has its
	 * stack printed and is rethrown as a FrameworkException carrying only its message.
	 */
	public void setDeleteNewRelationship(Context context, String uniqueId, MapList rowAllData, int nodeLevel) throws FrameworkException{
		try {
			ComponentsUtil.checkLicenseReserved(context, "ENO_SUP_TP");
			
			String useGrantsOption = FrameworkProperties.getProperty("emxSupplierCentral.GetSubComponentsForReusedParts.useGrantsOption");

			// pos is the index of the row whose "id" is this part; the checks below treat a
			// negative value as this part having no row in the table.
			int pos = SupplierUtil.locateObject(rowAllData, "id", getObjectId(context));
			Map mapParent = null;
			Map parentvalue = null;
			Map newData = null;
			String parentVal = null;
			String parentKey = null; 
			if(pos >= 0){
				parentvalue = (Map)rowAllData.get(pos);
				// mapParent, this row's map for the supplier, stays null when pos is negative, and
				// it is read only on paths that require pos >= 0 or nodeLevel 0.
				mapParent = (Map) parentvalue.get(uniqueId);
				//below lines for Parent's Parent
				parentKey = (String)parentvalue.get("parentKey"); 
				if(parentKey != null && !"".equals(parentKey)){
				  newData = (Map)rowAllData.get(SupplierUtil.locateObject(rowAllData, "uniqueId", parentKey));
				  parentVal = (String) ((Map) newData.get(uniqueId)).get("radioOption");
				}
				// A parent set to custom "Levels" counts as "Show" when a child's choice is
				// compared with it below, so a child set to "Show" under it drops its own
				// relationship.
				if("Levels".equals(parentVal)) {
					parentVal ="Show";
				}
			}	   
			String strAttSubLevel 	  = PropertyUtil.getSchemaProperty(context, "attribute_SubComponentLevel");
			String strAttribChooser	  = PropertyUtil.getSchemaProperty(context, "attribute_ShowSubComponents");
			String strRelNameSupply   = PropertyUtil.getSchemaProperty(context, "relationship_SupplyResponsibility");
			String strRelNameTesting  = PropertyUtil.getSchemaProperty(context, "relationship_TestingResponsibility");
			String strTypeOrganization= DomainConstants.TYPE_ORGANIZATION;

			// The same four responsibility types as in getResponsibilityforSupplier. strReslist
			// fixes the order they are handled in: Manufacturing, Design, Supply, Testing.
			Pattern orgPattern = new Pattern(strTypeOrganization);
			Pattern relPattern = new Pattern(DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
			relPattern.addPattern(DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY);
			relPattern.addPattern(strRelNameSupply);
			relPattern.addPattern(strRelNameTesting);

			StringList strReslist = new StringList(DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
			strReslist.addElement(DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY);
			strReslist.addElement(strRelNameSupply);
			strReslist.addElement(strRelNameTesting);

			StringList objectSelects = new StringList();
			objectSelects.addElement(DomainObject.SELECT_ID);

			StringList rltSelects = new StringList();
			rltSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
			rltSelects.addElement("attribute[" + strAttribChooser + "]");
			rltSelects.addElement("attribute[" + strAttSubLevel + "]");

			MapList relationshipsList = this.getRelatedObjects(context,
					relPattern.getPattern(), //relationshipPattern
					orgPattern.getPattern(), //objectPattern
					objectSelects, //object selects
					rltSelects, //relationship selects
					true, //to direction
					false, //from direction
					(short) 1, //recursionLevel
					null, //objectWhere
					null);

			// Keeps only the connections from the organization uniqueId; a null uniqueId empties
			// the list, so later branches find nothing to update or disconnect.
			for (Iterator itrRelated = relationshipsList.iterator(); itrRelated.hasNext();) {
				Map relatedMap = (Map) itrRelated.next();
				if (uniqueId == null || !uniqueId.equals(relatedMap.get(DomainObject.SELECT_ID))) {
					itrRelated.remove();
				}
			}


			// Row 0 is taken as the root row; its radioOption and Levels drive the whole decision,
			// whatever row this part has.
			parentvalue = (Map)rowAllData.get(0);
			Map oldPartMap = (Map)parentvalue.get(uniqueId);
			String mainOption = (String)oldPartMap.get("radioOption");
			String level = (String)oldPartMap.get("Levels");
			
			String rowRadioOptionSelected = "";
			
            // Maps the root choice to the chooser attribute value: Show becomes "All Levels", Hide
            // becomes "None", and any other choice leaves it empty.
            if("Show".equals(mainOption)){
            	rowRadioOptionSelected ="All Levels";
            }
            else if("Hide".equals(mainOption)){
            	rowRadioOptionSelected ="None";
            }
            
    		// The outer else (root Show or Hide and no row for this part) disconnects every
    		// relationship from the supplier. Otherwise the inner test splits "Levels" handling
    		// from per-row Show/Hide handling.
    		if((!"Show".equals(mainOption) && !"Hide".equals(mainOption)) || (pos != -1)){
    			if((!"Show".equals(mainOption) && !"Hide".equals(mainOption)) || pos < 0  ){
    				// A part without a row under a root set to custom levels. Example with level
    				// "2": nodeLevel 3 is the first level past the limit and gets explicit
    				// relationships, while nodeLevel 0 to 2 fall to the else, which disconnects
    				// all of them. A non-numeric level throws NumberFormatException, which
    				// surfaces as the FrameworkException below.
    				if("Levels".equals(mainOption) && pos == -1){
    					int levelCount = Integer.parseInt(level);
    					if(nodeLevel > levelCount && nodeLevel == levelCount + 1){
    						if(nodeLevel == levelCount + 1){
    							for(Iterator iterator = strReslist.iterator(); iterator.hasNext();){
    								String relType = (String)iterator.next();
    								// Values here come from the root row's map, since this part
    								// has no row of its own.
    								String valueFromUi = (String)oldPartMap.get(relType);
    								Iterator itrRelationshipsList = relationshipsList.iterator();
    								boolean exitLoop = true;
    								while(itrRelationshipsList.hasNext()){
    									Map relationshipMap = (Map) itrRelationshipsList.next();
    									String relName = (String) relationshipMap.get("relationship");
    									String relId  = (String) relationshipMap.get("id[connection]");
    									// An existing connection for this type with a nonempty
    									// root value is demoted from "All Levels" to "None", and
    									// one with an empty root value is disconnected; either way
    									// no new connection is made for that type.
    									if(relType.equals(relName) && valueFromUi !=null && !"".equals(valueFromUi)){
    										exitLoop = false;
    										String alreadyAddedValue = (String)relationshipMap.get("attribute["+strAttribChooser +"]");
    										if(alreadyAddedValue.equals("All Levels")){
    											DomainRelationship.setAttributeValue(context, relId, strAttribChooser, "None"); 
    										}
    									}
    									else if(relType.equals(relName) && ( valueFromUi == null || "".equals(valueFromUi))){
    										exitLoop=false;
    										DomainRelationship.disconnect(context, relId); 
    									}
    								}
    								// Reached only when no connection of this type exists. The
    								// global RPE value is set to "true" just around the connect
    								// and then set back to "false"; no chooser attribute is
    								// written on the new connection.
    								if(exitLoop && valueFromUi !=null && !"".equals(valueFromUi)){
    									PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS","true");
    									addFromObject(context, new RelationshipType(relType), uniqueId); 
    									PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS","false");
    								}
    							}
    						}
    					}else{
    						Iterator itrRelationshipsList = relationshipsList.iterator();
    						while(itrRelationshipsList.hasNext())
    						{
    							Map relationshipMap = (Map) itrRelationshipsList.next();
    							String relId  = (String) relationshipMap.get("id[connection]");
    							DomainRelationship.disconnect(context, relId);
    						}
    					}
    				}
    				else if("Levels".equals(mainOption) && pos >= 0){
    					int levelCount = Integer.parseInt(level);
    					for(Iterator iterator = strReslist.iterator(); iterator.hasNext();){
    						String relType = (String)iterator.next();
    						String valueFromUi = (String)mapParent.get(relType);
    						Iterator itrRelationshipsList = relationshipsList.iterator();
    						boolean exitLoop = true;
    						while(itrRelationshipsList.hasNext()){
    							Map relationshipMap = (Map) itrRelationshipsList.next();
    							String relName = (String) relationshipMap.get("relationship");
    							String relId  = (String) relationshipMap.get("id[connection]");
    							if(relType.equals(relName) && valueFromUi !=null && !"".equals(valueFromUi)){
    								exitLoop = false;
    								//Checking if the user selects custom levels
    								if(valueFromUi.equals("Levels"))
    									rowRadioOptionSelected = "All Levels";
    								else
    									rowRadioOptionSelected = valueFromUi.equals("Show") ? "All Levels":"None";
    								String alreadyAddedValue = (String)relationshipMap.get("attribute["+strAttribChooser +"]");
    								//Disconnecting the overridded relationship
    								if(parentVal != null && !"".equals(parentVal) && parentVal.equals(valueFromUi)){
    									DomainRelationship.disconnect(context, relId); 
    								}
    								else{
    									if("Levels".equals(valueFromUi)){
    										rowRadioOptionSelected = "All Levels";
    										String alreadyAddedLevel  = (String)relationshipMap.get("attribute["+strAttSubLevel +"]");
    										// A missing stored level is read as -1, so any parsed
    										// count differs and is written. For example, root
    										// level "2" and an empty stored level give -1 ≠ 2, so
    										// "2" is set.
    										if(alreadyAddedLevel== null || "".equals(alreadyAddedLevel))
    											alreadyAddedLevel = "-1";
    										if(levelCount != Integer.parseInt(alreadyAddedLevel)){
    										  DomainRelationship.setAttributeValue(context, relId, strAttSubLevel, level); 
    										}
    									}
    									// The chooser attribute is written only when it differs
    									// from the value already stored, so unchanged rows cause
    									// no update.
    									if(alreadyAddedValue == null || !alreadyAddedValue.equals(rowRadioOptionSelected)){
    										DomainRelationship.setAttributeValue(context, relId, strAttribChooser, rowRadioOptionSelected); 
    									}
    								 }
    							}
    							else if(relType.equals(relName) && ( valueFromUi == null || "".equals(valueFromUi))){
    								exitLoop=false;
    								DomainRelationship.disconnect(context, relId); 
    							}
    						}
    						if(exitLoop && valueFromUi !=null && !"".equals(valueFromUi)){
    							 // A new connection is made only when this row's choice differs
    							 // from its parent's; a choice equal to the parent's creates
    							 // nothing.
    							 if(parentVal == null || "".equals(parentVal) || (!parentVal.equals(valueFromUi))){
    								 //Adding custom levels
    								 if("Levels".equals(valueFromUi)|| "Show".equals(valueFromUi)){
    									 // "Levels" and "Show" both create the relationship with
    									 // "All Levels"; "Levels" also writes the level count.
    									 DomainRelationship newRel = addFromObject(context, new RelationshipType(relType), uniqueId);
    									 newRel.setAttributeValue(context, strAttribChooser, "All Levels");
    									 if("Levels".equals(valueFromUi))
    									   newRel.setAttributeValue(context, strAttSubLevel, level);
                                    }
    								 else{
     									// Any other value ("Hide" or anything else) connects with
     									// the RPE value set to "true" around the call and writes
     									// no chooser attribute.
     									PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS","true");
     									addFromObject(context, new RelationshipType(relType), uniqueId);
     									PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS","false");
    								 }
    								
    							 }
    						}
    						
    					}
    				}
    			}else{
    				// Root set to Show or Hide and this part has a row: each type is reconciled
    				// with this row's own choice; "Show" gives "All Levels" and anything else
    				// gives "None".
    				for(Iterator iterator = strReslist.iterator(); iterator.hasNext();){
						String relType = (String)iterator.next();
						String valueFromUi = (String)mapParent.get(relType);
						Iterator itrRelationshipsList = relationshipsList.iterator();
						boolean exitLoop = true;
						while(itrRelationshipsList.hasNext()){
							Map relationshipMap = (Map) itrRelationshipsList.next();
							String relName = (String) relationshipMap.get("relationship");
							String relId  = (String) relationshipMap.get("id[connection]");
							if(relType.equals(relName) && valueFromUi !=null && !"".equals(valueFromUi)){
								exitLoop = false;
								rowRadioOptionSelected = valueFromUi.equals("Show") ? "All Levels":"None";
								String subComponentLevel = (String)relationshipMap.get("attribute["+strAttSubLevel+"]");
								String alreadyAddedValue = (String)relationshipMap.get("attribute["+strAttribChooser +"]");
								if(!alreadyAddedValue.equals(rowRadioOptionSelected)){
									// Only the root row (nodeLevel 0) with rootSelection true,
									// switching to "All Levels", adds ownership entries on the
									// EBOM descendants before the attribute is written.
									if("All Levels".equals(rowRadioOptionSelected) && nodeLevel == 0 && (Boolean)mapParent.get("rootSelection")){
										addSOVForSupplier(context,uniqueId);
									}
									DomainRelationship.setAttributeValue(context, relId, strAttribChooser, rowRadioOptionSelected); 
									// With the grants option set to TRUE, changing the chooser
									// also grants or revokes access for the supplier's employees
									// based on every row's choice.
									if(useGrantsOption.equalsIgnoreCase("TRUE"))
									{
										SubComponentGrantsOnShowHideParts(context,uniqueId,rowAllData,relId);
									}
								}
								// A plain Show/Hide choice clears any stored custom level count on
								// the connection.
								if(subComponentLevel != null && !"".equals(subComponentLevel)){
									DomainRelationship.setAttributeValue(context, relId, strAttSubLevel, ""); 
								}
							}
							else if(relType.equals(relName) && ( valueFromUi == null || "".equals(valueFromUi))){
								exitLoop=false;
								DomainRelationship.disconnect(context, relId); 
							}
						}
						if(exitLoop && valueFromUi !=null && !"".equals(valueFromUi)){
						if(parentVal == null || "".equals(parentVal) || (!parentVal.equals(valueFromUi))){
							rowRadioOptionSelected = valueFromUi.equals("Show") ? "All Levels":"None";
							// A "None" connection is made under the RPE value and gets no
							// attribute, while "All Levels" is written explicitly on a new "Show"
							// connection, which can also trigger root ownership and grants.
							if(rowRadioOptionSelected.equals("None")){
								PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS","true");
								addFromObject(context, new RelationshipType(relType), uniqueId); 
								PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS","false");
							}
							else{
								DomainRelationship domRel = addFromObject(context, new RelationshipType(relType), uniqueId); 
								domRel.setAttributeValue(context, strAttribChooser, rowRadioOptionSelected); 
								if(nodeLevel == 0 && (Boolean)mapParent.get("rootSelection")){
									addSOVForSupplier(context,uniqueId);
								}
								if(useGrantsOption.equalsIgnoreCase("TRUE"))
								{
									SubComponentGrantsOnShowHideParts(context,uniqueId,rowAllData,domRel.toString());
								}
							}
						}
						}
					   }
    				}
    			  }else{
    				 Iterator itrRelationshipsList = relationshipsList.iterator();
                     while(itrRelationshipsList.hasNext())
                     {
                         Map relationshipMap = (Map) itrRelationshipsList.next();
                         String relId  = (String) relationshipMap.get("id[connection]");
                         DomainRelationship.disconnect(context, relId);                         
                     }				 
					 
    		    }
    			// This runs after every branch above. At the root it deletes the ownership entries
    			// on all EBOM descendants when the row's massAccessRomove flag is true.
    			if(nodeLevel == 0 && (Boolean)mapParent.get("massAccessRomove")){
    				  removeSOVAccess(context,uniqueId);
    			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
	}
	
	
	
	/**
	 * Splits all table rows by the supplier's radioOption (rootPartId is the supplier id): "Hide"
	 * rows go to a revoke list, "Show" rows to a grant list, and other values are skipped. It then
	 * revokes or grants read and show access on those parts for every Person linked from the
	 * supplier through Employee. Exceptions are caught and printed here and are not passed to the
	 * caller.
	 */
	public void SubComponentGrantsOnShowHideParts(Context context, String rootPartId, MapList rowAllData, String parentId) throws Exception
	{
		
		String rootId= rootPartId;
		String tempParentId = this.getId(context);
		String tempParentRelId = parentId;
		DomainObject.newInstance(context,tempParentId);
		
		DomainObject tempRootPartobj=DomainObject.newInstance(context,rootId);
			
		try
		{
					
					// Only the "id" of these collected maps is read later; level and relationship
					// are stored but unused.
					MapList subPartsHiddenList = new MapList();// for hidden parts
					MapList subPartsShownList = new MapList();// for show parts
					Map preHiddenPartsMap = null;
					Map preShownPartsMap = null;					
					
					// Collect the Sub Parts List that has to be Hide/Show
					Iterator rowDataIterator=rowAllData.iterator();
					BusinessObjectList revokePartsList = new BusinessObjectList();
					BusinessObjectList grantPartsList = new BusinessObjectList();
					
					Map rowData = null;

					while(rowDataIterator.hasNext()) {
						rowData = (Map)rowDataIterator.next();
						Map map_Supplier = new HashMap();
						map_Supplier=(Map) rowData.get(rootPartId);
						String mainOption = (String)map_Supplier.get("radioOption");
						
						if (mainOption.equalsIgnoreCase("Hide")){
							String objectId=(String)rowData.get("id");
							String rowLevel= (String)rowData.get("level");
							Map preHiddenPartsMaps = new HashMap();
							preHiddenPartsMaps.put("level",rowLevel);
							preHiddenPartsMaps.put("id",objectId);
							preHiddenPartsMaps.put("relationship","EBOM");					
							subPartsHiddenList.add(preHiddenPartsMaps);
						}
						
						if (mainOption.equalsIgnoreCase("Show")){
							String rowObjectId=(String)rowData.get("id");
							String rowLevel= (String)rowData.get("level");
							Map preShownPartsMaps = new HashMap();
							preShownPartsMaps.put("level",rowLevel);
							preShownPartsMaps.put("id",rowObjectId);
							preShownPartsMaps.put("relationship","EBOM");					
							subPartsShownList.add(preShownPartsMaps);
						}
					
					}//end of while loop as reaches to last node of tree structure				
					
					Iterator hiddenRowItr = subPartsHiddenList.iterator();
					Iterator shownRowItr = subPartsShownList.iterator();
				
					DomainObject hideDomObj;
					while (hiddenRowItr.hasNext())
					{
						preHiddenPartsMap= (Map)hiddenRowItr.next();
						String idValueForBusinessObject = (String)preHiddenPartsMap.get("id");
						hideDomObj = DomainObject.newInstance(context, (idValueForBusinessObject));
						revokePartsList.addElement(hideDomObj);
					}				
		
					DomainObject showDomObj;
					while (shownRowItr.hasNext())
					{
						preShownPartsMap= (Map)shownRowItr.next();
						String idValueForShownObject = (String)preShownPartsMap.get("id");
						showDomObj = DomainObject.newInstance(context, (idValueForShownObject));
						grantPartsList.addElement(showDomObj);
					}				

					//Create Access list
						

						StringList strSelectables = new StringList(2);
						strSelectables.add(SELECT_ID);
						strSelectables.add(SELECT_NAME);
						// Direction from with recursion 1 gives the Person objects the
						// organization points to through Employee, with their id and name.
						MapList accessUserList = tempRootPartobj.getRelatedObjects(
								context,
								DomainConstants.RELATIONSHIP_EMPLOYEE,//pattern to match relationships
								DomainConstants.TYPE_PERSON, //pattern to match types
								strSelectables, //the eMatrix StringList object that holds the list of select statements
								null, //the eMatrix StringList object that holds the list of relationship select statements
								false, //get To relationships
								true, //get From relationships
								(short) 1, //the number of levels to expand, 0 equals expand all.
								null, //where clause to apply to objects, can be empty ""
								null);
				
						Access accessGranted = new Access();
						AccessList accessList = new AccessList();
						
						for(Iterator iterator2 = accessUserList.iterator();iterator2.hasNext();) {
							Map map = (Map) iterator2.next();
							String sUserId = (String)map.get(SELECT_ID);
							String userName = (String)map.get(SELECT_NAME);
							
							// One Access entry per person: read and show set, the person's name as
							// user and the person's id as grant key.
							Access userAccess = new Access();
							userAccess.setUser(userName);
							userAccess.setReadAccess(true);
							userAccess.setShowAccess(true);
							userAccess.setGrantKey(sUserId);
							accessList.add(userAccess);
						}				
						ContextUtil.pushContext(context);
					
						// Revoke runs before grant, under the pushed context. The finally pops the
						// context even if either call throws, so the caller's context is restored
						// before the commit.
						try {
						DomainObject.revokeAccessRights(context, revokePartsList, accessList);
						DomainObject.grantAccessRights(context, grantPartsList, accessList);	
						} finally {
							ContextUtil.popContext(context);
						}
						ContextUtil.commitTransaction(context);							
		} 
		catch(Exception e)
			{
			e.printStackTrace();
			}
	}
	
	 /**
	  * Adds a "Read" ownership entry for organization pId, under its name, on each EBOM descendant
	  * of this part that is not already linked to pId by the Allow or Disallow External Access
	  * relationship.
	  */
	 private void addSOVForSupplier(Context context, String pId) throws Exception {
		 String attEnforceProj = PropertyUtil.getSchemaProperty(context, "relationship_AllowExternalAccess");
		 String strattrProjectList = PropertyUtil.getSchemaProperty(context, "relationship_DisallowExternalAccess");
		 String companyObject = DomainObject.newInstance(context, pId).getInfo(context, "name");
		
		    String projectName = EnoviaResourceBundle.getProperty(context, "emxSupplierCentral.SingleProjectCollabarativeSpace.Default");
			Pattern relPattern = new Pattern(TYPE_PART);
			Pattern typePattern = new Pattern(RELATIONSHIP_EBOM);
			StringList slObjSelects = new StringList();
			slObjSelects.add("project.maturity");
			slObjSelects.add("project");
			slObjSelects.add("organization");
			// The two relationship selects are registered as multi-valued so they come back as
			// StringLists, which the casts below rely on. They are taken off the shared list again
			// after the loop.
			DomainObject.MULTI_VALUE_LIST.add("to[" + strattrProjectList + "].from.id");
			DomainObject.MULTI_VALUE_LIST.add("to[" + attEnforceProj + "].from.id");
			slObjSelects.add("to[" + strattrProjectList + "].from.id");
			slObjSelects.add("to[" + attEnforceProj + "].from.id");
	        slObjSelects.add(DomainConstants.SELECT_ID);
			// Recursion level 0 expands every EBOM level below this part, not just the direct
			// children.
			MapList objList = getRelatedObjects(context,
					typePattern.getPattern(), // relationship pattern
					relPattern.getPattern(), // object pattern
					slObjSelects, // object selects
					null, // relationship selects
					false, // to direction
					true, // from direction
					(short) 0, // recursion level
					null, // where clause
					null, 0);
			Map obj = null;
			Iterator objectItr = objList.iterator();
			while (objectItr.hasNext()) {
				obj = (Map) objectItr.next();
				String objId = (String)obj.get(DomainConstants.SELECT_ID);
				String strOrg = (String) obj.get("project.maturity");
				String strProject = (String) obj.get("project");
				StringList projectAllowedList = ((StringList) obj.get("to[" + attEnforceProj + "].from.id"));
				StringList accessAllowedList = ((StringList) obj.get("to[" + strattrProjectList + "].from.id"));
			    // A part whose allow or disallow list already contains pId is skipped. For
			    // example, an allow list [pId] means no entry is added.
			    if ((projectAllowedList == null || projectAllowedList.isEmpty() || !projectAllowedList.contains(pId)) && (accessAllowedList == null || accessAllowedList.isEmpty() || !accessAllowedList.contains(pId))) {
					 // A part whose project maturity is "Private" uses its own project; any other
					 // or empty maturity uses the default collaborative space from the resource
					 // bundle.
					 String projectRoot = null != strOrg && !strOrg.isEmpty() &&strOrg.equals("Private") ? strProject : projectName;
					 try {
						// The ownership call runs as the User Agent person, and the finally pops
						// back to the caller's context even when it throws.
						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"), "",  "");
						DomainAccess.createObjectOwnership(context, objId, companyObject, projectRoot, "Read", "Access For Supplier");
					} finally {
						ContextUtil.popContext(context);
					}
			    }
			}
			DomainObject.MULTI_VALUE_LIST.remove("to[" + strattrProjectList + "].from.id");
			DomainObject.MULTI_VALUE_LIST.remove("to[" + attEnforceProj + "].from.id");
	    }
	
    /**
     * Deletes the "Access For Supplier" ownership entry for organization pId, under its name, from
     * every EBOM descendant, without the allow/disallow filter used when adding.
     */
    private void removeSOVAccess(Context context, String pId) throws Exception {
		 String strAttrChooser = pId;
		 String companyObject = DomainObject.newInstance(context, strAttrChooser).getInfo(context, "name");
		 String projectName = EnoviaResourceBundle.getProperty(context, "emxSupplierCentral.SingleProjectCollabarativeSpace.Default");
			Pattern relPattern = new Pattern(TYPE_PART);
			Pattern typePattern = new Pattern(RELATIONSHIP_EBOM);
			StringList slObjSelects = new StringList();
			slObjSelects.add("project.maturity");
			slObjSelects.add("project");
			slObjSelects.add("organization");
	        slObjSelects.add(DomainConstants.SELECT_ID);
			MapList objList = getRelatedObjects(context,
					typePattern.getPattern(), // relationship pattern
					relPattern.getPattern(), // object pattern
					slObjSelects, // object selects
					null, // relationship selects
					false, // to direction
					true, // from direction
					(short) 0, // recursion level
					null, // where clause
					null, 0);
			Map obj = null;
			Iterator objectItr = objList.iterator();
			while (objectItr.hasNext()) {
				obj = (Map) objectItr.next();
				String objId = (String)obj.get(DomainConstants.SELECT_ID);
				String strOrg = (String) obj.get("project.maturity");
				String strProject = (String) obj.get("project");
				// projectRoot follows the same rule as addSOVForSupplier, so the entry deleted is
				// keyed by the same project an add would have used.
				String projectRoot = null != strOrg && !strOrg.isEmpty() &&strOrg.equals("Private") ? strProject : projectName;
				try {
						ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"), "",  "");
						DomainAccess.deleteObjectOwnership(context, objId, companyObject, projectRoot, "Access For Supplier");
					} finally {
						ContextUtil.popContext(context);
					}
			}
	    }
}
