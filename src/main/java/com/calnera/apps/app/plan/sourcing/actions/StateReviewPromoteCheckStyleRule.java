package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;

public class StateReviewPromoteCheckStyleRule extends CheckStyleEntered {

    /**
     * Always returns true, so no style fails this check during review promotion, whatever its
     * children or required attributes.
     */
    @Override
    protected boolean checkValidStyle (NodeTreeWrapper node,
                                       List<Node> children,
                                       List<String> requiredAttributes) {
        
        return true;
    }

}
