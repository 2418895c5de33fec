/*
 * Reads what this decision object is connected to and turns those connections into applicability
 * data: authorized change disciplines, change-task impacted objects that every task shares,
 * applicable items grouped by master, and summary strings, intervals or an XML expression. Every
 * public method queries the database again through the inherited getRelatedObjects, and no query
 * result is cached on the instance. getApplicableItems produces the rows that the rest of the code
 * consumes. It adds revision-index keys to Products and Manufacturing Plan rows. sortByMasters or
 * sortByMastersAndDisciplinesAndTypes then groups those rows. Finally the result goes to
 * formatApplicabilitySummary, the filtering getApplicabilitySummary overload or
 * EnterpriseChangeUtil.
 */
package com.calnera.apps.enterprisechange;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Declares no fields, so the only state it holds is what the DomainObject superclass keeps for the
 * bound object.
 */
public class Decision extends DomainObject{
	
	/**
	 * Passes no object id to the superclass.
	 */
	public Decision()
	{
	
	}
	
	/**
	 * Binds to the object with the given id, and any exception from the superclass constructor
	 * propagates to the caller.
	 */
	public Decision(String id) throws Exception
	{    
		super(id);
	}
	
	/**
	 * Wraps an existing BusinessObject. It is protected, so only subclasses and classes in this
	 * package can use it.
	 */
	protected Decision(BusinessObject bo)
	{
		super(bo);
	}

	/**
	 * Binds to the id returned by getOID of the decorated oid.
	 */
	public Decision(DecoratedOid objectOid) throws Exception
	{
		super(objectOid.getOID());    
	}
	
