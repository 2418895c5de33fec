package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.State;
import matrix.db.StateBranch;
import matrix.db.StateBranchItr;
import matrix.db.StateBranchList;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Builds the policy details used for displaying an object's lifecycle.
 */
public class LifeCyclePolicyDetails {

    /**
     * Returns the list of the states that are hidden from User Interface.
     * 
     * @param context
     *            The ematrix context of the request.
     * @param policyName
     *            The policyName for which Hidden States need to be found out.
     * @return The list of hidden states.
     * @exception MatrixException
     *                if the operation fails.
     */
    public static StringList getHiddenStatesName(Context context,
            String policyName) throws MatrixException {
        // The property holds a comma-separated list. Each item is resolved to a real state name. A
        // missing or empty property gives an empty list.
        String policyHiddenStates = PropertyUtil.getAdminProperty(context,
                "Policy", policyName, "hidden_states");
        StringList hiddenStatesName = new StringList();

        if (UIUtil.isNotNullAndNotEmpty(policyHiddenStates)) {
            StringList hiddenStates = FrameworkUtil.split(policyHiddenStates,
                    ",");
            Iterator hiddenStatesItr = hiddenStates.iterator();
            String ls_temp;

            while (hiddenStatesItr.hasNext()) {
                ls_temp = (String) hiddenStatesItr.next();
                // Don't translate the policy property values.
                hiddenStatesName
                        .addElement(PropertyUtil.getSchemaProperty(context,
                                "policy", policyName, ls_temp));
            }
        }
        return hiddenStatesName;
    }

    /**
     * Returns the list of the states corresponding to the policy of given
     * object. Hidden States are filtered from the list.<i>Current state should
     * be seen always.</i>
     * 
     * @param context
     *            The ematrix context of the request.
     * @param object
     *            The object for which Policy States need to be found out.
     * @param policyName
     *            The policyName for which Hidden States need to be found out.
     * @return The list of non hidden states.
     * @exception MatrixException
     *                if the operation fails.
     */
    public static StateList getStateList(Context context, DomainObject object,
            String policyName) throws MatrixException {
        // Entries are removed from the list returned by getStates.
        StateList stateList = object.getStates(context);
        State lifecycleState = null;

        // stateList are returned for the object.
        // hiddenStatesList is returned for the Hidden States of the
        // corresponding policy.
        StringList hiddenStatesList = getHiddenStatesName(context, policyName);

        if (hiddenStatesList.size() > 0) {
            String state_Name = "";
            Iterator stateEnum = stateList.iterator();

            while (stateEnum.hasNext()) {
                lifecycleState = (State) stateEnum.next();

                // if State is current then it should not be removed from the
                // list.
                if (hiddenStatesList.contains(lifecycleState.getName())
                        && !lifecycleState.isCurrent()) {
                    // Removing through the iterator keeps the iteration valid.
                    stateEnum.remove();
                }
            }
        }
        return stateList;
    }

