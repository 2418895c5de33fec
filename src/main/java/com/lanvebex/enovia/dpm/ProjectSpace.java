/*
 * Reads and updates project-space objects and their risks and issues through the foundation object
 * utilities, and builds state-filter where expressions for those reads. getUserProjects either
 * fills in selectables for projects the caller supplies or queries project spaces, optionally only
 * those the user owns, and can then nest sub-projects reached over the subtask relationship under
 * their parents. getProjectRisks and getProjectIssues share getCommonExpand, which either prints
 * one named object or expands each parent project toward risks or issues filtered by state.
 * getProjectInfo and modifyProjectSpace check the project license before reading or writing.
 */
package com.lanvebex.enovia.dpm;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpandData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.lanvebex.enovia.e6wv2.foundation.util.LicenseUtil;
import com.lanvebex.enovia.e6wv2.foundation.util.StringUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.StringList;

public class ProjectSpace {

	/**
	 * Upper bound on objects returned by the project-space query in getUserProjects.
	 */
	protected final static BigInteger MAX_OBJECTS = new BigInteger("500");
	protected static final String TYPE_PERSON = "Person";

	protected static final String STATE_WORKSPACE_VAULT_EXISTS = "Exists";

	protected static final String STATE_PROJECT_SPACE_CREATE = "Create";
	protected static final String STATE_PROJECT_SPACE_ASSIGN = "Assign";
	protected static final String STATE_PROJECT_SPACE_ACTIVE = "Active";
	protected static final String STATE_PROJECT_SPACE_REVIEW = "Review";
	protected static final String STATE_PROJECT_SPACE_COMPLETE = "Complete";
	protected static final String STATE_PROJECT_SPACE_ARCHIVE = "Archive";

	protected static final String STATE_RISK_CREATE = "Create";
	protected static final String STATE_RISK_ASSIGN = "Assign";
	protected static final String STATE_RISK_ACTIVE = "Active";
	protected static final String STATE_RISK_REVIEW = "Review";
	protected static final String STATE_RISK_COMPLETE = "Complete";

	protected static final String STATE_ISSUE_CREATE = "Create";
	protected static final String STATE_ISSUE_ASSIGN = "Assign";
	protected static final String STATE_ISSUE_ACTIVE = "Active";
	protected static final String STATE_ISSUE_REVIEW = "Review";
	protected static final String STATE_ISSUE_CLOSED = "Closed";

	/**
	 * Builds a new list of the five issue states in declaration order; getCommonExpand uses it to
	 * drop unknown names from a caller's state filter.
	 */
	static StringList _getIssueStates() {
		StringList states = new StringList(5);
		states.add(STATE_ISSUE_CREATE);
		states.add(STATE_ISSUE_ASSIGN);
		states.add(STATE_ISSUE_ACTIVE);
		states.add(STATE_ISSUE_REVIEW);
		states.add(STATE_ISSUE_CLOSED);
		return (states);
	}

	/**
	 * Builds a new list of the five risk states; getCommonExpand uses it for every type other than
	 * the schema's issue type.
	 */
	static StringList _getRiskStates() {
		StringList states = new StringList(5);
		states.add(STATE_RISK_CREATE);
		states.add(STATE_RISK_ASSIGN);
		states.add(STATE_RISK_ACTIVE);
		states.add(STATE_RISK_REVIEW);
		states.add(STATE_RISK_COMPLETE);
		return (states);
	}

	/**
	 * Builds a new list of the six project-space states, used to filter the state argument of
	 * getUserProjects.
	 */
	static StringList _getProjectStates() {
		StringList states = new StringList(6);
		states.add(STATE_PROJECT_SPACE_CREATE);
		states.add(STATE_PROJECT_SPACE_ASSIGN);
		states.add(STATE_PROJECT_SPACE_ACTIVE);
		states.add(STATE_PROJECT_SPACE_REVIEW);
		states.add(STATE_PROJECT_SPACE_COMPLETE);
		states.add(STATE_PROJECT_SPACE_ARCHIVE);
		return (states);
	}

