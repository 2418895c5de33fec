// Stand-in for the platform's team-engineering checked object: an object with the state sequences
// asked for and those the maturity checker authorized.
package com.calnera.vplm.teamengineering.security;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;

public class TEEngineObject {
    private final BusinessObjectWithSelect object;
    private Map<String, List<String>> sequences = new HashMap<>();
    private final Map<String, List<String>> authorized = new HashMap<>();

    public TEEngineObject(BusinessObjectWithSelect object) { this.object = object; }

    public void setSequences(Map<String, List<String>> sequences) {
        this.sequences = sequences == null ? new HashMap<>() : sequences;
    }

    public Map<String, List<String>> getSequences() { return sequences; }

    public Map<String, List<String>> getAuthorizedSequences() { return authorized; }

    void authorize(String key, List<String> sequence) { authorized.put(key, sequence); }
}