    /**
     * This method packs the Info required for displaying Policy Details.
     * 
     * @param context
     *            Matrix Context .
     * @param objectId
     *            Id of the Object.
     * @param routeId
     *            Id of the Route.
     * @param strLanguage
     *            Language used for the state names.
     * @return map Map consisting of key=STATEDETAILS value = infoStateList,
     *         key=TOTALROWS value = intTotalRows,key=TOTALCOLUMNS value =
     *         intTotalColumns,key=TOPBRANCHES value = topBranchList
     *         key=BOTTOMBRANCHES value = infoBranchList
     * @exception Exception
     *                if Exception Occurs.
     * @throws Exception
     */
    public HashMap getPolicyDetails(Context context, String objectId,
            String routeId, String strLanguage) throws Exception {
        DomainObject lifeCycleObject = null;
        StateList stateList = null;
        ArrayList infoStateList = new ArrayList();
        ArrayList branchList = null;
        ArrayList topBranchList = new ArrayList();
        ArrayList infoBranchList = new ArrayList();
        HashMap lifeCycleHashMap = new HashMap();
        int totalRows = 0;
        // Box i starts at column 3i + 1. Example: three states start at 1, 4 and 7, and
        // totalColumns is 9.
        int totalColumns = 0; // each box has three columns
        int branchCount = 0;
        int endColumnIndex = 0;
        int topSelfTransitionCount = 0;
        InfoBranch tempInfoBranch = null;
        int bottomSelfTransitionCount = 0;
        int j = 0;
        int extrBoxes = 0;
        int k = 1;

        try {
            // an object is constructed with the given objectId
            lifeCycleObject = new DomainObject(objectId);
            lifeCycleObject.open(context);
            Map routeInfoForStatesFullPolicy = lifeCycleObject
                    .getRouteInfoForStates(context, routeId);
            Map workflowInfoForStatesFullPolicy = getWorkflowInfoForStates(
                    context, objectId, routeId);
            String sPolicyName = lifeCycleObject.getPolicy(context).getName();

            stateList = getStateList(context, lifeCycleObject, sPolicyName);

            // collect current states list connected to the object
            // with the map for retreiving the current info for each state.
            StateItr stateItr = new StateItr(stateList);
            String strI18Nstate = "";
            while (stateItr.next()) {
                State state = stateItr.obj();
                strI18Nstate = i18nNow.getStateI18NString(sPolicyName, state
                        .getName(), strLanguage);
                InfoState infoState = new InfoState(state.getName());
                // 3 columns are needed for each state box.
                infoState.setStateColumnIndex(k);
                infoState.setI18NStateName(strI18Nstate);
                infoStateList.add(infoState);
                k += 3;
            }

            // Branches into hidden states are skipped below. Only the current state may be hidden
            // and still appear as a box.
            StringList hiddenStatesList = getHiddenStatesName(context,
                    sPolicyName);
            // for state information is extracted and box w/ countinfo is set.
            for (int i = 0; i < stateList.size(); i++) {
                State state = (State) stateList.elementAt(i);

                boolean routeAttachedToState = false;

                if (routeInfoForStatesFullPolicy.containsKey(state.getName())
                        || workflowInfoForStatesFullPolicy.containsKey(state
                                .getName())) {
                    routeAttachedToState = true;
                }

                // special logic for current state where the route name is used
                // instead of state
                if (!routeAttachedToState) {
                    routeAttachedToState = (routeInfoForStatesFullPolicy
                            .containsKey(routeId) || workflowInfoForStatesFullPolicy
                            .containsKey(routeId))
                            && state.isCurrent();
                }

                // infoStateList was built from the same stateList in the same order, so index i
                // matches this state.
                InfoState infoState = (InfoState) infoStateList.get(i);
                infoState.setIsCurrent(state.isCurrent());

                // branchCount is incremented for each multiple branch that is
                // emanates
                // via a State. If Branch Count is even, then it has to be a top
                // branch
                // else a bottom branch.

                // Get all the branches from this 'from' state.

                int branchCount2 = 0;
                StateBranchList stateBranchList = state.getBranches();
                StateBranchItr stateBranchItr = new StateBranchItr(
                        stateBranchList);

                String nextState = "";
                while (stateBranchItr.next()) {
                    StateBranch stateBranch = stateBranchItr.obj();

                    // Get the next state for the branch. This will be used fetch
                    // state's real column index to set the branch's end column
                    // index.
                    nextState = stateBranch.getName();

                    // take the branch only if branch is NOT for hidden_state
                    if (hiddenStatesList.contains(nextState)) {
                        continue;
                    }

                    // A target that is not hidden must be in the state list, otherwise index is -1
                    // and get throws.
                    int index = getIndexOf(infoStateList, nextState);
                    InfoState nextStateInfo = (InfoState) infoStateList
                            .get(index);
                    final int normalMinIndex = 1;
                    // This equals the target box's start column. Example: index 2 gives column 7.
                    int endColumn = index * 3 + normalMinIndex;
                    int startColumn = infoState.getStateColumnIndex();
                    // A move to the next state is not drawn as a branch. Flags are set on both
                    // boxes, and branchCount does not change.
                    if (index == i + 1) {
                        infoState.setIsJumpToNextStateAllowed(true);
                        nextStateInfo.setIsJumpFromPrevStateAllowed(true);

                        boolean hasSignatureRequirements = false;
                        MapList signatureList = lifeCycleObject
                                .getSignaturesDetails(context, infoState
                                        .getName(), nextStateInfo.getName());
                        if (signatureList != null && signatureList.size() > 0) {
                            for (Iterator iterator = signatureList.iterator(); iterator
                                    .hasNext();) {
                                Map signature = (Map) iterator.next();
                                String name = (String) signature.get("name");

                                if (name == null) {
                                    continue;
                                }

                                // Signatures with a null name or a name starting with "GoTo" never
                                // set the requirement. Any other signature with approve, reject or
                                // ignore set to "TRUE" does.
                                if (name.startsWith("GoTo")) {
                                    continue;
                                }

                                String approveSet = (String) signature
                                        .get("hasapprove");
                                String rejectSet = (String) signature
                                        .get("hasreject");
                                String ignoreSet = (String) signature
                                        .get("hasignore");

                                if ("TRUE".equals(approveSet)
                                        || "TRUE".equals(rejectSet)
                                        || "TRUE".equals(ignoreSet)) {
                                    hasSignatureRequirements = true;
                                    break;
                                }
                            }

                            if (hasSignatureRequirements) {
                                infoState
                                        .setIsSignReqdForJumpToNextState(true);
                                nextStateInfo
                                        .setIsSignReqdForJumpFromPrevState(true);
                            }
                        }

                        // Stores the from-state's route flag as "next state has route".
                        infoState.setNextStateHasRoute(routeAttachedToState);

                        continue;
                    }
                    InfoBranch infoBranch = new InfoBranch();
                    startColumn = infoState.getStateColumnIndex();
                    infoBranch.setStartColumnIndex(startColumn);
                    infoBranch.setEndColumnIndex(endColumn);
                    nextStateInfo.setIsEndOfBranch(true);

                    // Find out if there are any branches that are signature
                    // required
                    // for Approve, Reject or Ignore.

                    boolean hasSignatureRequirements = false;
                    MapList signatureList = lifeCycleObject
                            .getSignaturesDetails(context, infoState
                                    .getName(), nextStateInfo.getName());
                    if (signatureList != null && signatureList.size() > 0) {
                        for (Iterator iterator = signatureList.iterator(); iterator
                                .hasNext();) {
                            Map signature = (Map) iterator.next();
                            String name = (String) signature.get("name");

                            if (name == null) {
                                continue;
                            }

                            if (name.startsWith("GoTo")) {
                                continue;
                            }

                            String approveSet = (String) signature
                                    .get("hasapprove");
                            String rejectSet = (String) signature
                                    .get("hasreject");
                            String ignoreSet = (String) signature
                                    .get("hasignore");

                            if ("TRUE".equals(approveSet)
                                    || "TRUE".equals(rejectSet)
                                    || "TRUE".equals(ignoreSet)) {
                                hasSignatureRequirements = true;
                                break;
                            }
                        }

                        if (hasSignatureRequirements) {
                            infoBranch.setHasSignatureRequirement(true);
                        }
                    }

                    infoBranch.setHasRoute(routeAttachedToState);

                    // branchCount runs across all states, so drawn branches alternate between the
                    // top list and the bottom list: first top, second bottom, and so on.
                    if (branchCount % 2 == 0) {
                        // count self transitions that start and end in the
                        // same column
                        if (startColumn == endColumn) {
                            topSelfTransitionCount++;
                        }
                        topBranchList.add(infoBranch);
                    } else {
                        if (startColumn == endColumn) {
                            bottomSelfTransitionCount++;
                        }
                        infoBranchList.add(infoBranch);
                    }
                    branchCount++;
                }
            }
            // Branches are sorted for the UI grid layouts by the layer
            // algorithm

            topBranchList = getSortedBranches(topBranchList);
            // Both lists are sorted before rows are counted, and the sort changes the list in
            // place.
            infoBranchList = getSortedBranches(infoBranchList);
            // find totalRows

            totalRows = 3 + topBranchList.size() + infoBranchList.size();
            // now making adjustment for the SELF BRANCHES for removing the
            // extra rows which is consuming data cells horizontally.
            if (topSelfTransitionCount > 0) {
                totalRows -= topSelfTransitionCount;
                // add 1 for the row that is required as separator
                totalRows++;
            }
            if (bottomSelfTransitionCount > 0) {
                totalRows -= bottomSelfTransitionCount;
                totalRows++;
            }

            // totalColumns being 3 times the number of boxes.
            totalColumns = 3 * infoStateList.size();
            // constructing the hashmap that holds the information returned
            // to the caller.
            lifeCycleHashMap.put("STATEDETAILS", infoStateList);
            lifeCycleHashMap.put("TOTALROWS", new Integer(totalRows));
            lifeCycleHashMap.put("TOTALCOLUMNS", new Integer(totalColumns));
            lifeCycleHashMap.put("TOPBRANCHES", topBranchList);
            lifeCycleHashMap.put("BOTTOMBRANCHES", infoBranchList);
            lifeCycleHashMap.put("TOPSELFBRANCHES", new Integer(
                    topSelfTransitionCount));
            lifeCycleHashMap.put("BOTTOMSELFBRANCHES", new Integer(
                    bottomSelfTransitionCount));

        } // end of try block
        catch (MatrixException e) {
            throw (e);
        } // end of catch block
        catch (Exception e) {
            throw (e);
        } // end of catch block
        finally {
            // The opened object is closed whether the build succeeded or threw.
            try {
                if (lifeCycleObject.isOpen()) {
                    lifeCycleObject.close(context);
                }
            } // end of try block
            catch (MatrixException e) {
                throw (e);
            } // end of catch block
        } // end of finally block
        return lifeCycleHashMap;
    }

