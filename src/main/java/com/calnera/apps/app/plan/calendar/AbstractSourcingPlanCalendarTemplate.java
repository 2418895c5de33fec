/*
 * Typed wrapper for a sourcing plan calendar template object, built on SurrogateObject, that names
 * its type and default policy and reads, links and unlinks four relationships: template, brand,
 * division and period. Each relationship has two read methods that call getRelatedObjects with the
 * same fixed arguments, one of them adding an object where clause. Connect methods pass this
 * object and the other object to connectFrom or connectTo. Each relationship also has three
 * disconnect forms: all connections, those matching a where clause, or the single one to a given
 * object.
 */
package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The <code>AbstractSourcingPlanCalendarTemplate</code> class represents the
 * SourcingPlanCalendarTemplate type.
 */
abstract public class AbstractSourcingPlanCalendarTemplate extends
		SurrogateObject implements Serializable {
	/** Bump the version number if the serialization format changes. */
	private static final long serialVersionUID = 20081218L;


	public AbstractSourcingPlanCalendarTemplate() {
	}

	public AbstractSourcingPlanCalendarTemplate(String copyFromObjectId) {
		super(copyFromObjectId);
	}

	/**
	 * Uses only the given object's id and delegates to the id constructor; a null object fails
	 * here with a NullPointerException.
	 */
	public AbstractSourcingPlanCalendarTemplate(SurrogateObject copyFromObject) {
		super(copyFromObject.getObjectId());
	}

	/**
	 * Symbolic name paired with the concrete name from getTypeName; the two policy getters below
	 * follow the same pairing.
	 */
	public String getSymbolicTypeName() {
		return "type_SourcingPlanCalendarTemplate";
	}

	@Override
	public String getTypeName() {
		return SPCTConsts.TYPE_SOURCING_PLAN_CALENDAR_TEMPLATE;
	}

	public String getSymbolicDefaultPolicyName() {
		return "policy_SourcingPlanCalendarTemplate";
	}

	public String getDefaultPolicyName() {
		return SPCTConsts.POLICY_SOURCING_PLAN_CALENDAR_TEMPLATE;
	}

	/**
	 * Returns one map per object on the template relationship, holding the keys asked for in the
	 * two select lists; the "*", both true flags and the 1 are the same in every read method of
	 * this class.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplate(
			List<String> objectSelectList,
			List<String> relationshipSelectList) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, "*", true, true,
				1, objectSelectList, relationshipSelectList, "",
				"", "", "", null);
	}

	/**
	 * Same query as the two-list form, with objectWhereClause passed in the slot the other form
	 * fills with an empty string.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplate(
			List<String> objectSelectList,
			List<String> relationshipSelectList, String objectWhereClause) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, "*", true, true,
				1, objectSelectList, relationshipSelectList,
				objectWhereClause, "", "", "", null);
	}

	/**
	 * Brand counterpart of the template reads; only the relationship constant differs.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplateBrand(
			List<String> objectSelectList,
			List<String> relationshipSelectList) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND, "*",
				true, true, 1, objectSelectList, relationshipSelectList,
				"", "", "", "", null);
	}

	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplateBrand(
			List<String> objectSelectList,
			List<String> relationshipSelectList, String objectWhereClause) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND, "*",
				true, true, 1, objectSelectList, relationshipSelectList,
				objectWhereClause, "", "", "", null);
	}

	/**
	 * Division counterpart of the template reads; only the relationship constant differs.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplateDivision(
			List<String> objectSelectList,
			List<String> relationshipSelectList) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION,
				"*", true, true, 1, objectSelectList,
				relationshipSelectList, "", "", "", "", null);
	}

	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplateDivision(
			List<String> objectSelectList,
			List<String> relationshipSelectList, String objectWhereClause) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION,
				"*", true, true, 1, objectSelectList,
				relationshipSelectList, objectWhereClause, "", "", "",
				null);
	}

	/**
	 * Period counterpart of the template reads, with the same argument layout.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplatePeriod(
			List<String> objectSelectList,
			List<String> relationshipSelectList) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, "*",
				true, true, 1, objectSelectList, relationshipSelectList,
				"", "", "", "", null);
	}

	@SuppressWarnings("unchecked")
	public List<Map> getSRCPlanCalendarTemplatePeriod(
			List<String> objectSelectList,
			List<String> relationshipSelectList, String objectWhereClause) {
		return getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, "*",
				true, true, 1, objectSelectList, relationshipSelectList,
				objectWhereClause, "", "", "", null);
	}

	/**
	 * The template link goes through connectFrom, while the brand, division and period links below
	 * use connectTo.
	 */
	public void connectSRCPlanCalendarTemplate(SurrogateObject theToObject) 
			{
		connectFrom(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, theToObject);
	}

	/**
	 * Links this template and the given object on the brand relationship through connectTo.
	 */
	public void connectSRCPlanCalendarTemplateBrand(
			SurrogateObject theFromObject) {
		connectTo(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND,
				theFromObject);
	}

	/**
	 * Links on the division relationship through connectTo, in the same way as brand.
	 */
	public void connectSRCPlanCalendarTemplateDivision(
			SurrogateObject theFromObject) {
		connectTo(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION,
				theFromObject);
	}

	/**
	 * Links on the period relationship through connectTo, in the same way as brand.
	 */
	public void connectSRCPlanCalendarTemplatePeriod(
			SurrogateObject theFromObject) {
		connectTo(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD,
				theFromObject);
	}

	/**
	 * Removes every template connection in one call: it queries all related rows, copies each
	 * row's "id[connection]" value into an array, then passes the whole array to
	 * SurrogateRelationship.disconnect.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplate() {
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, "*", true, true, 
				1, objectSelectList, (List<String>)null, "", "", "", "",
				null);
		// The array is sized to the row count, so two rows fill ids[0] and ids[1] and an empty
		// result gives an empty array.
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Like the no-argument form but only for related objects matching objectWhereClause, and it
	 * asks for "id[connection]" directly in the select list.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplate(String objectWhereClause) 
			{
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id[connection]");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, "*", true, true, 
				1, objectSelectList, (List<String>)null, objectWhereClause, "", "", "",
				null);
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Looks up the one relationship id between this object and theToObject; a null or empty id
	 * means there is no link, and nothing is disconnected.
	 */
	public void disconnectSRCPlanCalendarTemplate(
			SurrogateObject theToObject)  {
		String id = getRelationshipId(theToObject,
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(
					new String[] { id });
		}
	}

	/**
	 * Brand version of the remove-all flow: query, collect each row's "id[connection]", then
	 * disconnect them together.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplateBrand() {
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND, "*",
				true, true, 1, objectSelectList, (List<String>)null, "", "", "",
				"", null);
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Brand removal limited to objects matching objectWhereClause.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplateBrand(
			String objectWhereClause)  {
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id[connection]");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND, "*",
				true, true, 1, objectSelectList, (List<String>)null, objectWhereClause, "", "", "",
				null);
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Removes only the brand link to theFromObject, and does nothing when getRelationshipId
	 * returns null or an empty string.
	 */
	public void disconnectSRCPlanCalendarTemplateBrand(
			SurrogateObject theFromObject) {
		String id = getRelationshipId(theFromObject,
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(
					new String[] { id });
		}
	}

	/**
	 * Division remove-all, with the same collect-then-disconnect steps as the template form.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplateDivision() {
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION,
				"*", true, true, 1, objectSelectList, (List<String>)null, "", "", "", "",
				null);
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Division removal limited to objects matching objectWhereClause.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplateDivision(
			String objectWhereClause) {
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id[connection]");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION,
				"*", true, true, 1, objectSelectList, (List<String>)null, objectWhereClause, "", "", "",
				null);
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Removes only the division link to theFromObject; when no id is found, disconnect is not
	 * called.
	 */
	public void disconnectSRCPlanCalendarTemplateDivision(
			SurrogateObject theFromObject) {
		String id = getRelationshipId(theFromObject,
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION,
				true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(
					new String[] { id });
		}
	}

	/**
	 * Period remove-all, with the same collect-then-disconnect steps.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplatePeriod() {
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD,
				"*", true, true, 1, objectSelectList, (List<String>)null, "", "", "", "",
				null);
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Period removal limited to objects matching objectWhereClause.
	 */
	@SuppressWarnings("unchecked")
	public void disconnectSRCPlanCalendarTemplatePeriod(
			String objectWhereClause) {
		List<String> objectSelectList = new ArrayList<String>();
		objectSelectList.add("id[connection]");
		List<Map> allMapList = getRelatedObjects(
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD,
				"*", true, true, 1, objectSelectList, (List<String>)null, objectWhereClause, "", "", "",
				null);
		String[] ids = new String[allMapList != null ? allMapList.size()
				: 0];
		int i=0;
		for (Map allMap : allMapList) {
			ids[i] = (String)allMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Removes only the period link to theFromObject, and only when a non-empty relationship id is
	 * found.
	 */
	public void disconnectSRCPlanCalendarTemplatePeriod(
			SurrogateObject theFromObject) {
		String id = getRelationshipId(theFromObject,
				SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, true);
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}

}
