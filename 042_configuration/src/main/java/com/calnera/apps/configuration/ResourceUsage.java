package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Holds a feature list id, an operator and a usage amount used to compute a signed resource
 * quantity, plus a flag recording whether it was applied.
 */
public class ResourceUsage extends ProductLineCommon implements Serializable{
	private String strFeatureListId = null;
	private String strOperator = null; 
	private double dResourceUsage = 0 ;
	
	private boolean bIsResourceSelected = false ;
	
	public ResourceUsage() throws Exception{
		
	}
	public ResourceUsage(String objectId) throws Exception{
		super(objectId);
	}

	public ResourceUsage(BusinessObject busObj) throws Exception{
		super(busObj);
	}
	
	public ResourceUsage(DecoratedOid decObj) throws Exception{
      super(decObj.getOID());
		}
			
	public ResourceUsage(String strFLId, String strOperator, String resourceUsage) throws Exception{
		this.strFeatureListId=strFLId;
		this.strOperator = strOperator;
		// an empty or missing usage value leaves the usage at 0
		if(resourceUsage!=null && !resourceUsage.equals("") && !resourceUsage.equals("null")){
			this.dResourceUsage = Double.parseDouble(resourceUsage);
		}
		
	}
	
	public String getFeatureListId(){
		return this.strFeatureListId;
	}
	
	public boolean isResourceSelected(){
		return this.bIsResourceSelected;
	}
	
	/**
	 * Any operator other than exactly "Increment" (case-sensitive) gives the negated amount.
	 * Quantity 3 with usage 2.5 gives 7.5 for "Increment" and -7.5 otherwise. strOperator is set
	 * only by the three-argument constructor.
	 */
	public double processResource(double dQuantity) throws FrameworkException{
		// Calling this also marks the resource as selected.
		this.bIsResourceSelected=true ;
	if(strOperator.equals("Increment"))
			return (dQuantity * this.dResourceUsage);
	else
		return -(dQuantity * this.dResourceUsage);
	}
	
	public String toString(){
		StringBuffer buff = new StringBuffer() ;
		buff.append("\nstrOperator-" + strOperator);
		buff.append("\ndResourceUsage-" + dResourceUsage);
		return buff.toString() ;
	}
	
	public void setResourceSelected(boolean bIsResourceSelected) {
	this.bIsResourceSelected = bIsResourceSelected;
	}
	
	/**
	 *  Method to create new feature - resource usage relationships
	 *
	 * @param context The matrix context
	 * @param strParentOID Feature Object Id
	 * @param objectID Resource Object Id
	 * @param mpParamsMap map holding "strUsage" and "strResourceOperation"
	 * @return String connection Id
	 * @throws FrameworkException if operation fails
	 */
	public String createResourceUsageConnection(Context context, String strParentOID, String objectID,  Map mpParamsMap) throws FrameworkException{		
		String strConnectionID = "";
		try{
			 /* get arguments from map */
			String strResourceUsage = (String)mpParamsMap.get("strUsage");
			String strResourceOperator = (String)mpParamsMap.get("strResourceOperation");
			Map mapAttrs = new HashMap();
			// The values are taken from the map as given. A key missing from mpParamsMap puts null
			// here.
			mapAttrs.put(ProductLineConstants.ATTRIBUTE_RESOURCE_USAGE, strResourceUsage);
			mapAttrs.put(ProductLineConstants.ATTRIBUTE_RESOURCE_OPERATION, strResourceOperator);
			RelationshipType relType = new RelationshipType(ProductLineConstants.RELATIONSHIP_RESOURCE_USAGE);
			/* connect the object to the parent object */
            String[] relSymbolicNames = new String[1];
            relSymbolicNames[0] = strParentOID;
            
			ProductLineCommon productLineCommon = new ProductLineCommon(objectID);
			// The attributes can only be set once the connection exists, since they are written
			// through its connection id.
			strConnectionID = productLineCommon.connectObject(context,relType,strParentOID,false);
			/* set relationship attributes */
			DomainRelationship dmoRel = new DomainRelationship(strConnectionID);
			dmoRel.setAttributeValues(context, mapAttrs);
		}catch(Exception ex){
			// Any failure while connecting or setting attributes is wrapped in a
			// FrameworkException.
			throw new FrameworkException(ex);
		}
		return strConnectionID;
	}
	
