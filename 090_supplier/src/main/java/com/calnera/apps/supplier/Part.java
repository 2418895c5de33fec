package com.calnera.apps.supplier;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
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
 * Supplier-side Part. Adds the EBOM child listing and upkeep of the Design, Manufacturing, Supply
 * and Testing Responsibility connections, whose attributes hold each organization's
 * show-subcomponents setting for this part.
 */
public class Part extends com.calnera.apps.common.Part

{


    /**
     * Default constructor.
     */
    public Part (){
    }

    /**
     * Constructs a new <code>part</code> using the given
     * object id.
     * @param objectId a String representing the BusinessObject id
     * @exception Exception if the operation fails.
     */
    public Part (String objectId)
    throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new <code>part</code> using the given
     * <code>BusinessObject</code>.
     * @param bus a <code>BusinessObject</code> representing the
     *            Part object.
     * @exception Exception if the operation fails.
     */
    public Part (BusinessObject bus)
    throws Exception
    {
        super(bus);
    }

	/**
	 * Returns the parts one EBOM level below this part, each row flagged show=true. Throws
	 * FrameworkException if the ENO_SUP_TP license check or the query fails.
	 */
	public MapList getListOfImmediateChildNodes(Context context)
            throws FrameworkException {
        MapList partList = new MapList();
        try {
           
            ComponentsUtil.checkLicenseReserved(context,"ENO_SUP_TP");
            StringList objectSelect = new StringList(6);
            objectSelect.addElement(SELECT_ID);
            objectSelect.addElement(SELECT_NAME);
            objectSelect.addElement(SELECT_REVISION);
            objectSelect.addElement(SELECT_TYPE);
            objectSelect.addElement(SELECT_DESCRIPTION);
            objectSelect.addElement(SELECT_CURRENT);
            // For each child, selects the ids of that child's own EBOM children.
            String strEBOMId = "from["+DomainConstants.RELATIONSHIP_EBOM+"].to.id"; 
            MULTI_VALUE_LIST.add(strEBOMId);
            objectSelect.add(strEBOMId);

            StringList relSelect = new StringList(1);
            relSelect.addElement("id[connection]");

            // Arguments false, true and level 1 mean only direct children, where this part is the
            // EBOM "from" end.
            partList = getRelatedObjects(context, RELATIONSHIP_EBOM, TYPE_PART,
                    objectSelect, relSelect, false, true, (short)1, null, null);

            
            Iterator iPartListItr = partList.iterator();
            Map map = null;

            while (iPartListItr.hasNext()) {
                
                map = (Map) iPartListItr.next();
                // Every child row is marked visible; no filtering happens here.
                map.put("show", "true");
                
            }
            return partList;
        } catch (Exception e) {
            // Any failure, including the license check, is rethrown with the cause's text in the
            // message.
            throw new FrameworkException("getListOfImmediateChildNodes: Error"
                    + e);
        }

    }

/**
 * Returns the show-subcomponents settings of the responsibility relationships
 * between the given organization and this part, together with the derived
 * radio option.
 * @param context
 *            the eMatrix <code>Context</code> object
 *@param sObjectID
 *            the id of the organization
 * 
 * @return Map
 *@throws FrameworkException
 *             if the operation fails
 */
public HashMap getResponsibilityforSupplier(Context context,String sObjectID) throws FrameworkException
{
	String sTypeOrganization =PropertyUtil.getSchemaProperty(context,"type_Organization");	
	String sAttributeShowSubComponents = PropertyUtil.getSchemaProperty(context,"attribute_ShowSubComponents");
	String sAttributeSubLevelComponent = PropertyUtil.getSchemaProperty(context,"attribute_SubComponentLevel");
	String SupplyResponsibility = PropertyUtil.getSchemaProperty(context,
    "relationship_SupplyResponsibility");
	String TestingResponsibility = PropertyUtil.getSchemaProperty(context,
    "relationship_TestingResponsibility");
	String DesignResponsibility = DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY;
	String ManufacturingResponsibility = DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;
	String sSelectable = "attribute[" + sAttributeShowSubComponents + "]";
	String sSelectableAttribute_SubComponentLevel = "attribute[" + sAttributeSubLevelComponent + "]";	
	String sAttributeRADIO_OPTION	= "";
	
	/* 	Object pattern: type_Organization
	 *  Relationship pattern: Design, Manufacturing, Supply and Testing Responsibility
	 */ 
 	Pattern relPattern = new Pattern(sTypeOrganization);
	Pattern relPatternRel = new Pattern(DesignResponsibility);
	relPatternRel.addPattern(ManufacturingResponsibility);
	relPatternRel.addPattern(SupplyResponsibility);
	relPatternRel.addPattern(TestingResponsibility);
	
	StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
	StringList relationshipSelects = new StringList(sSelectable);
	relationshipSelects.addElement(sSelectableAttribute_SubComponentLevel);
	// Arguments true, false mean to direction only: organizations that are the "from" end of a
	// responsibility connection to this part.
	MapList relatedOrganization = this.getRelatedObjects(context,
					relPatternRel.getPattern(), // relationship pattern
					relPattern.getPattern(), // object pattern
					objectSelects, // object selects
					relationshipSelects, // relationship selects
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					null, // object where clause
					null); // relationship where clause
	
	Iterator itr = relatedOrganization.iterator();
	
	HashMap result = new HashMap();
	
	boolean bInternal = false;
	
	while (itr.hasNext()) {
		
			Map map = (Map) itr.next();
			String sID = (String) map.get(DomainConstants.SELECT_ID);
			
			// Rows of other organizations are ignored, and a null sObjectID matches nothing.
			if( sID != null && sID.equals(sObjectID))
			{
					// A missing relationship name is treated as empty, so it matches none of the
					// branches below.
					String sRelationship = (String) map.get("relationship");
					
					if( sRelationship == null ) sRelationship = "";
					
				/**
				 * retieve the value of attribute subcomponent level
				 */
					String levels = (String)map.get(sSelectableAttribute_SubComponentLevel);
					// Levels keeps the last matching non-empty value; earlier ones are
					// overwritten.
					if(levels!=null && !"".equals(levels)){
						result.put("Levels", levels);
					}
				
				/**
				 * retieve the value of attribute show
				 */
					if (sRelationship.equals(DesignResponsibility)) 
					{
						// If one relationship type connects twice, the later row's value replaces
						// the earlier one.
						sAttributeRADIO_OPTION = (String) map.get(sSelectable);
						result.put(DesignResponsibility, sAttributeRADIO_OPTION);
						continue;
					}
					else if (sRelationship.equals(ManufacturingResponsibility)) 
					{
				 		sAttributeRADIO_OPTION = (String) map.get(sSelectable);
						result.put(ManufacturingResponsibility, sAttributeRADIO_OPTION);
						continue;
					}
					else if (sRelationship.equals(SupplyResponsibility)) 
					{
				 		sAttributeRADIO_OPTION = (String) map.get(sSelectable);
						result.put(SupplyResponsibility, sAttributeRADIO_OPTION);
						continue;
					}
					else if (sRelationship.equals(TestingResponsibility)) 
					{
				 		sAttributeRADIO_OPTION = (String) map.get(sSelectable);
						result.put(TestingResponsibility, sAttributeRADIO_OPTION);
						continue;
					}
			}			
	}
	
	// An empty map is returned when no responsibility connection to the organization is found.
	if ( result.size() == 0 )
	{
		if( Boolean.valueOf(bInternal).equals(true) )
		{ 
			result.put("radioOption","Hide");// if chooser has no connection between Company and Part and user want to make the suppliers visible.
		}		
	}
	else if ( result.size() > 0 )
	{
		// radioOption is taken from the first non-empty value in HashMap iteration order, and that
		// order is unspecified. The "Levels" entry is not a candidate.
		Iterator itrResult = result.keySet().iterator();
		
		sAttributeRADIO_OPTION = null;
		
		while(itrResult.hasNext())
		{
			String sKeyName = (String) itrResult.next();
			
					if ("Levels".equals(sKeyName)) continue;
					sAttributeRADIO_OPTION = (String) result.get(sKeyName);
		
					if(sAttributeRADIO_OPTION!=null && !"".equals(sAttributeRADIO_OPTION))
					{
							// "All Levels" becomes Show. Any other non-empty value, such as "None"
							// or a level number, becomes Hide.
							if( sAttributeRADIO_OPTION.equals("All Levels") )
							{
										result.put("radioOption","Show");// if chooser has connection between Company and Part which have Show radio option from company level.
							}
							else
							{
										result.put("radioOption","Hide");// if chooser has connection between Company and Part which have Hide radio option from company level.
							}
							// Only one entry decides radioOption.
							break;		
					}
		}
	}
     return result;
}
/**
 * Connects, updates or disconnects the responsibility relationships between
 * the given organization and this part according to the chosen radio option.
 * @param context
 *            the eMatrix <code>Context</code> object
 *@param rowKey
 *            the String object of an object
 * @param mapList
 *            the MapList object of an object
 * @param iRow
 *            the int object of an object
 * @return void
 *@throws FrameworkException
 *             if the operation fails
 */
public void setDeleteNewRelationship(Context context,
		String rowKey, MapList mapList, int iRow) throws FrameworkException {
	// Row 0 of mapList must hold a map under rowKey with "radioOption" and "Levels". Part rows
	// hold per-relationship choices under the organization id.
	try {
		ComponentsUtil.checkLicenseReserved(context,"ENO_SUP_TP");
        String sGrantsOption = FrameworkProperties.getProperty("emxSupplierCentral.GetSubComponentsForReusedParts.useGrantsOption");
		String parentRADIO_OPTION = null;
		String sAttributeRADIO_OPTION = "radioOption";
		String sAttributeLevel = "Levels";

		// parentIndex is this part's position in mapList, matched by id. -1 selects the branches
		// that remove connections or read choices from row 0.
		int parentIndex = SupplierUtil.locateObject(mapList, DomainConstants.SELECT_ID,this.getObjectId(context));
		Map parentMap = null;
		Map rowMap = null;
		String parentRowKey = null;

		if (parentIndex >= 0) {
			parentMap = (Map) ((Map)mapList.get(parentIndex));
			rowMap = (Map) parentMap.get(rowKey);

			// parentKey is the uniqueId of the row above. Its map for this organization supplies
			// the parent's radioOption.
			parentRowKey = (String) parentMap.get("parentKey");
			if (parentRowKey != null && !"".equals(parentRowKey)) {
				int parentRowIndex = SupplierUtil.locateObject(mapList,
						"uniqueId", parentRowKey);
				Map parentRow = (Map) mapList.get(parentRowIndex);
				parentRowKey = rowKey;
				parentRADIO_OPTION = (String) ((Map) parentRow.get(parentRowKey)).get(sAttributeRADIO_OPTION);
			}
			// a parent set to Levels is treated as Show
			if (sAttributeLevel.equals(parentRADIO_OPTION)) {
				parentRADIO_OPTION = "Show";
			}
		}

		String sAttributeSubLevelComponent = PropertyUtil.getSchemaProperty(
				context, "attribute_SubComponentLevel");
		String sAttributeShowSubComponents = PropertyUtil.getSchemaProperty(
				context, "attribute_ShowSubComponents");
		
		String SupplyResponsibility = PropertyUtil.getSchemaProperty(context,
				"relationship_SupplyResponsibility");
		String TestingResponsibility = PropertyUtil.getSchemaProperty(context,
				"relationship_TestingResponsibility");

		// The Pattern drives the query. The StringList, holding the same four names, fixes the
		// order in which choices are applied.
		Pattern relPattern_Organization_fromPart = new Pattern(
				DomainConstants.TYPE_ORGANIZATION);
		Pattern relPatternRel_fromPart = new Pattern(
				DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
		relPatternRel_fromPart
				.addPattern(DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY);
		relPatternRel_fromPart.addPattern(SupplyResponsibility);
		relPatternRel_fromPart.addPattern(TestingResponsibility);

		StringList relPattern_Organization_fromPart_rel = new StringList(
				DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
		relPattern_Organization_fromPart_rel
				.addElement(DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY);
		relPattern_Organization_fromPart_rel.addElement(SupplyResponsibility);
		relPattern_Organization_fromPart_rel.addElement(TestingResponsibility);

		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);

		StringList relationshipSelects = new StringList();
		relationshipSelects.addElement("id[connection]");
		relationshipSelects.addElement("attribute[" + sAttributeShowSubComponents + "]");               
		relationshipSelects.addElement("attribute[" + sAttributeSubLevelComponent + "]");               

		//To get the Business Objects connected to the Root Node.
		MapList relatedObjects = this.getRelatedObjects(context, relPatternRel_fromPart.getPattern(), //Relation Pattern
                        relPattern_Organization_fromPart.getPattern(), //Object Pattern
                        objectSelects, //Object Selects
                        relationshipSelects, //Relationship Selects
                        true, //To Direction
                        false, //From Direction
                        (short) 1, //Recursion Level
                        null, //Object Where Clause
                        null); //Relationship Where Clause
		// Keeps only connections to the organization rowKey. Connections of other organizations
		// are never touched.
		MapList map = new MapList();
		Iterator relatedItr = relatedObjects.iterator();
		while (relatedItr.hasNext()) {
			Map relatedMap = (Map) relatedItr.next();
			if (rowKey != null && rowKey.equals(relatedMap.get(DomainConstants.SELECT_ID))) {
				map.add(relatedMap);
			}
		}
				
		Iterator itr = null;
		DomainRelationship sFrom = null;
		
		Map rowData = (Map) mapList.get(0);
		rowData = (Map) rowData.get(rowKey);

		String sROW_DATA	= null;
		
		// Verify Row Data Information
		
		String RADIO_OPTION = (String) rowData.get("radioOption");
		String Levels		= (String) rowData.get("Levels");
				
				sROW_DATA = "";
				
				if( "Show".equals(RADIO_OPTION)  ) {  //For a Level having Show as the default Value
				      sROW_DATA = "All Levels";
				}
				else if( "Hide".equals(RADIO_OPTION)  ) //For a Level having Hide as the default Value
				{  
				   sROW_DATA = "None";
				}
				
		/**
		 * Disconnect relationships If RadioButton Value = SHOW
		 * or HIDE and Restore previous Radio Button
		 */

		if ( ("Show".equals(RADIO_OPTION) || "Hide".equals(RADIO_OPTION) ) && parentIndex == -1)
		{
				for (itr = map.iterator(); itr.hasNext();)
				{
						rowMap = (Map) itr.next();
						DomainRelationship.disconnect(context, (String) rowMap.get("id[connection]"));		
				}
		}
		else if (("Show".equals(RADIO_OPTION) || "Hide".equals(RADIO_OPTION) ) && parentIndex >= 0 )
		{
			// for row which have RadioButton option = SHOW or HIDE
			itr = relPattern_Organization_fromPart_rel.iterator();
			while (itr.hasNext()) 
			{

				String relationshipName = (String) itr.next();
				
				String sRADIO_OPTION = (String) rowMap.get(relationshipName);

				Iterator relItr = map.iterator();
				
				boolean bStatement = true;

				while (relItr.hasNext()) 
				{
						Map relMap = ((Map) relItr.next());				
						
						String sRelationName = (String) relMap.get("relationship");
						
						String sConnectionID = (String) relMap.get("id[connection]");
						
						if ( relationshipName.equals(sRelationName) && sRADIO_OPTION != null && !"".equals(sRADIO_OPTION) ) 
						{
								bStatement = false;
								
								// Any choice other than "Show", including "Levels", is stored as
								// "None".
								String sRADIO_OPTION_VALUE = sRADIO_OPTION.equals("Show") ? "All Levels": "None";
							
								String sAttributeShow = (String) relMap.get("attribute[" + sAttributeShowSubComponents + "]");

								String sAttributeLVLComponent = (String) relMap.get("attribute[" + sAttributeSubLevelComponent + "]");
														
								if ( !sAttributeShow.equals(sRADIO_OPTION_VALUE) )
								{
								   	DomainRelationship.setAttributeValue(context, sConnectionID, sAttributeShowSubComponents, sRADIO_OPTION_VALUE);
									// Access is recomputed only when the stored value actually
									// changed and the useGrantsOption property is TRUE.
									if (sGrantsOption.equalsIgnoreCase("TRUE"))
									{
										SubComponentGrantsOnShowHideParts(context, rowKey, mapList, sConnectionID);
									}
								}

								// Show and Hide clear any Sub Component Level, so an old level
								// does not remain alongside the new value.
								if ( sAttributeLVLComponent != null && !"".equals(sAttributeLVLComponent) )
								{
									DomainRelationship.setAttributeValue(context, sConnectionID, sAttributeSubLevelComponent, "");
								}
						}
						else if ( relationshipName.equals(sRelationName) && (sRADIO_OPTION == null || "".equals(sRADIO_OPTION)) )
						{
								bStatement = false;
								
								DomainRelationship.disconnect(context,sConnectionID);
						}
				} // Loop through each relationship

				// If not able to find the relationship create a new one
				if (bStatement && sRADIO_OPTION!=null && !"".equals(sRADIO_OPTION) && !(parentRADIO_OPTION != null && !"".equals(parentRADIO_OPTION) && parentRADIO_OPTION.equals(sRADIO_OPTION)))
				{
							String sRADIO_OPTION_VALUE = sRADIO_OPTION.equals("Show") ? "All Levels" : "None";
							// Connections created for Hide get the global RPE value
							// CREATE_DISALLOW_EXTERNAL_ACCESS set to "true" only around the create
							// call. Their Show Sub Components attribute is not written.
							if ("None".equals(sRADIO_OPTION_VALUE))
							{
								PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS", "true");
								// Connects organization rowKey as the "from" end to this part,
								// matching the to-direction query above.
								sFrom = this.addFromObject(context, new RelationshipType(relationshipName),rowKey);
								PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS", "false");
							}
							else
							{
								sFrom = this.addFromObject(context, new RelationshipType(relationshipName),rowKey);
								sFrom.setAttributeValue(context, sAttributeShowSubComponents, sRADIO_OPTION_VALUE);
								if (sGrantsOption.equalsIgnoreCase("TRUE"))
								{
									SubComponentGrantsOnShowHideParts(context, rowKey, mapList, sFrom.toString());
								}
							}
				}
			}
		}
		else if ( "Levels".equals(RADIO_OPTION) && parentIndex == -1 )
		{
			
			// Levels must be an integer string. Anything else ends as a FrameworkException
			// carrying the parse message.
			int LevelComponent = Integer.parseInt(Levels);
			// Only the row one level deeper than the configured level is updated. For example,
			// with Levels "2" only iRow 3 is updated. Every other row, shallower or deeper, has
			// all its connections to this organization removed.
			if( iRow > LevelComponent && iRow == LevelComponent + 1 )
			{
				if( iRow == LevelComponent + 1 )
				{
						// for row which have RadioButton option = Levels
						itr = relPattern_Organization_fromPart_rel.iterator();
						
						while (itr.hasNext())
						{

								String relationshipName = (String) itr.next();

								// This part has no row of its own here, so the per-relationship
								// choices come from row 0.
								String sRADIO_OPTION 	= (String) rowData.get(relationshipName);

								Iterator relItr = map.iterator();

								boolean bStatement 		= true;

								while (relItr.hasNext()) 
								{
										Map relMap = ((Map) relItr.next());				
							
										String sRelationName = (String) relMap.get("relationship");
								
										String sConnectionID = (String) relMap.get("id[connection]");
								
										if ( relationshipName.equals(sRelationName) && sRADIO_OPTION != null && !"".equals(sRADIO_OPTION) ) 
										{
												bStatement = false;								
														// if first Connection 
														// check Attribute_Show_SubComponent
														
														String sAttributeShow = (String) relMap.get("attribute[" + sAttributeShowSubComponents + "]");
														
														// At the cut-off row an "All Levels" connection is
														// switched to "None". Other values are left as they
														// are.
														if ( sAttributeShow.equals("All Levels") )
														{
														   	DomainRelationship.setAttributeValue(context, sConnectionID, sAttributeShowSubComponents, "None");
														}											
										}
										else if ( relationshipName.equals(sRelationName) && (sRADIO_OPTION == null || "".equals(sRADIO_OPTION)) )
										{
												bStatement = false;
												DomainRelationship.disconnect(context,sConnectionID);
										}
								} // Loop through each relationship

								// If not able to find the relationship create a new one
								if (bStatement && sRADIO_OPTION!=null && !"".equals(sRADIO_OPTION)) 
								{								
										// Connections created at the cut-off row get no Show Sub
										// Components value, only the RPE flag around the create
										// call.
										PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS", "true");
										
										sFrom = this.addFromObject(context, new RelationshipType(relationshipName),rowKey);
										
										PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS", "false");
								}
						}
				}
			}// row is not the one right below the configured level
			else
			{
				itr = map.iterator();
				
				while (itr.hasNext()) 
				{
					rowMap = (Map) itr.next();
					DomainRelationship.disconnect(context, (String) rowMap.get("id[connection]"));
				}
			}
		}
		else if ( "Levels".equals(RADIO_OPTION) && parentIndex >= 0 )
		{
				//for Levels RadioOption
				int LevelComponent = Integer.parseInt(Levels);
				itr = relPattern_Organization_fromPart_rel.iterator();
				while (itr.hasNext()) 
				{
					String relationshipName = (String) itr.next();
					String sRADIO_OPTION = (String) rowMap.get(relationshipName);
	
					Iterator relItr = map.iterator();
					
					boolean bStatement = true;
	
					while (relItr.hasNext()) 
					{
						Map relMap = ((Map) relItr.next());
					
						String sRelationName = (String) relMap.get("relationship");
						String sConnectionID = (String) relMap.get("id[connection]");
	
						if ( relationshipName.equals(sRelationName) && sRADIO_OPTION != null && !"".equals(sRADIO_OPTION) ) 
						{
							bStatement = false;
							
							String sRADIO_OPTION_VALUE = sRADIO_OPTION.equals("Show") ? "All Levels" : "None";
							
							String sAttributeShow = (String) relMap.get("attribute[" + sAttributeShowSubComponents + "]");
							
							// A connection whose choice equals the parent row's choice is removed
							// instead of updated.
							if (parentRADIO_OPTION != null && !"".equals(parentRADIO_OPTION) && parentRADIO_OPTION.equals(sRADIO_OPTION)) 
							{
								DomainRelationship.disconnect(context,sConnectionID);
							}
							else 
							{
								// A "Levels" choice is stored as "All Levels", with Sub Component
								// Level set from the row's Levels. A missing stored level counts
								// as -1, so it is always written: stored "" becomes -1, which is
								// not 3, so "3" is set.
								if (sAttributeLevel.equals(sRADIO_OPTION))
								{
									sRADIO_OPTION_VALUE = "All Levels";

									String sAttributeLVLComponent = (String) relMap.get("attribute[" + sAttributeSubLevelComponent + "]");
									
									if( sAttributeLVLComponent == null || "".equals(sAttributeLVLComponent) ) sAttributeLVLComponent = "-1";
									int LevelvalueAttr = Integer.parseInt(sAttributeLVLComponent);
									
									if( LevelComponent != LevelvalueAttr )
									{
										DomainRelationship.setAttributeValue(context,sConnectionID,sAttributeSubLevelComponent,Levels);
									}
								}

								if (sAttributeShow == null || !sAttributeShow.equals(sRADIO_OPTION_VALUE))
								{
									DomainRelationship.setAttributeValue(context,sConnectionID,sAttributeShowSubComponents,sRADIO_OPTION_VALUE);
								}
							}
						}
						else if (relationshipName.equals(sRelationName) && (sRADIO_OPTION == null || "".equals(sRADIO_OPTION))) 
						{
							bStatement = false;
							DomainRelationship.disconnect(context,sConnectionID);
						}
	
					} // Loop through each Relationship
	
					if (bStatement && sRADIO_OPTION!=null && !"".equals(sRADIO_OPTION) && !(parentRADIO_OPTION != null && !"".equals(parentRADIO_OPTION) && parentRADIO_OPTION.equals(sRADIO_OPTION))) 
					{
						// A Hide choice creates the connection under the RPE flag and writes no
						// attribute. Levels and Show choices create it with "All Levels".
						if(!"Levels".equals(sRADIO_OPTION) && !"Show".equals(sRADIO_OPTION)) 
						{
							// Add Relationship
							PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS", "true"); 
							
							sFrom = this.addFromObject(context, new RelationshipType(relationshipName),rowKey);
							
							PropertyUtil.setGlobalRPEValue(context,"CREATE_DISALLOW_EXTERNAL_ACCESS", "false");
						}
						else
						{
							sFrom = this.addFromObject(context, new RelationshipType(relationshipName),rowKey);
							sFrom.setAttributeValue(context, sAttributeShowSubComponents,"All Levels");
							if (sAttributeLevel.equals(sRADIO_OPTION))
							{
								sFrom.setAttributeValue(context, sAttributeSubLevelComponent, Levels);
							}
						}
					}
				}
			
		}
		else
		{
				// No Changes so do nothing -Case for No Changes
		}
	} catch (Exception ex) {
		// Only the cause's message is kept.
		throw (new FrameworkException(ex.getMessage()));
	}

}

/**
 * Grants or revokes read and show access on the parts of the given list for
 * the employees of the given organization, depending on their radio option.
 * @param context
 *            the eMatrix <code>Context</code> object
 *@param rowKey
 *            the String object of an object
 * @param mapList
 *            the MapList object of an object
 * @param relationshipId
 *            the id of the responsibility relationship
 * @return none
 *@throws Exception
 *             if the operation fails
 */

public void SubComponentGrantsOnShowHideParts(Context context, String rowKey,
		MapList mapList, String relationshipId) throws Exception 
	{
	// Each mapList row must hold a map under rowKey with a non-null radioOption, plus "id". Rows
	// whose choice is neither Show nor Hide get no access change.
	String objectId1 = this.getId(context);
	String objectId2 = rowKey;
	String connectionId = relationshipId;
	DomainObject dobject1 = DomainObject.newInstance(context, objectId1);
	DomainObject dobject2 = DomainObject.newInstance(context, objectId2);
	
	
    try{
		MapList mlHide = new MapList();
		MapList mlShow = new MapList();
		Map	mapLevelHide = new HashMap();
		Map mapLevelShow = new HashMap();
		Iterator mapListIterator = mapList.iterator();
		BusinessObjectList BusObjectHideList = new BusinessObjectList();
		BusinessObjectList BusObjectShowList = new BusinessObjectList();
	
	            while (mapListIterator.hasNext()) {
	                String radioVal = null;
	                Map mapConnectionInfo = new HashMap();
	                Map mapLevel = (Map) mapListIterator.next();
	                mapConnectionInfo = (Map) mapLevel.get(rowKey);
	                radioVal = (String) mapConnectionInfo.get("radioOption");
	                if(radioVal.equalsIgnoreCase("Hide")){
	                	   String id1= (String) mapLevel.get("id");
	                	   String level1= (String) mapLevel.get("level");
	                	   mapLevelHide = new HashMap();
	                	   mapLevelHide.put("level", level1);
	                	   mapLevelHide.put("id", id1);
	                	   // The level and relationship entries are collected, but only the id is
	                	   // used below.
	                	   mapLevelHide.put("relationship", "EBOM");
	                	   mlHide.add(mapLevelHide);
	                	   
	                }
	                if(radioVal.equalsIgnoreCase("Show")){
	                	     String id2= (String) mapLevel.get("id");
	                	     String level2= (String) mapLevel.get("level");
	                	     mapLevelShow = new HashMap();
	                	     mapLevelShow.put("level", level2);
	                	     mapLevelShow.put("id", id2);
	                	     mapLevelShow.put("relationship", "EBOM");
	                	     mlShow.add(mapLevelShow);
	                	    
	                  }
	              }
	            Iterator itrhide = mlHide.iterator();
	            Iterator itrShow = mlShow.iterator();
	            Map hidemap = null;
	            Map Showmap = null;
	            while(itrhide.hasNext()){
	            	 hidemap = (Map)itrhide.next();
	            	 BusObjectHideList.addElement(DomainObject.newInstance(context,(String)hidemap.get("id")));
	            	}
	            while(itrShow.hasNext()){
	            	 Showmap = (Map)itrShow.next();
	            	 BusObjectShowList.addElement(DomainObject.newInstance(context,(String)Showmap.get("id")));
	            	}
	            StringList personList = new StringList(2);
	            personList.add("id");
	            personList.add("name");
	            // Employees of the organization rowKey: from direction over Employee to Person,
	            // one level.
	            MapList tempList =dobject2.getRelatedObjects(context, // matrix context
		            DomainConstants.RELATIONSHIP_EMPLOYEE, // relationship pattern
		            DomainConstants.TYPE_PERSON, // object pattern
		            personList, // object selects
		            null , // relationship selects
		            false , // to direction
		            true , // from direction
		            (short) 1, // recursion level
		            null, // object where clause
		            null); // relationship where clause
	            Iterator mailIttr = tempList.iterator();
	            Access access1 = new Access() ;
	            AccessList accessList =  new AccessList() ;
	            while ( mailIttr.hasNext() ) {
	                 Map map1 = (Map)mailIttr.next() ;
	                 String id = (String)map1.get(DomainConstants.SELECT_ID) ;
	                 String name = (String)map1.get(DomainConstants.SELECT_NAME);
	                 // One entry per employee with read and show access, using the person id as
	                 // the grant key.
	                 access1 = new Access() ;
	                 access1.setUser(name);
	                 access1.setReadAccess(true);
	                 access1.setShowAccess(true);
	                 access1.setGrantKey(id);
	                 accessList.add(access1);
	            }
	            ContextUtil.pushContext(context);
	            // Revoke and grant run between pushContext and popContext, and the transaction is
	            // then committed.
	            try {
	            DomainObject.revokeAccessRights(context,BusObjectHideList,accessList);
		    	DomainObject.grantAccessRights(context,BusObjectShowList,accessList);
	            } finally {
		    	ContextUtil.popContext(context);
	            }
		    	ContextUtil.commitTransaction(context);		    	
         }catch(Exception e){
    	   // Failures are printed and not rethrown, so the caller continues either way.
    	   e.printStackTrace();
          }		

}

}