	/**
	 * Appends an OR of "current ==" tests for the comma-separated states to whereClause. For
	 * example, whereClause "" and state "Active,Bogus" with the project states allowed give
	 * (current == "Active"). With whereClause "type == X" the result is type == X && (current ==
	 * ...). "all" in any case returns whereClause unchanged. If every name is filtered out, or
	 * splitting fails, the result is the empty string, not whereClause.
	 */
	protected static String getStateWhereClause(Context context, String whereClause, String state, StringList allowed) {
		String sWhere = new String();
		StringBuffer sbWhere = new StringBuffer(100);
		sbWhere.append(whereClause);

		List<String> lstState = new ArrayList<String>();
		if ("all".equalsIgnoreCase(state)) {
			sWhere = sbWhere.toString();
		}
		else {
			try {
				// If splitting throws, the trace is printed and lstState stays empty, so the
				// method returns "".
				lstState = StringUtil.splitString(state, ",");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null allowed list keeps every split name; otherwise names not contained in allowed
			// are dropped.
			if (null != allowed) {
				List<String> lstKnown = new ArrayList<String>();
				for (String str : lstState) {
					if (allowed.contains(str)) {
						lstKnown.add(str);
					}
				}
				lstState = lstKnown;
			}

			if (!lstState.isEmpty()) {
				sbWhere.append("(");
				Iterator<String> itr = lstState.iterator();
				while (itr.hasNext()) {
					String str = itr.next();
					sbWhere.append("current == \"");
					sbWhere.append(str);
					sbWhere.append("\"");
					// The separator goes only between terms, so a single state yields one test
					// with no trailing operator.
					if (itr.hasNext()) {
						sbWhere.append(" || ");
					}
				}
				sbWhere.append(")");
				// sWhere is still the empty string here, so the else branch is the one that runs.
				if ("()".equalsIgnoreCase(sWhere.toString())) {
					sbWhere.insert(0, whereClause);
				} else {
					// An empty base clause is not joined, so the result starts directly with the
					// parenthesised group.
					if (!whereClause.isEmpty()) {
						sbWhere.insert(0, " && ");
						sbWhere.insert(0, whereClause);
					}
				}
				sWhere = sbWhere.toString();
			}
		}
		return (sWhere);
	}

	/**
	 * Same license check with no request, for callers outside a servlet request.
	 */
	protected static void checkLicenseProject(Context context) throws FoundationException {
		checkLicenseProject(context, null);
	}

	protected static void checkLicenseProject(Context context, HttpServletRequest request) throws FoundationException {
		// Reserves the license under the fixed key for this context and request; any failure is
		// thrown as FoundationException.
		LicenseUtil.checkLicenseReserved(context, "ENO_PGE_TP", request);
	}
	
	/**
	 * The license is checked before selectables are validated, so an unlicensed user gets the
	 * license error first. An empty collection is left untouched, with no print call.
	 */
	public static void getProjectInfo(Context context, Datacollection dataCollection, List<Selectable> selectables) throws FoundationException { 
		checkLicenseProject(context);
		if (null == selectables || selectables.isEmpty()) {
			throw new FoundationException("You must provide some selectables to ProjectSpace.getProjectInfo");
		}

		if (dataCollection.getDataobjects().size() > 0) {
			ObjectUtil.print(context, dataCollection, null, selectables, true);
		}
	}

	protected static Datacollection getUserProjects(
			Context context, Datacollection dataCollection, boolean owned, boolean detailedWorkspaceVaultInfo, List<Selectable> selectables, 
			String state) throws FoundationException {
		Datacollection dataObj = null;

		String type_projectspace = PropertyUtil.getSchemaProperty(context, "type_ProjectSpace");
		// Decides between the two paths below: selectables are required only when the caller
		// supplies objects to fill in.
		boolean knownObjects = null != dataCollection && !dataCollection.getDataobjects().isEmpty();
		if (knownObjects) {
			if (selectables == null || selectables.isEmpty()) {
				throw new FoundationException("You must provide some selectables to ProjectSpace.getUserProjects");
			}
		}
		dataObj = new Datacollection();
		if (knownObjects) {
			try {
				ProjectSpace.getProjectInfo(context, dataCollection, selectables);
				List<Dataobject> dataObjectList = dataCollection.getDataobjects();
				// Only objects that came back with data elements are copied into the result;
				// objects the print left without elements are dropped.
				for (Dataobject dataObject : dataObjectList) {
					if (dataObject.getDataelements() != null) {
						dataObj.getDataobjects().add(dataObject);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} else {
			// Default filter when no state is given: every project space that is neither complete
			// nor archived.
			String state_complete = "current != Complete";
			String state_archive = "current != Archive";
			String whereExp = "";
			if (null != state && !state.isEmpty()) {
				// The filter starts from an empty clause, so it holds only the state tests and may
				// be "" when state is "all" or names no known state.
				whereExp = getStateWhereClause(context, whereExp, state, _getProjectStates());
			} else {
				whereExp = String.format("%s AND %s", state_complete, state_archive);
			}
			QueryData query = new QueryData();
			query.setTypePattern(type_projectspace);
			query.setLimit(MAX_OBJECTS);
			query.setWhereExpression(whereExp);
			// Owned restricts the query to objects whose owner is the current context user;
			// otherwise any owner matches.
			if (owned) {
				query.setOwnerPattern(context.getUser());
			}
			dataObj = ObjectUtil.query(context, query, selectables);
		}
		// Nesting runs on either path as long as there are top-level results.
		if (detailedWorkspaceVaultInfo && (null != dataObj) && (!dataObj.getDataobjects().isEmpty())) {
			List<Dataobject> dataObjectList = dataObj.getDataobjects();
			// expand sub-projects so they can be nested under their parents and removed from the top level
			ExpandData expand = new ExpandData();
			String objectWhere = "(type == \"" + type_projectspace + "\")";
			expand.setGetFrom(true);
			expand.setGetTo(false);
			// A limit of 0 is passed with recursion down to ten levels, following only
			// project-space objects on the from side of the subtask relationship.
			expand.setLimit((short) 0);
			expand.setObjectWhere(objectWhere);
			expand.setPreserveLevel(true);
			expand.setPreventDuplicates(true);
			expand.setRecurseToLevel(new BigDecimal(10));
			expand.setRecurseLevels("10");
			String relationship_Subtask = PropertyUtil.getSchemaProperty(context, "relationship_Subtask");
			expand.setRelationshipPattern(relationship_Subtask);
			Datacollection allSubtasks = new Datacollection();
			// Each top-level project receives the sub-projects found under it as children, and
			// those sub-projects are also gathered into one list for the pruning step.
			for (Dataobject dataObject : dataObjectList) {
				String id = dataObject.getId();
				expand.setIdField(id);
				Datacollection empty = ObjectUtil.expand(context, dataObject, expand, selectables);
				if (!empty.getDataobjects().isEmpty()) {
					dataObject.getChildren().addAll(empty.getDataobjects());
					allSubtasks.getDataobjects().addAll(empty.getDataobjects());
				}
			}
			List<Dataobject> subtasks = allSubtasks.getDataobjects();
			// Removes from the top level any project that also turned up as a sub-project,
			// comparing ids case-insensitively. For example, if A and B are both returned and B is
			// under A, B stays only as a child of A. The break stops iteration right after the
			// removal, so the list is not iterated again after it changed.
			for (Dataobject subtask : subtasks) {
				String id = subtask.getId();
				for (Dataobject dataObject : dataObjectList) {
					if (id.equalsIgnoreCase(dataObject.getId())) {
						dataObjectList.remove(dataObject);
						break;
					}
				}
			}
		}

		return (dataObj);
	}

	/**
	 * Public entry point, which always passes false for resetImage.
	 */
	public static void modifyProjectSpace(Context context, String projectSpaceId, Map<String, String> update) throws FoundationException {
		modifyProjectSpace(context, projectSpaceId, update, false);
	}

	protected static void modifyProjectSpace(Context context, String projectSpaceId, Map<String, String> update, boolean resetImage) throws FoundationException {
		// A null or empty update map does nothing at all, not even the license check.
		if ((null != update) && (!update.isEmpty())) {
			checkLicenseProject(context);
			ObjectEditUtil.modify(context, projectSpaceId, update, false);
		}
	}

	/**
	 * Shared by the risk and issue reads. It checks that there are parent objects and selectables,
	 * then builds the object filter from state, or uses defaultWhere when state is null or empty.
	 */
	private static Datacollections getCommonExpand(Context context, String type, String id, Datacollection dataCollection, 
			List<Selectable> selectables, boolean isTo, boolean isFrom, boolean allBranches, boolean withPathInfo, 
			String state, String defaultWhere) throws FoundationException {

		if ((null == dataCollection) || (dataCollection.getDataobjects().isEmpty())) {
			throw new FoundationException("No parent objects in ProjectSpace.getCommon");
		}
		if (null == selectables || selectables.isEmpty()) {
			throw new FoundationException("You must provide some selectables to ProjectSpace.getCommon");
		}

		String relNameWhere = "";
		String objNameWhere = "";
		String objectWhere = "";
		if (null != state && !state.isEmpty()) {
			// Issue states apply only when type equals the schema's issue type; every other type
			// is filtered against the risk states.
			StringList allowedStates = type.equals(PropertyUtil.getSchemaProperty(context, "type_Issue")) ? _getIssueStates() : _getRiskStates();
			objectWhere = getStateWhereClause(context, objNameWhere, state, allowedStates);
		} else {
			objectWhere = defaultWhere;
		}
		Datacollections datacollections = new Datacollections();
		try {
			// With an id, the parent collection is not expanded: that one object is printed and
			// wrapped as the single collection in the result.
			if (null != id && !id.isEmpty()) {
				Dataobject empty = ObjectUtil.print(context, id, null, selectables);
				Datacollection datacollection = new Datacollection();
				datacollection.getDataobjects().add(empty);
				datacollections.getDatacollections().add(datacollection);
			} else {
				// Expands each parent up to five levels in the directions given, keeping only
				// objects of the requested type that pass the state filter.
				ExpandData expandRisk = new ExpandData();
				expandRisk.setGetTo(isTo);
				expandRisk.setGetFrom(isFrom);
				expandRisk.setRecurseLevels("5");
				expandRisk.setTypePattern(type);
				expandRisk.setObjectWhere(objectWhere);
				List<Dataobject> dataObjectList = dataCollection.getDataobjects();
				// Adds one collection per parent, in the same order as the parents, so callers can
				// match results to parents by position.
				for (Dataobject dataObject : dataObjectList) {
					Datacollection collection = ObjectUtil.expand(context, dataObject, expandRisk, selectables);
					datacollections.getDatacollections().add(collection);
				}
			}
		} catch (Exception e) {
			// Any failure, including a FoundationException from the utilities, is printed and
			// rethrown as a new FoundationException carrying only the message.
			e.printStackTrace();
			throw new FoundationException(e.getMessage());
		}

		return (datacollections);
	}

	protected static Datacollections getProjectRisks(Context context, Datacollection dataCollection, String riskId, 
			boolean allBranches, boolean withPathInfo, List<Selectable> selectables, String state) throws FoundationException {

		// Without a state argument, risks in any state except Complete are returned, reached from
		// the to side of each project.
		String defaultWhere = String.format("current != %s", STATE_RISK_COMPLETE);
		String type_risk = PropertyUtil.getSchemaProperty(context, "type_Risk");
		Datacollections datacollections = getCommonExpand(
				context, type_risk, riskId, dataCollection, selectables, true, false, 
				allBranches, withPathInfo, state, defaultWhere);

		return (datacollections);
	}

	protected static Datacollections getProjectIssues(Context context, Datacollection dataCollection, String issueId, boolean allBranches,
			boolean withPathInfo, List<Selectable> selectables, String state) throws FoundationException {

		// Without a state argument, issues in any state except Closed are returned, reached from
		// the to side of each project.
		String defaultWhere = String.format("current != %s", STATE_ISSUE_CLOSED);
		String type_issue = PropertyUtil.getSchemaProperty(context, "type_Issue");
		Datacollections datacollections = getCommonExpand(
				context, type_issue, issueId, dataCollection, selectables, true, false, 
				allBranches, withPathInfo, state, defaultWhere);

		return (datacollections);
	}

	public static Dataobject addProjectWorkspaceVaults(Context context, String[] methodargs, Dataobject response, String[] args)
			throws FoundationException {
		try {
			// Unpacks the service parameters from the JPO arguments and reads only the first data
			// object of their collection, returning it as given.
			ServiceParameters params = (ServiceParameters) JPOUtil.unpackArgs(args);
			Dataobject updateDataObject = params.getDatacollection().getDataobjects().get(0);
			String projectId = updateDataObject.getId();
			String workspaceVaultId = updateDataObject.getParent().getId();
			UpdateActions actionCode = updateDataObject.getUpdateAction();
			return (updateDataObject);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static Dataobject modifyProjectWorkspaceVaults(Context context, String[] methodargs, Dataobject response, String[] args)
			throws FoundationException {
		try {
			// Unpacks the service parameters and reads only the first data object. A missing
			// parent or an empty collection throws, and the exception is printed and rethrown.
			ServiceParameters params = (ServiceParameters) JPOUtil.unpackArgs(args);
			Dataobject updateDataObject = params.getDatacollection().getDataobjects().get(0);
			String projectId = updateDataObject.getId();
			String workspaceVaultId = updateDataObject.getParent().getId();
			UpdateActions actionCode = updateDataObject.getUpdateAction();
			if (!UpdateActions.CONNECT.equals(actionCode) && UpdateActions.CREATE.equals(actionCode)) {
			}
			if (!UpdateActions.DISCONNECT.equals(actionCode) && UpdateActions.DELETE.equals(actionCode)) {
			}
			return (updateDataObject);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static Dataobject deleteProjectWorkspaceVaults(Context context, String[] methodargs, Dataobject response, String[] args)
			throws FoundationException {
		try {
			// Unpacks the service parameters and returns the first data object of the collection.
			// The exception from a missing parent or an empty collection is printed and rethrown
			// unchanged.
			ServiceParameters params = (ServiceParameters) JPOUtil.unpackArgs(args);
			Dataobject updateDataObject = params.getDatacollection().getDataobjects().get(0);
			String projectId = updateDataObject.getId();
			String workspaceVaultId = updateDataObject.getParent().getId();
			UpdateActions actionCode = updateDataObject.getUpdateAction();
			if (!UpdateActions.CONNECT.equals(actionCode) && UpdateActions.CREATE.equals(actionCode)) {
			}
			if (!UpdateActions.DISCONNECT.equals(actionCode) && UpdateActions.DELETE.equals(actionCode)) {
			}
			return (updateDataObject);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

}