	/**
	 * Gets the feature/option connections of the given object's structure,
	 * leaving out those already referenced by a resource usage of this object.
	 *
	 * @param context The matrix context
	 * @param strId id of the object whose structure is expanded
	 * @return MapList of the remaining connections
	 * @throws FrameworkException if operation fails
	 */
	public MapList getFeatureOptionsPairs(Context context,String strId)
	throws FrameworkException {

		MapList returnList	=	new MapList();
		
		try{
			
		/* ========================================================================================================	
		 STEP 0	:	GET OUT THE STRUCTURE FOR THE OBJECT
					BUT GET ONLY THE FEATURES AND OPTIONS OUT
		========================================================================================================	 */
				//get only the FEATURES and OPTION	
				StringBuffer sbObjects	=	new StringBuffer();
				sbObjects.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
				
				//sbRels	: Relationship	Pattern
				StringBuffer sbRels	=	new StringBuffer();	
				sbRels.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
				sbRels.append(",");
				sbRels.append(ConfigurationConstants.RELATIONSHIP_VARIES_BY);
				sbRels.append(",");
				sbRels.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS);
				sbRels.append(",");
				sbRels.append(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
				sbRels.append(",");
				sbRels.append(ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES);
				sbRels.append(",");
				sbRels.append(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES);
				
				//BOselects
				StringList slObjSel	=	new StringList();
				slObjSel.addElement(DomainObject.SELECT_ID);
				slObjSel.addElement(DomainObject.SELECT_TYPE);
				slObjSel.addElement(DomainObject.SELECT_NAME);
				slObjSel.addElement(DomainObject.SELECT_REVISION);
				slObjSel.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME+"]");
				
				//Relselects
				StringList slRelSel	=	new StringList();
				slRelSel.addElement("id[connection]");
				slRelSel.addElement("type[connection]");
				slRelSel.addElement("name[connection]");
				slRelSel.addElement("from."+DomainObject.SELECT_NAME);
				slRelSel.addElement("from."+ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
				slRelSel.addElement("from."+ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
				
				int nExpandLevel=0;
			//	get the structure with nExpandLevel = 0
				int nRecursionLevel	=	0;
				ConfigurationUtil configUtil	=	new	ConfigurationUtil(strId);
				
				DomainObject doj = new DomainObject(strId);
				String strBaseType = doj.getInfo(context,DomainObject.SELECT_TYPE);
				// Objects in the Obsolete state are left out of the expansion.
				String whereClause = "current!=Obsolete";
				
				/* If logical structure do not check for structure for logical structure */
				if(!mxType.isOfParentType(context,strBaseType,ConfigurationConstants.TYPE_LOGICAL_STRUCTURES)){
					returnList	=	configUtil.getObjectStructure(
									context,
									sbObjects.toString(),
									sbRels.toString(),
									slObjSel,
									slRelSel,
									false,
									true,
									nRecursionLevel,
									nExpandLevel,
									whereClause,
									"",
									(short)2,
									"");
				}
				
				
		/* ========================================================================================================	
		 STEP 1	:	GET OUT THE RESOURCE USAGE FROM THIS OBJECT
		 			THIS WILL BE USED TO FILTER OUT THE REL - ENTRIES FROM THE STRUCTURE LIST
		========================================================================================================
		 */
		String sRelation = ConfigurationConstants.RELATIONSHIP_RESOURCE_USAGE;
		
			// This object's own id is the one whose incoming resource usage connections are read.
			String strResourceId	=	getId(context);
			MapList mlRUList = new MapList();
			StringList slSelectables = new StringList();
			slSelectables.add("to["+sRelation+"].id");
			slSelectables.add("to["+sRelation+"].name");
			slSelectables.add("to["+sRelation+"].fromrel.id");
			
			// These selectables are registered as multi-value so getInfo returns every resource
			// usage connection as a StringList. The casts below depend on that, so the
			// registration must come before the call.
			Map mpResultSet;
			synchronized(DomainObject.MULTI_VALUE_LIST){
			DomainObject.MULTI_VALUE_LIST.add("to["+sRelation+"].id");
			DomainObject.MULTI_VALUE_LIST.add("to["+sRelation+"].name");
			DomainObject.MULTI_VALUE_LIST.add("to["+sRelation+"].fromrel.id");
			DomainObject dmoRU = new 	DomainObject(strResourceId);
			try{
				mpResultSet	=	dmoRU.getInfo(context,slSelectables);
			}finally{
			// The list is static and shared, so the entries are removed right after the call to
			// keep other getInfo callers unaffected.
			DomainObject.MULTI_VALUE_LIST.remove("to["+sRelation+"].id");
			DomainObject.MULTI_VALUE_LIST.remove("to["+sRelation+"].name");
			DomainObject.MULTI_VALUE_LIST.remove("to["+sRelation+"].fromrel.id");
			}
			}
			
			StringList arrRelIDs	=	(StringList)mpResultSet.get("to["+sRelation+"].id");
			StringList arrRelNames	=	(StringList)mpResultSet.get("to["+sRelation+"].name");
			StringList arrRelFromRelIds	=	(StringList)mpResultSet.get("to["+sRelation+"].fromrel.id");
			
			// With no resource usage connections this is null, mlRUList stays empty and nothing is
			// filtered. The three lists are read as parallel, one index per connection.
			if(arrRelIDs!=null){
				for(int nCount = 0 ; nCount<arrRelIDs.size(); nCount++){
					Map mpTempMap = new HashMap();
					mpTempMap.put("RelInfo",sRelation);
					mpTempMap.put("id[connection]",arrRelIDs.get(nCount));
					mpTempMap.put("name",arrRelNames.get(nCount));
					mpTempMap.put("fromrel.id",arrRelFromRelIds.get(nCount));
					mlRUList.add(mpTempMap);
				}
			}	
		
			// A structure entry is dropped when its connection id equals the fromrel.id of any
			// resource usage connection, meaning a resource usage already points at that
			// connection.
			for(int nCount1 = 0 ; nCount1<returnList.size(); nCount1++){
				//Particular base options object							
				for (int nCount2 = 0; nCount2 < mlRUList.size(); nCount2++) {
					String strConnectionId = (String)((Map)returnList.get(nCount1)).get("id[connection]");
					String strToRelId = (String)((Map)mlRUList.get(nCount2)).get("fromrel.id");
					if(strConnectionId.trim().equals(strToRelId.trim())){
						// After removing, the index steps back so the entry that shifted into this
						// slot is still checked. The inner loop stops at the first match.
						returnList.remove(nCount1);
						nCount1--;
						break;
					}
				}
			
			}
		
		}catch(Exception ex){
			// Only the message is kept here, so the original exception is not attached as the
			// cause.
			throw new FrameworkException(ex.getMessage());
		}

		return returnList ;
	}
	
	/**
	 * Gets the from/to names, display names and marketing names of the given relationships.
	 *
	 * @param context The matrix context
	 * @param strArgs relationship ids
	 * @return MapList with one entry per relationship
	 * @throws FrameworkException if operation fails
	 */
	public MapList getFeatureOptionPairsEncoded(Context context,String[] strArgs)throws FrameworkException {
		
		StringList slSelectables	=	new StringList();
		slSelectables.add("from.name");
		slSelectables.add("from."+ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		slSelectables.add("from."+ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		
		slSelectables.add("to.name");
		slSelectables.add("to."+ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		slSelectables.add("to."+ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		slSelectables.add("id");

		MapList	addedFeatureOptionPairs = DomainRelationship.getInfo(context,strArgs,slSelectables);
		return addedFeatureOptionPairs;
	}
		
}
