// Stand-in for the platform's configuration solver interface (com.lanvebex): the criteria handed to
// and read back from a solver.
package com.lanvebex.vplm.config.appservices.interfaces;

public interface IConfigSolver {
    /** A criterion (a feature or option id) as the solver resolved it. */
    class Criterion {
        public String criterionId;
    }

    /** A criterion with its selection status. */
    class SelectionCriterion extends Criterion {
        public enum SelectionStatus { unset, userSelected, ruleSelected }

        public SelectionStatus selectionStatus;
    }

    void solve(SelectionCriterion[] selectionCriteria, String[] criterionIdsToSolve) throws Exception;

    void solve(SelectionCriterion[] selectionCriteria) throws Exception;

    Criterion[] getResolvedCriteria() throws Exception;
}
