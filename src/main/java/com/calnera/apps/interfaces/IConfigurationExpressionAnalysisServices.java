package com.calnera.apps.interfaces;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * These services analyse expressions and report results as maps keyed by PID strings, so a PID
 * that appears twice in a call ends up under one key.
 */
public interface IConfigurationExpressionAnalysisServices {
    /**
     * <pre>
     * Gives for a list of Evolution the bounds of each model expression in it.
     *
     * If withWarnings is set to false, an exception will be thrown instead of returning a warning message
     * </pre>
     */
    public CfgEvolutionExpressionBoundsInfos getevolutionExpressionBoundAnalysis(Context ctx, String[] pids, boolean withWarnings) throws Exception;
    /**
     * <pre>
     * Gives for a list of Evolution the bounds of each model expression in it.
     *
     * If withWarnings is set to false, an exception will be thrown instead of returning a warning message
     * </pre>
     */
    public CfgEvolutionExpressionBoundsInfos getEvolutionExpressionBoundAnalysis(Context ctx, Set<String> pids, boolean withWarnings) throws Exception;
    /**
     * <pre>
     * Returns all the public PIDS of all the change orders that have at least one change action that has
     * an instance effectivity that has a from and a to that are IN the given filterable
     *
     * The criteria can be Revision or Date
     * </pre>
     */
    public Set<String> getChangesIntersectingWithFilter(Context ctx, Map<String, String> filterable, String criteria) throws Exception;

    /**
     * Returns list of model version usages inside the given effectivity PIDs.
     *
     * @param usage           The usageType: MENTIONED, INCLUDED or BOTH.
     * @return A map of effectivity PIDs to list of ModelVersionUsageResult
     */
    Map<String, List<ModelVersionUsageResult>> getModelVersionUsageInEffectivities(Context context, Set<String> effectivityPIDs,
                                                                                   EvolutionCriterionUsage usage) throws Exception;

    public enum EvolutionCriterionUsage {
        MENTIONED, INCLUDED, BOTH
    }

    /**
     * Plain result holder with public mutable fields. The constructor checks nothing, so any field
     * may be null.
     */
    class ModelVersionUsageResult {
        public String parentRefPID;
        public String childRefPID;
        public String instancePID;
        public EvolutionCriterionUsage evolutionCriterionUsage;

        public ModelVersionUsageResult(String parentRefPID, String childRefPID, String instancePID, EvolutionCriterionUsage evolutionCriterionUsage) {
            this.parentRefPID = parentRefPID;
            this.childRefPID = childRefPID;
            this.instancePID = instancePID;
            this.evolutionCriterionUsage = evolutionCriterionUsage;
        }

        @Override
        public String toString() {
            return "Parent ref PID: " + this.parentRefPID + ", instance PID: " + this.instancePID + ", "
                + "child ref PID: " + this.childRefPID + ", USAGE => " + this.evolutionCriterionUsage;
        }
    }

    /**
     * Gives for one Evolution all the bounds of model expressions in it, or a warning message if withWarnings is false
     *
     */
    public class CfgEvolutionExpressionBoundsInfos {
        /**
         * Both maps stay null until the first set call. The getters hide this by returning an
         * empty map.
         */
        protected Map<String, String> pidToWarningMessage = null;
        protected Map<String, CfgEvolutionExpressionBounds> pidToEvolExpression = null;

        /**
         * A second message for the same evolution PID replaces the first one.
         */
        public void setWarningMessages(String evolutionPID, String warningMessage) {
            if (pidToWarningMessage == null) {
                pidToWarningMessage = new HashMap<String, String>();
            }
            pidToWarningMessage.put(evolutionPID, warningMessage);
        }

        public void setExpressionForEvolution(String evolutionPID, CfgEvolutionExpressionBounds expressionBounds) {
            if (pidToEvolExpression == null) {
                pidToEvolExpression = new HashMap<String, CfgEvolutionExpressionBounds>();
            }
            pidToEvolExpression.put(evolutionPID, expressionBounds);
        }

        /**
         * When nothing was set, this returns a new empty map each time, so anything put into it is
         * lost. Once set, it returns the live internal map, so caller changes reach this object.
         */
        public Map<String, CfgEvolutionExpressionBounds> getEvolutionExpressions() {
            if (pidToEvolExpression == null) {
                return new HashMap<String, CfgEvolutionExpressionBounds>(0);
            } else {
                return pidToEvolExpression;
            }
        }

        public Map<String, String> getWarningMessages() {
            if (pidToWarningMessage == null) {
                return new HashMap<String, String>(0);
            } else {
                return pidToWarningMessage;
            }
        }

        @Override
        public String toString() {
            // Goes through the getters so that maps never set print as {} rather than null.
            return "Evolution expressions bounds:\nWarning messages:" + getWarningMessages().toString() + ",\n"
                + "EvolutionExpressions: " + getEvolutionExpressions().toString();
        }
    }

