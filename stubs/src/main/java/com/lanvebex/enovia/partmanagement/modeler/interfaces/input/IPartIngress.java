// Stand-in for the platform's part creation/update input.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.input;

import java.util.Map;

@SuppressWarnings("rawtypes")
public interface IPartIngress {
    static IPartIngress getService() { return new PartIngress(); }

    String getType();
    void setType(String type);
    String getName();
    void setName(String name);
    String getRevision();
    void setRevision(String revision);
    String getPolicy();
    void setPolicy(String policy);
    String getVault();
    void setVault(String vault);
    String getDescription();
    void setDescription(String description);
    void setAutoNameSeries(String series);
    Map getAttributeMap();
    void setAttributeMap(Map attributes);
}
