// Stand-in for the platform's team-engineering change-maturity checker: no team-engineering
// maturity rule is installed here, so every state sequence asked for is authorized.
package com.calnera.vplm.teamengineering.security;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class TEEngineChangeMaturityChecker {
    private Map<String, TEEngineObject> objects = new HashMap<>();
    private String user;

    /** Adds the selectables the rules need; with no rule there is nothing to add. */
    public void enrichSelectablesForObjects(Context context, StringList selectables) { }

    public void setActiveUser(Context context) { user = context == null ? null : context.getUser(); }

    public void setObjects(Context context, Map<String, TEEngineObject> objects) {
        this.objects = objects == null ? new HashMap<>() : objects;
    }

    public void executeCheckerSequences(Context context) {
        for (TEEngineObject object : objects.values()) {
            for (Map.Entry<String, List<String>> sequence : object.getSequences().entrySet()) {
                object.authorize(sequence.getKey(), sequence.getValue());
            }
        }
    }
}
