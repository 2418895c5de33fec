// Stand-in for the platform's part input: a plain holder of the values set on it.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.input;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class PartIngress implements IPartIngress {
    private String type, name, revision, policy, vault, description, series;
    private Map attributes = new HashMap();

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRevision() { return revision; }
    public void setRevision(String revision) { this.revision = revision; }
    public String getPolicy() { return policy; }
    public void setPolicy(String policy) { this.policy = policy; }
    public String getVault() { return vault; }
    public void setVault(String vault) { this.vault = vault; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setAutoNameSeries(String series) { this.series = series; }
    public Map getAttributeMap() { return attributes; }
    public void setAttributeMap(Map attributes) { this.attributes = attributes == null ? new HashMap() : attributes; }
}
