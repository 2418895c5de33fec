package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>SUCMaterialCostAttributeGroup</code> class represents the Material Cost Attribute Group JPO
 * available for SUCMaterialCostAttributeGroup Type.
 *
 */
public class SUCMaterialCostAttributeGroup extends SurrogateObject {

	private static final long serialVersionUID = 20090523L;
	
	/**
	 * Default Empty Constructor
	 */
	public SUCMaterialCostAttributeGroup () {
    }

	/**
	 * Constructs a new SUCMaterialCostAttributeGroup object.
	 * 
	 * @param String
	 *            id is the object id.
	 */
	public SUCMaterialCostAttributeGroup(String id) {
		super(id);
	}

	/**
	 * Constructs a new SUCMaterialCostAttributeGroup object.
	 * 
	 * @param SurrogateObject
	 *            so is the surrogate object.
	 */
	public SUCMaterialCostAttributeGroup(SurrogateObject so) {
		// Only the id of the given object is used, so the new instance is bound to the same stored
		// object.
		super(so.getObjectId());
	}

    /**
     * Function to return symbolic type name.
     * 
     * @return
     */
    public String getSymbolicTypeName () { return("type_SUCMaterialCostAttributeGroup"); }

    /**
     * Function to return type
     * 
     * @return
     */
    @Override
    public String getTypeName () { return(SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP); }

    /**
     * Function to return symbolic default policy name,
     * 
     * @return
     */
    public String getSymbolicDefaultPolicyName () { return("policy_AttributeGroup"); }

    /**
     * Function to return default policy name
     * 
     * @return
     */
    public String getDefaultPolicyName () { return(SUCConstants.POLICY_ATTRIBUTE_GROUP); }
	
	/**
	 * Function for creating SUCMaterialCostAttributeGroup object.
	 * 
	 * @param attributeValueMap
	 *            has the Material Cost Attribute Group values.
	 */
	public void create(Map<String, ?> attributeValueMap) {
	    try {
			 // Creates the object with the symbolic type and policy names, not the resolved ones,
			 // at revision "1". Any exception is logged and rethrown, so a caller is told when
			 // creation failed.
			 create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), "1", null, null, "", attributeValueMap);
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
			throw new RuntimeException(e);
		}
	}
	
	/**
     * To connect SUCMaterialCostAttributeGroup to "Direct Material Unit Cost" object.
     * 
     * @param directMaterialCostId
     *            "Direct Material Unit Cost" object.
     */
    public void connectSUCMaterialCostSelectedMaterial (SurrogateObject directMaterialCostId) {
		// This object is the "from" end of the relationship and the given object is the "to" end.
		connectTo(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL, directMaterialCostId);
	}
    
    /**
     * To connect SUCMaterialCostAttributeGroup to "Direct Material Unit Cost" object.
     * 
     * @param directMaterialCostId
     *            id of "Direct Material Unit Cost" object.
     */
    public void connectSUCMaterialCostSelectedMaterial (String directMaterialCostId) {
		connectTo(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL, new String[]{directMaterialCostId});
	}
	
	/**
	 * To connect an object to this SUCMaterialCostAttributeGroup object.
	 * 
	 * @param SUCMaterialCostId
	 *            id of the object to connect from.
	 */
	public void connectSUCMaterialCost (String SUCMaterialCostId) {
		// The reverse direction of the method above: the given id is the "from" end and this
		// object is the "to" end.
		connectFrom(SUCConstants.REL_SUC_MATERIAL_COST, new String[]{SUCMaterialCostId});
	}
	
	/**
	 * To get "Direct Material Unit Cost" from SUCMaterialCostAttributeGroup object.
	 * 
	 * @param selectClause
	 * @param whereClause
	 * @return
	 */
	public Map getSUCMaterialCostSelectedMaterial (List<String> selectClause, List<String> whereClause) {
    	return getRelatedObject(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL, true, selectClause, whereClause);
    }
    
	/**
	 * Function to retrieve the alternate material cost markup detail
	 * @param selectClause
	 * @param whereClause
	 * @param objectSort
	 * @return
	 */
    public List<Map> getAltMaterialCostMarkups(List<String> selectClause, List<String> whereClause, String objectSort){
    	// Comma-separated list of the initial and regular markup types, used to narrow the related
    	// objects to those two kinds.
    	String relWhere = SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_INITIAL_MARKUP + 
							","+
							SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_MARKUP;
		// Expands one level only, so markups reached through other objects are not returned.
		return getRelatedObjects(SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP, relWhere, false, true, 1, selectClause, whereClause, objectSort, "", "", "", null);
    }
    
    /**
     * Function to delete alternate material markup
     */
    public void deleteAltMaterialCostMarkup(){
    	List selectClause = new ArrayList();
    	selectClause.add("id");
    	
    	// Only "id" is selected because the returned maps are used just to collect ids for
    	// deletion.
    	List<Map> altMaterialMarkups = getAltMaterialCostMarkups(selectClause,null,null);
    	
    	int i=0;
    	
    	if(altMaterialMarkups!=null){
    		// Sized to the result, so every map fills one slot in order. An empty result gives a
    		// zero-length array and nothing is deleted. A null result skips the whole block.
    		String[] oids = new String[altMaterialMarkups.size()];
    		
    		Map altMaterialMarkup = null;
        	
        	for(Iterator iterator=altMaterialMarkups.iterator();iterator.hasNext();){
        		altMaterialMarkup = (Map)iterator.next();
        		// Each map's "id" value is cast to String; a map without it leaves a null slot in
        		// the array.
        		oids[i] = (String)altMaterialMarkup.get("id");
        		i++;
        	}
        	
        	if(oids.length>0){ 
        		deleteObjects(oids);
        	}
    	}
    }
    
}
