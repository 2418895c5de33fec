/*
 * Represents one Assortment TnA Material Detail object, identified by its id, and gives typed
 * helpers that read, connect and disconnect its relationships, each helper bound to one
 * relationship constant from TnAConsts. Reads go through the inherited getRelatedObject and
 * getRelatedObjects, links are made with the inherited connectTo or connectFrom, and removals
 * gather relationship ids and pass them to SurrogateRelationship.disconnect in one batch. Each
 * relationship has three disconnect forms: drop every connection, drop those matching a
 * relationship where clause, or drop the one connection to a given object.
 * getAssortmentTnAComponent with two lists skips the inherited helpers and reads relationship data
 * directly through DomainObject and DomainRelationship, using the context from RunningState.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Abstract SurrogateObject subclass that fixes the type and default policy names and builds its
 * relationship helpers on the query and connect methods it inherits.
 */
public abstract class AbstractAssortmentTnAMaterialDetail extends SurrogateObject implements Serializable
{

  /**
   * Fixed serialization version for this Serializable class, so serialized instances stay
   * compatible only while this value is unchanged.
   */
  private static final long serialVersionUID = 20091022L;



  	public AbstractAssortmentTnAMaterialDetail()
  	{
  		super();
  	}



  	/**
  	 * Binds the wrapper to the object with the given id by handing it to the SurrogateObject
  	 * constructor.
  	 */
  	public AbstractAssortmentTnAMaterialDetail(String pID)
  	{
  		super(pID);
  	}



  	/**
  	 * Copies only the id of pObj, so the new wrapper refers to the same stored object without
  	 * taking any other state from pObj; a null pObj fails with NullPointerException here.
  	 */
  	public AbstractAssortmentTnAMaterialDetail(SurrogateObject pObj)
  	{
  		super(pObj.getObjectId());
  	}



  	/**
  	 * Returns the symbolic key for this type as a literal, paired with getTypeName, which returns
  	 * the resolved name from TnAConsts.
  	 */
  	public String getSymbolicTypeName()
  	{
  		return "type_AssortmentTnAMaterialDetail";
  	}



  	@Override
  	public String getTypeName()
  	{
  		// The resolved type name comes from TnAConsts rather than from the symbolic key returned
  		// by getSymbolicTypeName.
  		return TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL;
  	}



  	/**
  	 * Symbolic key of the default policy; getDefaultPolicyName returns the matching resolved name
  	 * from TnAConsts.
  	 */
  	public String getSymbolicDefaultPolicyName()
  	{
  		return "policy_TnADetail";
  	}



  	public String getDefaultPolicyName()
  	{
  		return TnAConsts.POLICY_TNA_DETAIL;
  	}




