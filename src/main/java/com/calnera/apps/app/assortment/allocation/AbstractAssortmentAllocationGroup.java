package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Assortment Allocation Group
 * <p>
 * Type : <b>type_AssortmentAllocationGroup</b><br/>
 * Default policy : <b>policy_AssortmentAllocationGroup</b>
 */
public abstract class AbstractAssortmentAllocationGroup extends SurrogateObject
  implements Serializable
{
  
  /**
   * Fixed value. Changing it makes instances serialized earlier fail to deserialize.
   */
  private static final long serialVersionUID = 20081204L;

  /**
   * Default constructor.
   */
  public AbstractAssortmentAllocationGroup() {
    /* empty */
  }

  /**
   * Constructor.
   * @param id
   *        The internal Id for this object.
   */
  public AbstractAssortmentAllocationGroup(String id) {
    super(id);
  }
  
  /**
   * Constructor.
   * @param surrogate
   *        The SurrogateObject for this object.
   */
  public AbstractAssortmentAllocationGroup(SurrogateObject surrogate) {
    // Only the object id is taken from the given surrogate, and this instance is built around that
    // id alone.
    super(surrogate.getObjectId());
  }
  
  /**
   * Gets the symbolic name of this object's type
   * @return symbolic type name
   */
  public String getSymbolicTypeName() {
      // Written out rather than referenced, so it has to be kept equal to
      // AAConsts.SYMBOLIC_TYPE_ASSORTMENT_ALLOCATION_GROUP.
      return "type_AssortmentAllocationGroup";
  }
  
  /**
   * Gets the type name of this object.
   * @return type name
   */
  @Override
  public String getTypeName() {
      return AAConsts.TYPE_ASSORTMENT_ALLOCATION_GROUP;
  }
  
  /**
   * Gets the symbolic name of this object's default policy.
   * @return symbolic policy name
   */
  public String getSymbolicDefaultPolicyName() {
      // Written out rather than referenced, so it has to be kept equal to
      // AAConsts.SYMBOLIC_POLICY_ASSORTMENT_ALLOCATION_GROUP.
      return "policy_AssortmentAllocationGroup";
  }
  
  /**
   * Gets the default policy name of this object.
   * @return policy name
   */
  public String getDefaultPolicyName() {
      return AAConsts.POLICY_ASSORTMENT_ALLOCATION_GROUP;
  }
  
  /**
   * Gets all assortment allocation copy lines (children) of this object.
   * @param objSelects     The list of object selectables to retrieve.
   * @param relSelects     The list of relationship selectables to retrieve.
   * @return assortment allocation copy lines (children) of this object
   */
  public List<Map> getAssortmentAllocationCopyLines(List<String> objSelects,
                                                 List<String> relSelects)
  {
    // The empty string in the object-where position means the children are not filtered. The
    // overload below passes the caller's expression there instead.
    return getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, "*", true, true, 1, objSelects,
                             relSelects, "", "", "", "", null);
  }
  
  /**
   * Gets all assortment allocation copy lines (children) of this object.
   * @param objSelects     The list of object selectables to retrieve.
   * @param relSelects     The list of relationship selectables to retrieve.
   * @param objectWhere    The expression to limit the objects.
   * @return assortment allocation copy lines (children) of this object
   */
  public List<Map> getAssortmentAllocationCopyLines(List<String> objSelects,
                                                 List<String> relSelects,
                                                 String objectWhere)
  {
    return getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, "*", true, true, 1, objSelects,
                             relSelects, objectWhere, "", "", "", null);
  }
  
  /**
   * Connects an assortment allocation copy lines (children) to this object.
   * @param toObject The assortment allocation copy lines (child) to connect.
   */
  public void connectAssortmentAllocationCopyLines(SurrogateObject toObject) {
    connectTo(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, toObject);
  }

  /**
   * Disconnects all assortment allocation copy lines (children) from this object.
   */
  public void disconnectAssortmentAllocationCopyLines() {
    List <String>selects = new ArrayList<String>();
    selects.add("id");
    List<Map> results = getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, "*", true, true, 1, selects,
                                          null, "", "", "", "", null);
    int count = (results != null) ? results.size() : 0;
    // One slot per returned child, filled in result order, so all connections are removed in a
    // single disconnect call.
    String[] relIds = new String[count];
    int index = 0;
    for (Map result : results) {
      relIds[index] = (String)result.get("id[connection]");
      index++;
    }
    SurrogateRelationship.disconnect(relIds);
  }
  
  /**
   * Disconnects all assortment allocation copy lines (children) from this object that match
   * the given objectWhere.
   * @param objectWhere The expression to limit the objects.
   */
  public void disconnectAssortmentAllocationCopyLines(String objectWhere) {
    List <String>selects = new ArrayList<String>();
    // Only the connection id is selected, since disconnecting works on relationship ids rather
    // than on the child objects.
    selects.add("id[connection]");
    List<Map> results = getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, "*", true, true, 1, selects,
                                          null, objectWhere, "", "", "", null);
    int count = (results != null) ? results.size() : 0;
    String[] relIds = new String[count];
    int index = 0;
    for (Map result : results) {
      relIds[index] = (String)result.get("id[connection]");
      index++;
    }
    SurrogateRelationship.disconnect(relIds);
  }
  
  /**
   * Disconnects an assortment allocation copy lines (child) from this object.
   * @param toObject The assortment allocation copy lines (child) to disconnect.
   */
  public void disconnectAssortmentAllocationCopyLines(SurrogateObject toObject) {
    String relId = getRelationshipId(toObject, AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, true);
    // When no such connection exists nothing is disconnected, so calling this for a child that is
    // not connected does nothing.
    if (relId != null && relId.length() > 0) {
      SurrogateRelationship.disconnect(new String[]{relId});
    }
  }
  
}
