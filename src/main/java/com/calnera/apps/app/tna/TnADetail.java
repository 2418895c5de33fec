package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TnADetail extends AbstractTnADetail implements Serializable {
  private static final long serialVersionUID = 20090803;

  public TnADetail() {
    super();
  }

  public TnADetail(String id) {
    super(id);
  }

  public TnADetail(SurrogateObject object) {
    super(object.getObjectId());
  }

  /**
   * Returns the id of the first TnA Event whose TnA Event relationship ends at masterObjectId, or
   * null when none matches.
   */
  public String getTnAEventId(String masterObjectId) {
    
    // Selects the id at the "to" end of the TnA Event relationship, so the filter matches events
    // pointing at the master object.
    String masterObjectIdExpr = new ExpressionBuilder().from(TnAConsts.REL_TNA_EVENT).to().id().toString();
    FilterCondition filterCondition = new FilterCondition(masterObjectIdExpr, ConditionOperator.EQUAL, masterObjectId);
    
    List<String> selects = new ArrayList<String>();
    selects.add("id");
    List tnaEventsMap = getTnAEventDetail(selects, null, filterCondition.toString());
    String tnaEventId = null;
     // Assuming there is one instance event for the given Master TnA Event
    if (tnaEventsMap.size() > 0) {
      tnaEventId = (String) ((Map) tnaEventsMap.get(0)).get("id");
    }
    return tnaEventId;
  }
  /**
* gets the list of TnA Event Details connected to this object.
* @param selects: selectables
* @param selectRelAttriubtes: selectable relationship attributes
* @return List of Maps containing the selectables of the related events.
**/
  public List<Map> getTnAEventDetail(String[] selects, String[] selectRelAttriubtes) {

    // Follows the TnA Event Detail relationship one level only, with no object or relationship
    // where clause.
    return getRelatedObjects(TnAConsts.REL_TNA_EVENT_DETAIL, TnAConsts.TYPE_TNA_EVENT, selects, selectRelAttriubtes, false, true, 1, "", "", "", "",
        null);
  }
  /**
   * gets MDEL Time And Action 
   * @return String id of MDEL TnA object related to detail this object ( as present)
   */
    public String getTnAObjId(){
        // Starts as an empty string, not null, so callers such as getTnAObject must test the
        // length as well as null.
        String tnaObjId = "";
    
        List<String>selectables = new ArrayList<String>();
        selectables.add("id");

        List tnaList = getRelatedObjects(TnAConsts.REL_TNA_DETAIL//pattern to match relationships
                                            , TnAConsts.TYPE_TIME_AND_ACTION//pattern to match types
                                            , true //get To relationships 
                                            , false// don't get from rel
                                            , 1// recurse 1 level
                                            , selectables//selectStmts
                                            , null // selectRelStmts
                                            , ""//objectWhere
                                            , ""//relationshipWhere
                                            ); 
        // With several connected TnA objects only the first is used; which one comes first is not
        // defined here.
        if (tnaList != null && tnaList.size() > 0){
            Map tnaInfo = (Map) tnaList.get(0);
            tnaObjId = (String) tnaInfo.get("id");
        }
        return tnaObjId;
    }
   
    public TimeAndAction getTnAObject(){
       String tnaObjId= getTnAObjId();
       // A null id and an empty id both mean no TnA object, and both yield null.
       if (tnaObjId != null && tnaObjId.length() > 0){
           return new TimeAndAction(tnaObjId);
       }
       else{
           return null;
       }
   }
   
   /**
    * Returns an empty string when no template is selected; getTnAEventId returns null in the same
    * case.
    */
   public String getTnATemplateId(){
       List<String>selectables = new ArrayList<String>();
       selectables.add("id");

       List tnaTempList = getSelectedTnATemplate(selectables //select statement
                                               , null //select relationship statements
                                               , ""//objectWhere
                                               ); 
       if (tnaTempList != null && tnaTempList.size() > 0){
           Map tnaInfo = (Map) tnaTempList.get(0);
           return (String) tnaInfo.get("id");
       }
       else{
           return "";
       }
   }

  /**
   * Factory method for creating an instance of TnADetail
   * 
   * @param attributes a Key Value pairs for the attributes of the Instance
   */
  public void createInstance(Map<String, String> attributes) {
    // Type and policy come from this class's symbolic names; only the attributes vary between
    // calls.
    create(
        getSymbolicTypeName(), 
        getSymbolicDefaultPolicyName(), 
        "", 
        "", 
        "", 
        "", 
        attributes);
  }
}