    /**
     * Returns the first case-insensitive match by name, or -1 when none matches.
     */
    public int getIndexOf(ArrayList items, String val) {
        for (int i = 0; i < items.size(); i++) {
            if (((InfoState) items.get(i)).getName()
                    .equalsIgnoreCase(val)) {
                return i;
            }
        }
        return -1;

    }

    // sorting the infoBranchList, so that InfoBranches having Maximum
    // StartColumnIndex and EndColumnIndex
    // Difference are placed higher layers.

    public ArrayList getSortedBranches(ArrayList infoBranchList) {
        InfoBranch infoBranch1 = null;
        InfoBranch infoBranch2 = null;
        InfoBranch infoBranchTemp = null;

        if (infoBranchList.size() > 0) {
            // sort the ArrayList
            for (int i = 0; i < infoBranchList.size() - 1; i++) {
                for (int j = 0; j < infoBranchList.size() - 1 - i; j++) {
                    infoBranch1 = (InfoBranch) infoBranchList.get(j);
                    infoBranch2 = (InfoBranch) infoBranchList.get(j + 1);
                    // swap if the first item is less than the second item
                    if ((infoBranch1.getBranchWidth()) < (infoBranch2
                            .getBranchWidth()))
                    {
                        infoBranchTemp = infoBranch1; // Swap the reference
                        infoBranchList.set(j, infoBranch2);
                        infoBranchList.set(j + 1, infoBranchTemp);
                    }
                }
            }

        }

        return infoBranchList;
    }