    /**
     * Gives for one Evolution all the bounds of model expressions in it
     *
     */
    public class CfgEvolutionExpressionBounds {
        /**
         * Same lazy pattern as the bounds infos: null until the first set, with empty maps from
         * the getters.
         */
        protected Map<String, String> modelPIDToErrorMessage = null;
        protected Map<String, CfgBounds[]> modelPIDToIntervals = null;

        public void setErrorMessages(String modelPID, String errorMessage) {
            if (modelPIDToErrorMessage == null) {
                modelPIDToErrorMessage = new HashMap<String, String>();
            }
            modelPIDToErrorMessage.put(modelPID, errorMessage);
        }

        /**
         * The array is kept as passed, so later changes to it show through here. A repeated model
         * PID replaces the earlier array.
         */
        public void setExpressionForModel(String modelPID, CfgBounds[] expressionBounds) {
            if (modelPIDToIntervals == null) {
                modelPIDToIntervals = new HashMap<String, CfgBounds[]>();
            }
            modelPIDToIntervals.put(modelPID, expressionBounds);
        }

        public Map<String, CfgBounds[]> getModelExpressions() {
            if (modelPIDToIntervals == null) {
                return new HashMap<String, CfgBounds[]>(0);
            } else {
                return modelPIDToIntervals;
            }
        }

        public Map<String, String> getModelErrorMessages() {
            if (modelPIDToErrorMessage == null) {
                return new HashMap<String, String>(0);
            } else {
                return modelPIDToErrorMessage;
            }
        }

        @Override
        public String toString() {
            String finalString = "CfgEvolutionExpressionBounds: {\n";
            if (modelPIDToErrorMessage != null) {
                finalString += "Warning/Erros for each model: { " //
                    + modelPIDToErrorMessage.toString() + "}, \n";
            }
            if (modelPIDToIntervals != null) {
                finalString = finalString + "Evolution Bounds for each model: { ";
                // Raw entry type, so the key and value are cast back below.
                for (Map.Entry entry : modelPIDToIntervals.entrySet()) {
                    finalString = finalString + (String) entry.getKey() + "=[";
                    for (CfgBounds rule : ((CfgBounds[]) entry.getValue())) {
                        finalString += rule.toString() + ", ";
                    }
                    // Drops the trailing ", " after the last bound. For example, "m=[A, B, "
                    // becomes "m=[A, B], ".
                    finalString = finalString.substring(0, finalString.length() - 2) + "], ";
                }
                // Drops the ", " left after the last model entry before the closing brace.
                finalString = finalString.substring(0, finalString.length() - 2);
                finalString += "}\n";
            }
            finalString += "}";
            return finalString;
        }
    }

    /**
     * Represents one step of an expression, for instance {@code [R.1-W.1]}
     *
     */
    public class CfgBounds {
        /**
         * The constructor checks none of these fields. A null type, from or to makes toString
         * throw NullPointerException.
         */
        protected ConfigurationConstants.Criteria type;
        protected CfgBoundElement from;
        protected CfgBoundElement to;

        public CfgBounds(ConfigurationConstants.Criteria type, CfgBoundElement from, CfgBoundElement to) {
            this.type = type;
            this.from = from;
            this.to = to;
        }

        public ConfigurationConstants.Criteria getType() {
            return type;
        }

        public CfgBoundElement getFrom() {
            return from;
        }

        public CfgBoundElement getTo() {
            return to;
        }

        @Override
        public String toString() {
            // Uses interval notation: a bracket facing the value means the bound is included. For
            // example, an included from "a" and an excluded to "b" print as "[a, b[".
            String finalString = "Interval of " + type.toString() + " { ";
            finalString += from.getIsIncluded() ? "[" : "]";
            finalString += from.toString() + ", ";
            finalString += to.toString();
            finalString += to.getIsIncluded() ? "]" : "[";
            finalString += " }";
            return finalString;
        }
    }

    /**
     * Represents one of the {@code From} or {@code To} of one {@code [From-To]}.
     *
     */
    public class CfgBoundElement {
        protected String identifier;
        protected String value;
        protected boolean isIncluded;

        /**
         * The parameter id is stored as identifier.
         */
        public CfgBoundElement(String id, String value, boolean isIncluded) {
            this.identifier = id;
            this.value = value;
            this.isIncluded = isIncluded;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getValue() {
            return value;
        }

        public boolean getIsIncluded() {
            return isIncluded;
        }

        @Override
        public String toString() {
            // The identifier takes priority over the value, and when both are empty "--" is
            // printed. A null identifier or value throws here.
            if (this.identifier.equals("") && this.value.equals("")) {
                return "--";
            } else if (this.identifier.equals("")) {
                return this.value;
            } else {
                return identifier;
            }
        }
    }
}
