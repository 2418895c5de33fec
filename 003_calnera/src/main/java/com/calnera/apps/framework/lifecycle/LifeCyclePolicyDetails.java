/*
 * Builds the model a lifecycle view is drawn from for one object. getStateList takes the object's
 * states and drops each hidden one that is not current. getPolicyDetails then gives every
 * remaining state a column (1, 4, 7, …) and walks each state's branches. A branch to the very next
 * state only sets route and signature flags on the two InfoStates. Any other branch becomes an
 * InfoBranch. These alternate between top and bottom lists, are sorted widest first, and are
 * returned with row and column totals in one map.
 */
package com.calnera.apps.framework.lifecycle;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.State;
import matrix.db.StateBranch;
import matrix.db.StateBranchItr;
import matrix.db.StateBranchList;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class LifeCyclePolicyDetails {

  public LifeCyclePolicyDetails() {}

  /**
   * Reads the hidden-state names for the policy from the shared cache, keyed by policy name, and
   * copies them into a StringList so callers can test membership with contains.
   */
  public static StringList getHiddenStatesName(Context context, String policyName) throws MatrixException {
    List hiddenStatesName = (List) CacheManager.getInstance().getValue(context, CacheManager._entityNames.HIDDEN_STATES, new String[]{policyName});
    StringList stateList = new StringList();
    for (String statename: (List<String>)hiddenStatesName){
      stateList.addElement(statename);
    }
    return stateList;
  }

  /**
   * Drops hidden states unless they are current, so the object's own state stays in the list even
   * when its policy hides it. Removal goes through the iterator, which keeps the walk valid while
   * the list shrinks.
   */
  public static StateList getStateList(Context context, DomainObject domObj, String policyStr) throws MatrixException {
    StateList stateList = domObj.getStates(context);
    StringList hiddenStatesName = getHiddenStatesName(context, policyStr);
    if (hiddenStatesName.size() > 0) {
      Iterator itr2 = stateList.iterator();
      while (itr2.hasNext()) {
        State state = (State) itr2.next();
        if (hiddenStatesName.contains(state.getName()) && !state.isCurrent()) {
          itr2.remove();
        }
      }
    }
    return stateList;
  }

  /**
   * Returns STATEDETAILS (one InfoState per filtered state, in state order), TOTALROWS,
   * TOTALCOLUMNS, TOPBRANCHES and BOTTOMBRANCHES (widest first) and the TOPSELFBRANCHES and
   * BOTTOMSELFBRANCHES counts. The object is opened here and closed in the finally block, whether
   * or not the build succeeds.
   */
  public HashMap getPolicyDetails(Context context, String objectId, String routeId, String languageStr) throws Exception {

    DomainObject domObj = null;
    String policyStr = null;
    StateList stateList = null;
    StateItr stateItr = null;
    State currentState = null;
    int statePre = 0;
    State state = null;
    boolean isSignReqdForJumpToNextState = false;
    boolean routeForPreState = false;
    String stateName = null;
    StateBranchItr branchItr = null;
    StateBranch branch = null;
    StateBranchList branchList = null;
    Map routeInfo = null;
    boolean isRoute = false;
    MapList sigDetails = null;
    Map aSignature = null;
    String sigName = "";
    Iterator sigItr = null;
    String hasApproval = "";
    String hasRejection = "";
    String hasIgnore = "";
    int stateIdx = 1;
    int stateCnt = 0;
    int branchCnt = 0;
    int startColumn = 0;
    int endColumn = 0;
    int displayColumns = 0;
    int displayRows = 0;
    InfoState stateInfo = null;
    ArrayList stateInfoList = new ArrayList();
    InfoState infoState = null;
    ArrayList topBranchList = new ArrayList();
    ArrayList bottomBranchList = new ArrayList();
    HashMap returnMap = new HashMap();
    ArrayList sortedTopBranches = null;
    ArrayList sortedBottomBranches = null;
    int topSelfBranchCnt = 0;
    int bottomSelfBranchCnt = 0;

    try {

      domObj = new DomainObject(objectId);
      domObj.open(context);
      // routeInfo keys are tested below in three forms: a from-state name, a "from#TO#to" pair, or
      // the route id itself.
      routeInfo = domObj.getRouteInfoForBranches(context, routeId);

      policyStr = domObj.getPolicy(context).getName();
      stateList = getStateList(context, domObj, policyStr);

      // stateIdx starts at 1 and steps by 3, so the state at index i sits at column 3*i+1. The
      // end-column formula for branches relies on this.
      stateItr = new StateItr(stateList);
      while (stateItr.next()) {
        currentState = (State) stateItr.obj();
        stateName = EnoviaResourceBundle.getStateI18NString(context, policyStr, currentState.getName(), languageStr);
        infoState = new InfoState(currentState.getName());
        infoState.setStateColumnIndex(stateIdx);
        infoState.setI18NStateName(stateName);
        stateInfoList.add(infoState);
        stateIdx += 3;
      }

      // Branches whose target is hidden are skipped below, even though a hidden current state
      // stays in the list.
      StringList hiddenStatesName = getHiddenStatesName(context, policyStr);

      for (stateCnt = 0; stateCnt < stateList.size(); stateCnt++) {
        state = (State) stateList.elementAt(stateCnt);
        // stateInfoList was built from this same stateList in the same order, so index stateCnt
        // addresses the matching InfoState.
        stateInfo = (InfoState) stateInfoList.get(stateCnt);
        stateInfo.setIsCurrent(state.isCurrent());
        branchList = state.getBranches();
        branchItr = new StateBranchItr(branchList);
        while (branchItr.next()) {
          isRoute = false;
          branch = (StateBranch) branchItr.obj();
          stateName = branch.getName();

          if (hiddenStatesName.contains(stateName)) {
            continue;
          }

          String fromToToRoute = state.getName() + "#TO#" + stateName;
          // For a branch from A to B, isRoute is true if routeInfo has the key "A" or "A#TO#B".
          // For the current state only, the route id as a key also counts.
          if (routeInfo.containsKey(state.getName())) {
            isRoute = true;
          }

          if (routeInfo.containsKey(fromToToRoute)) {
            isRoute = true;
          }

          if (!isRoute) {
            if (routeInfo.containsKey(routeId) && state.isCurrent()) {
              isRoute = true;
            }
          }

          // getIndexOf compares names ignoring case; statePre is the target's position in the
          // filtered list.
          statePre = getIndexOf(stateInfoList, stateName);
          InfoState preStateLoc = (InfoState) stateInfoList.get(statePre);
          // A branch to the next state in order (index 1 to index 2, say) is a forward step. It
          // only sets flags on both ends and makes no InfoBranch.
          if (statePre == (stateCnt + 1)) {
            stateInfo.setIsJumpToNextStateAllowed(true);
            preStateLoc.setIsJumpFromPrevStateAllowed(true);

            // Route flags are only raised, never cleared, so one routed branch between a pair is
            // enough to keep the flag true.
            if (!stateInfo.getRouteForJumpToNextState()) {
              stateInfo.setRouteForJumpToNextState(isRoute);
            }

            if (!preStateLoc.getRouteForJumpFromPrevState()) {
              preStateLoc.setRouteForJumpFromPrevState(isRoute);
            }

            // Signatures with a null name or a name starting "GoTo" are ignored. Any other
            // signature marks the step as needing one. A signature with approve, reject or ignore
            // equal to "TRUE" also turns on the target's sign link.
            sigDetails = domObj.getSignaturesDetails(context, stateInfo.getName(), preStateLoc.getName());
            isSignReqdForJumpToNextState = false;
            routeForPreState = false;
            if (sigDetails != null && sigDetails.size() > 0) {
              sigItr = sigDetails.iterator();
              while (sigItr.hasNext()) {
                aSignature = (Map) sigItr.next();
                sigName = (String) aSignature.get("name");
                if (sigName == null || (sigName != null && sigName.startsWith("GoTo"))) {
                  continue;
                }
                isSignReqdForJumpToNextState = true;
                hasApproval = (String) aSignature.get("hasapprove");
                hasRejection = (String) aSignature.get("hasreject");
                hasIgnore = (String) aSignature.get("hasignore");
                if ("TRUE".equals(hasApproval) || "TRUE".equals(hasRejection) || "TRUE".equals(hasIgnore)) {
                  routeForPreState = true;
                }
              }
            }

            if (isSignReqdForJumpToNextState) {
              preStateLoc.setIsSignReqdForJumpFromPrevState(true);
              stateInfo.setIsSignReqdForJumpToNextState(true);
            }
            if (routeForPreState) {
              preStateLoc.setIsSignHyperlinkedFromPrevState(true);
            }
          } else {
            // Backward, skipping and self branches become an InfoBranch running from this state's
            // column to the target's. A branch from index 2 back to index 0 runs from column 7 to
            // column 1. A branch to the state itself has equal start and end columns.
            InfoBranch branchToAdd = new InfoBranch();
            startColumn = stateInfo.getStateColumnIndex();
            branchToAdd.setStartColumnIndex(startColumn);
            endColumn = (statePre * 3 + 1);
            branchToAdd.setEndColumnIndex(endColumn);
            preStateLoc.setIsEndOfBranch(true);

            boolean signage = false;
            // Uses the same signature filter as the forward step, but here it only decides whether
            // the branch carries a signature requirement.
            sigDetails = domObj.getSignaturesDetails(context, stateInfo.getName(), preStateLoc.getName());
            if (sigDetails != null && sigDetails.size() > 0) {
              sigItr = sigDetails.iterator();
              while (sigItr.hasNext()) {
                aSignature = (Map) sigItr.next();
                sigName = (String) aSignature.get("name");
                if (sigName == null || (sigName != null && sigName.startsWith("GoTo"))) {
                  continue;
                }
                hasApproval = (String) aSignature.get("hasapprove");
                hasRejection = (String) aSignature.get("hasreject");
                hasIgnore = (String) aSignature.get("hasignore");

                if ("TRUE".equals(hasApproval) || "TRUE".equals(hasRejection) || "TRUE".equals(hasIgnore)) {
                  signage = true;
                }
              }
              if (signage) {
                branchToAdd.setHasSignatureRequirement(true);
                branchToAdd.setHasSignatureRequirement(true);
              }
            }

            if (!stateInfo.getRouteForJumpToNextState()) {
              stateInfo.setRouteForJumpToNextState(isRoute);
            }

            if (!preStateLoc.getRouteForJumpFromPrevState()) {
              preStateLoc.setRouteForJumpFromPrevState(isRoute);
            }
            branchToAdd.setHasRoute(isRoute);

            // branches alternate between the top and the bottom row, counted over all states
            if (branchCnt % 2 == 0) {
              // Self branches are counted per side so the row total can fold them into one row.
              if (startColumn == endColumn) {
                topSelfBranchCnt++;
              }
              topBranchList.add(branchToAdd);
            } else {
              if (startColumn == endColumn) {
                bottomSelfBranchCnt++;
              }
              bottomBranchList.add(branchToAdd);
            }
            branchCnt++;
          }
        }
      }

      // getSortedBranches reorders the lists in place, so sortedTopBranches and topBranchList are
      // the same list.
      sortedTopBranches = getSortedBranches(topBranchList);
      sortedBottomBranches = getSortedBranches(bottomBranchList);

      // Three base rows plus one per branch, then all self branches on a side share a single row.
      // With 2 top branches, both self, and 1 bottom branch: 3+2+1=6, minus 2 plus 1 gives 5.
      displayRows = 3 + topBranchList.size() + bottomBranchList.size();
      if (topSelfBranchCnt > 0) {
        displayRows = displayRows - topSelfBranchCnt + 1;
      }
      if (bottomSelfBranchCnt > 0) {
        displayRows = displayRows - bottomSelfBranchCnt + 1;
      }
      // Three columns per state, matching the step used for stateIdx.
      displayColumns = 3 * stateInfoList.size();

      returnMap.put("STATEDETAILS", stateInfoList);
      returnMap.put("TOTALROWS", new Integer(displayRows));
      returnMap.put("TOTALCOLUMNS", new Integer(displayColumns));
      returnMap.put("TOPBRANCHES", sortedTopBranches);
      returnMap.put("BOTTOMBRANCHES", sortedBottomBranches);
      returnMap.put("TOPSELFBRANCHES", new Integer(topSelfBranchCnt));
      returnMap.put("BOTTOMSELFBRANCHES", new Integer(bottomSelfBranchCnt));
    } catch (MatrixException ex) {
      throw ex;
    } catch (Exception ex) {
      throw ex;
    } finally {
      try {
        // Closes only if still open; any exception from the body is rethrown after this runs.
        if (domObj.isOpen())
          domObj.close(context);
      } catch (MatrixException e) {
        throw e;
      }
    }
    return returnMap;
  }

  /**
   * Returns the index of the first InfoState whose name equals element ignoring case, or -1 when
   * none does.
   */
  public int getIndexOf(ArrayList al, String element) {
    int index = -1;
    for (int i = 0; i < al.size(); i++) {
      InfoState infoState = (InfoState) al.get(i);
      if (infoState.getName().equalsIgnoreCase(element)) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Bubble sort, widest branch first, done in place on the given list, which is then returned. A
   * pair swaps only when the left branch is strictly narrower, so equal widths keep their order.
   */
  public ArrayList getSortedBranches(ArrayList al) {
    if (al.size() > 0) {
      for (int i = 0; i < al.size() - 1; i++) {
        for (int j = 0; j < al.size() - 1 - i; j++) {
          InfoBranch a = (InfoBranch) al.get(j);
          InfoBranch b = (InfoBranch) al.get(j + 1);
          if (a.getBranchWidth() < b.getBranchWidth()) {
            al.set(j, b);
            al.set(j + 1, a);
          }
        }
      }
    }
    return al;
  }
}
