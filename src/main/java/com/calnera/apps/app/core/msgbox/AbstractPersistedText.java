/*
 * Binds a persisted text object to its schema type and default policy, and offers read, connect
 * and disconnect operations over five named relationships, all delegated to the inherited
 * SurrogateObject helpers. Every list lookup passes the same fixed arguments to getRelatedObjects
 * and differs only in the relationship constant and an optional object where clause. The bulk
 * disconnect methods work in two steps: first they query the related rows to gather relationship
 * ids, then they hand all of those ids to SurrogateRelationship.disconnect in one call. Type,
 * policy and relationship names come from MsgBoxConsts, whose translated values are resolved when
 * that class is initialized.
 */
package com.calnera.apps.app.core.msgbox;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>This abstract class has all type, policy definition and common method that pertain to the AbstractPersistedText type (type_ZymmetryText).</p>
 * <p>Subclasses may override these definitions as necessary.</p>
 */
public abstract class AbstractPersistedText extends SurrogateObject implements Serializable
{
  /**
   * Fixed serial version, so serialized instances still deserialize after a recompile as long as
   * the fields stay compatible.
   */
  private static final long serialVersionUID = 20090320L;

  /* Default (no-op) Constructor */
  public AbstractPersistedText()
  {
    // Nothing to do here, but a constructor must to be explicitly defined.
  }

  /* Constructor */
  public AbstractPersistedText(String aObjectId)
  {
    super(aObjectId);
  }

  /* Copy-Constructor */
  public AbstractPersistedText(SurrogateObject aObject)
  {
    // Copies only the object id of the given object, so no other state it holds is carried over;
    // passing null throws a NullPointerException from getObjectId.
    super(aObject.getObjectId());
  }

  /* Type name getters */
  public String getSymbolicTypeName()
  {
    // The symbolic name is the key passed when creating instances, as PersistedText.createInstance
    // does, while getTypeName returns its translated counterpart.
    return MsgBoxConsts.SYMBOLIC_TYPE_ZYMMETRY_TEXT;
  }

  @Override
  public String getTypeName()
  {
    // Returns the name resolved from the schema properties when MsgBoxConsts was initialized, not
    // the symbolic key returned above.
    return MsgBoxConsts.TYPE_ZYMMETRY_TEXT;
  }

  /* Default policy definition */
  public String getSymbolicDefaultPolicyName()
  {
    return MsgBoxConsts.SYMBOLIC_POLICY_ZYMMETRY_TEXT;
  }

  public String getDefaultPolicyName()
  {
    // Translated form of the policy returned by getSymbolicDefaultPolicyName, pairing with the
    // type names above.
    return MsgBoxConsts.POLICY_ZYMMETRY_TEXT;
  }

