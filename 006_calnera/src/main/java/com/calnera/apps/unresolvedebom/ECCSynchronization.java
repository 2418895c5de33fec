/*
 * Gathers and updates effectivity data for an engineering BOM, building on the ECC synchronization
 * modeler adapter. storeCurrentEffectivity walks the EBOM below a part and fills two instance
 * lists: the Model objects the effectivity refers to, and the distinct effectivity types.
 * getCurrentModelsInStructure, getCurrentUnitsInStructure and the no-argument
 * checkEffectivityTypeIsUnit only read those lists, so they reflect nothing until
 * storeCurrentEffectivity has run. The lists are never cleared, so repeated calls on one instance
 * add up. Every other method hands off to a new EffectivityFramework and rethrows any failure as a
 * MatrixException that carries only the original message.
 */
package com.calnera.apps.unresolvedebom;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.vplmintegrationitf.impl.VPLMIntegSyncECCModelerAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ECCSynchronization extends VPLMIntegSyncECCModelerAdapter
{
	
	/**
	 * Replaced on each storeCurrentEffectivity call by the latest EBOM expansion; it is only read
	 * within that call.
	 */
	private MapList ebomStructure  = new MapList();
	/**
	 * Distinct ids of the Models used in effectivity, plus the physical ids of the root's
	 * configuration contexts; it grows across calls.
	 */
	private StringList strProductID = new StringList();
	/**
	 * Distinct effectivity "actualValue" strings gathered from every EBOM relationship visited.
	 */
	private StringList strActualTypes = new StringList();

	
	public ECCSynchronization() throws Exception {
	}
	
	/**
	 * Reads the policy and its PolicyClassification property in one getInfo call. Returns true
	 * when the policy is "Apparel Part" or the classification is "Unresolved", both compared
	 * ignoring case. Any failure surfaces as MatrixException.
	 */
	public boolean isPartConfigured(Context context,DomainObject doPartId) throws MatrixException
	{
        try
        {
        	boolean blnConfigured = false;
        			
        	String strPolicy = DomainConstants.SELECT_POLICY;
        	String strPolicyClassification = "policy.property[PolicyClassification].value";
        	
            StringList strSel = new StringList();
            strSel.add(strPolicyClassification);
            strSel.add(strPolicy);
            Map<String, String> infoMap = doPartId.getInfo(context, strSel);
            String Classification = infoMap.get(strPolicyClassification);
            // Configured when the policy is "Apparel Part" or classified as unresolved
            if(infoMap.get(strPolicy).equalsIgnoreCase("Apparel Part") || Classification.equalsIgnoreCase("Unresolved"))
            {
            	blnConfigured = true;
            }
            
            return blnConfigured;
        }
        catch (Exception e)
        {
            throw new MatrixException(e.getMessage());
        }
	}
	
	/**
	 * Bases the decision only on the revision string: "1" gives true, while "A" or "2" give false.
	 */
	public boolean isWIPBOM(Context context,DomainObject domGeneric) throws MatrixException
	{
		boolean blnWIP = false;
       	String strRevision = DomainConstants.SELECT_REVISION;
        String strRevisionId = domGeneric.getInfo(context, strRevision);
        if(strRevisionId.equalsIgnoreCase("1"))
        {
        	blnWIP = true;
        }
        return blnWIP;
	}
	
	/**
	 * Expands the EBOM from doGeneric to iDepth levels and visits each relationship. Usage objects
	 * whose type is the Model type go into strProductID, and each effectivity type's actualValue
	 * goes into strActualTypes. The root's configuration contexts are then added by physical id.
	 */
	public void storeCurrentEffectivity(Context context, DomainObject doGeneric, int iDepth) throws Exception {
		EffectivityFramework effFramework = new EffectivityFramework();
        DomainObject domPhysicalProduct =  new DomainObject();
        String strTypeModel = PropertyUtil.getSchemaProperty(context,"type_Model") ;

        try {
        	
    		StringList busSelects = new StringList(5);
    		StringList relSelects = new StringList(1);
    	    busSelects.addElement(DomainConstants.SELECT_ID);
    	    busSelects.addElement(DomainConstants.SELECT_TYPE);
    	    busSelects.addElement(DomainConstants.SELECT_NAME);
    	    busSelects.addElement(DomainConstants.SELECT_REVISION);
    	    busSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
    	    relSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
    	    // Follows EBOM relationships in the from direction to Part objects only. relSelects
    	    // supplies the relationship id that each effectivity lookup below needs. iDepth is
    	    // cast to short, so values outside the short range wrap.
    	    ebomStructure = doGeneric.getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_EBOM,         // pattern to match relationships
                    DomainConstants.TYPE_PART,            // pattern to match types
                    busSelects,                   // object selects
                    relSelects,                    // relationship selects
                    false,                         // to direction
                    true,                          // from direction
                    (short) iDepth,                // recursion level
                    null,                          // object where clause
                    null, 0);
    	    
        	Iterator iterEBOMStructure = ebomStructure.iterator();
        	Map ebomStructureMap; 
        	String ebomStructureRelId = "";
    		StringList BusId = new StringList(6);
    		
        	while (iterEBOMStructure.hasNext()) {
        		ebomStructureMap = (Map) iterEBOMStructure.next();
        		ebomStructureRelId = (String)ebomStructureMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
        		// Lists the objects that this relationship's effectivity expression refers to.
        		StringList strProductIdForEffCheck = effFramework.getRelEffectivityUsage(context,ebomStructureRelId);
        		Iterator iterProductId = strProductIdForEffCheck.iterator();
        		while(iterProductId.hasNext()) {
        			
        			String strProductId = (String)iterProductId.next();
        			boolean blnEffectivityUsageIsModel = false;
        		    try {
        		    	// Compares the object's type name from MQL with the resolved type_Model
        		    	// name. If the lookup fails, the object counts as not a Model, so one bad
        		    	// id does not abort the walk.
        		    	blnEffectivityUsageIsModel = strTypeModel.equals(MqlUtil.mqlCommand(context, "print bus $1 select type dump", new String[] {strProductId}));
        		    } catch (Exception ex) {
        		    	blnEffectivityUsageIsModel = false;
        		    }
        			
        			// Skips ids already collected, so each Model appears once even when many
        			// relationships use it.
        			if(!strProductID.contains(strProductId)){
        				if(blnEffectivityUsageIsModel == true){
        				strProductID.addElement(strProductId);
        				domPhysicalProduct.setId(strProductId);
        				}
        			}
        		}
        		
        		// Each entry is a map, and only its "actualValue" key is used here.
        		StringList strEffectivityType = effFramework.getRelEffectivityTypes(context,ebomStructureRelId);
        		Iterator iterEffectivityType = strEffectivityType.iterator();
        		HashMap hashEffectivityMap=new HashMap();
        		String strActualValue = "";
        		while(iterEffectivityType.hasNext()) {
        			hashEffectivityMap = (HashMap)iterEffectivityType.next();
        			strActualValue = (String)hashEffectivityMap.get("actualValue");
        			if(!strActualTypes.contains(strActualValue)) {
        				strActualTypes.addElement(strActualValue);
        			}
        		}
        		
        	}
        	// These contexts are stored by physicalid rather than by the "id" in the map, so the
        	// list can hold ids in both forms.
        	StringList configurationList = EffectivityFramework.getConfigurationContexts(context, doGeneric.getId());
        	Iterator configListIte = configurationList.iterator();
        	while(configListIte.hasNext()) {
    			Map temp = (Map) configListIte.next();
    			DomainObject obj = DomainObject.newInstance(context, (String)temp.get("id"));
    			String strPhysicalID = obj.getInfo(context, "physicalid");
    			if(!strProductID.contains(strPhysicalID)){
    				strProductID.addElement(strPhysicalID);
    				domPhysicalProduct.setId(strPhysicalID);
    			}
        	}
        } catch (Exception Ex) {
            throw new Exception(Ex.getMessage());
        }

	}

	/**
	 * Returns the instance's own list rather than a copy, so it is empty until
	 * storeCurrentEffectivity has filled it.
	 */
	public StringList getCurrentModelsInStructure() throws MatrixException {
		return strProductID;
	}
	
	public StringList getCurrentUnitsInStructure() throws MatrixException {
		return strActualTypes;
	}
	
	/**
	 * Returns true when every collected value equals "Unit" ignoring case, including when nothing
	 * was collected. For example, ["Unit","Date"] gives false, and the loop stops at "Date".
	 */
	public boolean checkEffectivityTypeIsUnit() throws MatrixException {
		
		String strActualValue = "";
		boolean blnEffTypeUnit = true;
		
		Iterator iterEffectivityType = strActualTypes.iterator();
		while(iterEffectivityType.hasNext()) {
			strActualValue = (String)iterEffectivityType.next();
			if(!strActualValue.equalsIgnoreCase("Unit")){
				blnEffTypeUnit = false;
				break;
			}
		}
		
		return blnEffTypeUnit;
	}
	
	public Map getRelValidatedEffectivity(Context context, String strProductId) throws MatrixException {
		
		EffectivityFramework effFramework = new EffectivityFramework();
		Map mapConnToEffectivityTypes = null;
		
	      try {
	    	  mapConnToEffectivityTypes = effFramework.getRelValidatedEffectivity(context, strProductId);
	      } catch (Exception Ex) {
	            throw new MatrixException(Ex.getMessage());
	      }
	      
	      return mapConnToEffectivityTypes;
	}
	
	/**
	 * Batch form of the lookup above, passing the whole MapList to the framework in one call.
	 */
	public MapList getRelValidatedEffectivity(Context context,MapList parentObjs) throws MatrixException {
		EffectivityFramework effFramework = new EffectivityFramework();
		MapList mapConnToEffectivityTypes = null;
		
	      try {
	    	  mapConnToEffectivityTypes = effFramework.getRelValidatedEffectivity(context, parentObjs);
	      } catch (Exception Ex) {
	            throw new MatrixException(Ex.getMessage());
	      }
	      
	      return mapConnToEffectivityTypes;
	}
	
	/**
	 * strProgramCall is passed through unchanged along with the relationship id and expression.
	 */
	public void setRelValidatedEffectivity(Context context, String strRelId, String strExpression,String strProgramCall) throws MatrixException {
		
		EffectivityFramework effFramework = new EffectivityFramework();
		
	      try {
	    	  effFramework.setRelValidatedEffectivity(context, strRelId, strExpression,strProgramCall);
	      } catch (Exception Ex) {
	            throw new MatrixException(Ex.getMessage());
	      }
	}
	
	/**
	 * Batch form of the setter, where each MapList entry carries its own relationship and
	 * expression.
	 */
	public void setRelValidatedEffectivity(Context context, MapList relIdExpressionMap) throws MatrixException { 
		EffectivityFramework effFramework = new EffectivityFramework();
	      try {
	    	  effFramework.setRelValidatedEffectivity(context, relIdExpressionMap);
	      } catch (Exception Ex) {
	            throw new MatrixException(Ex.getMessage());
	      }
	}
	
	/**
	 * Same "Unit" test as the no-argument version, but it reads one relationship's effectivity
	 * types directly instead of the stored list. A relationship with no types also gives true.
	 */
	public boolean checkEffectivityTypeIsUnit(Context context, String strRelId) throws MatrixException
	{
		EffectivityFramework effFramework = new EffectivityFramework();
		boolean blnEffTypeUnit = true;
		
		try {
			StringList strEffectivityType = effFramework.getRelEffectivityTypes(context,strRelId);
    		Iterator iterEffectivityType = strEffectivityType.iterator();
    		HashMap hashEffectivityMap=new HashMap();
    		String strActualValue = "";
    		while(iterEffectivityType.hasNext()) {
    			hashEffectivityMap = (HashMap)iterEffectivityType.next();
    			strActualValue = (String)hashEffectivityMap.get("actualValue");
    			if(!strActualValue.equalsIgnoreCase("Unit")){
    				blnEffTypeUnit = false;
    				break;
    			}
    		}
			
		} catch (Exception Ex) {
            throw new MatrixException(Ex.getMessage());
        }
		
		return blnEffTypeUnit;
	}
	
	/**
	 * Returns only the raw "id" of each configuration context, without the physicalid conversion
	 * done in storeCurrentEffectivity.
	 */
	public StringList getConfigurationContext(Context context, String strObjId) throws MatrixException
	{
		StringList configurationList = new StringList();
		
		try {
	    	StringList strConfigurableObjects = EffectivityFramework.getConfigurationContexts(context, strObjId);
	    	Iterator configListIte = strConfigurableObjects.iterator();
	    	while(configListIte.hasNext()) {
	    		Map temp = (Map) configListIte.next();
	    		configurationList.addElement((String)temp.get("id"));
	    	}
		} catch (Exception Ex) {
            throw new MatrixException(Ex.getMessage());
        }
		
		return configurationList;
	}
	
}
