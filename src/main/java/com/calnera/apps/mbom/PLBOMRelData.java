package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * PLBOMRelData: This class is for keeping PLBOM relationship data objects
 */

public class PLBOMRelData {
	
	/**
	 * Child relationship data objects keyed by relationship id. Adding another object with the
	 * same id replaces the earlier one.
	 */
	private HashMap _oPlbomRelObjectsMap = new HashMap();
	/**
	 * Parent relationship data objects keyed by relationship id. This is kept apart from the child
	 * map, so one id can appear in both.
	 */
	private HashMap _oPlbomParentRelObjectsMap = new HashMap();
    MBOMUtil _mbomUtil  = new MBOMUtil();
	
	/**
	 * PLBOMRelDataObject: This class is for keeping attributes of PLBOM
	 * relationship
	 */
	
	public class PLBOMRelDataObject {
		
		String sAddMECOId = "";
		String sAddMECOState = "";
		String sRelId = "";
		String sFromObjectId = "";
		String sFromObjectPolicy = "";
		String sRelEffectivity = "";
		String sPrevRevRelId = "";
		String sRelType = "";
		HashMap mTomidRelIdsAndTypeMap = null;
		HashMap mMECOsAndBomOperationMap = null;
		Map mConsumptionData = null;
		Map mAttributesMap = null;
		boolean isTopEndItem  = false;
		
		public PLBOMRelDataObject() {
		}
		

		/**
		 * create relationship data object
		 * @param sRelId
		 */
		public PLBOMRelDataObject(String sRelId){
			this.sRelId = sRelId;
		}
		
		/**
		 * Create PLBOM relationship data object
		 * @param sRelId
		 * @param sRelType
		 * @param sFromObjectId
		 * @param sFromObjectPolicy
		 * @param sAddMECOId
		 * @param sAddMECOState
		 * @param sRelEffectivity
		 * @param sPrevRevRelId
		 * @param mConsumptionData
		 * @param mAttributesMap
		 */
		public void createPLBOMRelDataObject(String sRelId, String sRelType, String sFromObjectId,
				String sFromObjectPolicy, String sAddMECOId, String sAddMECOState,
				String sRelEffectivity, String sPrevRevRelId, Map mConsumptionData, Map mAttributesMap) {
			this.sRelId 				= sRelId;
			this.sRelType 				= sRelType;
			this.sFromObjectId 		   	= sFromObjectId;
			this.sFromObjectPolicy 		= sFromObjectPolicy;
			this.sAddMECOId 		   	= sAddMECOId;
			this.sAddMECOState 			= sAddMECOState;
			this.sRelEffectivity 		= sRelEffectivity;
			this.sPrevRevRelId 			= sPrevRevRelId;
			this.mConsumptionData 		= mConsumptionData;
			this.mAttributesMap 		= mAttributesMap;
		}
		

        /**
		 * get Add MECO id
		 * @param mMecoidsMap
		 * @return the first Add MECO id, or an empty string if there is none
		 */
		public String getAddMECOId(Map mMecoidsMap) {
			// Stays empty when the map is null, has no "Add" key, or its "Add" list is empty.
			String strMecoId = "";
			// The "Add" value must be a StringList, or the cast throws. Only the first entry is
			// used, so any later Add MECO ids are ignored.
			if (mMecoidsMap != null && mMecoidsMap.get("Add") != null && !((StringList)mMecoidsMap.get("Add")).isEmpty()) {
				strMecoId = (String) ((StringList)mMecoidsMap.get("Add")).get(0);
			}
			return strMecoId;
			
		}
		
		public String getAddMECOId() {
			return sAddMECOId;
		}

		public void setAddMECOId(String addMECOId) {
			this.sAddMECOId = addMECOId;
		}

		public String getAddMECOState() {
			return sAddMECOState;
		}

		public void setAddMECOState(String addMECOState) {
			this.sAddMECOState = addMECOState;
		}
		
		public String getRelId() {
			return sRelId;
		}

		public void setRelId(String relId) {
			this.sRelId = relId;
		}

		public String getFromObjectId() {
			return sFromObjectId;
		}

		public void setFromObjectId(String fromObjectId) {
			this.sFromObjectId = fromObjectId;
		}

		public String getFromObjectPolicy() {
			return sFromObjectPolicy;
		}

		public void setFromObjectPolicy(String fromObjectPolicy) {
			this.sFromObjectPolicy = fromObjectPolicy;
		}

		public String getRelEffectivity() {
			return sRelEffectivity;
		}

		public void setRelEffectivity(String relEffectivity) {
			this.sRelEffectivity = relEffectivity;
		}

		public Map getConsumptionData() {
			return mConsumptionData;
		}

		public void setConsumptionData(Map consumptionData) {
			this.mConsumptionData = consumptionData;
		}
		
