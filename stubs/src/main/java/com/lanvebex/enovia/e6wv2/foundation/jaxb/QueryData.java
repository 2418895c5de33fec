// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.math.BigInteger;

public class QueryData {
    private BigInteger limit;
    private String ownerPattern;
    private String typePattern;
    private String whereExpression;

    public BigInteger getLimit() { return limit; }
    public void setLimit(BigInteger limit) { this.limit = limit; }
    public String getOwnerPattern() { return ownerPattern; }
    public void setOwnerPattern(String ownerPattern) { this.ownerPattern = ownerPattern; }
    public String getTypePattern() { return typePattern; }
    public void setTypePattern(String typePattern) { this.typePattern = typePattern; }
    public String getWhereExpression() { return whereExpression; }
    public void setWhereExpression(String whereExpression) { this.whereExpression = whereExpression; }
}
