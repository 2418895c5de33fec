/*
 * Works out which allocation office to preselect when several objects are changed together. It
 * returns that office either as plain text or as a tree link with hidden fields. execute reads the
 * comma-separated object ids from the request and fetches, for each object, the id and name of the
 * object reached through relationshipName. It keeps the office only if every object points to the
 * same one. The chosen id is stored through setDefaultId as a side effect, so getDefaultId has a
 * value only after execute has run.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.FormLinkSnippet;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.List;
import java.util.Map;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

public class GetDefaultValueForChangeAllocOfficePOASupplierFGPOA implements
		TextAction {
	/**
	 * Must hold an "objectIds" entry with comma-separated object ids before execute is called.
	 */
	private Map requestMap = null;
	private String relationshipName = "";
	/**
	 * When true and an office was found, execute returns a link plus hidden inputs instead of the
	 * bare name.
	 */
	private boolean filterRole = false;
	private String defaultId = null;

	public Map getRequestMap() {
		return requestMap;
	}

	public void setRequestMap(Map requestMap) {
		this.requestMap = requestMap;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	@Override
	public String execute() {
		String allocationOfficeId = null;
		String allocationOfficeName = null;
		String allocationOffices = (String) requestMap.get("objectIds");
		String[] aocArray = allocationOffices.split(",");

		String allocationOfficeIdExp = new ExpressionBuilder().from(
				relationshipName).to().id().toString();
		String allocationOfficeNameExp = new ExpressionBuilder().from(
				relationshipName).to().name().toString();
		// Sized by ARR_COUNT: slot 0 selects the related id and slot 1 the related name, and each
		// retrieved map is keyed by these same strings.
		String[] expressions = new String[ARR_COUNT];
		expressions[0] = allocationOfficeIdExp;
		expressions[1] = allocationOfficeNameExp;
		ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(aocArray);
		List aocList = objInfoRetriever.getData(expressions);
		Map aocData = null;

		/* preselect the office only when all selected objects share it */
		allocationOfficeId = "";
		allocationOfficeName = "";

		// aocList is read by position, so it must hold one map per id, in the same order as
		// aocArray. A null related id counts as empty. For ids A, A, B, A is kept after the first
		// two objects; B then differs, so id and name are reset to empty before the break. If the
		// first object has no office, a later object with one also differs from the empty value
		// and clears the result.
		for (int i = 0; i < aocArray.length; i++) {

			aocData = (Map) aocList.get(i);
			String alOfficeId = (String) aocData.get(expressions[0]);
			String alOfficeName = (String) aocData.get(expressions[1]);

			if (i > 0
					&& (!allocationOfficeId.equals(alOfficeId == null ? "" : alOfficeId))) {
				allocationOfficeId = "";
				allocationOfficeName = "";
				break;
			}

			if (alOfficeId != null && allocationOfficeId.length() == 0) {
				allocationOfficeId = alOfficeId == null ? "" : alOfficeId;
				allocationOfficeName = alOfficeName == null ? ""
						: alOfficeName;
			}
		}
		// Stored even when empty, so getDefaultId returns an empty string when the objects
		// disagree or have no office.
		setDefaultId(allocationOfficeId);
		// Both hidden inputs carry the office id, placed next to a link to the tree page for that
		// office with the HTML-escaped name as link text.
		if (isFilterRole() && allocationOfficeId != null
				&& allocationOfficeId.length() > 0) {
			URLBuilder uRLBuilder = new URLBuilder("../common/emxTree.jsp");
			uRLBuilder.addObjectId(allocationOfficeId);

			FormLinkSnippet flSnippet = new FormLinkSnippet(
					uRLBuilder.toString(), EscapeChars.forHTML(allocationOfficeName), null, "");
			HTMLSnippet snippet = new HTMLSnippet();
			ElementContainer container = (ElementContainer) snippet
					.getContainedElement();
			input inputElement = new input();
			inputElement.setType("hidden");
			inputElement.setName("AllocationOffice");
			inputElement.setValue(allocationOfficeId);
			input inputElement1 = new input();
			inputElement1.setType("hidden");
			inputElement1.setName("AllocationOfficeOID");
			inputElement1.setValue(allocationOfficeId);
			container.addElement(inputElement);
			container.addElement(inputElement1);
			return flSnippet.toString() + snippet.toString();
		}

		// Without filterRole, or with no common office, the name is returned as it is, which is
		// empty in the latter case.
		return allocationOfficeName;
	}

	private static final int ARR_COUNT = 2;

	public boolean isFilterRole() {
		return filterRole;
	}

	public void setFilterRole(boolean filterRole) {
		this.filterRole = filterRole;
	}

	public String getDefaultId() {
		return defaultId;
	}

	public void setDefaultId(String defaultId) {
		this.defaultId = defaultId;
	}
}