		public void updateConsumptionStatus(String consumptionStatus) {
			// The status must be non-null, because isEmpty is called on it first. An empty status
			// changes nothing, and nothing happens until consumption data has been set.
			if(!consumptionStatus.isEmpty() && mConsumptionData != null) {
				mConsumptionData.put(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS,
						consumptionStatus);
				// The attributes map is only overwritten where it already holds a consumption
				// status, so no new key is added to it.
				if(mAttributesMap != null && mAttributesMap.get(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS)!= null) {
					mAttributesMap.put(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS,
						consumptionStatus);
				}
			}
		}


		public Map getAttributesMap() {
			return mAttributesMap;
		}


		public void setAttributesMap(Map attributesMap) {
			this.mAttributesMap = attributesMap;
		}
		

		public String getRelType() {
			return sRelType;
		}

		public void setRelType(String relType) {
			this.sRelType = relType;
		}
		
		/**
		 * set MECOs and Bomoperation attributes     
		 * @param mMecoidsAndBomOpertionsMap
		 */
		public void setMECOsAndBomOperationMap(HashMap mMecoidsAndBomOpertionsMap) {
			mMECOsAndBomOperationMap = mMecoidsAndBomOpertionsMap ;
		}
		
		/**
		 * Get MECOs and Bomoperation attributes     
		 * @return map of MECOs and Bomoperation attributes
		 */

		public HashMap getMECOsAndBomOperationMap() {
			return mMECOsAndBomOperationMap;
		}
		
	
		/**
		 * Reads the same flag that setTopEndItem writes.
		 */
		public boolean isEndItemWithPRYes() {
			return isTopEndItem;
		}

		public void setTopEndItem(boolean isEndItemWithPRYes) {
			this.isTopEndItem = isEndItemWithPRYes;
		}
		
	}
	
	
	/**
	 * Builds a parent data object and stores it under relId, replacing any parent entry with that
	 * id. The state is read from the database for the first Add MECO id in the map.
	 */
	public void addPLBOMParentRelDataObject(Context context, String relId, String type, String fromObjectId, String fromObjectPolicy, String relEffectivity, String prevRevRelId, HashMap mecoidsAndBomOpertionsMap, Map newValues) throws Exception{
		PLBOMRelDataObject plbomParentRelDataObject = new PLBOMRelDataObject();
		
		DomainObject domObj = null;
		String removeMECOId = plbomParentRelDataObject.getAddMECOId(mecoidsAndBomOpertionsMap);
		domObj = new DomainObject(removeMECOId);
		String removeMECOState = domObj.getInfo(context,"current");
		
		Map mConsumptionData = new HashMap();
		// Consumption data is copied only when both status and consumption are present. Otherwise
		// it stays an empty map rather than null, so updateConsumptionStatus can still write into
		// it.
		if(newValues!=null && newValues.get(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS)!=null 
				&& newValues.get(MBOMConstants.ATTRIBUTE_CONSUMPTION)!=null) {
			mConsumptionData.put(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS, 
					(String)newValues.get(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS));
			mConsumptionData.put(MBOMConstants.ATTRIBUTE_CONSUMPTION, 
					(String)newValues.get(MBOMConstants.ATTRIBUTE_CONSUMPTION));
		}
		// newValues itself is kept as the attributes map, so later status updates write through to
		// the caller's map.
		plbomParentRelDataObject.createPLBOMRelDataObject(relId, type, fromObjectId,fromObjectPolicy,removeMECOId, removeMECOState, relEffectivity, prevRevRelId, mConsumptionData, newValues);
		plbomParentRelDataObject.setMECOsAndBomOperationMap(mecoidsAndBomOpertionsMap);
		_oPlbomParentRelObjectsMap.put(plbomParentRelDataObject.getRelId(),plbomParentRelDataObject);
	}
	
	/**
	 * Despite the name, this also registers the new object in the parent map, replacing any entry
	 * with the same relId. The consumption and attribute maps are kept as given.
	 */
	public PLBOMRelDataObject getPLBOMRelDataObject(Context context, String relId, String type, String fromObjectId, String fromObjectPolicy, String relEffectivity, String prevRevRelId, HashMap mecoidsAndBomOpertionsMap, Map consumptionData, Map attributesMap) throws Exception{
		PLBOMRelDataObject plbomParentRelDataObject = new PLBOMRelDataObject();
		
		DomainObject domObj = null;
		String removeMECOId = plbomParentRelDataObject.getAddMECOId(mecoidsAndBomOpertionsMap);
		domObj = new DomainObject(removeMECOId);
		String removeMECOState = domObj.getInfo(context,"current");

		plbomParentRelDataObject.createPLBOMRelDataObject(relId, type, fromObjectId,fromObjectPolicy,removeMECOId, removeMECOState, relEffectivity, prevRevRelId, consumptionData, attributesMap);
		plbomParentRelDataObject.setMECOsAndBomOperationMap(mecoidsAndBomOpertionsMap);
		_oPlbomParentRelObjectsMap.put(plbomParentRelDataObject.getRelId(),plbomParentRelDataObject);
		return plbomParentRelDataObject;
	}

