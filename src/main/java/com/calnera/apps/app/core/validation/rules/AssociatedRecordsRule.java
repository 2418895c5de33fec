/*
 * Passes only when the checked object has no related objects over a given relationship and type,
 * queried through a SurrogateObject built from the checkee id. Symbolic relationship and type
 * names are first resolved to schema names; the direction and the object and relationship
 * where-clauses come from the setters.
 */
package com.calnera.apps.app.core.validation.rules;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

public class AssociatedRecordsRule implements Rule {
	private String relationship;
	private String type;
	/**
	 * True queries the to side of the relationship and false the from side; the two direction
	 * flags passed to the query are always opposite.
	 */
	private boolean getTo;
	private String busCondition;
	private String relCondition;

	public boolean validate(Checkee checkee) {
		// Name of the Fields on Business Object want to retrieve
		List<String> busSelects = new ArrayList<String>();  //get id from business object
		busSelects.add("id");
		List<String> relSelects = new ArrayList<String>();   //get id from relationship
		relSelects.add("id[connection]");
		//get id from current object
		String objectId = checkee.getId();
		SurrogateObject surObj = new SurrogateObject(objectId);
		//convert schema property
		String relNameParam = getRelationship();
		// Any name containing relationship_ is looked up with PropertyUtil.getSchemaProperty in
		// the running context, so "relationship_Owner" is resolved while "Owner" is used as given;
		// type names follow the same rule with type_.
		String relName = relNameParam.indexOf("relationship_") > -1 ? PropertyUtil.getSchemaProperty(RunningState.getContext(), relNameParam) : relNameParam;
		String typeParam = getType();
		String typeName = typeParam.indexOf("type_") > -1 ? PropertyUtil.getSchemaProperty(RunningState.getContext(), typeParam) : typeParam;
		List relPointsList = surObj.getRelatedObjects(relName, typeName, getTo, !getTo, 0, busSelects, relSelects, busCondition, relCondition);
		// A null or empty list means there are no associated records, so the rule passes; one or
		// more records make it fail.
		if (relPointsList != null && relPointsList.size() > 0) {
			return false;
		}
		return true;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isGetTo() {
		return getTo;
	}

	public void setGetTo(boolean getTo) {
		this.getTo = getTo;
	}

	public String getBusCondition() {
		return busCondition;
	}

	public void setBusCondition(String busCondition) {
		this.busCondition = busCondition;
	}

	public String getRelCondition() {
		return relCondition;
	}

	public void setRelCondition(String relCondition) {
		this.relCondition = relCondition;
	}

}
