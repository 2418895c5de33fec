/*
 * Declares services that check two change operands for compatibility, gather instance information
 * keyed by string or impacted by stacking two operands, and update or reject change operands.
 * InstanceInfo is the plain result holder these methods return.
 */
package com.calnera.apps.interfaces;

import com.lanvebex.plm.config.expression.itf.IConfigOperand;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * This interface defines how operations were implemented
 *
 */
public interface IUpdateChangeOperandExpressionServices {

    /**
     * Holds only two values, and is passed to setCompletionSetting.
     */
    public enum completionSetting {
        Early, Delayed
    };

    void checkApplicabilitiesCompatibility(Context context, IConfigOperand lft, IConfigOperand rgt) throws Exception;

    Map<String, List<InstanceInfo>> buildInstancesFamiliesInformation(Context context, List<String> userSelectedPIDs)
            throws Exception;

    List<InstanceInfo> getImpactedInstancesForStacking(Context context, IConfigOperand lft, IConfigOperand rgt)
            throws Exception;

    void setCompletionSetting(completionSetting setting) throws Exception;

    /**
     * Takes no operands of its own, so it works from the context or from state the implementation
     * already holds.
     */
    void updateChangeOperands(Context context) throws Exception;

    void rejectCAForInstances(Context context, String pathDomain, Set<String> instances) throws Exception;

    /**
     * Mutable holder with no constructor; fields stay null or false until their setters run.
     */
    public class InstanceInfo {

        private String instancePID;
        private boolean toUpdate;
        private List<List<IConfigOperand>> operands;
        /**
         * Has the same nested shape as operands but with Boolean entries; nothing here keeps the
         * two aligned.
         */
        private List<List<Boolean>> operandsStatus;

        public String getInstancePID() {
            return instancePID;
        }

        public boolean isToUpdate() {
            return toUpdate;
        }

        /**
         * Returns the stored list itself, so caller changes show up in this object.
         */
        public List<List<IConfigOperand>> getOperands() {
            return operands;
        }

        public List<List<Boolean>> getOperandsStatus() {
            return operandsStatus;
        }

        public void setInstancePID(String instancePID) {
            this.instancePID = instancePID;
        }

        public void setToUpdate(boolean toUpdate) {
            this.toUpdate = toUpdate;
        }

        public void setOperands(List<List<IConfigOperand>> operands) {
            this.operands = operands;
        }

        public void setOperandsStatus(List<List<Boolean>> operandsStatus) {
            this.operandsStatus = operandsStatus;
        }
    }

}
