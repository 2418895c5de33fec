/*
 * Builds the grid layout data for drawing an object's policy lifecycle. getPolicyDetails opens the
 * object and gives each policy state a column. It then walks every state's branches: a move to the
 * following state is recorded on the two state records, and every other branch becomes a branch
 * record that alternates between a top band and a bottom band. getIndexOf maps a branch target
 * name back to its state record, and getSortedBranches orders each band. getWorkflowInfoForStates
 * supplies a second source of route-bearing states alongside the object's own route info.
 */
package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.State;
import matrix.db.StateBranch;
import matrix.db.StateBranchItr;
import matrix.db.StateBranchList;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class LifeCyclePolicyDetails {

//		Gets the Policy details for a given object
	public HashMap getPolicyDetails(Context context, String objectId,
			String currentStateName, String strLanguage) throws Exception {
		DomainObject uiObject = null;
		StateItr stateItr = null;
		State state = null;
		StateList stateList = null;
		StateBranchList branchList = null;
		StateBranchItr branchItr = null;
		InfoState currentState = null;
		ArrayList geometryArray = new ArrayList();
		InfoBranch infoBranch = null;
		ArrayList arrayTopBranches = new ArrayList();
		ArrayList arrayBottomBranches = new ArrayList();
		HashMap statePolicyDetails = new HashMap();
		// Each state box spans stateWidth columns followed by spaceBtwncols empty columns, so
		// state k (counting from zero) starts at column k*3+1; the first state sits at column 1
		// because nextAvailableCol begins at spaceBtwncols.
		int stateWidth = 2;
		int branchCount = 0;
		int totalRows = 0;
		int topSelfBranches = 0;
		int bottomSelfBranches = 0;
		int j = 0;
		int spaceBtwncols = 1;
		j = spaceBtwncols;
		int nextAvailableCol = j;

		try {

			// The object stays open through the whole method so that the later getPolicy,
			// getStates and getSignaturesDetails calls can use it; the finally block closes it.
			uiObject = new DomainObject(objectId);
			uiObject.open(context);
			// Map containing all the states for which routes are associated
			Map hasRouteAttached = uiObject.getRouteInfoForStates(context,
					currentStateName);
			// Map containing all the states for which routes are associated
			// using 'routebasestate' attribute
			Map workflowInfoForStates = getWorkflowInfoForStates(context, objectId,
					currentStateName);

			Policy localPolicy = uiObject.getPolicy(context);
			// Get all the states for this policy
			stateList = uiObject.getStates(context);

			stateItr = new StateItr(stateList);

			// traversing for all states for this policy to draw state boxes
			// and update width and column position
			while (stateItr.next()) {
				state = stateItr.obj();
				String localStateName1 = i18nNow.getStateI18NString(
						localPolicy.getName(), state.getName(), strLanguage);
				currentState = new InfoState(state.getName());
				// Columns advance by 3 per state: with four states the boxes start at columns 1,
				// 4, 7 and 10.
				currentState.setStateColumnIndex(nextAvailableCol);
				currentState.setI18NStateName(localStateName1);
				geometryArray.add(currentState);
				nextAvailableCol += (stateWidth + spaceBtwncols);
			}

			// traversing for all states again to draw branches and update
			// branch information and column positions
			for (int i = 0; i < stateList.size(); i++) {

				state = (State) stateList.elementAt(i);
				// A state is flagged when either route source names it; otherwise only the current
				// state can be flagged, and only when a route source names currentStateName.
				Boolean routeOnStateExists = hasRouteAttached.containsKey(state
						.getName())
						|| workflowInfoForStates.containsKey(state.getName());

				if (!routeOnStateExists)

					routeOnStateExists = (hasRouteAttached
							.containsKey(currentStateName) || workflowInfoForStates
							.containsKey(currentStateName))
							&& state.isCurrent();

				// The first loop added one record per state of this same stateList in turn, so
				// geometryArray.get(i) is taken as this state's record.
				currentState = (InfoState) geometryArray.get(i);

				currentState.setIsCurrent(state.isCurrent());

				branchList = state.getBranches();
				branchItr = new StateBranchItr(branchList);
				int rowcount = 0;
				while (branchItr.next()) {
					StateBranch sb = branchItr.obj();
					// getIndexOf returns -1 when no state record has the branch's name, and the
					// get below then throws.
					int targetStateIndex = getIndexOf(geometryArray,
							sb.getName());
					InfoState targetInfo = (InfoState) geometryArray
							.get(targetStateIndex);
					/*
					 * Matching the target state and next state to see if target
					 * is just next to state. If yes no branch to be drawn. Set
					 * flags for target/end of branch column.
					 */
					if (targetStateIndex == (i + 1)) {

						// A branch to the very next state is not drawn as an arc; it is recorded
						// instead as a direct jump on both neighbouring state records.
						currentState.setIsJumpToNextStateAllowed(true);
						targetInfo.setIsJumpFromPrevStateAllowed(true);
						// Signature entries whose name is missing or begins with GoTo are ignored;
						// the jump needs a signature as soon as one remaining entry has
						// hasapprove, hasreject or hasignore equal to TRUE, and the scan stops
						// there.
						Boolean signatureExists = false;
						MapList signature = uiObject.getSignaturesDetails(
								context, currentState.getName(), targetInfo
										.getName());
						if (signature != null && signature.size() > 0) {

							for (Iterator itr = signature.iterator(); itr
									.hasNext();) {
								Map mLocalMap = (Map) itr.next();
								String strLocalString = (String) mLocalMap
										.get("name");
								if (strLocalString == null
										|| strLocalString.startsWith("GoTo"))
									continue;
								String hasapprove = (String) mLocalMap
										.get("hasapprove");
								String hasREject = (String) mLocalMap
										.get("hasreject");
								String hasignore = (String) mLocalMap
										.get("hasignore");
								if ("TRUE".equals(hasapprove)
										|| "TRUE".equals(hasREject)
										|| "TRUE".equals(hasignore)) {
									signatureExists = true;
									break;
								}

							}

						}
						// Check if the above connect has only comments
						if (signatureExists) {
							targetInfo.setIsSignReqdForJumpFromPrevState(true);
							currentState.setIsSignReqdForJumpToNextState(true);
						}
						currentState.setNextStateHasRoute(routeOnStateExists);

						// Direct jumps leave here, so they never enter a branch band or
						// branchCount and do not shift the top/bottom alternation.
						continue;
					}

					infoBranch = new InfoBranch();
					int beginCol = currentState.getStateColumnIndex();

					infoBranch.setStartColumnIndex(beginCol);
					// endCol lands on the target state's own column: a branch from state 0 to
					// state 3 runs from column 1 to 3*3+1 = 10, and a branch back to the same
					// state gives beginCol equal to endCol.
					int endCol = (targetStateIndex * (stateWidth + spaceBtwncols))
							+ spaceBtwncols;
					infoBranch.setEndColumnIndex(endCol);
					targetInfo.setIsEndOfBranch(true);
					Boolean hasSignature = false;
					MapList signature = uiObject.getSignaturesDetails(context,
							currentState.getName(), targetInfo.getName());
					if (signature != null && signature.size() > 0) {

						for (Iterator itr = signature.iterator(); itr.hasNext();) {
							Map mLocalMap = (Map) itr.next();
							String strLocalString = (String) mLocalMap
									.get("name");
							if (strLocalString == null
									|| strLocalString.startsWith("GoTo"))
								continue;
							String hasapprove = (String) mLocalMap
									.get("hasapprove");
							String hasREject = (String) mLocalMap
									.get("hasreject");
							String hasignore = (String) mLocalMap
									.get("hasignore");
							if ("TRUE".equals(hasapprove)
									|| "TRUE".equals(hasREject)
									|| "TRUE".equals(hasignore)) {
								hasSignature = true;
								break;
							}

						}

					}
					if (hasSignature)
						infoBranch.setHasSignatureRequirement(true);
					infoBranch.setHasRoute(routeOnStateExists);

					// Drawn branches alternate by their running count across all states, so the
					// first, third and fifth go on top and the second and fourth go on the bottom;
					// self-branches are also counted per band.
					if (branchCount % 2 == 0) {
						if (beginCol == endCol)
							topSelfBranches = topSelfBranches + 1;

						arrayTopBranches.add(infoBranch);
					} else {
						if (beginCol == endCol)
							bottomSelfBranches = bottomSelfBranches + 1;

						arrayBottomBranches.add(infoBranch);
					}
					branchCount += 1;

				}
			}

			// Each band is reordered widest first before its size feeds the row count.
			arrayTopBranches = getSortedBranches(arrayTopBranches);
			arrayBottomBranches = getSortedBranches(arrayBottomBranches);

			// Total number of rows for the policy = Number of rows for drawing
			// top branches
			// + Number of rows for drawing bottom branches
			// + States row + Text row
			totalRows = arrayTopBranches.size() + arrayBottomBranches.size() + 3;
			// All self-branches of a band share one row. For example, three top branches of which
			// two are self-branches, plus no bottom branches, give 3+0+3 = 6 rows, reduced to
			// 6-2+1 = 5.
			if (topSelfBranches > 0)
				totalRows = (totalRows - topSelfBranches) + 1;
			if (bottomSelfBranches > 0)
				totalRows = (totalRows - bottomSelfBranches) + 1;
			// Total number of columns for the policy = number of states *
			// (width of the state + space between columns)
			int totalWidth = geometryArray.size()
					* (stateWidth + spaceBtwncols);

			// Callers read the layout through these fixed keys; TOTALCOLUMNS is the number of
			// states times 3, so four states give 12.
			statePolicyDetails.put("STATEDETAILS", geometryArray);
			statePolicyDetails.put("TOTALROWS", new Integer(totalRows));
			statePolicyDetails.put("TOTALCOLUMNS", new Integer(totalWidth));
			statePolicyDetails.put("TOPBRANCHES", arrayTopBranches);
			statePolicyDetails.put("BOTTOMBRANCHES", arrayBottomBranches);
			statePolicyDetails.put("TOPSELFBRANCHES", new Integer(
					topSelfBranches));
			statePolicyDetails.put("BOTTOMSELFBRANCHES", new Integer(
					bottomSelfBranches));
		} catch (MatrixException e) {
			throw (e);
		} catch (Exception e) {
			throw (e);
		} finally {
			try {
				// The object is closed only if it is still open; a close failure is rethrown and
				// replaces any exception already leaving the try block.
				if (uiObject.isOpen())
					uiObject.close(context);
			} catch (MatrixException e) {
				throw (e);
			}
		}

		return statePolicyDetails;
	}

	public int getIndexOf(ArrayList al, String value) {
		// Linear search with a case-insensitive name match; the first match wins and -1 means
		// none.
		int index = -1;

		for (int j = 0; j < al.size(); j++) {
			String tmp = ((InfoState) al.get(j)).getName();

			if (tmp.equalsIgnoreCase(value)) {
				index = j;

				break;
			}
		}

		return index;
	}

	public ArrayList getSortedBranches(ArrayList unsortedArray) {
		// Bubble sort on getBranchWidth, largest first. The list passed in is reordered in place
		// and the same list object is returned; equal widths keep their order because only a
		// strictly smaller left neighbour is swapped.
		ArrayList outerArray = unsortedArray;

		if (outerArray.size() > 0) {

			for (int i = 0; i < outerArray.size() - 1; i++) {

				for (int j = 0; j < outerArray.size() - 1 - i; j++) {

					InfoBranch ibJ = (InfoBranch) outerArray.get(j);
					InfoBranch ibJ1 = (InfoBranch) outerArray.get(j + 1);

					if (ibJ.getBranchWidth() < ibJ1.getBranchWidth()) {
						outerArray.set(j, ibJ1);
						outerArray.set(j + 1, ibJ);
					}
				}
			}
		}

		return outerArray;
	}

	/**
	 * Returns the route base states of the workflows connected to a given
	 * object.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectId
	 *            - id of the object
	 * @return Map object with routebasestate as 'key' and the corresponding
	 *         value is set to true
	 */
	public static Map getWorkflowInfoForStates(Context context,
			String objectId, String currentStateName) throws Exception {
		// Keys are route base states, each mapped to the string true; a state is put once even
		// when several workflows name it.
		Hashtable dbStateHashTable = new Hashtable();
		String workflowTypeName = PropertyUtil.getSchemaProperty(context,
				"type_Workflow");
		Pattern workflowRelPattern = new Pattern("");
		workflowRelPattern.addPattern(PropertyUtil.getSchemaProperty(context,
				"relationship_WorkflowContent"));
		StringList selectObjStmts = new StringList(1);
		selectObjStmts.add("id");
		StringList selectRelStmts = new StringList(2);
		selectRelStmts
				.add("attribute["
						+ PropertyUtil.getSchemaProperty(context,
								"attribute_RouteBaseState")
						+ "]");
		selectRelStmts
				.add("attribute["
						+ PropertyUtil.getSchemaProperty(context,
								"attribute_RouteBasePolicy")
						+ "]");

		DomainObject domainObject = new DomainObject(objectId);
		String strCurrentPolicy = domainObject.getInfo(context, "policy");
		// Expands one level over the WorkflowContent relationship to Workflow objects, selecting
		// the route base state and route base policy attributes from each connecting relationship.
		MapList workflowWithSpecifiedNameAndStateAndPolicy = domainObject
				.getRelatedObjects(context, workflowRelPattern.getPattern(),
						workflowTypeName, selectObjStmts, selectRelStmts,
						true, false, (short) 1, null, null, null, null, null);

		Iterator workflowItr = workflowWithSpecifiedNameAndStateAndPolicy
				.iterator();
		while (workflowItr.hasNext()) {
			Map oneWrkFlowDetail = (Map) workflowItr.next();
			String routebasePolicy = (String) oneWrkFlowDetail.get("attribute["
					+ PropertyUtil.getSchemaProperty(context,
							"attribute_RouteBasePolicy")
					+ "]");
			String routeBaseState = (String) oneWrkFlowDetail.get("attribute["
					+ PropertyUtil.getSchemaProperty(context,
							"attribute_RouteBaseState")
					+ "]");

			// A workflow whose route base policy differs from the object's policy, compared
			// ignoring case, is skipped.
			if ((routebasePolicy.length()) > 0) {
				if ((!(routebasePolicy
						.equalsIgnoreCase(strCurrentPolicy))))
					continue;
			}
			// Only workflows that name both a policy and a state contribute, so a workflow with an
			// empty policy passes the check above but still adds nothing.
			if ((routeBaseState.length()) > 0 && (routebasePolicy.length()) > 0
					&& !(dbStateHashTable.containsKey(routeBaseState)))
				dbStateHashTable.put(routeBaseState, "true");

		}
		return dbStateHashTable;
	}// End of method
}
