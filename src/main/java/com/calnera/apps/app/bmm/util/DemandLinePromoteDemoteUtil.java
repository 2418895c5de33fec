/*
 * Moves a batch of demand lines between workflow policies and states, and checks whether a batch
 * may be submitted, approved, rejected or reviewed. Each operation first reads the lines' stored
 * data in one query per call, keyed by the select strings, then acts per line. setState maps a
 * target action name plus each line's next commit type to a DemandLineStates entry through a
 * lookup table built in the constructor. The validators read only the current state and id and
 * compare them to fixed state lists.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.bmm.actions.SetAttributeWithSuperUser;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserBusinessProcessAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.MqlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemandLinePromoteDemoteUtil {

    /**
     * The lines that every method acts on. The results of each query are read back by position, so
     * the i-th result map is taken to describe the i-th line.
     */
    private List<BMCDemandLine> demandLines;

    /**
     * Built per instance in the constructor and only read afterwards. It maps a (target action,
     * next commit type) pair to the state the line should move to.
     */
    private final HashMap<SetStateKey, DemandLineStates> HM_DEMAND_LINE_TARGET_STATUS;

    /**
     * Lookup key that pairs a target action name with a next commit type. Two keys are equal when
     * both fields match, and null counts as equal to null.
     */
    private static class SetStateKey {
        private String targetState;
        private String nextCommitType;

        public SetStateKey(String targetState, String nextCommitType) {
            this.targetState = targetState;
            this.nextCommitType = nextCommitType;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination with nulls hashing as 0, consistent with equals,
            // so lookups with freshly built keys find the stored entries.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((nextCommitType == null) ? 0 : nextCommitType.hashCode());
            result = prime * result + ((targetState == null) ? 0 : targetState.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null) {
                return false;
            } else if (getClass() != obj.getClass()) {
                return false;
            }

            SetStateKey test = (SetStateKey) obj;
            if(nextCommitType == null) {
                if(test.nextCommitType != null) {
                    return false;
                }
            } else if(!nextCommitType.equals(test.nextCommitType)) {
                return false;
            }

            if(targetState == null) {
                if(test.targetState != null) {
                    return false;
                }
            } else if(!targetState.equals(test.targetState)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Used both as the select expression and as the key for reading the policy name back from each
     * result map.
     */
    private static final String KEY_POLICY_NAME = "policy.name";
    /**
     * The select expression is built from the attribute name and is reused as the map key when
     * reading results, so both uses stay in step.
     */
    private static final String KEY_ATTR_NEXT_COMMIT_TYPE = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE);

    /**
     * Instantiates a new demand line promote demote util.
     *
     * @param demandLines
     *            the demand lines
     */
    public DemandLinePromoteDemoteUtil(List<BMCDemandLine> demandLines) {
        this.demandLines = demandLines;
        // Three targets times three commit types give nine entries. Under Review, Greige and
        // Color/Finish both map to REVIEW, and only Pending Cancel has its own state.
        HM_DEMAND_LINE_TARGET_STATUS = new HashMap<SetStateKey, DemandLineStates>();
        // Setting demand line state for Submit
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Submitted", "Greige"),
                DemandLineStates.GREIGE_SUBMITTED);
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Submitted", "Color/Finish"),
                DemandLineStates.COLOR_SUBMITTED);
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Submitted", "Pending Cancel"),
                DemandLineStates.CANCEL_SUBMITTED);
        // Setting demand line state for Approve
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Approved", "Greige"),
                DemandLineStates.GREIGE_APPROVED);
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Approved", "Color/Finish"),
                DemandLineStates.COLOR_APPROVED);
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Approved", "Pending Cancel"),
                DemandLineStates.CANCEL_APPROVED);
        // Setting demand line state for Review
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Review", "Greige"), DemandLineStates.REVIEW);
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Review", "Color/Finish"),
                DemandLineStates.REVIEW);
        HM_DEMAND_LINE_TARGET_STATUS.put(new SetStateKey("Review", "Pending Cancel"),
                DemandLineStates.CANCEL_REVIEW);
    }

    /**
     * Fetches policy name, next commit type and current state for all lines in one retrieval. It
     * returns one map per line id, keyed by the select strings above.
     */
    private List<Map<String, String>> getDemandLineStateData() {
        String[] attribute = new String[] { KEY_POLICY_NAME, KEY_ATTR_NEXT_COMMIT_TYPE, "current" };
        String[] demandLineId = new String[demandLines.size()];
        for (int i = 0, size = demandLineId.length; i < size; i++) {
            demandLineId[i] = demandLines.get(i).getObjectId();
        }
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(demandLineId);
        return retriever.getData(attribute);
    }

    /**
     * Moves every line toward targetState, which is expected to be Submitted, Approved, Review or
     * ResubmitRequired. ResubmitRequired only swaps the policy. Other targets resolve the line's
     * commit type and apply the mapped policy and state.
     */
    public void setState(String targetState) {
        String nextCommitType;
        String currentState;
        DemandLineStates states;
        // ResubmitRequired is handled separately and never reaches the table lookup, which has no
        // entries for it.
        boolean isResubmitRequired = targetState.equals("ResubmitRequired");
        List<Map<String, String>> lineStates = getDemandLineStateData();
        int i = 0;
        for (BMCDemandLine line : demandLines) {
            Map<String, String> data = lineStates.get(i++);
            if (isResubmitRequired) {
                // The policy is changed only when the line is not already under the resubmit
                // policy, and the rest of the loop body is skipped for it.
                if (!data.get(KEY_POLICY_NAME).equals(BMMConsts.POLICY_BMC_DEMAND_LINE_RESUBMIT_REQUIRED)) {
                    line.setPolicy(BMMConsts.POLICY_BMC_DEMAND_LINE_RESUBMIT_REQUIRED);
                }
                continue;
            }
            nextCommitType = data.get(KEY_ATTR_NEXT_COMMIT_TYPE);
            currentState = data.get("current");
            // A line in resubmit-required state is first moved with triggers disabled. For a
            // Review target it goes to the Submitted state for its commit type, and for any other
            // target it goes to the Review state.
            if(currentState.equals(DemandLineStates.RESUBMIT_REQUIRED.getState())){
                MqlHelper.triggerOff();
                try {
                	if(targetState.equals("Review")){
                		states = HM_DEMAND_LINE_TARGET_STATUS.get(new SetStateKey("Submitted", nextCommitType));
                	} else {
                		states = HM_DEMAND_LINE_TARGET_STATUS.get(new SetStateKey("Review", nextCommitType));
                	}
                    line.setPolicy(states.getPolicy());
                    line.setState(states.getState());
                } catch(Exception ex){
                        ex.printStackTrace();
                } finally {
                        // Triggers are re-enabled in finally, so they come back on even when the
                        // move throws. The exception is only printed, and the loop carries on.
                        MqlHelper.triggerOn();
                }
            }
            // A missing or empty commit type is derived from the current state. Greige issued
            // gives Greige, color issued gives Color/Finish, and cancelled or cancel issued gives
            // Pending Cancel. A line in any other state is left untouched.
            if (nextCommitType == null || nextCommitType.length() == 0) {
                if (currentState.equals(DemandLineStates.GREIGE_ISSUED.getState())) {
                    nextCommitType = "Greige";
                } else if (currentState.equals(DemandLineStates.COLOR_ISSUED.getState())) {
                    nextCommitType = "Color/Finish";
                } else if (currentState.equals(DemandLineStates.CANCELLED.getState())
                        || currentState.equals(DemandLineStates.CANCEL_ISSUED.getState())) {
                    nextCommitType = "Pending Cancel";
                } else {
                    continue;
                }
                // The derived commit type is written back to the line as a super user before the
                // lookup below uses it.
                AbstractSuperUserBusinessProcessAction action = new SetAttributeWithSuperUser(line,
                        BMMConsts.ATTR_NEXT_COMMIT_TYPE, nextCommitType);
                action.execute();
            }

            // For example, target Approved on a color issued line with an empty commit type
            // derives Color/Finish. The key (Approved, Color/Finish) then yields COLOR_APPROVED,
            // and its policy and state are applied.
            states = HM_DEMAND_LINE_TARGET_STATUS.get(new SetStateKey(targetState, nextCommitType));
            line.setPolicy(states.getPolicy());
            line.setState(states.getState());
        }
    }

    /**
     * Puts every line under the cancel policy in the demand cancel state, whatever state it is in
     * now.
     */
    public void cancelLine() {
        for (BMCDemandLine line : demandLines) {
            line.setPolicy(BMMConsts.POLICY_BMC_DEMAND_LINE_CANCEL);
            line.setState(DemandLineStates.DEMAND_CANCEL.getState());
        }
    }

    /**
     * Returns every line to the standard demand line policy in the Review state.
     */
    public void reinstateLine() {
        for (BMCDemandLine line : demandLines) {
            line.setPolicy(BMMConsts.POLICY_BMC_DEMAND_LINE);
            line.setState(DemandLineStates.REVIEW.getState());
        }
    }

    /**
     * Returns a single-entry map. The key is the REVIEW state name with the id of the first line
     * in review or cancel review, or the RESUBMIT_REQUIRED state name with that line's id.
     * Otherwise the map holds Valid mapped to an empty string, which is also the result for an
     * empty batch.
     */
    public Map<String, String> validateLineStatusForReview() {
        String currentState;
        Map<String, String> reasonId = new HashMap<String, String>();
        for (Map<String, String> lineStatus : getDemandLinesStatus()) {
            currentState = lineStatus.get("current");
            if (currentState.equals(DemandLineStates.REVIEW.getState())
                    || currentState.equals(DemandLineStates.CANCEL_REVIEW.getState())) {
                reasonId.put(DemandLineStates.REVIEW.getState(), lineStatus.get("id"));
                return reasonId;
            } else if (currentState.equals(DemandLineStates.RESUBMIT_REQUIRED.getState())) {
                reasonId.put(DemandLineStates.RESUBMIT_REQUIRED.getState(), lineStatus.get("id"));
                return reasonId;
            }
        }
        reasonId.put("Valid", "");
        return reasonId;
    }

    /**
     * True only when every line's current state is in the list. It stops at the first line that is
     * not, and an empty batch yields true.
     */
    public boolean validateLineStatusForSubmit() {
        List<String> target = new ArrayList<String>();
        target.add(DemandLineStates.PRELIMINARY.getState());
        target.add(DemandLineStates.REVIEW.getState());
        target.add(DemandLineStates.GREIGE_ISSUED.getState());
        target.add(DemandLineStates.RESUBMIT_REQUIRED.getState());
        target.add(DemandLineStates.DEMAND_CANCEL.getState());
        target.add(DemandLineStates.CANCEL_REVIEW.getState());
        boolean isSubmittable = true;
        for (Map<String, String> lineStatus : getDemandLinesStatus()) {
            if (!containStatus(lineStatus.get("current"), target)) {
                isSubmittable = false;
                break;
            }
        }
        return isSubmittable;
    }

    /**
     * Unlike the other checks, this one fails when any line is already in one of the listed
     * approved, issued or cancelled states. It yields true when none is, including for an empty
     * batch.
     */
    public boolean validateLineStatusForApprove() {
        List<String> target = new ArrayList<String>();
        target.add(DemandLineStates.GREIGE_APPROVED.getState());
        target.add(DemandLineStates.COLOR_APPROVED.getState());
        target.add(DemandLineStates.CANCEL_APPROVED.getState());
        target.add(DemandLineStates.COLOR_ISSUED.getState());
        target.add(DemandLineStates.CANCEL_ISSUED.getState());
        target.add(DemandLineStates.CANCELLED.getState());
        boolean validLineNumber = true;
        for (Map<String, String> lineStatus : getDemandLinesStatus()) {
            if (containStatus(lineStatus.get("current"), target)) {
                validLineNumber = false;
                break;
            }
        }
        return validLineNumber;
    }

    /**
     * True only when every line is in one of the three submitted states, and true for an empty
     * batch.
     */
    public boolean validateLineStatusForReject() {
        List<String> target = new ArrayList<String>();
        target.add(DemandLineStates.GREIGE_SUBMITTED.getState());
        target.add(DemandLineStates.COLOR_SUBMITTED.getState());
        target.add(DemandLineStates.CANCEL_SUBMITTED.getState());
        boolean isValid = true;
        for (Map<String, String> lineStatus : getDemandLinesStatus()) {
            if (!containStatus(lineStatus.get("current"), target)) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    private boolean containStatus(String demandLineStatus, List<String> status) {
        if (status.contains(demandLineStatus)) {
            return true;
        }
        return false;
    }

    /**
     * Same single retrieval as getDemandLineStateData, but it selects only the current state and
     * the object id, which the validators report back.
     */
    private List<Map<String, String>> getDemandLinesStatus() {
        String[] dataSelects = new String[] { "current", "id" };
        String[] demandLineId = new String[demandLines.size()];
        for (int i = 0, size = demandLineId.length; i < size; i++) {
            demandLineId[i] = demandLines.get(i).getObjectId();
        }
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(demandLineId);
        return retriever.getData(dataSelects);
    }

}
