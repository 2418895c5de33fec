package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provide the TnA's Surrogate Object representation
 */
public abstract class AbstractAssortmentTnAProductInfo extends SurrogateObject implements Serializable{

	/**
	 * Fixed version id for Java serialization. If it changes, instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long	serialVersionUID	= 20091010L;

	public AbstractAssortmentTnAProductInfo() {
		super();
	}

	public AbstractAssortmentTnAProductInfo(String id) {
		super(id);
	}
	
	/**
	 * Only the object id is taken from obj, so the new instance refers to the same stored object
	 * but none of obj's other state. A null obj throws NullPointerException.
	 */
	public AbstractAssortmentTnAProductInfo(SurrogateObject obj) {
		super(obj.getObjectId());
	}
	
	/**
	 * Keep this symbolic name and the value returned by getTypeName describing the same type.
	 */
	public String getSymbolicTypeName() {
		return "type_AssortmentTnAProductInfo";
	}
	
	public String getTypeName() {
		return TnAConsts.TYPE_ASSORTMENT_TNA_PRODUCT_INFO;
	}

	/**
	 * Keep in step with getDefaultPolicyName, which returns the resolved policy constant.
	 */
	public String getSymbolicDefaultPolicyName() {
		return "policy_AssortmentTnAProductInfo";
	}
	
	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_ASSORTMENT_TNA_PRODUCT_INFO;
	}

	/**
   * Return the related object information.
	 * Limit to relation ship attribute filter, when it is available
	 * 
   * @param selectables - the object information to retrieve, e.g from type_AssortmentTnAProductInfo
   * @param relationshipAttrFilter - the relationship attribute filter for this relation
   * @return the object information 
   */
  public Map getAssortmentTnAProductInfo( List<String> selectables, List<String> relationshipAttrFilter) {
		// Returns a single Map rather than a list. The attribute filter is passed through
		// unchanged.
		return this.getRelatedObject(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO, true, selectables, relationshipAttrFilter);
  }

	/**
   * Relate this object to the given "toObj" via the "Assortment TnA Product Info" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectAssortmentTnAProductInfo(SurrogateObject toObj) {
		this.connectTo(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO, toObj);
  }
  
	/**
   * Disconnect this object from all related object via the "Assortment TnA Product Info" relationship.
   */
  public void disconnectAssortmentTnAProductInfo() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO,
  			"*",
  			true,
  			true,
  			1,
  			returnSelect,	//returnSelect
  			null,	//returnRelationshipSelect
  			"",		// RelationshipWhere
  			"",		// objectWhere
  			"",		// pageNum
  			"",		//resultLimit
  			null		//uiParentObjectInfo
  			); 
  	
  	// There is one slot per returned row, so every index the loop writes is in range. Each slot
  	// gets that row's connection id, not the related object's id.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}
  	
  	// Runs even when nothing is related, in which case it gets a zero-length array.
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "Assortment TnA Product Info" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectAssortmentTnAProductInfo(String relationshipWhere) {
  	// Same query as the no-argument overload, except that relationshipWhere narrows which
  	// connections are found and therefore removed.
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO,
  			"*",
  			true,
  			true,
  			1,
  			returnSelect,	//returnSelect
  			null,	//returnRelationshipSelect
  			relationshipWhere,		// RelationshipWhere
  			"",		// objectWhere
  			"",		// pageNum
  			"",		//resultLimit
  			null		//uiParentObjectInfo
  			); 
  	
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}

  	SurrogateRelationship.disconnect(connectionIds);
	}


	/**
	 * Disconnect this object from the given "fromObj" via the "Assortment TnA Product Info" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectAssortmentTnAProductInfo(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO, true);
		// A null or empty id means there is nothing to remove, and the method returns without
		// calling disconnect.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}


//	selected_tna_template
	/**
   * Return the related object information.
	 * Limit to relation ship attribute filter, when it is available
	 * 
   * @param selectables - the object information to retrieve, e.g from type_SelectedTnATemplate
   * @param relationshipAttrFilter - the relationship attribute filter for this relation
   * @return the object information 
   */
  public Map getSelectedTnATemplate( List<String> selectables, List<String> relationshipAttrFilter) {
		return this.getRelatedObject(TnAConsts.REL_SELECTED_TNA_TEMPLATE, true, selectables, relationshipAttrFilter);
  }
  /**
   * Return the array of related object from the out relationship
   *
   * @param selectables - the object information to retrieve, e.g from type_SelectedTnATemplate
   * @param relationshipSelectables - the relationship information to retrieve for this relation
   * @param objectWhere - the object where clause
   * @return the array of related object information
   */
  public List<Map> getSelectedTnATemplate(
  		List<String> selectables, 
  		List<String> relationshipSelectables, String objectWhere
  	){
  	// Unlike the disconnect queries, this passes false as the first flag and limits results to
  	// TYPE_TNA_TEMPLATE, so objects of other types are not returned.
  	return this.getRelatedObjects(
  			TnAConsts.REL_SELECTED_TNA_TEMPLATE, 
  			TnAConsts.TYPE_TNA_TEMPLATE, 
  			false, 
  			true,
  			1, 
  			selectables, 
  			relationshipSelectables, 
  			objectWhere, 
  			"", 
  			"", 
  			"",
  			null
  			);
  }

	/**
   * Relate this object to the given "toObj" via the "Selected TnA Template" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectSelectedTnATemplate(SurrogateObject toObj) {
		this.connectTo(TnAConsts.REL_SELECTED_TNA_TEMPLATE, toObj);
  }
  
	/**
   * Disconnect this object from all related object via the "Selected TnA Template" relationship.
   */
  public void disconnectSelectedTnATemplate() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_SELECTED_TNA_TEMPLATE,
  			"*",
  			true,
  			true,
  			1,
  			returnSelect,	//returnSelect
  			null,	//returnRelationshipSelect
  			"",		// RelationshipWhere
  			"",		// objectWhere
  			"",		// pageNum
  			"",		//resultLimit
  			null		//uiParentObjectInfo
  			); 
  	
  	// Each row yields exactly one id, so the array is filled completely and passed to disconnect
  	// as a single batch.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}
  	
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "Selected TnA Template" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectSelectedTnATemplate(String relationshipWhere) {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_SELECTED_TNA_TEMPLATE,
  			"*",
  			true,
  			true,
  			1,
  			returnSelect,	//returnSelect
  			null,	//returnRelationshipSelect
  			relationshipWhere,		// RelationshipWhere
  			"",		// objectWhere
  			"",		// pageNum
  			"",		//resultLimit
  			null		//uiParentObjectInfo
  			); 
  	
  	// Only connections matching relationshipWhere are collected here. Others on this relationship
  	// stay in place.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}

  	SurrogateRelationship.disconnect(connectionIds);
	}


	/**
	 * Disconnect this object from the given "fromObj" via the "Selected TnA Template" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectSelectedTnATemplate(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_SELECTED_TNA_TEMPLATE, true);
		// Skips the disconnect call when no relationship id was returned.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

}