  /*
   * List<AgendaItem> methods.
   */
  public List<Map> getAgendaItem(List<String> aObjectSelects, List<String> aRelSelects)
  {
    // Queries the AgendaItem relationship with a wildcard type pattern, the two true flags and
    // level 1, leaving every extra filter empty and the last argument null; the disconnect methods
    // below read each returned Map by its select expression.
    return getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true, true, 1, aObjectSelects, aRelSelects,
      "", "", "", "", null);
  }

  public List<Map> getAgendaItem(List<String> aObjectSelects, List<String> aRelSelects, String aObjectWhere)
  {
    // Same query as the two-argument form, with aObjectWhere in the object where slot; passing an
    // empty string makes the call identical to the shorter overload.
    return getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true, true, 1, aObjectSelects, aRelSelects,
      aObjectWhere, "", "", "", null);
  }

  /*
   * List<DecisionAppliesTo> methods.
   */
  public List<Map> getDecisionAppliesTo(List<String> aObjectSelects, List<String> aRelSelects)
  {
    // Same fixed query shape as getAgendaItem, applied to the DecisionAppliesTo relationship.
    return getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, aObjectSelects,
      aRelSelects, "", "", "", "", null);
  }

  public List<Map> getDecisionAppliesTo(List<String> aObjectSelects, List<String> aRelSelects, String aObjectWhere)
  {
    // An empty aObjectWhere makes this identical to the overload above.
    return getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, aObjectSelects,
      aRelSelects, aObjectWhere, "", "", "", null);
  }

  /*
   * List<PendingJob> methods.
   */
  public List<Map> getPendingJob(List<String> aObjectSelects, List<String> aRelSelects)
  {
    // Same fixed query shape, applied to the PendingJob relationship.
    return getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true, true, 1, aObjectSelects, aRelSelects,
      "", "", "", "", null);
  }

  public List<Map> getPendingJob(List<String> aObjectSelects, List<String> aRelSelects, String aObjectWhere)
  {
    // Where-filtered form of the PendingJob query.
    return getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true, true, 1, aObjectSelects, aRelSelects,
      aObjectWhere, "", "", "", null);
  }

  /*
   * List<ZymmetryMessageParameter> methods.
   */
  public Map getZymmetryMessageParameter(List<String> aObjectSelects, List<String> aRelSelects)
  {
    // Returns one Map rather than a list, through getRelatedObject, so only a single related
    // object's values come back.
    return getRelatedObject(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER, true, aObjectSelects, aRelSelects);
  }

  /*
   * List<ZymmetryObjectMessages> methods.
   */
  public Map getZymmetryObjectMessages(List<String> aObjectSelects, List<String> aRelSelects)
  {
    // Single-object lookup over the ZymmetryObjectMessages relationship.
    return getRelatedObject(MsgBoxConsts.REL_ZYMMETRY_OBJECT_MESSAGES, true, aObjectSelects, aRelSelects);
  }

  /*
   * List<AgendaItem> methods.
   */
  public void connectAgendaItem(SurrogateObject aTo)
  {
    // Links through connectFrom; the PendingJob method below is the only one of the five connect
    // methods that calls connectTo instead.
    connectFrom(MsgBoxConsts.REL_AGENDA_ITEM, aTo);
  }

  /*
   * List<DecisionAppliesTo> methods.
   */
  public void connectDecisionAppliesTo(SurrogateObject aTo)
  {
    connectFrom(MsgBoxConsts.REL_DECISION_APPLIES_TO, aTo);
  }

  /*
   * List<PendingJob> methods.
   */
  public void connectPendingJob(SurrogateObject aFrom)
  {
    // Calls connectTo with a parameter named aFrom, unlike the other four connect methods, so this
    // relationship goes through a different inherited helper; keep that distinction when editing.
    connectTo(MsgBoxConsts.REL_PENDING_JOB, aFrom);
  }

  /*
   * List<ZymmetryMessageParameter> methods.
   */
  public void connectZymmetryMessageParameter(SurrogateObject aTo)
  {
    connectFrom(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER, aTo);
  }

  /*
   * List<ZymmetryObjectMessages> methods.
   */
  public void connectZymmetryObjectMessages(SurrogateObject aTo)
  {
    connectFrom(MsgBoxConsts.REL_ZYMMETRY_OBJECT_MESSAGES, aTo);
  }

  /*
   * List<AgendaItem> methods.
   */
  public void disconnectAgendaItem()
  {
    // Gathers every AgendaItem relationship of this object, with no where clause, so that all of
    // them are removed together.
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true, true, 1, vSelects, null,
      "", "", "", "", null);
    // Sizes the array to the number of rows found; the loop fills one slot per row, so three rows
    // yield three ids passed in one call.
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    // All gathered ids go to SurrogateRelationship.disconnect in a single call rather than one
    // call per row.
    SurrogateRelationship.disconnect(vRelIds);
  }

  /**
   * Removes only the AgendaItem relationships whose related object matches aObjectWhere; the
   * select list asks for id[connection], the same key read back from each row.
   */
  public void disconnectAgendaItem(String aObjectWhere)
  {
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id[connection]");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_AGENDA_ITEM, "*", true, true, 1, vSelects, null,
      aObjectWhere, "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  /**
   * Removes the one AgendaItem relationship between this object and aTo, located with
   * getRelationshipId.
   */
  public void disconnectAgendaItem(SurrogateObject aTo)
  {
    String vRelationshipId = getRelationshipId(aTo, MsgBoxConsts.REL_AGENDA_ITEM, true);
    // A null or empty id means no such relationship was found, and the method then does nothing
    // instead of calling disconnect.
    if (vRelationshipId != null && vRelationshipId.length() > 0)
    {
      SurrogateRelationship.disconnect(vRelationshipId);
    }
  }

  /*
   * List<DecisionAppliesTo> methods.
   */
  public void disconnectDecisionAppliesTo()
  {
    // Same two-step removal as disconnectAgendaItem, over every DecisionAppliesTo relationship.
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1,
      vSelects, null, "", "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  /**
   * Only relationships whose related object matches aObjectWhere are gathered and removed.
   */
  public void disconnectDecisionAppliesTo(String aObjectWhere)
  {
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id[connection]");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1,
      vSelects, null, aObjectWhere, "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  /**
   * Skips the disconnect call when getRelationshipId finds nothing for aTo.
   */
  public void disconnectDecisionAppliesTo(SurrogateObject aTo)
  {
    String vRelationshipId = getRelationshipId(aTo, MsgBoxConsts.REL_DECISION_APPLIES_TO, true);
    if (vRelationshipId != null && vRelationshipId.length() > 0)
    {
      SurrogateRelationship.disconnect(vRelationshipId);
    }
  }

  /*
   * List<PendingJob> methods.
   */
  public void disconnectPendingJob()
  {
    // Gathers the ids of all PendingJob relationships, then removes them together.
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true, true, 1, vSelects,
      null, "", "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  /**
   * Where-filtered removal of PendingJob relationships.
   */
  public void disconnectPendingJob(String aObjectWhere)
  {
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id[connection]");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_PENDING_JOB, "*", true, true, 1, vSelects,
      null, aObjectWhere, "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  public void disconnectPendingJob(SurrogateObject aTo)
  {
    String vRelationshipId = getRelationshipId(aTo, MsgBoxConsts.REL_PENDING_JOB, true);
    if (vRelationshipId != null && vRelationshipId.length() > 0)
    {
      SurrogateRelationship.disconnect(vRelationshipId);
    }
  }

  /*
   * List<ZymmetryMessageParameter> methods.
   */
  public void disconnectMessageParameter()
  {
    // The name drops the Zymmetry prefix used by the matching getter and connect method, yet it
    // works on the same REL_ZYMMETRY_MESSAGE_PARAMETER relationship.
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER, "*", true, true,
      1, vSelects, null, "", "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  public void disconnectMessageParameter(String aObjectWhere)
  {
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id[connection]");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER, "*", true, true,
      1, vSelects, null, aObjectWhere, "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  /**
   * Removes only the message parameter relationship to aTo, if one is found.
   */
  public void disconnectMessageParameter(SurrogateObject aTo)
  {
    String vRelationshipId = getRelationshipId(aTo, MsgBoxConsts.REL_ZYMMETRY_MESSAGE_PARAMETER, true);
    if (vRelationshipId != null && vRelationshipId.length() > 0)
    {
      SurrogateRelationship.disconnect(vRelationshipId);
    }
  }

  /*
   * List<ZymmetryObjectMessages> methods.
   */
  public void disconnectObjectMessages()
  {
    // Same two-step removal, over every ZymmetryObjectMessages relationship.
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_OBJECT_MESSAGES, "*", true, true, 1,
      vSelects, null, "", "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  public void disconnectObjectMessages(String aObjectWhere)
  {
    List<String> vSelects = new ArrayList<String>();
    vSelects.add("id[connection]");
    List<Map> vRelInfo = getRelatedObjects(MsgBoxConsts.REL_ZYMMETRY_OBJECT_MESSAGES, "*", true, true, 1,
      vSelects, null, aObjectWhere, "", "", "", null);
    String[] vRelIds = new String[vRelInfo != null ? vRelInfo.size() : 0];
    int vCt = 0;
    for (Map vRel : vRelInfo)
    {
      vRelIds[vCt] = (String) vRel.get("id[connection]");
      vCt++;
    }
    SurrogateRelationship.disconnect(vRelIds);
  }

  /**
   * Does nothing when no ZymmetryObjectMessages relationship to aTo exists.
   */
  public void disconnectObjectMessages(SurrogateObject aTo)
  {
    String vRelationshipId = getRelationshipId(aTo, MsgBoxConsts.REL_ZYMMETRY_OBJECT_MESSAGES, true);
    if (vRelationshipId != null && vRelationshipId.length() > 0)
    {
      SurrogateRelationship.disconnect(vRelationshipId);
    }
  }
}