	/**
	 * Returns the union of change disciplines set to Yes on at least one Change Task connected to
	 * this decision, in first-seen order and without duplicates. For example, task A with
	 * Electrical=Yes and Mechanical=No and task B with Mechanical=Yes give [Electrical,
	 * Mechanical]. If no task is connected, the list is empty.
	 */
	public StringList getAuthorizedChangeDisciplinesForApplicability(Context context) throws Exception
	{
		StringList resultStringList = new StringList();
		
		try
		{
		   StringList objectSelects   = new StringList();
		   objectSelects.addElement(DomainObject.SELECT_ID);
		   
		   StringList relSelects = new StringList();
		   relSelects.addElement("id[connection]");
		   
		   String changeDiscipline = "";
		   // Adds one attribute select per known discipline, so each returned row carries the
		   // value under the key "attribute[<name>]". The inner loop below reads it back with
		   // exactly the same string.
		   StringList changeDisciplineStringList = EnterpriseChangeUtil.getChangeDisciplines(context);
		   for(Iterator iterator = changeDisciplineStringList.iterator(); iterator.hasNext();)
		   {
			   changeDiscipline = (String)iterator.next();
			   objectSelects.addElement("attribute[" + changeDiscipline + "]");
		   }
		   
		   
		   // Expands one level from this decision along Decision Applies To, in the from
		   // direction, to Change Task objects only, with no where clauses and a limit of 0.
		   MapList relatedObjs = this.getRelatedObjects(
		    	    		/* context   */     context,
		    	    		/* rel       */     EnterpriseChangeConstants.RELATIONSHIP_DECISION_APPLIES_TO,
		    	    		/* childType */     EnterpriseChangeConstants.TYPE_CHANGE_TASK,
		    	    		/* objectSelects */ objectSelects,
		    	    		/* relSelects */    relSelects,
		    	    		/* getTo     */     false,
		    	    		/* getFrom   */     true,
		    	    		/* recurseTo */     (short)1,
		    	    		/* objWhere  */     "",
		    	    		/* relWhere  */     "",
		    	    		/* limit */	 		 0);
		   
		   Map relatedObjectTakeAwayMap = null;
		   for (Iterator itrTakeOut = relatedObjs.iterator(); itrTakeOut.hasNext();){
		        relatedObjectTakeAwayMap = (Map) itrTakeOut.next();
		    		if(relatedObjectTakeAwayMap != null && !relatedObjectTakeAwayMap.isEmpty())
		    		{
		    			for(Iterator iterator = changeDisciplineStringList.iterator(); iterator.hasNext();)
		    			{
		    				String changeDisciplineName = (String)iterator.next();
		    				if(changeDisciplineName != null && !changeDisciplineName.isEmpty())
		    				{
		    					// The discipline list from getChangeDisciplines is reused here, so
		    					// the keys looked up match the selects built above.
		    					String changeDisciplineStatus = (String)relatedObjectTakeAwayMap.get("attribute[" + changeDisciplineName + "]");
		    					// The comparison ignores case, so "YES" counts as well. Null and
		    					// any other value leave the discipline out for this task.
		    					if(changeDisciplineStatus != null && changeDisciplineStatus.equalsIgnoreCase("Yes"))
		    					{
		    						// Several tasks may authorize the same discipline, so the
		    						// contains check keeps the result free of duplicates.
		    						if(!resultStringList.contains(changeDisciplineName))
		    						{
		    							resultStringList.addElement(changeDisciplineName);
		    						}
		    					}
		    				}
		    			}
		    		}
		    	  
		    }
			
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return resultStringList;
	}
	
	
	/**
	 * Returns the ids of impacted objects that every connected Change Task with at least one
	 * impacted object shares. Tasks without impacted objects are skipped, not treated as empty
	 * sets. For example, task 1 impacting [M1, M2, M3] and task 2 impacting [M2, M3, M4] give [M2,
	 * M3], in the order of task 1's list. If no task is connected, the result is an empty list.
	 */
	public StringList getCommonModelsForApplicability(Context context) throws Exception
	{
		StringList resultStringList = new StringList();
		
		try
		{
			StringList objectSelects   = new StringList();
			objectSelects.addElement(DomainObject.SELECT_ID);
			// The select may hold many values, so a row holds a single String when the task has
			// one impacted object and a StringList when it has several. The class check further
			// down handles both shapes.
			objectSelects.addElement("from[" + EnterpriseChangeConstants.RELATIONSHIP_IMPACTED_OBJECT + "].to.id");
		
			StringList relSelects = new StringList();
			relSelects.addElement("id[connection]");
			
			// Records that the result has already been seeded from the first non-empty task list.
			// Without it, an intersection that became empty would be re-seeded by the next task
			// instead of staying empty.
			boolean isFirst = false;
			
			MapList relatedObjs = this.getRelatedObjects(
			    	    		/* context   */     context,
			    	    		/* rel       */     EnterpriseChangeConstants.RELATIONSHIP_DECISION_APPLIES_TO,
			    	    		/* childType */     EnterpriseChangeConstants.TYPE_CHANGE_TASK,
			    	    		/* objectSelects */ objectSelects,
			    	    		/* relSelects */    relSelects,
			    	    		/* getTo     */     false,
			    	    		/* getFrom   */     true,
			    	    		/* recurseTo */     (short)1,
			    	    		/* objWhere  */     "",
			    	    		/* relWhere  */     "",
			    	    		/* limit */			0);
			
			if(relatedObjs != null && !relatedObjs.isEmpty())
			{
				for(Iterator iterator = relatedObjs.iterator(); iterator.hasNext();)
				{
					Map currentObject = (Map)iterator.next();
					if(currentObject != null && !currentObject.isEmpty())
					{
						Object objImpactedObjectsIds = currentObject.get("from[" + EnterpriseChangeConstants.RELATIONSHIP_IMPACTED_OBJECT + "].to.id");
						if(objImpactedObjectsIds != null)
						{
							StringList impactedObjectsIdsStringList = new StringList();
							Class classOfObjImpactedOjectsIds = objImpactedObjectsIds.getClass();
							// A value of any other class leaves the list empty, and the task then
							// plays no part in the intersection.
							if(classOfObjImpactedOjectsIds.equals(String.class))
							{
								impactedObjectsIdsStringList.addElement((String)objImpactedObjectsIds);
							}
							else if(classOfObjImpactedOjectsIds.equals(StringList.class))
							{
								impactedObjectsIdsStringList = (StringList)objImpactedObjectsIds;
							}
						
							if (impactedObjectsIdsStringList != null && !impactedObjectsIdsStringList.isEmpty())
							{
								// The first qualifying task seeds the result. Every later task
								// narrows it in the else branch.
								if (resultStringList.isEmpty() && !isFirst)
								{
									resultStringList = impactedObjectsIdsStringList;
									isFirst = true;
								}
								else
								{
									StringList temporaryStringList = new StringList();
									// Keeps only the ids of the current result that also appear in
									// this task's list, so the order of the result is preserved
									// and never extended.
									for(int i = 0; i < resultStringList.size(); i++)
									{
										String currentString = (String)resultStringList.get(i);
										if(currentString != null && !currentString.isEmpty())
										{
											if(impactedObjectsIdsStringList.contains(currentString))
											{
												temporaryStringList.addElement(currentString);
											}
											else
											{
												temporaryStringList.removeElement(currentString);
											}
										}
									}
									
									// Copies the kept ids into a new list before the temporary
									// list is cleared, so clearing does not empty the result.
									resultStringList =  new StringList();
									resultStringList.addAll(temporaryStringList);
									temporaryStringList.clear();
								}
							}
						}
					}
				}
			
				// Guarantees a non-null, possibly empty list is returned when tasks were found but
				// none shared an id.
				if(resultStringList == null || resultStringList.isEmpty())
				{
					resultStringList = new StringList();
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		
		
		return resultStringList;
	}
	
	/**
	 * A null filter makes the two-argument overload build no discipline where clause, so every
	 * Applicable Item connection is returned.
	 */
	public MapList getApplicableItems(Context context) throws Exception {
        MapList mlApplicableItems = new MapList();

        try {
            mlApplicableItems = this.getApplicableItems(context, null);
        } catch (Exception e) {
            throw e;
        }
        return mlApplicableItems;
	}
	
	/**
	 * Returns one row map per applicable item connected to this decision. Rows that lack an id,
	 * type or revindex are dropped. Products and Manufacturing Plan rows gain "topRevindex" and
	 * "derivedObjectIds" keys. When slDisciplineFilter is given, only connections set to Yes for
	 * at least one of the named disciplines are kept.
	 */
	public MapList getApplicableItems(Context context, StringList slDisciplineFilter) throws Exception{
		
		MapList resultMaplist = new MapList();
		
		try
		{
			StringList objectSelects = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);
			// The revindex value is used for the topRevindex default here and for the
			// equivalent-revision numbers built in formatApplicabilitySummary.
			objectSelects.add("physicalid");
			objectSelects.addElement(DomainObject.SELECT_REVISION);
			objectSelects.addElement(DomainConstants.SELECT_TYPE);
			objectSelects.addElement(DomainConstants.SELECT_NAME);
	        objectSelects.addElement(DomainConstants.SELECT_POLICY);
	        objectSelects.addElement(DomainConstants.SELECT_CURRENT);
	        objectSelects.addElement("revindex");
	        objectSelects.addElement("attribute["+EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER+ "]");
			
			// These paths let the grouping methods find an item's master: the Products or Main
			// Product owner, the Managed Series or Managed Root owner and its Series Master, the
			// Model Build owner, or the Configuration Options owner.
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_PRODUCTS + "].from.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_PRODUCTS + "].from.physicalid");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_DERIVED + "].from.physicalid");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MAIN_DERIVED + "].from.physicalid");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_DERIVED + "].from.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MAIN_DERIVED + "].from.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_SERIES + "].from.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_SERIES + "].from.from["+EnterpriseChangeConstants.RELATIONSHIP_SERIES_MASTER+"].to.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_SERIES + "].from.from["+EnterpriseChangeConstants.RELATIONSHIP_SERIES_MASTER+"].to.physicalid");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_ROOT + "].from.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_ROOT + "].from.from["+EnterpriseChangeConstants.RELATIONSHIP_SERIES_MASTER+"].to.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_MODEL_BUILD + "].from.id");
			objectSelects.addElement("to[" + EnterpriseChangeConstants.RELATIONSHIP_CONFIGURATION_OPTIONS + "].from.id");
			
			StringList relSelects = new StringList();
			relSelects.addElement("id[connection]");
			// Upward compatibility is an attribute of the relationship
			relSelects.addElement("attribute[" + EnterpriseChangeConstants.ATTRIBUTE_UPWARD_COMPATIBILITY + "]");
	
			// Each discipline attribute is selected on the relationship, so every row carries the
			// per-connection Yes or No value that sortByMastersAndDisciplinesAndTypes reads.
			String strDiscipline = "";
			StringList slChangeDisciplines = EnterpriseChangeUtil.getChangeDisciplines(context);
			for(Iterator iterChangeDisciplines = slChangeDisciplines.iterator(); iterChangeDisciplines.hasNext();)
			{
				 strDiscipline = (String)iterChangeDisciplines.next();
				 relSelects.addElement("attribute[" + strDiscipline + "]");
			}
			
			String whereClause = "";
			
			// Builds an OR of relationship conditions. For example, the filter [Electrical,
			// Mechanical] gives attribute[Electrical]==Yes||attribute[Mechanical]==Yes. Null
			// entries and names that isChangeDiscipline rejects are dropped. If every entry is
			// dropped, the clause stays empty and no filtering happens at all.
			StringBuffer sb = new StringBuffer();
	        if(slDisciplineFilter != null && !slDisciplineFilter.isEmpty()) {
	            Iterator i = slDisciplineFilter.iterator();
	            while(i.hasNext()) {
	                String currentAttrib = (String)i.next();
	                if(currentAttrib != null && EnterpriseChangeUtil.isChangeDiscipline(context,currentAttrib)) {
	                    // The separator is added only between conditions, so the clause never
	                    // starts or ends with "||".
	                    if(sb.length() > 0) {
	                        sb.append("||");
	                    }
	                    sb.append("attribute[");
	                    sb.append(currentAttrib);
	                    sb.append("]");
	                    sb.append("==");
	                    sb.append("Yes");
	                }
	                
	            }
	            whereClause = sb.toString();
	        }
	
			// Expands one level from this decision along Applicable Item to objects of any type.
			// No object where clause is set, and the discipline clause above is applied to the
			// relationship.
			MapList ml = this.getRelatedObjects(
	                context,
	                EnterpriseChangeConstants.RELATIONSHIP_APPLICABLE_ITEM,
	                "*",
	                objectSelects,
	                relSelects,
	                false,
	                true,
	                (short)1,
	                null,
	                whereClause,
	                0);
			
			for(Iterator itrAffectedItems = ml.iterator() ; itrAffectedItems.hasNext(); )
			 {
				 Map mRelAffectedItems = (Map)itrAffectedItems.next();
				 if(mRelAffectedItems != null && !mRelAffectedItems.isEmpty())
				 {
					 String strAffectedItemId = (String)mRelAffectedItems.get("id");
					 String strAffectedItemType = (String)mRelAffectedItems.get(DomainConstants.SELECT_TYPE);
					 String strTopMostRevIndex = "";
					 String strAffectedItemRevIndex = (String)mRelAffectedItems.get("revindex");
					 
					 // All three values are required. A row missing any of them is left out of the
					 // result, not passed through without the extra keys.
					 if (strAffectedItemId != null && !strAffectedItemId.isEmpty() && strAffectedItemType != null && !strAffectedItemType.isEmpty() && strAffectedItemRevIndex != null && !strAffectedItemRevIndex.isEmpty())
					 {
						// Is Part of Products or Manufacturing Plan,get All Derived from Current Rev
						 if(mxType.isOfParentType(context, strAffectedItemType, EnterpriseChangeConstants.TYPE_PRODUCTS) || mxType.isOfParentType(context, strAffectedItemType, EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN))
						 {
							//Get List of Derived Rev from Current Recursively
							 DomainObject domDerivedContext = new DomainObject(strAffectedItemId);
							 // Only id, revision and revindex are needed for the derived objects.
							 // The connection type selected next lets the loop tell Derived links
							 // apart from the other relationships matched by the Derived Abstract
							 // pattern.
							 StringList busSelects = new StringList();
							 busSelects.add(SELECT_ID);
							 busSelects.add(SELECT_REVISION);
							 busSelects.add("revindex");
							 StringList relSelects1 = new StringList();
							 relSelects1.add("id[connection]");
							 relSelects1.add("type[connection]");							 
							 // Walks the to direction from the applicable item, so the rows are
							 // objects that the item was derived from, at any depth.
							 MapList mlDerivedList = domDerivedContext.getRelatedObjects(context, EnterpriseChangeConstants.RELATIONSHIP_DERIVED_ABSTRACT, //pattern
									 								DomainConstants.QUERY_WILDCARD,		//object pattern
									 								busSelects,							//object selects
									 								relSelects1,						//relationship selects
									 								true,								//to direction
									 								false,								//from direction
									 						// expand to all levels, results are sorted on level below
																	(short) 0,						//recursion level
																	DomainConstants.EMPTY_STRING,		//object where clause
																	DomainConstants.EMPTY_STRING,		//relationship where clause
																	0);								//limit
							 
							 if(mlDerivedList != null && !mlDerivedList.isEmpty())
							 {	 
								 // With the rows in ascending level order, the last Derived row
								 // seen is at the deepest level. For example, level 1 with
								 // revindex "2" and level 2 with revindex "1", both Derived, give
								 // topRevindex "1". Rows at the same level keep their list order,
								 // and the later one wins.
								 mlDerivedList.sort("level", "ascending", "integer");
								 StringList slDerivedIds = new StringList();
								 // Defaults to the item's own revindex, which stays in place when
								 // no row is connected through Derived itself.
								 strTopMostRevIndex  = strAffectedItemRevIndex;
								 
								// Keep the revindex of the last object reached through a Derived relationship
								 for (Iterator itr = mlDerivedList.iterator(); itr.hasNext();)
								  {
								 	  Map mapDerivedObj = (Map)itr.next();
								 	if(mapDerivedObj != null && !mapDerivedObj.isEmpty())
								 	{
								 		String strInfoId = (String) mapDerivedObj.get(SELECT_ID);
								 		String strconnRel = (String) mapDerivedObj
												.get("type[connection]");
								 		String strRevIndex = (String) mapDerivedObj.get("revindex");
								 	     if(strInfoId != null && !strInfoId.isEmpty() && strconnRel != null && !strconnRel.isEmpty() && strRevIndex != null && !strRevIndex.isEmpty())
								 	     {
								 	    	 // Every complete row's id is collected, whatever its
								 	    	 // connection type. Only Derived rows move
								 	    	 // topRevindex.
								 	    	 slDerivedIds.addElement(strInfoId);
								 	          if(strconnRel.equalsIgnoreCase(EnterpriseChangeConstants.RELATIONSHIP_DERIVED))
									    	     strTopMostRevIndex = strRevIndex;
								 	     }
								 	}
								  }
								 // The keys are added to the row map that is then placed in the
								 // result, and sortByMasters and
								 // sortByMastersAndDisciplinesAndTypes sort on "topRevindex".
								 mRelAffectedItems.put("topRevindex", strTopMostRevIndex);
								 mRelAffectedItems.put("derivedObjectIds", slDerivedIds);
							 }
							 else
							 {
								// With no derived objects, the item's own revindex and an empty
								// list are stored, so both keys are present on every Products and
								// Manufacturing Plan row.
								mRelAffectedItems.put("topRevindex", strAffectedItemRevIndex);
								mRelAffectedItems.put("derivedObjectIds", new StringList());
							 }
						 }
						 // Rows of other types are added without the two extra keys.
						 resultMaplist.add(mRelAffectedItems);
					 }
				 }
			 }
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return resultMaplist;
	}

	/**
	 * Wraps the single discipline in a filter list. A null or unrecognized discipline produces an
	 * empty where clause, so every applicable item is returned.
	 */
	public MapList getApplicableItemsForChangeDiscipline(Context context, String strDiscipline) throws Exception
	{
		MapList resultMaplist = new MapList();
		
		try
		{
			StringList slDisciplineFilter = new StringList();
			slDisciplineFilter.add(strDiscipline);
			resultMaplist = this.getApplicableItems(context, slDisciplineFilter);
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return resultMaplist;
	}
	
	/**
	 * Applies no discipline filter, so every applicable item is grouped.
	 */
	private Map<String, MapList> getApplicableItemsSortedByMasters(Context context) throws Exception {
        Map mApplicableItemsSorted = new HashMap();

        try {
            MapList mlApplicableItems = getApplicableItems(context);
            mApplicableItemsSorted = this.sortByMasters(context, mlApplicableItems);
        } catch (Exception e) {
            throw e;
        }
        return mApplicableItemsSorted;
	}
	
	/**
	 * The same filter drives both the query's where clause and the discipline keys of the
	 * grouping, so the grouped disciplines match the ones queried.
	 */
	private Map<String, Map<String, Map<String, MapList>>> getApplicableItemsSortedByMastersAndDisciplinesAndTypes(Context context, StringList changeDisciplineFilter) throws Exception {
	    
	    Map mApplicableItemsSorted = new HashMap();
        
        try {
            MapList mlApplicableItems = getApplicableItems(context, changeDisciplineFilter);
            mApplicableItemsSorted = this.sortByMastersAndDisciplinesAndTypes(context, mlApplicableItems, changeDisciplineFilter);
        } catch (Exception e) {
            throw e;
        }
        return mApplicableItemsSorted;
    }
	
	/**
	 * Groups rows by master id. Products use the Products owner and fall back to Main Product.
	 * Manufacturing Plans use the Managed Series owner and fall back to Managed Root. Rows of
	 * other types get no master and are left out. For example, two Products rows under master P1
	 * with topRevindex "3" and "1" give P1 → [row 1, row 3].
	 */
	private Map<String, MapList> sortByMasters(Context context, MapList mlApplicableItems) throws Exception
	{

		Map mapApplicableItemsSortedByMasters = new HashMap();
		
		try
		{
			if(mlApplicableItems != null && !mlApplicableItems.isEmpty())
			{
				for(Iterator itrApplicableItems = mlApplicableItems.iterator(); itrApplicableItems.hasNext();)
				{
					Map mApplicableItem = (Map) itrApplicableItems.next();
					
					if(mApplicableItem != null && !mApplicableItem.isEmpty())
					{
						// Both start empty, so a row whose type matches neither branch keeps an
						// empty master id and is skipped below.
						String strMasterId = new String();
						String strSortOn = new String();
						String strAffectedType = (String)mApplicableItem.get(DomainConstants.SELECT_TYPE);
						if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_PRODUCTS))
		                {
		                    // is part of Products
							strMasterId = (String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_PRODUCTS+ "].from.id");
							
							// Falls back to the Main Product owner only when no Products owner was
							// selected.
							if (strMasterId == null || strMasterId.isEmpty()) {
							    strMasterId = (String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_MAIN_PRODUCT+ "].from.id");
							}
							
							strSortOn = "topRevindex";
		                }
		                else if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN))
		                {
		                    // is part of Manufacturing Plan
		                    strMasterId = (String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_SERIES+ "].from.id");
		                    // Falls back to the Managed Root owner only when no Managed Series
		                    // owner was selected.
		                    if (strMasterId == null || strMasterId.isEmpty()) {
                                strMasterId = (String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_ROOT+ "].from.id");
                            }
							strSortOn = "topRevindex";
		                }

						if(strMasterId != null && !strMasterId.isEmpty())
						{
							MapList mlApplicableItemsForEachMaster = new MapList();
							// Reuses the list already stored for this master, so rows that share a
							// master accumulate in one list.
							if(mapApplicableItemsSortedByMasters.containsKey(strMasterId))
							{
								mlApplicableItemsForEachMaster = (MapList)mapApplicableItemsSortedByMasters.get(strMasterId);
								
							}
							mlApplicableItemsForEachMaster.add(mApplicableItem);
							if(strSortOn != null && !strSortOn.isEmpty())
							{
								// The list is re-sorted after each add, comparing topRevindex as
								// integers in ascending order, so "10" sorts after "9".
								mlApplicableItemsForEachMaster.sort(strSortOn, "ascending", "integer");
							}
							
							mapApplicableItemsSortedByMasters.put(strMasterId, mlApplicableItemsForEachMaster);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return mapApplicableItemsSortedByMasters;
	}
	
	/**
	 * Builds a nested map of master id → discipline → type key → rows. The type key is the parent
	 * type constant the row matched, not its actual type. A row appears under every discipline
	 * whose relationship attribute is Yes, so the same row map can sit in several branches. Rows
	 * without a resolvable master are not stored.
	 */
	private Map<String, Map<String, Map<String, MapList>>> sortByMastersAndDisciplinesAndTypes(Context context, MapList mlApplicableItems, StringList slInputDisciplines) throws Exception
	{
		Map mapApplicableItemsSortedByMastersDisciplinesTypes = new HashMap();
		
		try
		{
			if(mlApplicableItems != null && !mlApplicableItems.isEmpty())
			{
				for(Iterator itrApplicableItems = mlApplicableItems.iterator(); itrApplicableItems.hasNext();)
				{
					Map mApplicableItem = (Map) itrApplicableItems.next();
					
					if(mApplicableItem != null && !mApplicableItem.isEmpty())
					{
						String strSortOn = "";
						String strTypeOnWhichWeWant = "";
						// A list holds the master ids, and the loop below accepts any number of
						// masters per row. Each branch here adds at most one id.
						StringList slMasterFromWhichWeWantId = new StringList();
						
						String strAffectedType = (String)mApplicableItem.get(DomainConstants.SELECT_TYPE);
						StringList slCorrespondingDisciplines = new StringList();
						if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_PRODUCTS))
		                {
							String strMasterId = (String) mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_PRODUCTS+ "].from.id");
							
							if (strMasterId == null || strMasterId.isEmpty()) {
							    strMasterId = (String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_MAIN_PRODUCT+ "].from.id");
							}
							
							// A null master id can be added when neither relationship is set. The
							// null check in the master loop skips it.
							slMasterFromWhichWeWantId.addElement(strMasterId);
							strSortOn = "topRevindex"; 
		                    strTypeOnWhichWeWant = EnterpriseChangeConstants.TYPE_PRODUCTS;
		                    
		                }
		                else if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN))
		                {
		                    // is part of Manufacturing Plan
							String strMasterId = (String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_SERIES+ "].from.from["+EnterpriseChangeConstants.RELATIONSHIP_SERIES_MASTER+"].to.id");
							if (strMasterId == null || strMasterId.isEmpty()) {
                                strMasterId = (String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_MANAGED_ROOT+ "].from.from["+EnterpriseChangeConstants.RELATIONSHIP_SERIES_MASTER+"].to.id");
                            }
							// Unlike sortByMasters, the master of a Manufacturing Plan here is the
							// Series Master target of the owning series or root, not the owner
							// itself.
							slMasterFromWhichWeWantId.addElement(strMasterId);
							strSortOn = "topRevindex";  
                            strTypeOnWhichWeWant = EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN;
		                }
		                else if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_BUILDS))
		                {
		                    // Builds are grouped under their Model Build owner.
		                    slMasterFromWhichWeWantId.addElement((String)mApplicableItem.get("to[" + EnterpriseChangeConstants.RELATIONSHIP_MODEL_BUILD+ "].from.id"));
		                    // Builds are ordered by their build unit number, not by revision
		                    // index.
		                    strSortOn = "attribute[" + EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER + "]";  
		                    strTypeOnWhichWeWant = EnterpriseChangeConstants.TYPE_BUILDS;
		                }
		                else if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_CONFIGURATION_FEATURES))
		                {
		                    // Configuration Features get a sort key and a type key but no master
		                    // id, so the master loop below does not run for them.
		                    strSortOn = "name";
		                    strTypeOnWhichWeWant = EnterpriseChangeConstants.TYPE_CONFIGURATION_FEATURES;
		                }
						// A null or empty filter is replaced by the full discipline list. Once the
						// parameter holds a non-empty list, later rows reuse it without another
						// lookup.
						if(slInputDisciplines == null || slInputDisciplines.isEmpty()) {
						    slInputDisciplines = EnterpriseChangeUtil.getChangeDisciplines(context);
						}
						for(Iterator itrDisciplines = slInputDisciplines.iterator(); itrDisciplines.hasNext();)
		                {
		                    String strDiscipline = (String)itrDisciplines.next();
							String strDisciplineApplicability = (String)mApplicableItem.get("attribute[" + strDiscipline + "]");
							
							// The comparison ignores case. For example, a row with Electrical=Yes
							// and Mechanical=Yes is added under master → Electrical → type and
							// under master → Mechanical → type.
							if(strDisciplineApplicability != null && strDisciplineApplicability.equalsIgnoreCase("Yes"))
							{
								slCorrespondingDisciplines.addElement(strDiscipline);
							}
							
						}
						
						if(slMasterFromWhichWeWantId != null && !slMasterFromWhichWeWantId.isEmpty())
						{
							for(Iterator itrImpactedMasters = slMasterFromWhichWeWantId.iterator(); itrImpactedMasters.hasNext();)
							{
								String strImpactedMaster = (String)itrImpactedMasters.next();
								
								// Skips the null or empty ids that the branches above can add.
								if(strImpactedMaster != null && !strImpactedMaster.isEmpty())
								{
									// Fetches the existing per-master map or starts a new one,
									// which is written back after the discipline loop.
									Map mApplicableItemsForEachMasterSortedByTypes = new HashMap();
									if(mapApplicableItemsSortedByMastersDisciplinesTypes.containsKey(strImpactedMaster))
									{
										mApplicableItemsForEachMasterSortedByTypes = (Map)mapApplicableItemsSortedByMastersDisciplinesTypes.get(strImpactedMaster);
										
									}
									
									for(Iterator itrCorrespondingDisciplines = slCorrespondingDisciplines.iterator(); itrCorrespondingDisciplines.hasNext();)
		                            {
		                                String strAffectedDiscipline = (String)itrCorrespondingDisciplines.next();
										
										if(strAffectedDiscipline != null && !strAffectedDiscipline.isEmpty())
										{
											// Fetches the existing per-discipline map or starts a
											// new one, so rows for the same master and discipline
											// share it.
											Map mApplicableItemsForEachDisciplineSortedByTypes = new HashMap();
											
											if(mApplicableItemsForEachMasterSortedByTypes.containsKey(strAffectedDiscipline))
											{
												mApplicableItemsForEachDisciplineSortedByTypes = (Map)mApplicableItemsForEachMasterSortedByTypes.get(strAffectedDiscipline);
											}
											
											if (strTypeOnWhichWeWant != null && !strTypeOnWhichWeWant.isEmpty())
											{
												MapList mlApplicableItemsForEachDisciplineForEachType = new MapList();
												
												if(mApplicableItemsForEachDisciplineSortedByTypes.containsKey(strTypeOnWhichWeWant))
												{
													mlApplicableItemsForEachDisciplineForEachType = (MapList)mApplicableItemsForEachDisciplineSortedByTypes.get(strTypeOnWhichWeWant);
												}
												
												mlApplicableItemsForEachDisciplineForEachType.add(mApplicableItem);
												
												if(strSortOn != null && !strSortOn.isEmpty())
												{
													// Re-sorted after every add, in ascending integer
													// order on the key chosen for the row's type.
													mlApplicableItemsForEachDisciplineForEachType.sort(strSortOn, "ascending", "integer");
												}
												
												mApplicableItemsForEachDisciplineSortedByTypes.put(strTypeOnWhichWeWant, mlApplicableItemsForEachDisciplineForEachType);
												
											}
											
											// The discipline entry is written back after each add,
											// so new maps created above are attached to the
											// master.
											mApplicableItemsForEachMasterSortedByTypes.put(strAffectedDiscipline, mApplicableItemsForEachDisciplineSortedByTypes);
										}
		                            }
									
									// The per-master map is written back even when no discipline
									// matched, so a master may end up with an empty discipline
									// map.
									mapApplicableItemsSortedByMastersDisciplinesTypes.put(strImpactedMaster, mApplicableItemsForEachMasterSortedByTypes);
								}
							}
						
			  	    	}
						
					}
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return mapApplicableItemsSortedByMastersDisciplinesTypes;
	}

	/**
	 * Produces the summary string for every applicable item, grouped by sortByMasters. The result
	 * is an empty string when nothing is applicable.
	 */
	public String getApplicabilitySummary(Context context) throws Exception
	{
		String strReturnString = "";
		
		try
		{
			Map mMasterMapForAllApplicableItems = this.getApplicableItemsSortedByMasters(context);
			
			strReturnString = this.formatApplicabilitySummary(context, mMasterMapForAllApplicableItems);
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return strReturnString;
	}

	/**
	 * Same as the one-argument summary but restricted to items set to Yes for one discipline. An
	 * unrecognized discipline name removes the filter.
	 */
	public String getApplicabilitySummaryForChangeDiscipline(Context context, String strDiscipline) throws Exception
	{
		String strReturnString = "";
		
		try
		{
			StringList slDisciplineFilter = new StringList();
			slDisciplineFilter.add(strDiscipline);
			MapList mlApplicableItems = this.getApplicableItems(context, slDisciplineFilter);
			Map mApplicableItemsSortedByMasters = this.sortByMasters(context, mlApplicableItems);
			strReturnString = this.formatApplicabilitySummary(context, mApplicableItemsSortedByMasters);
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return strReturnString;
	}

	/**
	 * Returns the nested master → discipline → type → rows map, narrowed by each filter. A null
	 * slMasterIds or slTypes means no filter, while an empty non-null list matches nothing. An
	 * empty slDisciplines means every discipline. Empty type lists, discipline maps and master
	 * maps are pruned, so every level of the returned map is non-empty.
	 */
	public Map<String, Map<String, Map<String, MapList>>> getApplicabilitySummary(Context context, StringList slMasterIds, StringList slDisciplines, StringList slTypes) throws Exception
	{
		Map mReturnMap = new HashMap();
		
		try
		{
			Map mMasterMapForAllApplicableItems = this.getApplicableItemsSortedByMastersAndDisciplinesAndTypes(context, slDisciplines);
			if(mMasterMapForAllApplicableItems != null && !mMasterMapForAllApplicableItems.isEmpty()){
				Set setMasters = mMasterMapForAllApplicableItems.keySet();
				for(Iterator itrMasters = setMasters.iterator(); itrMasters.hasNext();)
				{
					String strMasterId = (String)itrMasters.next();
					if(strMasterId != null && !strMasterId.isEmpty())
					{
						// Because && binds tighter than ||, this reads as a null filter or a
						// filter that contains the master.
						if(slMasterIds == null || slMasterIds != null && slMasterIds.contains(strMasterId))
						{
							Map mMasterMap = (Map)mMasterMapForAllApplicableItems.get(strMasterId);
							
							if(mMasterMap != null && !mMasterMap.isEmpty())
							{
								Map mDisciplineMapToAdd = new HashMap();
								Set setDisciplines = mMasterMap.keySet();
								
								for(Iterator itrDisciplines = setDisciplines.iterator(); itrDisciplines.hasNext();)
								{
									String strDiscipline = (String) itrDisciplines.next();
									
									if(strDiscipline != null && !strDiscipline.isEmpty())
									{
											Map mDisciplineMap = (Map)mMasterMap.get(strDiscipline);
											
											if(mDisciplineMap != null && !mDisciplineMap.isEmpty())
											{
												Map mTypeMapToAdd = new HashMap();
												Set setTypes = mDisciplineMap.keySet();
												
												for(Iterator itrTypes = setTypes.iterator(); itrTypes.hasNext();)
												{
													String strType = (String)itrTypes.next();
													
													if(strType != null && !strType.isEmpty())
													{
														// The type being filtered is the parent type key
														// used in the grouping, so slTypes must name those
														// parent types and not subtypes.
														if(slTypes == null || slTypes != null && slTypes.contains(strType))
														{
															MapList ml = (MapList)mDisciplineMap.get(strType);
															if(ml != null && !ml.isEmpty())
															mTypeMapToAdd.put(strType, ml);
														}
														
													}
												}
												
												// A discipline is kept only when at least one of its
												// types survived the type filter.
												if(mTypeMapToAdd != null && !mTypeMapToAdd.isEmpty())
													mDisciplineMapToAdd.put(strDiscipline, mTypeMapToAdd);
											}
									}
								}
								
								if(mDisciplineMapToAdd != null && !mDisciplineMapToAdd.isEmpty())
									mReturnMap.put(strMasterId, mDisciplineMapToAdd);
							}
						}
					}
				}
			}
			
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return mReturnMap;
	}

	/**
	 * Turns each type's ordered row list from the filtered summary into an interval string from
	 * EnterpriseChangeUtil.generateInterval. Disciplines are visited in the order of
	 * getChangeDisciplines, so disciplines outside that list are ignored. Empty interval strings
	 * are dropped, but a discipline with no remaining intervals is still stored with an empty type
	 * map.
	 */
	public Map<String, Map<String, Map<String, String>>> getApplicabilitySummaryWithIntervals(Context context, StringList slMasters, StringList slDisciplines, StringList slTypes) throws Exception
	{
		Map mReturnMap = new HashMap();
		
		try
		{
			Map mAllApplicabilitySummarySorted = this.getApplicabilitySummary(context, slMasters, slDisciplines, slTypes);
			
			if(mAllApplicabilitySummarySorted != null && !mAllApplicabilitySummarySorted.isEmpty())
			{
				// Looked up only when there is something to convert.
				StringList slChangeDisciplines = EnterpriseChangeUtil.getChangeDisciplines(context);
				
				String strDiscipline = "";
				
				Set setMasters = mAllApplicabilitySummarySorted.keySet();
				
				for(Iterator itrMasters = setMasters.iterator(); itrMasters.hasNext();)
				{
					String strMasterId = (String)itrMasters.next();
					
					if(strMasterId != null && !strMasterId.isEmpty())
					{
						Map mDisciplineMapToAdd = new HashMap();
						
						Map mDisciplineMap = (Map)mAllApplicabilitySummarySorted.get(strMasterId);
						
						for(Iterator itrDisciplines = slChangeDisciplines.iterator(); itrDisciplines.hasNext();)
						{
							strDiscipline = (String) itrDisciplines.next();
							
							// The filtered summary stores only masters with non-empty discipline
							// maps, so this map is non-null. The lookup returns null for
							// disciplines the master does not have, and the check below skips
							// them.
							Map mTypeMap = (Map)mDisciplineMap.get(strDiscipline);
							
							if(mTypeMap != null && !mTypeMap.isEmpty())
							{
								Set setTypes = mTypeMap.keySet();
								Map mTypeMapToAdd = new HashMap();
								
								for(Iterator itrTypes = setTypes.iterator(); itrTypes.hasNext();)
								{
									String strType = (String)itrTypes.next();
									
									if(strType != null && !strType.isEmpty())
									{
										MapList ml = (MapList)mTypeMap.get(strType);
										
										if(ml != null && !ml.isEmpty())
										{
											// The list is passed already sorted on its type's key,
											// as the grouping method left it.
											String strInterval = EnterpriseChangeUtil.generateInterval(context, ml);
											
											if(strInterval != null && !strInterval.isEmpty())
												mTypeMapToAdd.put(strType, strInterval);
										}
										
									}
								}
								
								// Stored even when every interval was empty, so the discipline
								// still appears with an empty map.
								mDisciplineMapToAdd.put(strDiscipline, mTypeMapToAdd);
							}
						}
						
						// Every master from the filtered summary is stored, even if none of its
						// disciplines is in the known discipline list.
						mReturnMap.put(strMasterId, mDisciplineMapToAdd);
					}
				}
			}
			
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return mReturnMap;
	}
	
	/**
	 * Groups the applicable items filtered by the given disciplines and hands the nested map to
	 * EnterpriseChangeUtil. Returns an empty string when no item was grouped.
	 */
	public String getXMLApplicabilityExpression(Context context, StringList changeDisciplines) throws Exception
	{
		String strReturnString = "";
		
		try
		{
		    Map mApplicableItemsSorted = this.getApplicableItemsSortedByMastersAndDisciplinesAndTypes(context, changeDisciplines);
            
			if(mApplicableItemsSorted != null && !mApplicableItemsSorted.isEmpty()){
				strReturnString = EnterpriseChangeUtil.generateDerivationsXMLApplicabilityExpression(context, mApplicableItemsSorted);
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return strReturnString;
	}
	
	/**
	 * Builds "master:range;range|master:..." from each master's ordered rows. Consecutive
	 * equivalent revisions merge into "a-b", and a jump greater than one closes the range. Rows
	 * without an equivalent revision or an upward-compatibility value are skipped. For example,
	 * revindex 0, 1 and 3 with no upward compatibility give "M:1-2;4". Masters appear in HashMap
	 * key order, which is not predictable.
	 */
	private String formatApplicabilitySummary(Context context, Map<String,MapList> mApplicableItemsSorted) throws Exception
	{
		String strReturnString = "";
		String strInfinity = "";
		
		try
		{
			if(mApplicableItemsSorted != null && !mApplicableItemsSorted.isEmpty())
			{
			    // The infinity display text comes from a resource property and is read only when
			    // there is at least one master to format.
			    strInfinity = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.Display.Infinity"); 
				StringBuffer sbOverallString = new StringBuffer();
			    
			    Iterator itrMasters = mApplicableItemsSorted.keySet().iterator();
			    
			    while(itrMasters.hasNext())
			    {
			        StringBuffer sbMasterString = new StringBuffer();
			        
				    String strMasterId = (String)itrMasters.next();
				    
				    if(strMasterId != null && !strMasterId.isEmpty())
				    {
				    	String strAffectedType = "";
	                	
				        MapList mlApplicableItemsForCurrentMaster = mApplicableItemsSorted.get(strMasterId);
				        
				        // The range state below is reset for each master, so ranges never span
				        // masters.
				        Iterator itr = mlApplicableItemsForCurrentMaster.iterator();
				        String strUCName = "";
				        String strEquivalentRev = "";
				        String strOldRev = "";
				        String strRev = "";
				        String strLastAppendedRev = "";
		                
		                while(itr.hasNext())
				        {
		                	// Cleared for every row, so a row of an unhandled type cannot reuse
		                	// the previous row's revision.
		                	strAffectedType = ""; 
		                	strEquivalentRev = "";
				            Map mApplicableItem = (Map)itr.next();
				            
				            if(mApplicableItem != null && !mApplicableItem.isEmpty())
				            {
				                strUCName = "attribute[" + EnterpriseChangeConstants.ATTRIBUTE_UPWARD_COMPATIBILITY + "]";
				                String strUC = (String)mApplicableItem.get(strUCName);
				                
				                // Products and Manufacturing Plans use revision index + 1, Builds use the build unit number
				                strAffectedType = (String)mApplicableItem.get(DomainConstants.SELECT_TYPE);
								// Products and Manufacturing Plans map revindex n to revision n +
								// 1. getApplicableItems dropped rows with no revindex, so the
								// value is present, but non-numeric text throws
								// NumberFormatException to the caller.
								if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_PRODUCTS))
				                {
				                    strEquivalentRev = (String)mApplicableItem.get("revindex");
				                    strEquivalentRev = String.valueOf(Integer.parseInt(strEquivalentRev) + 1);
				                }
				                else if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_MANUFACTURING_PLAN))
				                {
				                    // is part of Manufacturing Plan
				                    strEquivalentRev = (String)mApplicableItem.get("revindex");
				                    strEquivalentRev = String.valueOf(Integer.parseInt(strEquivalentRev) + 1);
				                }
				                else if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_BUILDS))
				                {
				                	// For Builds, the build unit number is used as is. It must be
				                	// integer text, because the difference is computed with
				                	// parseInt below.
				                	strEquivalentRev = (String)mApplicableItem.get("attribute[" + EnterpriseChangeConstants.ATTRIBUTE_BUILD_UNIT_NUMBER + "]");
				                }
				                else if(strAffectedType != null && mxType.isOfParentType(context, strAffectedType, EnterpriseChangeConstants.TYPE_CONFIGURATION_FEATURES))
				                {
				                	
				                }
				                
				                // Configuration Features and unhandled types never get an
				                // equivalent revision, so they never open or extend a range.
				                if(strEquivalentRev != null && !strEquivalentRev.isEmpty() && strUC != null && !strUC.isEmpty())
				                {
				                    // An empty strOldRev means no range is open: either this is
				                    // the first qualifying row or a range was just closed by the
				                    // reset further down.
				                    if(strOldRev.isEmpty())
				                    {
				                        strOldRev = strEquivalentRev;
				                        strRev = strEquivalentRev;
				                    }
				                    
				                    // Compared against the current end of the range. For example,
				                    // with the range at 2 and the next value 4, the difference 2
				                    // closes "1-2" and opens a new range at 4.
				                    int iRevDifference =  Integer.parseInt(strEquivalentRev) - Integer.parseInt(strRev);
				                    if(iRevDifference > 1)
				                    {
				                    	// Gap in revisions: close the current range and start a new one
				                    	if(sbMasterString != null && !sbMasterString.toString().isEmpty())
				                        {
				                            sbMasterString.append(";");
				                        }
				                        
				                        // When the range has a single member, start and end were
				                        // set from the same String, so only that one value is
				                        // written.
				                        if(strOldRev == strRev)
				                        {
					                        sbMasterString.append(strOldRev);
				                        }
				                        else
				                        {
				                        	sbMasterString.append(strOldRev + "-" + strRev);
				                        }
				                        strLastAppendedRev = strRev;
				                        strOldRev = strEquivalentRev;
				                        strRev = strEquivalentRev;
				                        
				                    }
				                    else
				                    {
				                    	strRev = strEquivalentRev;
				                    }
				                    
				                	// Upward compatibility on any row ends the master's output
				                	// with an open range. For example, equivalent revisions 1 and
				                	// then 2 with Yes on the second give "M:1-∞", where ∞ stands
				                	// for the infinity display text.
				                	if(strUC.equalsIgnoreCase("Yes"))
				                	{	
				                		strRev = strInfinity;
			                            if(sbMasterString != null && !sbMasterString.toString().isEmpty())
				                        {
				                            sbMasterString.append(";");
				                        }
			                            sbMasterString.append(strOldRev + "-" + strInfinity);
			                            strLastAppendedRev = strInfinity;
		                            	
				                        // Leaving the loop ignores the master's remaining rows,
				                        // because the open-ended range already covers them.
				                        break;
				                	}
				                	else
				                	{
				                		if(strRev.equalsIgnoreCase(strInfinity))
				                		{
				                			strOldRev = "";
				                		}
				                	}
				                }	
				            }
				        }
		                // Writes the range still open after the loop, unless it was already
		                // written or the master ended with the infinity range. When no row
		                // qualified, both values are empty and the master prints as "id:" alone.
		                if(!strOldRev.equalsIgnoreCase(strLastAppendedRev) && !strLastAppendedRev.equalsIgnoreCase(strInfinity))
						{
							if(sbMasterString != null && !sbMasterString.toString().isEmpty())
			                {
			                    sbMasterString.append(";");
			                }
			                
		                	if(strOldRev == strRev)
	                    	{
	    	                    sbMasterString.append(strOldRev);
	                    	}
	    	                else
	    	                {
	    	                	sbMasterString.append(strOldRev + "-" + strRev);
	    	                }
						}
						// The master id is prefixed only after all its ranges are built, so the
						// range separators never precede it.
						sbMasterString.insert(0, (strMasterId + ":"));
						
						if(sbOverallString != null && !sbOverallString.toString().isEmpty())
			            {
			                // Masters are separated by "|", which is added only between entries.
			                sbOverallString.append("|");
			            }
			            
			            sbOverallString.append(sbMasterString.toString());
				    }
			    }
			    
			    strReturnString = sbOverallString.toString();
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return strReturnString;
	}

}