    /**
     * Fetches the Assortment BMC Detail objects over the Assortment TnA BMC Detail relationship,
     * one level deep, and returns one map per related object holding the requested object and
     * relationship selectables.
     */
    public List<Map> getAssortmentTnABMCDetail(List<String> objectSelects, List<String> relationshipSelects)
    {
      // Passes false and true as the two flags, level 1, empty strings for the four text filters
      // and null for the last argument.
      return (getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, objectSelects, relationshipSelects, "", "", "", "", null));
    }



    /**
     * Same query as the two-argument form, except that objectWhere goes into the argument where
     * that form passes an empty string, so it filters the rows returned.
     */
    public List<Map> getAssortmentTnABMCDetail(List<String> objectSelects, List<String> relationshipSelects, String objectWhere)
    {
      return (getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, objectSelects, relationshipSelects, objectWhere, "", "", "", null));
    }



    /**
     * Builds one map per Assortment TnA Component relationship of this object, keyed by each entry
     * of relationshipSelects and holding that relationship's value, flattened to a single string
     * by getValue. Only relationshipSelects drives the selects. Any exception is logged and the
     * maps collected so far are returned, so a failure part way through gives a partial list and a
     * failure at the start gives an empty one.
     */
    public List<Map> getAssortmentTnAComponent(List<String> relationshipSelects, List<String> relAttributesSelectList)
    {
        MapList lMapList = new MapList();
      try{
          // The object's own id is wrapped in a DomainObject so the relationship ids can be read
          // through the library's getInfoList call.
          String lTnATemplateId = this.getId();
          DomainObject lBSGTnATemplateObj = new DomainObject(lTnATemplateId);
          
          // Builds a selectable expression from the Assortment TnA Component relationship constant
          // through ExpressionBuilder; getInfoList then uses it to return relationship ids.
          String strToComponentRel = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().id().toString();
          
          // A null or empty result skips the loop, and the method returns an empty list.
          StringList selectable = lBSGTnATemplateObj.getInfoList(RunningState.getContext(), strToComponentRel);
          if(selectable !=null && selectable.size()>0){
              for(Iterator itr = (Iterator) selectable.iterator(); itr.hasNext();){
                  String lToComponentRelId = (String) itr.next();
                  // Blank or null ids are skipped, so they add no row to the result.
                  if(lToComponentRelId!=null && !lToComponentRelId.trim().isEmpty()){
                      DomainRelationship lTographRel = new DomainRelationship(lToComponentRelId);
                      // A fresh StringList is filled from relationshipSelects for each
                      // relationship, because getRelationshipData takes a StringList rather than a
                      // generic List.
                      StringList lSL = new StringList();
                      lSL.addAll(relationshipSelects);
                      // Reads the selected values of this one relationship into a Hashtable keyed
                      // by selectable.
                      Hashtable lTnATNAttrsTable = lTographRel.getRelationshipData(RunningState.getContext() , lSL);
                      Map lTnATNAttrsMap = new HashMap();
                      // Iterates the requested selectables rather than the Hashtable keys, so
                      // every row has the same keys; a selectable absent from the table maps to
                      // the empty string through getValue.
                      for(Iterator lItr = (Iterator) lSL.iterator(); lItr.hasNext();){
                          String lSelectable = (String) lItr.next();
                          // Example: with relationshipSelects holding one selectable whose value
                          // comes back as a StringList of "A" and "B", the row maps that
                          // selectable to "A".
                          lTnATNAttrsMap.put(lSelectable,getValue(lTnATNAttrsTable.get(lSelectable)));
                      }
                      lMapList.add(lTnATNAttrsMap);
                  }
              }
          }
      }catch(Exception ex){
          ex.printStackTrace();
          LogUtil.error(BMCConsts.PACKAGE_NAME,ex.toString(), ex);
      }
      return lMapList;
  }

  /** This method returns string value.
     * For a StringList the first entry is returned.
     */
    private String getValue(Object object){
        // Default result, returned for null input and for an empty StringList.
        String strReturnValue = "";
        if(object!=null){
            // A multi-valued selectable arrives as a StringList; only its first entry is kept, so
            // a StringList holding "A" and "B" yields "A".
            if(object instanceof StringList){
                StringList lValues = (StringList)object;
                if(lValues.size()>0){
                    strReturnValue = (String) lValues.get(0);
                }
            }else{
                // Any other non-null value is cast straight to String; a value of another type
                // raises ClassCastException, which in getAssortmentTnAComponent is caught by its
                // catch block.
                strReturnValue = (String)object;
            }
        }
        return strReturnValue;
    }


    /**
     * Uses the inherited query with AAConstants.TYPE_COMPONENT as the type and relationshipWhere
     * in the same argument where getAssortmentTnABMCDetail with three arguments places
     * objectWhere.
     */
    public List<Map> getAssortmentTnAComponent(List<String> objectSelects, List<String> relationshipSelects, String relationshipWhere)
    {
      return (getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT, AAConstants.TYPE_COMPONENT, false, true, 1, objectSelects, relationshipSelects, relationshipWhere, "", "", "", null));
    }




   /**
    * Gets Assortment TnA Detail.
    *
    * @param objectSelects List of Select Attributes
    * @param relationshipSelects List of Relationship Attribute
    */
    public Map getAssortmentTnADetail(List<String> objectSelects, List<String> relationshipSelects)
    {
      // Passes true as the second argument of getRelatedObject, as each single-object getter here
      // does except getTnAProductMaterial, which passes false.
      return (getRelatedObject(TnAConsts.REL_ASSORTMENT_TNA_DETAIL, true, objectSelects, relationshipSelects));
    }


    public Map getAssortmentTnAMaterialDetail(List<String> objectSelects, List<String> relationshipSelects)
    {
      // Returns one map for the object over the Assortment TnA Material Detail relationship, with
      // the requested object and relationship selectables.
      return (getRelatedObject(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, true, objectSelects, relationshipSelects));
    }


    public Map getSelectedTnATemplate(List<String> objectSelects, List<String> relationshipSelects)
    {
      // Returns one map for the object over the Selected TnA Template relationship, passing true
      // like the other single-object getters.
      return (getRelatedObject(TnAConsts.REL_SELECTED_TNA_TEMPLATE, true, objectSelects, relationshipSelects));
    }



    /**
     * Lists the objects one level away over the TnA Component relationship, with "*" as the type
     * argument and true for both flags, unlike the Assortment list getters, which name a type and
     * pass false first.
     */
    public List<Map> getTnAComponent(List<String> objectSelects, List<String> relationshipSelects)
    {
      return (getRelatedObjects(TnAConsts.REL_TNA_COMPONENT, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null));
    }



    public List<Map> getTnAComponent(List<String> objectSelects, List<String> relationshipSelects, String relationshipWhere)
    {
      // Same query as the two-argument form, with relationshipWhere in the argument where that
      // form passes an empty string.
      return (getRelatedObjects(TnAConsts.REL_TNA_COMPONENT, "*", true, true, 1, objectSelects, relationshipSelects, relationshipWhere, "", "", "", null));
    }




    /**
     * Gets the related TnA Dependency Material.
     *
     * @param objectSelects List of selects attributes
     * @param relationshipSelects List of relationship attributes
     */
    public Map getTnADependencyMaterial(List<String> objectSelects, List<String> relationshipSelects)
    {
      // Returns a single map over the TnA Dependency Material relationship; its connect method
      // uses connectFrom, while this getter still passes true.
      return (getRelatedObject(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL, true, objectSelects, relationshipSelects));
    }


    public Map getTnADetail(List<String> objectSelects, List<String> relationshipSelects)
    {
      // Returns a single map over the TnA Detail relationship, passing true; connectTnADetail
      // pairs with it through connectFrom.
      return (getRelatedObject(TnAConsts.REL_TNA_DETAIL, true, objectSelects, relationshipSelects));
    }



    /**
     * Lists the objects one level away over the TnA Event Detail relationship, with "*" as the
     * type argument and no where filter.
     */
    public List<Map> getTnAEventDetail(List<String> objectSelects, List<String> relationshipSelects)
    {
      return (getRelatedObjects(TnAConsts.REL_TNA_EVENT_DETAIL, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null));
    }



    public List<Map> getTnAEventDetail(List<String> objectSelects, List<String> relationshipSelects, String relationshipWhere)
    {
      // Same query as the two-argument form, with relationshipWhere in the argument where that
      // form passes an empty string.
      return (getRelatedObjects(TnAConsts.REL_TNA_EVENT_DETAIL, "*", true, true, 1, objectSelects, relationshipSelects, relationshipWhere, "", "", "", null));
    }



    public Map getTnAMaterial(List<String> objectSelects, List<String> relationshipSelects)
    {
      // Returns a single map over the TnA Material relationship, passing true like most
      // single-object getters.
      return (getRelatedObject(TnAConsts.REL_TNA_MATERIAL, true, objectSelects, relationshipSelects));
    }



    public Map getTnAProductMaterial(List<String> objectSelects, List<String> relationshipSelects)
    {
      // The only single-object getter that passes false; disconnectTnAProductMaterial with an
      // object argument passes false to getRelationshipData's lookup as well, and
      // connectTnAProductMaterial uses connectFrom.
      return (getRelatedObject(TnAConsts.REL_TNA_PRODUCT_MATERIAL, false, objectSelects, relationshipSelects));
    }



    public void connectAssortmentTnABMCDetail(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the Assortment TnA BMC Detail
      // relationship.
      connectTo(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL, surrogateObject);
    }



    public void connectAssortmentTnAComponent(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the Assortment TnA Component
      // relationship; getAssortmentTnAComponent reads these links back.
      connectTo(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT, surrogateObject);
    }



    public void connectAssortmentTnADetail(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the Assortment TnA Detail
      // relationship.
      connectTo(TnAConsts.REL_ASSORTMENT_TNA_DETAIL, surrogateObject);
    }



    public void connectAssortmentTnAMaterialDetail(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the Assortment TnA Material
      // Detail relationship.
      connectTo(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, surrogateObject);
    }



    public void connectSelectedTnATemplate(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the Selected TnA Template
      // relationship.
      connectTo(TnAConsts.REL_SELECTED_TNA_TEMPLATE, surrogateObject);
    }



    public void connectTnAComponent(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the TnA Component relationship.
      connectTo(TnAConsts.REL_TNA_COMPONENT, surrogateObject);
    }



    public void connectTnADependencyMaterial(SurrogateObject surrogateObject)
    {
      // Uses connectFrom rather than connectTo, as connectTnADetail and connectTnAProductMaterial
      // also do.
      connectFrom(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL, surrogateObject);
    }



    public void connectTnADetail(SurrogateObject surrogateObject)
    {
      // Uses connectFrom rather than connectTo over the TnA Detail relationship.
      connectFrom(TnAConsts.REL_TNA_DETAIL, surrogateObject);
    }



    public void connectTnAEventDetail(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the TnA Event Detail
      // relationship.
      connectTo(TnAConsts.REL_TNA_EVENT_DETAIL, surrogateObject);
    }



    public void connectTnAMaterial(SurrogateObject surrogateObject)
    {
      // Links this object to surrogateObject with connectTo over the TnA Material relationship.
      connectTo(TnAConsts.REL_TNA_MATERIAL, surrogateObject);
    }



    public void connectTnAProductMaterial(SurrogateObject surrogateObject)
    {
      // Uses connectFrom rather than connectTo, matching the false flag that the TnA Product
      // Material getter and its single-object disconnect pass.
      connectFrom(TnAConsts.REL_TNA_PRODUCT_MATERIAL, surrogateObject);
    }



    /**
     * Removes every Assortment TnA BMC Detail connection of this object: queries the related rows
     * with "*" as the type and no where filter, collects one connection id per row and disconnects
     * them all in one batch.
     */
    public void disconnectAssortmentTnABMCDetail()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL,"*",true,true,1,objectSelects,null,"","","","",null);

      // The array is sized to the number of rows returned so each row fills one slot.
      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        // Rows are read in query order and count advances once per row, filling ids from index 0
        // up to objectCount - 1.
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      // All collected ids go to SurrogateRelationship.disconnect in a single call; with no rows
      // the array is empty.
      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the Assortment TnA BMC Detail connections that match relationshipWhere, reading
     * each row's connection id and disconnecting them together.
     */
    public void disconnectAssortmentTnABMCDetail(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      // relationshipWhere goes into the eighth argument, the one the no-argument form leaves as an
      // empty string.
      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the one Assortment TnA BMC Detail connection between this object and
     * surrogateObject, looked up by getRelationshipId with true as its flag.
     */
    public void disconnectAssortmentTnABMCDetail(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL, true);
      // When the lookup yields null or an empty id, nothing is disconnected, so calling this for
      // an object that is not linked does no work.
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every Assortment TnA Component connection, collecting one connection id per related
     * row and passing them to disconnect in one batch.
     */
    public void disconnectAssortmentTnAComponent()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the Assortment TnA Component connections matching relationshipWhere.
     */
    public void disconnectAssortmentTnAComponent(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single Assortment TnA Component connection to surrogateObject, skipping the call
     * when no id is found.
     */
    public void disconnectAssortmentTnAComponent(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_ASSORTMENT_TNA_COMPONENT, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every Assortment TnA Detail connection of this object in one disconnect call.
     */
    public void disconnectAssortmentTnADetail()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_DETAIL,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the Assortment TnA Detail connections matching relationshipWhere.
     */
    public void disconnectAssortmentTnADetail(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_DETAIL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single Assortment TnA Detail connection to surrogateObject; a null or empty id
     * skips the disconnect.
     */
    public void disconnectAssortmentTnADetail(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_ASSORTMENT_TNA_DETAIL, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every Assortment TnA Material Detail connection, gathering the ids from a "*" type
     * query with no where filter.
     */
    public void disconnectAssortmentTnAMaterialDetail()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the Assortment TnA Material Detail connections matching relationshipWhere.
     */
    public void disconnectAssortmentTnAMaterialDetail(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single Assortment TnA Material Detail connection to surrogateObject, if
     * getRelationshipId finds one.
     */
    public void disconnectAssortmentTnAMaterialDetail(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every Selected TnA Template connection of this object in one batch.
     */
    public void disconnectSelectedTnATemplate()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_SELECTED_TNA_TEMPLATE,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the Selected TnA Template connections matching relationshipWhere.
     */
    public void disconnectSelectedTnATemplate(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_SELECTED_TNA_TEMPLATE,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single Selected TnA Template connection to surrogateObject; a null or empty id
     * skips the disconnect.
     */
    public void disconnectSelectedTnATemplate(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_SELECTED_TNA_TEMPLATE, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every TnA Component connection, one connection id per row returned by the query.
     */
    public void disconnectTnAComponent()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_COMPONENT,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the TnA Component connections matching relationshipWhere.
     */
    public void disconnectTnAComponent(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_COMPONENT,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single TnA Component connection to surrogateObject, if one is found.
     */
    public void disconnectTnAComponent(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_TNA_COMPONENT, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every TnA Dependency Material connection; this query passes true for both flags, the
     * same pair used for the links that connectTnADependencyMaterial makes with connectFrom.
     */
    public void disconnectTnADependencyMaterial()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the TnA Dependency Material connections matching relationshipWhere.
     */
    public void disconnectTnADependencyMaterial(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }




    /**
     * Removes the single TnA Dependency Material connection to surrogateObject, looked up with
     * true as the flag.
     */
    public void disconnectTnADependencyMaterial(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_TNA_DEPENDENCY_MATERIAL, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every TnA Detail connection of this object in one batch.
     */
    public void disconnectTnADetail()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_DETAIL,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the TnA Detail connections matching relationshipWhere.
     */
    public void disconnectTnADetail(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_DETAIL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single TnA Detail connection to surrogateObject; a null or empty id skips the
     * disconnect.
     */
    public void disconnectTnADetail(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_TNA_DETAIL, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every TnA Event Detail connection of this object in one batch.
     */
    public void disconnectTnAEventDetail()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_EVENT_DETAIL,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the TnA Event Detail connections matching relationshipWhere.
     */
    public void disconnectTnAEventDetail(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_EVENT_DETAIL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single TnA Event Detail connection to surrogateObject, if one is found.
     */
    public void disconnectTnAEventDetail(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_TNA_EVENT_DETAIL, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every TnA Material connection of this object in one batch.
     */
    public void disconnectTnAMaterial()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_MATERIAL,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the TnA Material connections matching relationshipWhere.
     */
    public void disconnectTnAMaterial(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_MATERIAL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single TnA Material connection to surrogateObject; a null or empty id skips the
     * disconnect.
     */
    public void disconnectTnAMaterial(SurrogateObject surrogateObject)
    {
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_TNA_MATERIAL, true);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }



    /**
     * Removes every TnA Product Material connection; this bulk query passes true for both flags
     * even though getTnAProductMaterial passes false.
     */
    public void disconnectTnAProductMaterial()
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_PRODUCT_MATERIAL,"*",true,true,1,objectSelects,null,"","","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes only the TnA Product Material connections matching relationshipWhere.
     */
    public void disconnectTnAProductMaterial(String relationshipWhere)
    {
      List objectSelects = new ArrayList();
      objectSelects.add("id[connection]");

      List objects = getRelatedObjects(TnAConsts.REL_TNA_PRODUCT_MATERIAL,"*",true,true,1,objectSelects,null,relationshipWhere,"","","",null);

      int objectCount = (objects != null) ? objects.size() : 0;
      String[] ids = new String[objectCount];
      int count = 0;

      for (Iterator iter = objects.iterator(); iter.hasNext();)
      {
        Map subInfo = (Map) iter.next();
        ids[count++] = (String) subInfo.get("id[connection]");
      }

      SurrogateRelationship.disconnect(ids);
    }



    /**
     * Removes the single TnA Product Material connection to surrogateObject.
     */
    public void disconnectTnAProductMaterial(SurrogateObject surrogateObject)
    {
      // The only single-object disconnect that passes false to getRelationshipId, the same flag
      // getTnAProductMaterial passes to its query.
      String surrogateObjectToSurrogateObject_RelId = getRelationshipId(surrogateObject, TnAConsts.REL_TNA_PRODUCT_MATERIAL, false);
      if (surrogateObjectToSurrogateObject_RelId != null && surrogateObjectToSurrogateObject_RelId.length() > 0)
      {
        SurrogateRelationship.disconnect(new String[]{surrogateObjectToSurrogateObject_RelId});
      }
    }

}
