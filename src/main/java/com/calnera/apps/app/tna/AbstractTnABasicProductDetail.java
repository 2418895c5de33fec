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
public abstract class AbstractTnABasicProductDetail extends TnADetail implements Serializable{

	/**
	 * Version id for Java serialization. Keep it fixed so stored instances of this class still
	 * deserialize.
	 */
	private static final long	serialVersionUID	= 20090904L;

	public AbstractTnABasicProductDetail() {
		super();
	}

	public AbstractTnABasicProductDetail(String id) {
		super(id);
	}
	
	/**
	 * Only the object id is handed to the TnADetail constructor, and obj itself is not kept. A
	 * null obj throws NullPointerException.
	 */
	public AbstractTnABasicProductDetail(SurrogateObject obj) {
		super(obj.getObjectId());
	}
	
	/**
	 * Replaces the TnADetail type with this subtype, while the default policy below stays the
	 * TnADetail one.
	 */
	@Override
	public String getSymbolicTypeName() {
		return "type_TnABasicProductDetail";
	}
	
	@Override
	public String getTypeName() {
		return TnAConsts.TYPE_TNA_BASIC_PRODUCT_DETAIL;
	}

	/**
	 * Shares policy_TnADetail with its parent type rather than having a policy of its own. Keep
	 * the symbolic and resolved policy names in step.
	 */
	@Override
	public String getSymbolicDefaultPolicyName() {
		return "policy_TnADetail";
	}
	
	@Override
	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_TNA_DETAIL;
	}

	/**
   * Return the related object information.
	 * Limit to relation ship attribute filter, when it is available
	 * 
   * @param selectables - the object information to retrieve
   * @param relationshipAttrFilter - the relationship attribute filter for this relation
   * @return the object information 
   */
  public Map getAssortmentTnAProductDetail( List<String> selectables, List<String> relationshipAttrFilter) {
		// Returns a single Map for the Assortment TnA Product Detail relationship. The attribute
		// filter is passed through as given.
		return this.getRelatedObject(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_DETAIL, true, selectables, relationshipAttrFilter);
  }

  /**
   * Return the related object information.
	 * Limit to relation ship attribute filter, when it is available
	 * 
   * @param selectables - the object information to retrieve, e.g from type_Product
   * @param relationshipAttrFilter - the relationship attribute filter for this relation
   * @return the object information 
   */
  public Map getTnAProduct( List<String> selectables, List<String> relationshipAttrFilter) {
		// Follows the TnA Product relationship and returns one Map for it.
		return this.getRelatedObject(TnAConsts.REL_TNA_PRODUCT, true, selectables, relationshipAttrFilter);
  }

  /**
   * Return the array of related object from the out relationship
   *
   * @param selectables - the object information to retrieve, e.g from type_TnAMaterialDetail
   * @param relationshipSelectables - the relationship information to retrieve for this relation
   * @return the array of related object information
   */
  public List<Map> getTnAProductMaterial(List<String> selectables, List<String> relationshipSelectables){
  	// Limited to objects of TYPE_TNA_MATERIAL_DETAIL, with an empty where clause.
  	return this.getRelatedObjects(
  			TnAConsts.REL_TNA_PRODUCT_MATERIAL, 
  			TnAConsts.TYPE_TNA_MATERIAL_DETAIL, 
  			false, 
  			true,
  			1, 
  			selectables, 
  			relationshipSelectables, 
  			"", 
  			"", 
  			"", 
  			"",
  			null
  			);
  }
  /**
   * Return the array of related object from the out relationship
   *
   * @param selectables - the object information to retrieve, e.g from type_TnAMaterialDetail
   * @param relationshipSelectables - the relationship information to retrieve for this relation
   * @param objectWhere - the object where clause
   * @return the array of related object information
   */
  public List<Map> getTnAProductMaterial(List<String> selectables, List<String> relationshipSelectables, String objectWhere){
  	// Limited to objects of TYPE_TNA_MATERIAL_DETAIL, as in the two-argument form, and to those
  	// passing objectWhere.
  	return this.getRelatedObjects(
  			TnAConsts.REL_TNA_PRODUCT_MATERIAL, 
  			TnAConsts.TYPE_TNA_MATERIAL_DETAIL, 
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
   * Relate this object to the given "toObj" via the "Assortment TnA Product Detail" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectAssortmentTnAProductDetail(SurrogateObject toObj) {
		this.connectTo(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_DETAIL, toObj);
  }

	/**
   * Relate this object to the given "toObj" via the "TnA Product" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectTnAProduct(SurrogateObject toObj) {
		this.connectTo(TnAConsts.REL_TNA_PRODUCT, toObj);
  }

	/**
   * Relate this object to the given "toObj" via the "TnA Product Variant" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectTnAProductVariant(SurrogateObject toObj) {
		this.connectTo(TnAConsts.REL_TNA_PRODUCT_VARIANT, toObj);
  }

	/**
   * Relate this object to the given "toObj" via the "TnA Product Material" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectTnAProductMaterial(SurrogateObject toObj) {
		this.connectTo(TnAConsts.REL_TNA_PRODUCT_MATERIAL, toObj);
  }
  
	/**
   * Disconnect this object from all related object via the "Assortment TnA Product Detail" relationship.
   */
  public void disconnectAssortmentTnAProductDetail() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_DETAIL,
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
  	
  	// Array length equals the row count, so the loop fills every slot once, in result order.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}
  	
  	// Passes all collected ids in one call. With no related objects the array is empty.
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "Assortment TnA Product Detail" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectAssortmentTnAProductDetail(String relationshipWhere) {
  	// relationshipWhere goes into the relationship where position, so only matching connections
  	// are collected and removed.
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_DETAIL,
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
	 * Disconnect this object from the given "fromObj" via the "Assortment TnA Product Detail" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectAssortmentTnAProductDetail(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_DETAIL, true);
		// A null or empty relId means nothing is removed and disconnect is not called.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
   * Disconnect this object from all related object via the "TnA Product" relationship.
   */
  public void disconnectTnAProduct() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	// Lists every TnA Product connection with type pattern "*", so related objects of any type are
  	// included.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_PRODUCT,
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
  	
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}
  	
  	// All TnA Product connections found are removed together in this one call.
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "TnA Product" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectTnAProduct(String relationshipWhere) {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	// Same lookup as the no-argument disconnectTnAProduct, narrowed by relationshipWhere.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_PRODUCT,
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
	 * Disconnect this object from the given "fromObj" via the "TnA Product" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectTnAProduct(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_TNA_PRODUCT, true);
		// The guard leaves out the call when getRelationshipId returns null or an empty string.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
   * Disconnect this object from all related object via the "TnA Product Material" relationship.
   */
  public void disconnectTnAProductMaterial() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	// Removes every TnA Product Material connection, whatever the type of the related object.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_PRODUCT_MATERIAL,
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
  	
  	// One connection id per row. The index never exceeds the array length because both come from
  	// the same list.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}
  	
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "TnA Product Material" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectTnAProductMaterial(String relationshipWhere) {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	// Only connections passing relationshipWhere are collected, so the others remain connected.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_PRODUCT_MATERIAL,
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
	 * Disconnect this object from the given "fromObj" via the "TnA Product Material" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectTnAProductMaterial(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_TNA_PRODUCT_MATERIAL, true);
		// No disconnect call is made unless a non-empty relId came back.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

}
