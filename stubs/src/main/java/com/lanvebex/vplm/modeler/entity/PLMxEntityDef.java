// Stand-in for the VPLM modeler platform: an entity known by its PLM identifier, with its attributes.
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxEntityDef {
    private final String plmId;
    private final Hashtable<String, Object> attributes = new Hashtable<>();
    public PLMxEntityDef(String plmId) { this.plmId = plmId; }
    public String getPLMIdentifier() { return plmId; }
    public Hashtable<String, Object> getAttributes() { return attributes; }
}
