// Stand-in for the TVC framework: one row handed to a data handler: its entry map, the selected object and
// connection data, and the environment.
package com.technia.tvc.core.db.table.evaluator;

import java.util.Map;

import com.technia.tvc.core.db.aef.env.Environment;

public class EvaluatedData {
    private final Map entry;
    private final SelectedData objectData;
    private final SelectedData relationshipData;
    private final Environment env;

    public EvaluatedData(Map entry, SelectedData objectData, SelectedData relationshipData, Environment env) {
        this.entry = entry;
        this.objectData = objectData;
        this.relationshipData = relationshipData;
        this.env = env;
    }

    public Map getEntry() { return entry; }
    public SelectedData getObjectData() { return objectData; }
    public SelectedData getRelationshipData() { return relationshipData; }
    public Environment getEnv() { return env; }
}