	public void addPLBOMParentRelDataObject(PLBOMRelDataObject plbomRelDataObject){
		_oPlbomParentRelObjectsMap.put(plbomRelDataObject.getRelId(),plbomRelDataObject);
	}

	/**
	 * Create a PLBOM child relationship data object and keep it
	 * @param context
	 * @param relId
	 * @param type
	 * @param fromObjectId
	 * @param fromObjectPolicy
	 * @param relEffectivity
	 * @param prevRevRelId
	 * @param mecoidsAndBomOpertionsMap
	 * @param attributesMap
	 * @throws Exception
	 */
	public void addPLBOMChildRelDataObject(Context context, String relId, String type, String fromObjectId, String fromObjectPolicy, String relEffectivity, String prevRevRelId, HashMap mecoidsAndBomOpertionsMap, Map attributesMap) throws Exception{
		// Same as the parent variant, but stores into the child map. attributesMap must be
		// non-null because it is read directly.
		PLBOMRelDataObject plbomChildRelDataObject = new PLBOMRelDataObject();
		String removeMECOId = plbomChildRelDataObject.getAddMECOId(mecoidsAndBomOpertionsMap);
		DomainObject domObj = new DomainObject(removeMECOId);
		String removeMECOState = domObj.getInfo(context,"current");

		Map mConsumptionData = new HashMap();
		// Consumption data is filled only when both status and consumption are present. Otherwise
		// it is left empty.
		if(attributesMap.get(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS)!=null 
				&& attributesMap.get(MBOMConstants.ATTRIBUTE_CONSUMPTION)!=null) {
			mConsumptionData.put(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS, 
					(String)attributesMap.get(MBOMConstants.ATTRIBUTE_CONSUMPTION_STATUS));
			mConsumptionData.put(MBOMConstants.ATTRIBUTE_CONSUMPTION, 
					(String)attributesMap.get(MBOMConstants.ATTRIBUTE_CONSUMPTION));
		}
		// attributesMap is kept by reference, so later consumption status updates reach the
		// caller's map.
		plbomChildRelDataObject.createPLBOMRelDataObject(relId, type, fromObjectId,fromObjectPolicy,removeMECOId, removeMECOState, relEffectivity, prevRevRelId, mConsumptionData, attributesMap);
		plbomChildRelDataObject.setMECOsAndBomOperationMap(mecoidsAndBomOpertionsMap);
		_oPlbomRelObjectsMap.put(plbomChildRelDataObject.getRelId(),plbomChildRelDataObject);
	}
	
	public void addPLBOMChildRelDataObject(PLBOMRelDataObject plbomRelDataObject){
		_oPlbomRelObjectsMap.put(plbomRelDataObject.getRelId(),plbomRelDataObject);
	}
	
	
	/**
	 * Get PLBOM rel info
	 * @param relId
	 * @return the child data object for the relationship, or null
	 */
	public PLBOMRelDataObject getPLBOMChildRelDataObjectForThisRel(String relId){
		if(_oPlbomRelObjectsMap.get(relId) != null){
			return (PLBOMRelDataObject)_oPlbomRelObjectsMap.get(relId);
		}
		return null;
	}

	/**
	 * Get PLBOM rel info
	 * @param relId
	 * @return the parent data object for the relationship, or null
	 */
	public PLBOMRelDataObject getPLBOMParentRelDataObjectForThisRel(String relId){
		if(_oPlbomParentRelObjectsMap.get(relId) != null){
			return (PLBOMRelDataObject)_oPlbomParentRelObjectsMap.get(relId);
		}
		return null;
	}

	
	/**
	 * Get PLBOM rel info
	 * @param relId
	 * @return the parent data object, else the child data object, or null
	 */
	public PLBOMRelDataObject getPLBOMRelDataObjectForThisRel(String relId){
		// A parent entry wins over a child entry with the same relationship id.
		if(_oPlbomParentRelObjectsMap.get(relId) != null){
			return (PLBOMRelDataObject)_oPlbomParentRelObjectsMap.get(relId);
		}
		if(_oPlbomRelObjectsMap.get(relId) != null){
			return (PLBOMRelDataObject)_oPlbomRelObjectsMap.get(relId);
		}
		return null;
	}

	/**
	 * get PLBOM data object 
	 * @return map of parent data objects by relationship id
	 */
	public HashMap getPLBOMParentRelDataObjectsList(){
		// Returns the live map, so changes made by the caller alter this holder's contents.
		return _oPlbomParentRelObjectsMap;
	}
	/**
	 * get PLBOM data object 
	 * @return map of child data objects by relationship id
	 */
	public HashMap getPLBOMRelDataObjectsList(){
		// Returns the live map, so changes made by the caller alter this holder's contents.
		return _oPlbomRelObjectsMap;
	}
	
	
	/**
	 * Clear PLBOM relationship data objects
	 */
	public void clear(){
		_oPlbomRelObjectsMap.clear();
		_oPlbomParentRelObjectsMap.clear();
	}
	
	
}
