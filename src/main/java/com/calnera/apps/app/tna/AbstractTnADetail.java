package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Surrogate object for type_TnADetail under policy_TnADetail, with a group of get, connect and
 * disconnect helpers for each relationship.
 */
public abstract class AbstractTnADetail extends SurrogateObject  implements Serializable{
	
	/**
	 * Version id for Java serialization. Changing it stops previously serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 20090803L;

	public AbstractTnADetail() {
		super();
	}

	public AbstractTnADetail(String id) {
		super(id);
	}
	
	/**
	 * Keeps only obj's object id, so both instances point at the same stored object. A null obj
	 * throws NullPointerException.
	 */
	public AbstractTnADetail(SurrogateObject obj) {
		super(obj.getObjectId());
	}
	
	/**
	 * The symbolic and resolved type names must describe the same type, so keep them in step.
	 */
	public String getSymbolicTypeName() {
		return "type_TnADetail";
	}
	
	public String getTypeName() {
		return TnAConsts.TYPE_TNA_DETAIL;
	}

	public String getSymbolicDefaultPolicyName() {
		return "policy_TnADetail";
	}
	
	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_TNA_DETAIL;
	}

  /**
   * Return the array of related object from the out relationship
   *
   * @param selectables - the object information to retrieve, e.g from type_TnAComponent
   * @param relationshipSelectables - the relationship information to retrieve for this relation
   * @return the array of related object information
   */
  public List<Map> getTnAComponent(List<String> selectables, List<String> relationshipSelectables){
  	// Uses type pattern "*" with the first flag true, unlike getTnAEventDetail, which passes false
  	// and a fixed type.
  	return this.getRelatedObjects(
  			TnAConsts.REL_TNA_COMPONENT, 
  			"*", 
  			true, 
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
   * @param selectables - the object information to retrieve, e.g from type_TnAComponent
   * @param relationshipSelectables - the relationship information to retrieve for this relation
   * @param objectWhere - the object where clause
   * @return the array of related object information
   */
  public List<Map> getTnAComponent(List<String> selectables, List<String> relationshipSelectables, String objectWhere){
  	// Same query as the two-argument overload, with objectWhere added as the only filter.
  	return this.getRelatedObjects(
  			TnAConsts.REL_TNA_COMPONENT, 
  			"*", 
  			true, 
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
   * Return the related object information.
	 * Limit to relation ship attribute filter, when it is available
	 * 
   * @param selectables - the object information to retrieve, e.g from type_TnADetail
   * @param relationshipAttrFilter - the relationship attribute filter for this relation
   * @return the object information 
   */
  public Map getTnADetail( List<String> selectables, List<String> relationshipAttrFilter) {
		// Returns a single Map for the TnA Detail relationship, with the attribute filter passed
		// through as given.
		return this.getRelatedObject(TnAConsts.REL_TNA_DETAIL, true, selectables, relationshipAttrFilter);
  }

  /**
   * Return the array of related object from the out relationship
   *
   * @param selectables - the object information to retrieve, e.g from type_TnAEvent
   * @param relationshipSelectables - the relationship information to retrieve for this relation
   * @return the array of related object information
   */
  public List<Map> getTnAEventDetail(List<String> selectables, List<String> relationshipSelectables){
  	// Limited to objects of TYPE_TNA_EVENT on the TnA Event Detail relationship.
  	return this.getRelatedObjects(
  			TnAConsts.REL_TNA_EVENT_DETAIL, 
  			TnAConsts.TYPE_TNA_EVENT, 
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
   * @param selectables - the object information to retrieve, e.g from type_TnAEvent
   * @param relationshipSelectables - the relationship information to retrieve for this relation
   * @param objectWhere - the object where clause
   * @return the array of related object information
   */
  public List<Map> getTnAEventDetail(List<String> selectables, List<String> relationshipSelectables, String objectWhere){
  	return this.getRelatedObjects(
  			TnAConsts.REL_TNA_EVENT_DETAIL, 
  			TnAConsts.TYPE_TNA_EVENT, 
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
   * Connect this object to the given connection via the "TnA Component" relationship
   *
   * @param toOID - the id of the connection to connect to 
   */  
  public void connectTnAComponent(String toOID) {
  	// Builds an MQL command with $1, $2 and $3 placeholders. The relationship name, this object's
  	// id and toOID are supplied as separate arguments rather than written into the text.
  	StringBuilder mqlCmd = new StringBuilder();
  	mqlCmd.append("add connection \"");
  	mqlCmd.append("$").append(1);
  	mqlCmd.append("\" ");
  	mqlCmd.append("from ");
  	mqlCmd.append("$").append(2);
  	// torel makes the target a connection, not an object, so toOID must be the id of an existing
  	// relationship instance.
  	mqlCmd.append(" torel ");
  	mqlCmd.append("$").append(3);
  	try {
			// The argument order matches $1, $2, $3: relationship name, this object's id, then the
			// target connection id.
			MqlUtil.mqlCommand(RunningState.getContext(), 
		  		mqlCmd.toString(), 
		  		new String[] {TnAConsts.REL_TNA_COMPONENT, this.getId(), toOID}
  			);
		} catch (FrameworkException e) {
			e.printStackTrace();
			// Rethrown as the app's own FrameworkException. The method declares no throws clause,
			// so that type must be unchecked.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
  }


	/**
   * Connect this object from the given object via the "TnA Detail" relationship
   *
   * @param toObj - the SurrogateObject to connect from 
   */  
  public void connectTnADetail(SurrogateObject toObj) {
		// Uses connectFrom, so the direction is the reverse of the connectTo calls elsewhere in
		// this class.
		this.connectFrom(TnAConsts.REL_TNA_DETAIL, toObj);
  }

	/**
   * Relate this object to the given "toObj" via the "TnA Event Detail" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectTnAEventDetail(SurrogateObject toObj) {
		this.connectTo(TnAConsts.REL_TNA_EVENT_DETAIL, toObj);
  }
  
	/**
   * Disconnect this object from all related object via the "TnA Component" relationship.
   */
  public void disconnectTnAComponent() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_COMPONENT,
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
  	
  	// The array is sized from the query result. Each row contributes one connection id at the next
  	// index.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}
  	
  	// Every TnA Component connection found is removed in this single call, even when the array is
  	// empty.
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "TnA Component" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectTnAComponent(String relationshipWhere) {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	// relationshipWhere narrows the connections found, so only matching TnA Component connections
  	// are removed.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_COMPONENT,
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
	 * Disconnect this object from the given "fromObj" via the "TnA Component" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectTnAComponent(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_TNA_COMPONENT, true);
		// A null or empty relationship id ends the method without calling disconnect.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
   * Disconnect this object from all related object via the "TnA Detail" relationship.
   */
  public void disconnectTnADetail() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	// Matches related objects of any type over TnA Detail before the connections are removed.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_DETAIL,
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
  	
  	// All TnA Detail connections collected above go to disconnect together.
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "TnA Detail" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectTnADetail(String relationshipWhere) {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	// Same lookup as the no-argument form, but only connections matching relationshipWhere are
  	// returned.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_DETAIL,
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
	 * Disconnect this object from the given "fromObj" via the "TnA Detail" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectTnADetail(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_TNA_DETAIL, true);
		// Nothing is disconnected when getRelationshipId gives back null or an empty string.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

	/**
   * Disconnect this object from all related object via the "TnA Event Detail" relationship.
   */
  public void disconnectTnAEventDetail() {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id");
  	// Uses type pattern "*" here, although getTnAEventDetail restricts results to TYPE_TNA_EVENT.
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_EVENT_DETAIL,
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
  	
  	SurrogateRelationship.disconnect(connectionIds);
  }

  /**
   * Disconnect this object from all related object as governed by the relationshipWhere clause,
   * using the given "TnA Event Detail" relationship in the "to" direction
   *
   * @param relationshipWhere - the relationshipWhere clause
   */
	public void disconnectTnAEventDetail(String relationshipWhere) {
  	List<String> returnSelect = new ArrayList<String>();
  	returnSelect.add("id[connection]");
  	List<Map> bcAryList = this.getRelatedObjects(
  			TnAConsts.REL_TNA_EVENT_DETAIL,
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
  	// One slot per row, filled in result order. An empty result gives a zero-length array.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}

  	SurrogateRelationship.disconnect(connectionIds);
	}


	/**
	 * Disconnect this object from the given "fromObj" via the "TnA Event Detail" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectTnAEventDetail(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_TNA_EVENT_DETAIL, true);
		// The guard skips disconnect when no relationship id is found.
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
		// Returns one Map over Selected TnA Template, with the attribute filter passed as given.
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
  	// Limited to TYPE_TNA_TEMPLATE objects, with the first flag false, as in getTnAEventDetail.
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
   * Relate this object to the given "toObj" via the "Selected Final Destination" relationship
   *
   * @param toObj - the SurrogateObject to connect to 
   */  
  public void connectSelectedFinalDestination(SurrogateObject toObj) {
		this.connectTo(TnAConstants.REL_SELECTED_FINAL_DESTINATION, toObj);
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
  	// Sized from the row count, so each row writes exactly one connection id.
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}
  	// Removes every collected Selected TnA Template connection in one call.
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
  	String connectionIds[] = new String[bcAryList != null ? bcAryList.size() : 0];
  	int index = 0;
		for (Map bc : bcAryList) {
		 connectionIds[index++] = (String)bc.get("id[connection]");
		}

  	// Only connections that matched relationshipWhere are passed here.
  	SurrogateRelationship.disconnect(connectionIds);
	}


	/**
	 * Disconnect this object from the given "fromObj" via the "Selected TnA Template" relationship.  
	 *
	 * @param fromObj - the SurrogateObject that this object is connected from
	 */
	public void disconnectSelectedTnATemplate(SurrogateObject fromObj) {
		String relId = this.getRelationshipId(fromObj, TnAConsts.REL_SELECTED_TNA_TEMPLATE, true);
		// Skips disconnect when relId is null or empty.
		if (relId != null && relId.length() > 0) {
	  	SurrogateRelationship.disconnect(new String[] {relId});
		}
	}

}