    /**
     * Return a Map whose keys are the route base states of the workflows
     * connected to the object, each mapped to "true".
     * 
     * @param context
     * @param objectId
     * @param currentPolicy
     * @return Map of the route base states of the connected workflows.
     * @Exception throw if operation fails.
     */
    public static Map getWorkflowInfoForStates(Context context,
            String objectId, String currentPolicy) throws Exception {
        String policyNameOfObject = null;
        Hashtable exactWorkflowInfoForStatesList = new Hashtable();
        String type_workflow = PropertyUtil.getSchemaProperty(context,
                "type_Workflow");
        String relPattern = "";
        // The pattern starts empty, so it matches only the relationship added next.
        Pattern p = new Pattern(relPattern);
        p.addPattern(PropertyUtil.getSchemaProperty(context,
                "relationship_WorkflowContent"));
        StringList rSelect = new StringList(1);
        rSelect.add("id");
        StringList objSelect = new StringList(2);
        objSelect.add("attribute["
                + PropertyUtil.getSchemaProperty(context,
                        "attribute_RouteBaseState") + "]");
        objSelect.add("attribute["
                + PropertyUtil.getSchemaProperty(context,
                        "attribute_RouteBasePolicy") + "]");

        DomainObject dObjBusObj = new DomainObject(objectId);
        policyNameOfObject = dObjBusObj.getInfo(context, "policy");
        MapList relUsers = dObjBusObj.getRelatedObjects(context, p
                .getPattern(), type_workflow, rSelect, objSelect, true, false,
                (short) 1, null, null, null, null, null);
        for (Iterator iter = relUsers.iterator(); iter.hasNext();) {
            Map tempMap = (Map) iter.next();
            String policyName = (String) tempMap.get("attribute["
                    + PropertyUtil.getSchemaProperty(context,
                            "attribute_RouteBasePolicy") + "]");
            String stateName = (String) tempMap.get("attribute["
                    + PropertyUtil.getSchemaProperty(context,
                            "attribute_RouteBaseState") + "]");

            if (policyName.length() > 0
                    && !policyName.equalsIgnoreCase(policyNameOfObject)) {
                continue;
            } else if ((stateName.length() > 0) && (policyName.length() > 0)) {
                if (!exactWorkflowInfoForStatesList.containsKey(stateName)) {
                    exactWorkflowInfoForStatesList.put(stateName, "true");
                }
            }
        }
        return exactWorkflowInfoForStatesList;
    }
}
