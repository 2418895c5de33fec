// Stand-in for the product-data kernel (host program): what a Context connect takes (user, password, vault, role, host).
package matrix.db;

public class ConnectParameters {
    String relType, target;
    boolean from = true;
    AttributeList attributes;

    public ConnectParameters() { }

    /** For BusinessObject.connect: the relationship, the other end's id, whether this object is the from end, attribute values. */
    public void setRelType(String s) { relType = s; }
    public void setTarget(String id) { target = id; }
    public void setFrom(boolean b) { from = b; }

}
