/*
 * Overrides the planned-unit check inherited from CheckPlannedUnitsEntered so that it returns true
 * for every node, child list and required-attribute list passed in.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;

public class StateReviewPromoteCheckPURule extends CheckPlannedUnitsEntered {

    @Override
    protected boolean checkValidPlannedUnit (NodeTreeWrapper node,
                                             List<Node> children,
                                             List<String> requiredAttributes) {
        return true;
    }
}
