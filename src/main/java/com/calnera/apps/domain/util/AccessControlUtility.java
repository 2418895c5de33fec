package com.calnera.apps.domain.util;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.vplm.teamengineering.security.TEEngineChangeMaturityChecker;
import com.calnera.vplm.teamengineering.security.TEEngineObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class AccessControlUtility {

	/**
	 * Joins a from-state and a to-state into one sequence key that is split apart again below, so
	 * a state name containing this text would split wrongly.
	 */
	private static final String DELIMETER = "#TO#";

	/**
	 * This method is used to Get the Access on all states on given objects using Checker
	 * 
	 * @param context
	 *            The ematrix context of the request.
	 * @param objectIdVsCurrentState
	 *            - The Key is Object Id and Value is Current State
	 * @param objectIdVsPolicyName
	 *            -The Key is ObjectId and Value is Policy Name
	 * @param accessControlMap
	 *            - Filled with all branches found for each object
	 * @return the authorized transitions per object, keyed by from-state
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Map<String, LinkedList<String>>> evaluatePromoteAccessRules(matrix.db.Context context,
			Map<String, String> objectIdVsCurrentState, Map<String, String> objectIdVsPolicyName,
			Map<String, Map<String, LinkedList<String>>> accessControlMap) throws Exception {

		// Holds only objects that have at least one forward transition and were passed to the
		// checker.
		Map<String, Map<String, LinkedList<String>>> result = new HashMap<>();
		StringList objectSelectables = new StringList();
		objectSelectables.add("physicalid");
		objectSelectables.add("policy");
		objectSelectables.add("current");

		TEEngineChangeMaturityChecker checker = new TEEngineChangeMaturityChecker();
		// Runs before the per-object queries, which reuse this same list as their select
		// statements.
		checker.enrichSelectablesForObjects(context, objectSelectables);
		checker.setActiveUser(context);

		Map<String, TEEngineObject> objects = new HashMap<>();
		for (String objectId : objectIdVsCurrentState.keySet()) {
			String currentState = objectIdVsCurrentState.get(objectId);

			BusinessObjectWithSelect objectWithSelect = null;
			StringList ids = new StringList();
			ids.add(objectId);

			QueryParams queryParams = QueryParams.getParams();
			queryParams.setIds(ids);
			queryParams.setSelectStatements(objectSelectables);
			queryParams.setSubstitute(false);

			QueryIterator queryIterator = queryParams.exec(context);
			// The query is by a single id, so this keeps the one row returned. It stays null when
			// nothing comes back.
			while ((queryIterator != null && queryIterator.hasNext())) {
				objectWithSelect = queryIterator.next();
			}
			queryIterator.close();

			TEEngineObject teObject = new TEEngineObject(objectWithSelect);

			Map<String, LinkedList<String>> sequences = getBranches(context, objectId, currentState,
					objectIdVsPolicyName.get(objectId));
			// Every object gets an entry here, an empty map included, even when it is skipped
			// below.
			accessControlMap.put(objectId, sequences);

			Map<String, List<String>> allSequences = new HashMap<>();
			for (String fromState : sequences.keySet()) {
				for (String toState : sequences.get(fromState)) {
					List<String> sequence = new ArrayList<String>();
					sequence.add(fromState);
					sequence.add(toState);
					// For example, "A" to "B" gives key "A#TO#B" and the sequence ["A", "B"].
					allSequences.put(fromState + DELIMETER + toState, sequence);
				}
			}

			// An object with no forward transition is not sent to the checker and has no entry in
			// the result.
			if (allSequences.isEmpty()) {
				continue;
			}
			System.out.println("object id: " + objectId + "  All state transitions    " + allSequences);
			teObject.setSequences(allSequences);
			objects.put(objectId, teObject);
		}

		// Nothing to check, so the checker is not run and an empty map is returned.
		if (objects.isEmpty()) {
			return result;
		}
		checker.setObjects(context, objects);
		checker.executeCheckerSequences(context);
		for (String objectId : objects.keySet()) {
			TEEngineObject eachObject = objects.get(objectId);
			Map<String, List<String>> sequences = eachObject.getAuthorizedSequences();
			Map<String, LinkedList<String>> accessControlMapSequence = new HashMap<>();
			for (String key : sequences.keySet()) {
				// The key is split back into [from, to]. The delimiter has no regex
				// metacharacters, so it splits literally.
				String[] split = key.split(DELIMETER);
				if (accessControlMapSequence.containsKey(split[0])) {
					// Keys come from a HashMap, so the order of to-states under one from-state
					// does not follow policy order.
					accessControlMapSequence.get(split[0]).addFirst(split[1]);
				} else {
					LinkedList<String> list = new LinkedList<>();
					list.add(split[1]);
					accessControlMapSequence.put(split[0], list);
				}
			}
			result.put(objectId, accessControlMapSequence);
		}

		System.out.println(" accessControlMap : AccessControlUtility" + result);
		return result;
	}

	/**
	 * This method is used to Get the branches for given Object id.
	 * 
	 * @param context
	 *            context The ematrix context of the request.
	 * @param objectId
	 *            The Object id for the object.
	 * @param currentState
	 *            The current State of an Object
	 * @param policyName
	 *            The policy of the object; read from the object when empty
	 * @throws Exception
	 */
	public static Map<String, LinkedList<String>> getBranches(matrix.db.Context context, String objectId,
			String currentState, String policyName) throws Exception {

		DomainObject domainObject = new DomainObject(objectId);
		// An empty or null policy name is replaced by the object's own policy.
		if (UIUtil.isNullOrEmpty(policyName)) {
			policyName = domainObject.getInfo(context, "policy");
		}
		StateList states = getStateList(context, domainObject, policyName);

		List<String> stateVal = new ArrayList<>();
		states.stream().forEach(state -> stateVal.add(state.getName()));

		StateItr stateItr = new StateItr(states);
		Map<String, LinkedList<String>> allBranches = new HashMap<>();
		// This is -1 when the current state is not among the visible states, and then every state
		// is kept.
		int currentStateIndex = stateVal.indexOf(currentState);
		while (stateItr.next()) {
			State state = (matrix.db.State) stateItr.obj();
			int index = stateVal.indexOf(state.getName());
			// States before the current one are skipped, so only the current and later states
			// appear as from-states.
			if (index < currentStateIndex) {
				continue;
			}
			matrix.db.StateBranchList stateBranchList = state.getBranches();
			matrix.db.StateBranchItr stateBranchItr = new matrix.db.StateBranchItr(stateBranchList);
			LinkedList<String> branches = new LinkedList<>();
			while (stateBranchItr.next()) {
				String branchName = ((matrix.db.StateBranch) stateBranchItr.obj()).getName();
				// Only branches to a later visible state count. Backward branches and branches to
				// removed hidden states (index -1) are dropped.
				if (stateVal.indexOf(branchName) > index) {
					branches.add(branchName);
				}
			}
			// Every state from the current one on gets an entry, even when its branch list is
			// empty.
			allBranches.put(state.getName(), branches);
		}
		return allBranches;
	}

	/**
	 * This method is used to Get the Access on state transition
	 * 
	 * @param context
	 *            The ematrix context of the request.
	 * @param objectId
	 *            The Object id for the object.
	 * @param from
	 *            From State transition
	 * @param to
	 *            To State transition
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean evaluatePromoteAccessRules(matrix.db.Context context, String objectId, String from, String to)
			throws Exception {

		StringList objectSelectables = new StringList();
		objectSelectables.add("physicalid");
		objectSelectables.add("policy");
		objectSelectables.add("current");

		TEEngineChangeMaturityChecker checker = new TEEngineChangeMaturityChecker();
		checker.enrichSelectablesForObjects(context, objectSelectables);
		checker.setActiveUser(context);

		BusinessObjectWithSelect objectWithSelect = null;
		StringList ids = new StringList();
		ids.add(objectId);

		QueryParams queryParams = QueryParams.getParams();
		queryParams.setIds(ids);
		queryParams.setSelectStatements(objectSelectables);
		queryParams.setSubstitute(false);

		QueryIterator queryIterator = queryParams.exec(context);
		while ((queryIterator != null && queryIterator.hasNext())) {
			objectWithSelect = queryIterator.next();
		}
		queryIterator.close();

		TEEngineObject teObject = new TEEngineObject(objectWithSelect);

		Map<String, List<String>> sequences = new HashMap<>();
		List<String> sequence = new ArrayList<String>();
		sequence.add(from);
		sequence.add(to);
		// The key here is the bare from-state, not a from#TO#to key. The lookup below must use the
		// same key.
		sequences.put(from, sequence);
		teObject.setSequences(sequences);

		Map<String, TEEngineObject> objects = new HashMap<>();
		objects.put(objectId, teObject);

		checker.setObjects(context, objects);
		checker.executeCheckerSequences(context);

		// The map holds only the one object added above.
		for (Map.Entry eachObjectEntry : objects.entrySet()) {
			TEEngineObject eachObject = (TEEngineObject) eachObjectEntry.getValue();
			if (eachObject.getAuthorizedSequences().containsKey(from)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method is used to get hidden state names for given Policy.
	 * 
	 * @param context
	 *            context The ematrix context of the request.
	 * @param policy
	 *            The policy of the object.
	 * @throws MatrixException
	 */
	@SuppressWarnings("unchecked")
	private static StringList getHiddenStatesName(Context context, String policy) throws MatrixException {
		// The hidden state names are looked up in the cache by policy name.
		List<String> hiddenStates = (List<String>) CacheManager.getInstance().getValue(context,
				CacheManager._entityNames.HIDDEN_STATES, new String[] { policy });
		StringList hiddenStatesName = new StringList();

		for (String entryName : hiddenStates) {
			hiddenStatesName.add(entryName);
		}
		return hiddenStatesName;
	}

	/**
	 * This method is used to get the states of the object, leaving out hidden states
	 * other than the current one.
	 *
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param busObj
	 *            the <code>DomainObject</code> to retrieve the states of
	 * @param policy
	 *            the policy whose hidden states are left out
	 * @return <code>StateList</code> object without the hidden states
	 * @throws MatrixException
	 *             if the operation fails
	 */
	private static matrix.db.StateList getStateList(matrix.db.Context context, DomainObject busObj, String policy)
			throws MatrixException {
		StateList stateList = busObj.getStates(context);
		StringList hiddenStatesName = getHiddenStatesName(context, policy);
		String strStateName = "";
		// When the policy has no hidden states, the full state list is returned unchanged.
		if (hiddenStatesName.size() > 0) {
			Iterator iter = stateList.iterator();
			while (iter.hasNext()) {
				matrix.db.State state = (matrix.db.State) iter.next();
				strStateName = state.getName();
				// The current state is kept even when hidden, so getBranches can still find its
				// position.
				if (hiddenStatesName.contains(strStateName) && !state.isCurrent()) {
					iter.remove();
				}
			}

		}
		return stateList;
	}

	/**
	 * This method returns the state following the current state in the given list of states
	 * 
	 * @param context
	 *            The ematrix context of the request.
	 * @param objectId
	 *            The Object id for the object.
	 * @param nextStates
	 *            The states to look in; read from the object when null
	 * @param currentState
	 *            The current state transition of an object
	 * @return the next state, or an empty string when there is none
	 * @throws Exception
	 */
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public static String getNextState(matrix.db.Context context, String objectId, StringList nextStates,
			String currentState) throws Exception {
		// When no list is given, the object's "state" select supplies its policy states in order.
		if (nextStates == null) {
			DomainObject tempObj = new DomainObject(objectId);
			StringList selectStmts = new StringList();
			selectStmts.add("state");
			nextStates = (StringList) tempObj.getInfo(context, selectStmts);
		}
		String nextState = "";
		if (nextStates.contains(currentState)) {
			int index = nextStates.indexOf(currentState);
			// With states [A, B, C], current B gives "C". Current C, or a state not in the list,
			// gives "".
			if (index + 1 <= nextStates.size() - 1) {
				nextState = (String) nextStates.get(index + 1);
			}
		}
		return nextState;
	}
}
