/*
 * Finds the one customer choice affected by a change, removes the refresh-timestamp relationships
 * that point into it, and then passes its id to a subclass hook. The choice comes from the object
 * itself when type is the customer choice type, otherwise from the to-end of relId when relId is
 * not blank, otherwise from the choice-list related objects of objectId. When exactly one choice
 * is found it is processed, more than one throws, and an empty or null result does nothing. Errors
 * are logged and rethrown, with checked ones wrapped in FrameworkException.
 */
package com.calnera.apps.app.product.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.domain.DomainRelationship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

abstract public class TriggerTypeCustomerChoiceAttributesConnectActionBase implements Task<Integer> {

	/**
	 * relId and type stay null when the single-argument constructor is used, so execute then takes
	 * the choice-list lookup branch.
	 */
	protected String objectId = null; //From Object
	protected String relId    = null; 
	protected String type     = null;
	
	public TriggerTypeCustomerChoiceAttributesConnectActionBase(String objectId) {
		this.objectId   = objectId;
	}
	
	public TriggerTypeCustomerChoiceAttributesConnectActionBase(String objectId, String relId, String type) {
		this.objectId = objectId;
		this.relId    = relId;
		this.type     = type;
	}
	
	@Override
	public Integer execute() {
		
		try {
			SurrogateObject fromObject = new SurrogateObject(this.objectId);
			String strSelectableId = "";
			List<String> listSelectStatements = new ArrayList<String>();
			List<Map> listCustomerChoices = new ArrayList<Map>();
			
			// type is checked before relId, so a customer choice object is used directly even when
			// a relId is also supplied.
			if ( type != null && type.equals(StyleConstants.TYPE_CUSTOMER_CHOICE) ) {
				strSelectableId = new ExpressionBuilder().id().toString();
				Map <String, String> mapCustomerChoice = new HashMap<String, String>();
				// A one-row map is built under the same id key that the loop below reads, so all
				// three branches produce rows of the same shape.
				mapCustomerChoice.put(strSelectableId, this.objectId);
				listCustomerChoices.add(mapCustomerChoice);
			} 
			else if ( (relId != null) && ( !relId.trim().isEmpty() ) ) {
				strSelectableId = new ExpressionBuilder().to().id().toString();
				StringList objectSelects = new StringList();
				objectSelects.add(strSelectableId);
				
				String[] oids = new String[]{relId};
				
				DomainRelationship drObject = DomainRelationship.newInstance(RunningState.getContext(), relId);
				drObject = new DomainRelationship();
				// getInfo is given the single relationship id, so each row holds the to-side
				// object id under strSelectableId.
				listCustomerChoices = (List<Map>) drObject.getInfo(RunningState.getContext(), oids, objectSelects);
			}
			else {
				// This branch is reached when relId is null, empty or only whitespace.
				strSelectableId = new ExpressionBuilder().id().toString();
				listSelectStatements.add(strSelectableId);
				// Follows the choice-list relationship one level from objectId, with to_rel false
				// and fromRel true, keeping only customer choice objects.
				listCustomerChoices = fromObject.getRelatedObjects(
			            StyleConstants.RELATIONSHIP_CHOICE_LIST, //relationship_pattern
			            StyleConstants.TYPE_CUSTOMER_CHOICE, //object_pattern
			            false, //to_rel
			            true, //fromRel
			            1,
			            listSelectStatements, //objectSelects
			            null, //relationshipSelects
			            "", //objectWhere
			            "", //relationshipWhere
			            "", //postPattern
			            "", //ruleExpiredDate
			            null //ruleExpiredFlag
			             );
				
			}
			if ( listCustomerChoices !=null ) {
				// Only a single match is processed. Zero matches fall through and still return 0.
				if ( listCustomerChoices.size() == 1 ) {
					List<String> listDisconnectRelIds = new ArrayList<String>();
					for (Map<String, String> mapInfo : listCustomerChoices ) {
						String customerChoiceId  = mapInfo.get(strSelectableId);
						
						SurrogateObject customerChoice = new SurrogateObject(customerChoiceId);
						// The keys "id" and "id[connection]" added here are the ones read back
						// from each timestamp row below.
						listSelectStatements.add("id");
						listSelectStatements.add("id[connection]");
						// With to_rel true and fromRel false, this finds timestamp objects whose
						// refresh relationship points into the customer choice.
						List<Map> listRefreshTimestamps = customerChoice.getRelatedObjects(
								StyleExtConstants.REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE, //relationship_pattern
								StyleExtConstants.TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP, //object_pattern
								true, //to_rel
								false, //fromRel
								1,
								listSelectStatements, //objectSelects
								null, //relationshipSelects
								"",   //objectWhere
								"",   //relationshipWhere
								"",   //postPattern
								"",   //ruleExpiredDate
								null  //ruleExpiredFlag
								);
						int refreshTimestampsSize = listRefreshTimestamps.size();
						if ( refreshTimestampsSize > 0 ) {
							for (int i = 0; i < refreshTimestampsSize; i++) {
								Map mapTimestamps = listRefreshTimestamps.get(i);
								String timestampId = (String) mapTimestamps.get("id");
								String connectionId = (String) mapTimestamps.get("id[connection]");
								DomainRelationship dr = new DomainRelationship(connectionId);
								listDisconnectRelIds.add(timestampId);
								// Each connection is removed one at a time by its relationship id,
								// and the timestamp objects themselves are left in place.
								dr.remove(RunningState.getContext());
							}
						}
						
						// The hook runs only after the existing timestamp links are removed.
						recreateRefreshTimestampsCustomerChoice(customerChoiceId);
					}
				}
				else if ( listCustomerChoices.size() > 1 ) {
					// This checked exception is caught below, logged and rethrown as
					// FrameworkException.
					throw new Exception("Customer Choice Attribute is connected to " + listCustomerChoices.size() + " Customer Choices by Choice List! It is unexpected data!!");
				}
			}
		} catch (RuntimeException e) {
			LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
			throw e;
		} 
		catch (Exception e) {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);       
			throw new FrameworkException(e);
		}
		return 0; // return Zero on Success, any other number for Failure
	}
	
	/**
     * This is for override
     */
	abstract protected void recreateRefreshTimestampsCustomerChoice(String objectId);
}
