// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.math.BigDecimal;

public class ExpandData {
    private boolean getFrom;
    private boolean getTo;
    private String idField;
    private short limit;
    private String objectWhere;
    private boolean preserveLevel;
    private boolean preventDuplicates;
    private String recurseLevels;
    private BigDecimal recurseToLevel;
    private String relationshipPattern;
    private String typePattern;

    public boolean isGetFrom() { return getFrom; }
    public void setGetFrom(boolean getFrom) { this.getFrom = getFrom; }
    public boolean isGetTo() { return getTo; }
    public void setGetTo(boolean getTo) { this.getTo = getTo; }
    public String getIdField() { return idField; }
    public void setIdField(String idField) { this.idField = idField; }
    public short getLimit() { return limit; }
    public void setLimit(short limit) { this.limit = limit; }
    public String getObjectWhere() { return objectWhere; }
    public void setObjectWhere(String objectWhere) { this.objectWhere = objectWhere; }
    public boolean isPreserveLevel() { return preserveLevel; }
    public void setPreserveLevel(boolean preserveLevel) { this.preserveLevel = preserveLevel; }
    public boolean isPreventDuplicates() { return preventDuplicates; }
    public void setPreventDuplicates(boolean preventDuplicates) { this.preventDuplicates = preventDuplicates; }
    public String getRecurseLevels() { return recurseLevels; }
    public void setRecurseLevels(String recurseLevels) { this.recurseLevels = recurseLevels; }
    public BigDecimal getRecurseToLevel() { return recurseToLevel; }
    public void setRecurseToLevel(BigDecimal recurseToLevel) { this.recurseToLevel = recurseToLevel; }
    public String getRelationshipPattern() { return relationshipPattern; }
    public void setRelationshipPattern(String relationshipPattern) { this.relationshipPattern = relationshipPattern; }
    public String getTypePattern() { return typePattern; }
    public void setTypePattern(String typePattern) { this.typePattern = typePattern; }
}
