/*
 * Models a relational effectivity condition: a parent object, its child objects reached through
 * relationships, and an optional configuration context object. It builds the encoded actual
 * expression from a relationship physical id and context id, and parses such an expression back
 * into parent, child and relationship ids by querying the relationships. It also renders a
 * readable display expression of context, parent and children. The instance fields are filled by
 * setActualExpression or setSelectedValues, and the id getters parse lazily on first use while
 * their field is still null; _configContextId and _sEffName come from the superclass.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Map;
import java.util.StringTokenizer;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class RelationalEffectivityCondition extends EffectivityCondition {

  /**
   * Only delegates to the superclass and traces entry and exit, so every relational id stays null
   * until a setter or a lazy getter fills it.
   */
  public RelationalEffectivityCondition(Context context, String expression) {
    super(context, expression);
    ConfigTrace.TraceIn("ConfigExpressionModeler", "RelationalEffectivityCondition");
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  /**
   * Same as the other constructor, with appendSettingsName passed through to the superclass.
   */
  public RelationalEffectivityCondition(Context context, String expression, boolean appendSettingsName) {
    super(context, expression, appendSettingsName);
    ConfigTrace.TraceIn("ConfigExpressionModeler", "RelationalEffectivityCondition");
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  /**
   * Get the actual expression, eg. {@code @EF_[keyword](PHY@EF:[relId]~[contextId])}
   * @param context
   * @return
   * @throws Exception
   */
  String getActualExpression(Context context) throws Exception {
    String sActualExpression = "";
    // The category check below runs only when assertions are enabled; otherwise the setting is
    // read and not used.
    String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
    assert categoryType.trim().equals("relational");
    
    //Use the stored actual expression if available, otherwise build it from the rel id
    if(_actualExpression != null && !_actualExpression.trim().isEmpty()){
      sActualExpression = _actualExpression;
    } else {
      String keyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);
      // Example: keyword "K", _relPhysId "R1" and context "C1" give "@EF_K(PHY@EF:R1~C1)"; a null
      // context id is concatenated as the text "null", and only the single _relPhysId is encoded,
      // never _relPhysIds.
      sActualExpression += (("@EF_" + keyword) + "(");
      sActualExpression += KEYWORD_PHYSID_PREFIX;
      sActualExpression += _relPhysId + "~" + _configContextId;
      sActualExpression += ")";
    }
    return sActualExpression;
  }

  /**
   * Get the user readable (display) expression
   * @param context
   * @return
   * @throws FrameworkException 
   * @throws Exception
   */
  String getDisplayExpression(Context context) throws FrameworkException, Exception {
    // Precondition: the parent id must already be set by a setter or a lazy getter; checked only
    // with assertions enabled.
    assert _parentPhysId != null && !_parentPhysId.trim().isEmpty();
    String categoryType = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
    assert categoryType.trim().equals("relational");
    String sDisplayExpression ="";

    //Make sure user want the prefix in display expression
    boolean appendEffPrefix = this.getShowPrefixSetting(context);
    if(appendEffPrefix){
      String effLabel = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
      sDisplayExpression += effLabel;
      sDisplayExpression += "(";
    }
    
    //Check if child ids are available
    boolean filterChildren = true;
    if(_childPhysIds == null){
      filterChildren = false;
    }
    String parentType = null;
    String parentName = "";
    // Children, context and parent are gathered so one batched getInfo call returns id, type and
    // physical id for all of them.
    StringList phyIds = new StringList();//Copy children, parent, context referenced

    //Get names of parent & childs from physical ids
    if(filterChildren){
      phyIds.addAll(_childPhysIds);
    }
    // A context id counts as present only if it is non-null, non-empty and not the text "null" in
    // any case; the same test opens "[" here and closes "]" below, so the brackets stay balanced.
    if(_configContextId != null && !"null".equalsIgnoreCase(_configContextId)&&_configContextId.length()>0){
      phyIds.add(_configContextId);
    }
    if(_parentPhysId != null && !"null".equalsIgnoreCase(_parentPhysId)&&_parentPhysId.length()>0){
      phyIds.add(_parentPhysId);
    }
    // Converts the Object[] from toArray into the String[] that getInfo takes.
    String phyIdsArr[] = Arrays.copyOf(phyIds.toArray(),phyIds.size(),String[].class);
    StringList objSelects = new StringList();
    objSelects.addElement("id");
    objSelects.addElement("type");
    objSelects.addElement(SELECT_PHYSID);
    MapList indMapList = DomainObject.getInfo(context, phyIdsArr, objSelects);

    // The "[" part is added only for a context id that was part of the lookup.
    if(_configContextId != null && !"null".equalsIgnoreCase(_configContextId)&&_configContextId.length()>0){
      //Context is given
      for (int i = 0; i < indMapList.size(); i++) {
        // Rows are matched by physical id, not by position; parentType is reused as scratch for
        // context, parent and each child, so an id with no matching row keeps the previous type.
        Map     indMap  = (Map) indMapList.get(i);
        String   phId= (String)indMap.get("physicalid");
        if(_configContextId.equals(phId)){
          parentType = (String)indMap.get("type");
          break;
        }
      }
      // The context name is written before "[" so the parent and children appear nested inside it.
      String contextName = getFormattedContextName(context,_configContextId,parentType);
      sDisplayExpression += contextName;
      sDisplayExpression += "[";
    }
    for (int i = 0; i < indMapList.size(); i++) {
      Map indMap  = (Map) indMapList.get(i);
      String phId= (String)indMap.get("physicalid");
      if(this._parentPhysId.equals(phId)){
        parentType = (String)indMap.get("type");
        break;
      }
    }
    parentName = getFormattedContextName(context, _parentPhysId,parentType);
    sDisplayExpression  += parentName;
    if(filterChildren){
      sDisplayExpression += "{";
      // Each child is looked up by physical id and joined with VALUE_SEPARATOR_DISPLAY between
      // items only: children [A, B] give "{" + A + separator + B + "}".
      for(int i=0;i<_childPhysIds.size();i++){
        String phyId = (String)_childPhysIds.get(i);
        String phId = null;
        for (int j = 0; j < indMapList.size(); j++) {
          Map indMap = (Map) indMapList.get(j);
          phId = (String)indMap.get("physicalid");
          if(phyId.equals(phId)){
            parentType = (String)indMap.get("type");
            break;
          }
        }
        String childName = this.getFormattedContextName(context, phyId,parentType);
        sDisplayExpression += childName;
        if(i!=_childPhysIds.size()-1){
          sDisplayExpression += VALUE_SEPARATOR_DISPLAY;
        }
      }
      sDisplayExpression += "}";
    }
    if(_configContextId != null && !"null".equalsIgnoreCase(_configContextId)&&_configContextId.length()>0){
      sDisplayExpression += "]";
    }
    if(appendEffPrefix){
      sDisplayExpression += ")";
    }
    return sDisplayExpression;
  }

  /**
   * Always false, so callers treat this condition as an operand.
   */
  boolean isOperator(Context context) {
    return false;
  }
  /**
   * Get the actual expression and calculate the parent, context and children physical ids from it
   * @param context
   * @param actualExpression
   * @throws FrameworkException
   */
  private void setParentChildContexts(Context context, String actualExpression) throws FrameworkException {
    // Keeps the text between the first "(" and the first ")": "@EF_K(PHY@EF:R1~C1)" becomes
    // "PHY@EF:R1~C1", and splitting on the prefix gives ["", "R1~C1"]; the empty first piece is
    // dropped by the length check.
    actualExpression = actualExpression.substring(actualExpression.indexOf("(")+1, actualExpression.indexOf(")"));
    String[] idsArr = actualExpression.split(KEYWORD_PHYSID_PREFIX);
    StringList idsList = new StringList(idsArr.length);
    for(int i = 0; i<idsArr.length; i++){
      String chId = idsArr[i];

      //If tilde exist split on tilde, keep the id before it & store the context physical id
      int tildePos = chId.indexOf("~");
      // The first token is the relationship id and the second the context id; each piece with a
      // tilde overwrites _configContextId, so the last one wins, and a piece ending in "~" with
      // nothing after it makes nextToken throw NoSuchElementException.
      if(tildePos > -1){
        StringTokenizer tknr= new StringTokenizer(chId,"~");
        chId = tknr.nextToken();
        _configContextId = tknr.nextToken();
      }
      // Text after a comma is dropped, but a comma at index 0 is left in place because only
      // positive indexes are cut.
      int indexOfSeparator = chId.indexOf(",");
      if(indexOfSeparator > 0){
        chId = chId.substring(0, indexOfSeparator);
      }
      if(chId.length()>0){
        idsList.addElement(chId);
      }
    }
    String[] ids = Arrays.copyOf(idsList.toArray(),idsList.size(),String[].class);
    StringList relSelects = new StringList(4);
    relSelects.addElement("id[connection]");
    relSelects.addElement("name[connection]");
    relSelects.addElement(SELECT_PHYSID);
    relSelects.addElement(SELECT_FROM_PHYSID);
    relSelects.addElement(SELECT_TO_PHYSID);
    // Each relationship row gives its from-end as parent and its to-end as child.
    MapList relFullInfo = DomainRelationship.getInfo(context, ids, relSelects);
    String currParentId = null;
    String childId = null;
    String relId = null;
    // Both lists are rebuilt on every parse, replacing any earlier children and relationships.
    _childPhysIds = new StringList(relFullInfo.size());
    _relPhysIds = new StringList(relFullInfo.size());
    for (int i = 0; i < relFullInfo.size(); i++) {
      Map  relMap = (Map)relFullInfo.get(i);
      currParentId  = (String)relMap.get(SELECT_FROM_PHYSID);
      childId  = (String)relMap.get(SELECT_TO_PHYSID);
      relId = (String)relMap.get(SELECT_PHYSID);

      //All relationships must share the same parent
      if(i == 0){
        this._parentPhysId = currParentId;
      } else if(!this._parentPhysId.equals(currParentId)){
        throw new FrameworkException("INVALID PARENT ID");
      }
      _childPhysIds.addElement(childId);
      _relPhysIds.addElement(relId);
    }
  }
  
  /**
   * Parses only while the field is null; once it is set, the actualExpression argument is ignored.
   */
  String getParentPhysicalId(Context context,String actualExpression) throws FrameworkException{
    if(_parentPhysId == null){
      setParentChildContexts(context, actualExpression);
    }
    return _parentPhysId;
  }
  
  StringList getChildPhysicalIds(Context context,String actualExpression) throws FrameworkException{
    if(_childPhysIds == null){
      setParentChildContexts(context, actualExpression);
    }
    return _childPhysIds;
  }
  
  StringList getRelPhysicalIds(Context context,String actualExpression) throws FrameworkException{
    if(_relPhysIds == null){
      setParentChildContexts(context, actualExpression);
    }
    return _relPhysIds;
  }
  
  /**
   * If the expression has no "~", _configContextId stays null, so each call parses it again.
   */
  String getContextObjId(Context context,String actualExpression) throws FrameworkException{
    if(_configContextId == null){
      setParentChildContexts(context, actualExpression);
    }
    return _configContextId;
  }
  
  /**
   * Stores the expression and parses it at once, so the parent, child and relationship ids match
   * the stored text.
   */
  void setActualExpression(Context context, String actualExpression) throws FrameworkException {
    ConfigTrace.TraceIn("ConfigExpressionModeler","setActualExpression");
    assert actualExpression != null && !actualExpression.trim().isEmpty();
    this._actualExpression = actualExpression;
    //Reset the parent and child contexts from the actual expression
    this.setParentChildContexts(context, actualExpression);
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }

  /**
   * The parent, child and relationship keys are required by getString, and only contextId is
   * optional. Each id is treated as absent when empty or "null", as an object id needing a lookup
   * when it contains ".", and otherwise as a physical id stored as is.
   */
  void setSelectedValues(Context context,String selectedValuesJSON) throws FrameworkException, MatrixException {
    JsonReader jr = Json.createReader(new StringReader(selectedValuesJSON));
    JsonObject selectedValues =jr.readObject();
    jr.close();

    //Retrive the physical ids from the JSON object and store it in class level physical id variables
    String parentId = selectedValues.getString(UI_JSONKEY_PARENT_ID);
    String childId = selectedValues.getString(UI_JSONKEY_CHILD_ID);
    String relId = selectedValues.getString(UI_JSONKEY_REL_ID);
    String objId = "";
    if(selectedValues.containsKey(UI_JSONKEY_CONTEXT_ID)){
      objId = selectedValues.getString(UI_JSONKEY_CONTEXT_ID);
    }
    String plmCtxId = null;
    
    //Calculate the physical ids and the context id
    StringList phyIdsRequired=new StringList();
    // The "null" test is case-sensitive for the context and child ids but case-insensitive for the
    // parent and relationship ids.
    if(objId == null || "null".equals(objId) || "".equals(objId)){
      //No id given
    } else {
      if(objId.contains(".")){
        //The object id is calculated
        phyIdsRequired.add(objId);
      }else {
        //The object id is physical id
        this._configContextId = objId; //Already a physical id
      }
    }
    if(parentId == null || "null".equalsIgnoreCase(parentId) || "".equals(parentId)){
      //No id given
    } else {    
      if(parentId.contains(".")){
        //The object id is calculated
        phyIdsRequired.add(parentId);
      }else {
        //The object id is physical id
        this._parentPhysId = parentId; //Already a physical id
      }
    }
    if(childId == null || "null".equals(childId) || "".equals(childId)){
      //No id given
    } else {
      if(childId.contains(".")){
        //The object id is calculated
        phyIdsRequired.add(childId);
      }else {
        //The object id is physical id
        this._childPhysIds = new StringList();
        this._childPhysIds.addElement(childId); //Already a physical id
      }
    }

    //Calculate the physical ids for context id, parent id & child id if required
    if(!phyIdsRequired.isEmpty()){
      String phyIdsArr[] = Arrays.copyOf(phyIdsRequired.toArray(), phyIdsRequired.size(),String[].class);
      StringList objSelects = new StringList(2);
      objSelects.addElement(SELECT_PHYSID);
      objSelects.addElement("id");
      MapList indMapList = DomainObject.getInfo(context, phyIdsArr, objSelects);
      String tmpId;
      // Rows are matched to the inputs by their "id" value, and the first matching branch wins; if
      // the context and parent ids are equal, only the context is set.
      for(int i=0; i<phyIdsRequired.size(); i++){
        Map indMap = (Map)indMapList.get(i);
        tmpId = (String)indMap.get("id");
        if(tmpId.equals(objId)){
          this._configContextId = (String)indMap.get(SELECT_PHYSID);
        } else if(tmpId.equals(parentId)){
          this._parentPhysId = (String)indMap.get(SELECT_PHYSID);
        } else if(tmpId.equals(childId)){
          this._childPhysIds = new StringList();
        	this._childPhysIds.addElement((String)indMap.get(SELECT_PHYSID));
        }
      }
    }

    // plmCtxId is still null here, so the branch always looks up the child's physical id. The
    // selected object then becomes the parent, and the children and relationship id are cleared.
    if(relId == null || "null".equalsIgnoreCase(relId) || "".equals(relId)){
      if(plmCtxId == null){
        //Resolve the physical id of the selected object
        String tmpIdsArr[] = {childId};
        StringList objSelects = new StringList(1);
        objSelects.addElement(SELECT_PHYSID);
        MapList indMapList = DomainObject.getInfo(context, tmpIdsArr, objSelects);
        Map indMap = (Map)indMapList.get(0);
        plmCtxId = (String)indMap.get(SELECT_PHYSID);
      }
      //The selected object becomes the parent without children
      this._childPhysIds = null;
      this._relPhysId = null;
      this._parentPhysId = plmCtxId;
    } else {
      //If relationship id contains "." then parent & child might not be physical ids of respective objects.
      if(!relId.contains(".")){
        this._relPhysId = relId;
      }
      // When the parent, at least one child and a physical relationship id are all known, no
      // relationship query is needed.
      if(this._parentPhysId != null && !"null".equalsIgnoreCase(this._parentPhysId)
         && !this._parentPhysId.isEmpty()
         && this._childPhysIds != null && !this._childPhysIds.isEmpty()
         && !relId.contains(".")){
        //All physical ids are available so directly assign the _relPhysId
        this._relPhysId = relId;
      } else {
        
        //The two values are not phyical ids
        String tmpIdsArr[] = {relId};
        
        //Get Relationship physical ids and parent & child physical ids
        StringList relSelects = new StringList(4);
        relSelects.addElement("id[connection]");
        relSelects.addElement("name[connection]");
        relSelects.addElement(SELECT_PHYSID);
        relSelects.addElement(SELECT_FROM_PHYSID);
        relSelects.addElement(SELECT_TO_PHYSID);
        MapList relFullInfo = DomainRelationship.getInfo(context, tmpIdsArr, relSelects);

        String currParentId = null;
        String relName = "";
        String childPhysId = null;
        this._childPhysIds = new StringList(relFullInfo.size());
        for (int i = 0; i < relFullInfo.size(); i++) {
          Map  relMap = (Map)relFullInfo.get(i);
          this._relPhysId =  (String)relMap.get(SELECT_PHYSID);
          currParentId  = (String)relMap.get(SELECT_FROM_PHYSID);
          childPhysId = (String)relMap.get(SELECT_TO_PHYSID);

          //All relationships must share the same parent
          if(i == 0){
            // Because plmCtxId is null on this path, the first relationship always supplies the
            // parent.
            if(plmCtxId == null){
              this._parentPhysId = currParentId;
            } else if( !currParentId.equals(plmCtxId)){
              throw new FrameworkException("INVALID PARENT ID");
            } else {
              this._parentPhysId = currParentId;
            }
          } else if(!this._parentPhysId.equals(currParentId)){
            throw new FrameworkException("INVALID PARENT ID");
          }
          this._childPhysIds.addElement(childPhysId);
        }
      }
    }
  }

  /**
   * Same lazy behaviour as getContextObjId, but declared to throw Exception.
   */
  String getConfigContextId(Context context,String actualExpression) throws Exception{
    if(_configContextId == null){
      setParentChildContexts(context, actualExpression);
    }
    return _configContextId;
  }

  /**
   * Returns _relPhysIds without lazy parsing, so it is null until setParentChildContexts has run;
   * setSelectedValues fills only _relPhysId, not this list.
   */
  StringList getUsageList(Context context){
    return _relPhysIds;
  }
  
  /**
   * Set only by setActualExpression; when non-blank, getActualExpression returns it instead of
   * rebuilding.
   */
  private String _actualExpression = null;
  private String _parentPhysId = null;
  /**
   * Null means no children, so the display shows the parent without braces.
   */
  private StringList _childPhysIds = null;
  /**
   * Filled only by parsing an actual expression, one entry per relationship row, in the same order
   * as _childPhysIds.
   */
  private StringList _relPhysIds = null;
  /**
   * The single relationship physical id from setSelectedValues, used when building the actual
   * expression.
   */
  private String _relPhysId = null;
  /**
   * Select keys also used to read values from the returned row maps, so they must match the map
   * keys.
   */
  private static final String SELECT_PHYSID="physicalid";
  private static final String SELECT_FROM_PHYSID="from.physicalid";
  private static final String SELECT_TO_PHYSID="to.physicalid";
  public static final String UI_JSONKEY_PARENT_ID = "parentId";
  public static final String UI_JSONKEY_REL_ID = "relId";
  /**
   * The child id is read from the JSON key "objId", not "childId".
   */
  public static final String UI_JSONKEY_CHILD_ID = "objId";
  public static final String UI_JSONKEY_CONTEXT_ID = "contextId";
  public static final String INCLUDE_ALL_CHILDREN = "ALL";
  /**
   * Marks each relationship id inside the parentheses; it is also passed to String.split as a
   * regular expression.
   */
  public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
  public static final String KEYWORD_RELATIONAL_OPEN_BRACKET = "{";
  public static final String KEYWORD_RELATIONAL_CLOSE_BRACKET = "}";
}
