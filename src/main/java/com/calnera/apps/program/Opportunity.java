/*
 * Models an Opportunity as a kind of risk, defining its attribute names and the select strings
 * that read its rating history across the Opportunity RPN relationship. createOpportunity is the
 * main path. It takes a form's paramMap and requestMap and fills two attribute maps. It writes one
 * map to the object and, through createRPN, the other to an RPN connection with the same ratings,
 * then links the opportunity to a project if it has none. The lookup helpers delegate to inherited
 * risk queries, passing the type name Opportunity.
 */
package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Opportunity extends RiskManagement {

	public static final String ATTRIBUTE_OPPORTUNITY_IMPACT = "Opportunity Impact";
	public static final String ATTRIBUTE_OPPORTUNITY_PROBABILITY = "Opportunity Probability";

	public static final String ATTRIBUTE_OPPORTUNITY_RPN_VALUE = "Opportunity RPN Value";
	public static final String ATTRIBUTE_OPPORTUNITY_TYPE = "Opportunity Type";

	public static final String RELATIONSHIP_OPPORTUNITY_RPN = "Opportunity RPN";

	/**
	 * Built with the inherited getAttributeSelect, so each SELECT_ constant reads that attribute
	 * directly in a query.
	 */
	public static final String SELECT_OPPORTUNITY_IMPACT = Opportunity.getAttributeSelect(
			ATTRIBUTE_OPPORTUNITY_IMPACT);

	public static final String SELECT_OPPORTUNITY_PROBABILITY = Opportunity.getAttributeSelect(
			ATTRIBUTE_OPPORTUNITY_PROBABILITY);

	public static final String SELECT_OPPORTUNITY_TYPE = Opportunity.getAttributeSelect(
			ATTRIBUTE_OPPORTUNITY_TYPE);

	/**
	 * These selects cross the Opportunity RPN relationship, so a single opportunity can yield one
	 * value per RPN connection.
	 */
	public static final String SELECT_OPPORTUNITY_RPN_VALUES = "from["
			+ RELATIONSHIP_OPPORTUNITY_RPN + "]."
			+ OpportunityRPNRelationship.SELECT_OPPORTUNITY_RPN_VALUE;

	public static final String SELECT_EFFECTIVE_DATES = "from["
			+ RELATIONSHIP_OPPORTUNITY_RPN + "]."
			+ OpportunityRPNRelationship.SELECT_EFFECTIVE_DATE;

	public static final String SELECT_ORIGINATED_DATES = "from["
			+ RELATIONSHIP_OPPORTUNITY_RPN + "].originated[connection]";

	static {
		// The two selects are added once, at class load, to the inherited MULTI_VALUE_LIST,
		// because each can return several values for one object.
		MULTI_VALUE_LIST
				.add(SELECT_OPPORTUNITY_RPN_VALUES);
		MULTI_VALUE_LIST
				.add(SELECT_EFFECTIVE_DATES);
	}

	public Opportunity(Context context) {
	}

	public Opportunity(Context context, String id) throws Exception {
		super(id);
	}

	public Opportunity(Context context, BusinessObject bo) throws Exception {
		super(bo);
	}

	public Opportunity() {
	}

	public Opportunity(String id) throws Exception {
		super(id);
	}

	public Opportunity(BusinessObject bo) throws Exception {
		super(bo);
	}

	public static MapList getProjectAllOpportunities(Context context,
			TaskHolder taskHolder, String where, short expand)
			throws MatrixException {
		return getProjectAllRisks(context, taskHolder, "Opportunity", where,
				expand);
	}

	/**
	 * Passes a null policy and name, leaving them to the inherited five-argument create.
	 */
	public void create(Context context, String type, String vault)
			throws FrameworkException {

		create(context, type, (String) null, (String) null, vault);
	}

	/**
	 * Fixes the type to type_Opportunity and passes a null vault.
	 */
	public void create(Context context, String policy, String name,
			String vault) throws FrameworkException {
		create(context, "type_Opportunity", policy, name,
				(String) null);
	}

	public Opportunity createOpportunity(Context context, Map programMap)
			throws Exception {
		
		// The license check comes before any read or write of the object.
		ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
		
		Map objAttributeMap = createObjAttributeMap(context, programMap);
		Map rpnAttributeMap = createRpnAttributeMap(context, programMap);

		Map paramMap = (Map) programMap.get("paramMap");
		Map requestMap = (Map) programMap.get("requestMap");

		String objectId = (String) paramMap.get("objectId");
		String strProbability = (String) requestMap.get("Probability");
		String strImpact = (String) requestMap.get("Impact");
		String strRPN = (String) requestMap.get("RPN");
		String strParentOID = (String) requestMap.get("parentOID");
		String newObjectId = (String) requestMap.get("objectId");
		String name = (String) requestMap.get("nameField");

		Opportunity opportunity = null;
		DomainRelationship rpnRelObject = null;

		// Wraps the already existing object named by paramMap's objectId; this method fills that
		// object in rather than creating a new one.
		opportunity = new Opportunity(context, objectId);
		opportunity.setId(objectId);

		// autoName runs only when nameField is empty, using the Opportunity type and the
		// ProjectRisk policy.
		if(ProgramCentralUtil.isNullString(name))
			opportunity.setName(context, FrameworkUtil.autoName(context,
				"type_Opportunity", null,
				"policy_ProjectRisk", null, null, true, true));

		// Each rating in the request goes into both maps, so the object and its RPN connection
		// carry the same probability, impact and RPN value; a missing rating leaves both maps as
		// their builders made them.
		if (ProgramCentralUtil.isNotNullString(strProbability)) {
			objAttributeMap.put(ATTRIBUTE_OPPORTUNITY_PROBABILITY,
					strProbability);

			rpnAttributeMap.put(ATTRIBUTE_OPPORTUNITY_PROBABILITY,
					strProbability);
		}

		if (ProgramCentralUtil.isNotNullString(strImpact)) {
			objAttributeMap.put(ATTRIBUTE_OPPORTUNITY_IMPACT,
					strImpact);

			rpnAttributeMap.put(ATTRIBUTE_OPPORTUNITY_IMPACT,
					strImpact);
		}

		if (ProgramCentralUtil.isNotNullString(strRPN)) {
			objAttributeMap.put(
					ATTRIBUTE_OPPORTUNITY_RPN_VALUE, strRPN);

			rpnAttributeMap.put(
					ATTRIBUTE_OPPORTUNITY_RPN_VALUE, strRPN);
		}

		opportunity.setAttributeValues(context, objAttributeMap);

		rpnRelObject = (OpportunityRPNRelationship) DomainRelationship
				.newInstance(
						context,
						RELATIONSHIP_OPPORTUNITY_RPN,"Program");

		// rpnAttributeMap is written to the relationship that createRPN returns, not to the RPN
		// object.
		opportunity.createRPN(context).setAttributeValues(context,
				rpnAttributeMap);

		// When the request carries its own objectId, that id replaces parentOID as the project to
		// connect to.
		if (!ProgramCentralUtil.isNullString(newObjectId) && (ProgramCentralUtil.isNullString(strParentOID) || strParentOID != newObjectId)) {
			strParentOID = newObjectId;
		}

		// A non-empty id across the risk relationship means the opportunity already sits under a
		// project, so the connect step is skipped.
		String projectId = opportunity.getInfo(context,
				"to[" + RiskManagement.RELATIONSHIP_RISK + "].id");
		if(ProgramCentralUtil.isNullString(projectId)){
			opportunity.connect(context,
					new ProjectSpace(strParentOID));
		}

		return opportunity;
	}

	public OpportunityRPNRelationship createRPN(Context context)
			throws FrameworkException {

		String rpnRelId = null;
		DomainRelationship rpnRelObject = null;

		RPN rpn = new RPN();
		// rpnRelId holds the id of the RPN object at the far end of the relationship, not a
		// relationship id.
		rpnRelId = getInfo(context, "from[" + Opportunity.RELATIONSHIP_OPPORTUNITY_RPN + "].to.id");

		// With no RPN yet, a new one is created with the RPN type's default policy and tied to
		// this object. Otherwise a further Opportunity RPN connection is made to the existing RPN.
		// In both cases that relationship is wrapped and returned.
		if (ProgramCentralUtil.isNullString(rpnRelId)) {
			rpnRelObject = rpn.create(context, null, rpn.getDefaultPolicy(
					context, RPN.TYPE_RPN), this);
		} else {
			rpn.setId(rpnRelId);

			rpnRelObject = DomainRelationship.connect(context, this,
					Opportunity.RELATIONSHIP_OPPORTUNITY_RPN, rpn);
		}

		return new OpportunityRPNRelationship(rpnRelObject);
	}

	public static MapList getAssignedOpportunities(Context context,
			Person person, StringList busSelects, StringList relSelects,
			String busWhere, String relWhere) throws FrameworkException {

		// Expands one level from the person along the assigned-risk relationship, filtered to type
		// Opportunity, using the caller's selects and where clauses.
		return person.getRelatedObjects(context,
				RELATIONSHIP_ASSIGNED_RISK, "Opportunity",
				busSelects, relSelects, false, true, (short) 1, busWhere,
				relWhere);
	}
}
