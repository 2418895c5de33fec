/*
 * Wraps one issue business object and the operations around its life: create it from a form,
 * connect it to related objects, close it, remove links and assignees, and change its type. The
 * public create reads the form, resolves the owner from the chosen category and classification,
 * then calls the private create, which makes the object and sets its attributes. After that it
 * attaches the reporting company, the responsible organization and the co-owners, all inside one
 * transaction. The static helpers are used on their own: attribute choice lists, id splitting,
 * working-day counts, macro substitution in mail text and translated lists for combo boxes. Most
 * methods that write data start a transaction, abort it on any exception and rethrow the cause
 * wrapped in a FrameworkException.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Issue extends DomainObject {
  //types
  public final static String SYMBOLIC_type_Issue                   =   "type_Issue";
  /**
   * Map key under which getAttributeChoices stores the default value of every requested attribute,
   * next to the per-attribute choice lists.
   */
  public final static String  DEFAULT_ATTRIBUTES  = "Select Default Attributes";

  //attributes
  public final static String  SYMBOLIC_attribute_Priority                        =   "attribute_Priority";
  /**
   * Symbolic names that create resolves through PropertyUtil.getSchemaProperty and uses as keys of
   * the attribute map it writes to the new issue.
   */
  public final static String  SYMBOLIC_attribute_EscalationRequired               =   "attribute_EscalationRequired";
  public final static String  SYMBOLIC_attribute_EstimatedStartDate              =   "attribute_EstimatedStartDate";
  public final static String  SYMBOLIC_attribute_EstimatedEndDate                =   "attribute_EstimatedEndDate";
  public final static String  SYMBOLIC_attribute_ResolutionRecommendation        =   "attribute_ResolutionRecommendation";
  public final static String  SYMBOLIC_attribute_StepsToReproduce                =   "attribute_StepsToReproduce";

  //relationships
  public final static String  SYMBOLIC_relationship_Issue                 =   "relationship_Issue";
  public final static String  SYMBOLIC_relationship_AssignedIssue         =   "relationship_AssignedIssue";
  public final static String  SYMBOLIC_relationship_ReportingOrganization =   "relationship_ReportingOrganization";

  public final static String  SYMBOLIC_type_IssueCategory                 =   "type_IssueCategory";
  public final static String  SYMBOLIC_type_IssueClassification           =   "type_IssueClassification";
  public final static String  SYMBOLIC_relationship_IssueCategoryClassification = "relationship_IssueCategoryClassification";

  /**
   * Attribute read from a classification when an issue is created; its value becomes the owner of
   * the new issue.
   */
  public final static String  SYMBOLIC_attribute_IssueCategory                  = "attribute_IssueCategory";
  public final static String  SYMBOLIC_attribute_IssueClassification            = "attribute_IssueClassification";
  public final static String  SYMBOLIC_attribute_IssueOwnedBy                   = "attribute_IssueOwnedBy";

  /**
   * Attributes written by the close JPO, read back by getCloseIssueInfo and substituted by the
   * "Action Taken" and "Resolution Statement" macros.
   */
  public final static String  SYMBOLIC_attribute_ActionTaken            = "attribute_ActionTaken";
  public final static String  SYMBOLIC_attribute_ResolutionStatement    = "attribute_ResolutionStatement";
  public final static String  SYMBOLIC_attribute_ActualStartDate        = "attribute_ActualStartDate";
  public final static String  SYMBOLIC_attribute_ActualEndDate          = "attribute_ActualEndDate";
  public final static String  SYMBOLIC_type_Person                      = "type_Person";
  public final static String  SYMBOLIC_relationship_ResolvedTo          = "relationship_ResolvedTo";
  public final static String  SYMBOLIC_type_Organization                = "type_Organization";
  public final static String  SYMBOLIC_attribute_FirstName              = "attribute_FirstName";
  public final static String  SYMBOLIC_attribute_LastName               = "attribute_LastName";
  public final static String  SYMBOLIC_relationship_Employee            = "relationship_Employee";
  public final static String  SYMBOLIC_relationship_Member              = "relationship_Member";
  public final static String  SYMBOLIC_attribute_ProjectRole            = "attribute_ProjectRole";
  public final static String  SYMBOLIC_attribute_AttributeEmailAddress  = "attribute_EmailAddress";
  public final static String  SYMBOLIC_attribute_OrganizationName       = "attribute_OrganizationName";
  public final static String  SYMBOLIC_attribute_Title                   = "attribute_Title";
  public final static String  SYMBOLIC_attribute_IsVersionObject        = "attribute_IsVersionObject";

  public final static String  SYMBOLIC_policy_Issue                     ="policy_Issue";
  public final static String  SYMBOLIC_role_IssueManager                = "role_IssueManager";

  /**
   * JPO program and method that close calls through JPO.invoke to do the actual closing.
   */
  public final static String  strJPOName         = "emxCommonIssueBase";
  public final static String  strJPOMethodName   = "closeIssue";

  public final static String SYMBOLIC_type_ProjectSpace                  = "type_ProjectSpace";
  public final static String SYMBOLIC_type_Document                     = "type_Document";
  public final static String SYMBOLIC_type_DOCUMENTS                    = "type_DOCUMENTS";
  /**
   * Map key that holds the untranslated values in the maps built by getI18nValues and
   * getI18NPolicyList; the key "name" holds the translated text.
   */
  public final static String VALUE                                      = "value";
  public final static String POLICY                                     = "Policy";
  /**
   * Resolved once, when the class is initialised, through the PropertyUtil.getSchemaProperty
   * overload that takes no context.
   */
  public static final String TYPE_DOCUMENTS     =PropertyUtil.getSchemaProperty("type_DOCUMENTS");
  public static final String TYPE_LIBRARIES = PropertyUtil.getSchemaProperty("type_Libraries");
  public static final String TYPE_CLASSIFICATION = PropertyUtil.getSchemaProperty("type_Classification");

  public final static String SYMBOLIC_role_Analyst                   = "role_Analyst";
  public final static String SYMBOLIC_role_Librarian                 = "role_Librarian";
  public final static String SYMBOLIC_attribute_WaitingOn         = "attribute_WaitingOn";
  public final static String SYMBOLIC_attribute_WaitOnDate         = "attribute_WaitOnDate";
  public final static String SYMBOLIC_attribute_ProblemType                = "attribute_ProblemType";
  public final static String SYMBOLIC_attribute_CoOwner                  = "attribute_CoOwner";
  public final static String SYMBOLIC_attribute_ResolutionDate           =  "attribute_ResolutionDate";
  public final static String SYMBOLIC_relationship_DesignResponsibility       = "relationship_DesignResponsibility";
  public final static String SYMBOLIC_relationship_Subclass      = "relationship_Subclass";

  //
  // Constructor
  //
  /** Used to instantiate an empty Issue object
   */
  public Issue() throws Exception {
    super();
  }

  public Issue(String id) throws Exception {
    // Binds the wrapper to an existing object id; this constructor and the next two only pass
    // their argument to DomainObject.
    super(id);
  }

  public Issue(BusinessObject object) throws Exception {
    super(object);
  }

  /**
   * Constructor used to instantiate the Issue Object.
   * @param id the decorated object id of the Issue
   * @throws Exception if operation fails
   */
  public Issue(DecoratedOid id) throws Exception {
    // Only the plain object id is taken from the decorated id; nothing else in it is kept.
    super(id.getOID());
  }

  /**
   * Used to create a new Issue object using the given context and form bean.
   * @param context the eMatrix Context object
   * @param formBean a FormBean object containing form field information
   * @return String new Issue Id
   * @throws FrameworkException if operation fails
   */
  public String create(Context context,FormBean formBean)
    throws FrameworkException {
    try {
      // Everything below, including the private create, the connections and the co-owner update,
      // shares this transaction, so a failure at any step rolls back the whole issue.
      ContextUtil.startTransaction(context,true);
      String sParentOID                   = (String) formBean.getElementValue("objectId");
      String strIssueDescription          = (String) formBean.getElementValue("txtIssueDescription");
      String strActualAffectedItem        = (String) formBean.getElementValue("txtActualAffectedItem");
      String sActualType                  = (String) formBean.getElementValue("txtIssueActualType");
      String strCompanyId                 = (String) formBean.getElementValue("txtCompanyId");
      String strIssuePolicy               = (String) formBean.getElementValue("txtIssuePolicy");
      String strIssueVault                = (String) formBean.getElementValue("txtIssueVault");
      String strIssuePriority             = (String) formBean.getElementValue("txtIssuePriority");
      String strIssueResolutionRecommendation = (String) formBean.getElementValue("txtIssueResolutionRecommendation");
      String strIssueEscalationRequired   = (String) formBean.getElementValue("radEscalationRequired");
      String strIssueCategoryClassification = (String) formBean.getElementValue("txtIssueCategoryClassification");
      String strIssueStepsToReproduce     = (String) formBean.getElementValue("txtIssueStepsToReproduce");
      String strIssueEstimatedStartDate   =  (String) formBean.getElementValue("txtIssueEstimatedStartDate");
      String strIssueEstimatedEndDate     =  (String) formBean.getElementValue("txtIssueEstimatedEndDate");
      String coOwners                     =  (String)  formBean.getElementValue("txtCoOwner");
      // Co-owners arrive from the form as one string separated by "|", for example "a|b" gives the
      // list [a, b].
      StringList coOwnerList              = FrameworkUtil.split(coOwners, "|");
      String strIssueProblemType       =  (String) formBean.getElementValue("txtIssueProblemType");

      // The parent object is connected through the Issue relationship with the from-direction flag
      // set to true.
      boolean bFromRel                    = true;
      String strRelName                   = PropertyUtil.getSchemaProperty(context,SYMBOLIC_relationship_Issue);

      String ownerId ="";
      String sDocumentId = null;
      // The literal "true" (case ignored) makes the private create connect the issue to sParentOID
      // through the Resolved To relationship.
      String resolvedTo = (String) formBean.getElementValue("txtResolvedTo");     
      BusinessObject boIssueCategory = null;
      BusinessObject boIssueClassification = null;
      String strIssueCategory             = "";
      String strIssueClassification       = "";

      try {
        // The form sends "Category/Classification" and is split at the first slash:
        // "Hardware/Wiring" gives "Hardware" and "Wiring", while "A/B/C" gives "A" and "B/C". With
        // no slash, indexOf returns -1, substring(0,-1) throws, and both parts fall back to empty.
        // A null field throws NullPointerException instead, which the outer catch turns into an
        // abort.
        int i = strIssueCategoryClassification.indexOf('/');
        strIssueCategory = strIssueCategoryClassification.substring(0,i);
        strIssueClassification = strIssueCategoryClassification.substring(i+1, strIssueCategoryClassification.length());
      } catch (StringIndexOutOfBoundsException e) {
        // An empty category later skips the owner lookup, so the issue keeps the default owner.
        strIssueCategory = "";
        strIssueClassification = "";
      }

      String strTimeZone                  = (String) formBean.getElementValue("TimeZone");
      Locale locale = context.getLocale();
      // The TimeZone field must be numeric; a null or non-numeric value throws here and aborts the
      // creation.
      double clientTZOffset = (new Double(strTimeZone)).doubleValue();

      // Dates are converted only when they hold real text; a missing value, the literal "null" or
      // an empty string is stored as it stands.
      if (strIssueEstimatedStartDate != null && !strIssueEstimatedStartDate.equals("null") && strIssueEstimatedStartDate.length() > 0){
        strIssueEstimatedStartDate = eMatrixDateFormat.getFormattedInputDate(context, strIssueEstimatedStartDate.trim(), clientTZOffset, locale);
      }
      if (strIssueEstimatedEndDate != null && !strIssueEstimatedEndDate.equals("null") && strIssueEstimatedEndDate.length() > 0){
        strIssueEstimatedEndDate = eMatrixDateFormat.getFormattedInputDate(context, strIssueEstimatedEndDate.trim(), clientTZOffset, locale);
      }

      // Create and set AttributeList for Issue
      Map attributes = new HashMap();
      // Every value goes into the map even when it is null or empty; the private create writes the
      // whole map in one setAttributeValues call.
      attributes.put(PropertyUtil.getSchemaProperty(context,
                                                    SYMBOLIC_attribute_ResolutionRecommendation),
                     strIssueResolutionRecommendation);
      attributes.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_EstimatedStartDate),
                     strIssueEstimatedStartDate);
      attributes.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_EstimatedEndDate),
                     strIssueEstimatedEndDate);
      attributes.put(PropertyUtil.getSchemaProperty(context,
                                                    SYMBOLIC_attribute_StepsToReproduce),
                     strIssueStepsToReproduce);
      attributes.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_Priority),
                     strIssuePriority);
      attributes.put(PropertyUtil.getSchemaProperty(context,
                                                    SYMBOLIC_attribute_EscalationRequired),
                     strIssueEscalationRequired);
      attributes.put(PropertyUtil.getSchemaProperty(context,
                                                    SYMBOLIC_attribute_IssueCategory),
                     strIssueCategory);
      attributes.put(PropertyUtil.getSchemaProperty(context,
                                                    SYMBOLIC_attribute_IssueClassification),
                     strIssueClassification);
      attributes.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ProblemType),
                     strIssueProblemType);

      MapList response = new MapList();


      // The owner is looked up only when a category was chosen; otherwise ownerId stays empty and
      // the private create leaves the owner unchanged.
      if (!("").equals(strIssueCategory)) {
        // Both objects are addressed by type, name, revision "-" and an empty vault, so the names
        // parsed from the form must match existing objects exactly.
        boIssueCategory = new BusinessObject(PropertyUtil.getSchemaProperty(context,
                                                                            "type_IssueCategory"),
                                             strIssueCategory, "-", "");

        boIssueClassification = new BusinessObject(PropertyUtil.getSchemaProperty(context,
                                                                                  "type_IssueClassification"),
                                                   strIssueClassification, "-", "");
        // getObjectId fails when no such category or classification exists, and that failure
        // aborts the whole creation.
        String categoryId     = boIssueCategory.getObjectId(context);
        String classificationId = boIssueClassification.getObjectId(context);
        StringList busSelects = new StringList();

        busSelects.add("attribute[" +
                       PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_IssueOwnedBy) +
                       "].value");
        String strRel = PropertyUtil.getSchemaProperty(context,"relationship_IssueCategoryClassification");
        // The where clause keeps only the classification the user picked among those linked to the
        // category.
        String strObjectWhere="id=="+classificationId;
        DomainObject domObject = DomainObject.newInstance(context, categoryId);
        
        // Expands one level in both directions over the category-classification relationship and
        // selects the owned-by attribute of each matching classification.
        response = domObject.getRelatedObjects(context,
                                               // relationship pattern
                                               strRel,
                                               // object pattern
                                               PropertyUtil.getSchemaProperty(context,
                                                                              "type_IssueClassification"),
                                               true,                    // to direction
                                               true,                   // from direction
                                               1,                       // recursion level
                                               null,
                                               busSelects, strObjectWhere, null, null, null, null);

        String busSelect = "attribute[" +
          PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_IssueOwnedBy) +
          "].value";
        // The owner is the owned-by value of the first returned row; the where clause on the id
        // normally leaves exactly one.
        ownerId = (String)((Hashtable)response.get(0)).get(busSelect);
      }

      // Name and revision are passed as empty strings, so the private create always takes its
      // autonaming path. The affected item becomes the object linked through the Issue
      // relationship, while sParentOID is the target of Resolved To.
      sDocumentId = create(context, sActualType, "", "",
                           strIssueDescription,  strIssuePolicy, strIssueVault,
                           attributes, ownerId,
                           strActualAffectedItem, strRelName, bFromRel, sParentOID, resolvedTo);

      setId(sDocumentId);

    RelationshipType rtype = new RelationshipType();
    // The company is connected only when a real id was sent; empty or "null" leaves the issue
    // without a reporting organization.
    if(strCompanyId!=null && !"".equalsIgnoreCase(strCompanyId)&& !"null".equalsIgnoreCase(strCompanyId)){
        rtype = new RelationshipType(PropertyUtil.getSchemaProperty(context,SYMBOLIC_relationship_ReportingOrganization));
        connect(context,rtype, false,newInstance(context, strCompanyId));
    }
    
  
      //connectIssueToDesignResponsibleOrganization
      if(strActualAffectedItem!=null && !"".equalsIgnoreCase(strActualAffectedItem)&& !"null".equalsIgnoreCase(strActualAffectedItem)){
        // The responsible organization is looked up from the affected item and then connected to
        // this issue.
        connectResponsibleOrganization(context,strActualAffectedItem);
      }
      // The cast needs DomainObject.newInstance to return an Issue for the new object's type; any
      // other class throws here and the transaction is aborted.
      Issue issue = (Issue)DomainObject.newInstance(context, sDocumentId);
      MultipleOwner mo = new MultipleOwner(issue);
       mo.setCoOwners(context, coOwnerList);
      // Committed only after the co-owners are set, so callers never see an issue with only some
      // of its connections.
      ContextUtil.commitTransaction(context);

      return sDocumentId;
    }
    catch (Exception ex) {
      // Every failure above, including the parse and lookup errors, ends here. The transaction is
      // rolled back and the cause is rethrown wrapped.
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
  }

  /**
   * This methods does a post-process for Issue object creation
   * & sends a notification mail to the assignee.
   * @param context
   * @param strAssignee the recipient of the mail
   * @param strObjectId the Issue object id
   * @param TBD not used
   * @throws FrameworkException if the operation fails
   */

  private void createPostProcess(Context context, String strAssignee, String strObjectId,String TBD)
    throws FrameworkException {
    try {
      // Sends one mail to the assignee about the given issue, with empty cc and bcc lists and the
      // issue id attached as the related object.
      MailUtil mailUtil = new MailUtil();
      StringList toList = new StringList(strAssignee);
      StringList ccList = new StringList();
      StringList bccList = new StringList();
      StringList objectIdList = new StringList(strObjectId);
      // Subject and body are read from the components string resource in the session language;
      // they may still hold macros such as <Name>.
      String strSubject = UINavigatorUtil.getI18nString("emxComponents.Message.Assignment.Subject",
                                                        "emxComponentsStringResource",
                                                        context.getSession().getLanguage());
      String strMessage = UINavigatorUtil.getI18nString("emxComponents.Message.Assignment.Body",
                                                        "emxComponentsStringResource",
                                                        context.getSession().getLanguage());
      // The macros are replaced from the issue's current data, so both texts reflect the issue at
      // the moment the mail is sent.
      String subject     = replaceMacroWithValues(context,strObjectId, strSubject );
      String dataMessage = replaceMacroWithValues(context,strObjectId, strMessage );

      // Any failure, including a failed macro lookup, is rethrown as a FrameworkException; no
      // transaction is opened here.
      mailUtil.sendMessage(context, toList, ccList, bccList, subject, dataMessage, objectIdList);
    }
    catch (Exception ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * This methods returns the Company Id & Name of a particular user.
   * @param context the eMatrix Context object
   * @return StringList with CompanyId(first position) & CompanyName(second position)
   * @throws FrameworkException if the operation fails
   */
  public static StringList getUserCompanyIdName(Context context)
    throws FrameworkException {
    // The context user name is used to find the person object, and the company id comes from that
    // person.
    String strPersonId   = context.getUser();
    Person pObject = Person.getPerson(context, strPersonId);
    String strCompanyId  = pObject.getCompanyId(context);
    DomainObject cObject = newInstance(context, strCompanyId);
    // Only the name is read from the company object; the id is already known from the person.
    String strCompanyName = cObject.getInfo(context, cObject.SELECT_NAME);
    // The fixed order [company id, company name] is what callers index by position.
    StringList userCompany = new StringList(2);
    userCompany.add(strCompanyId);
    userCompany.add(strCompanyName);
    return userCompany;
  }

  /**
   * This method gets the list of Attributes and their range values.
   *
   * Input:
   * context
   * String[ ] attributeNames   list of attributes
   *
   * @return : Map of <attribute name, MapList of choice maps>, plus the default
   *   values of all attributes under DEFAULT_ATTRIBUTES
   *   eg: attribute = Project Role
   *        project Role.valueList.add(Manger)
   *                             .add(Project Lead)
   *                             .add(Member)
   */
  public static Map getAttributeChoices(Context context, String[] attributeNames)
    throws Exception {
    // The result maps each attribute name to its choices and, under DEFAULT_ATTRIBUTES, to a
    // one-element list holding a map of default values. For example ["Priority"] gives {Priority:
    // [{name: Low}, {name: High}], DEFAULT_ATTRIBUTES: [{Priority: Low}]}.
    Map mapAttributeChoices = new HashMap();
    MapList mapList = new MapList();
    MapList mapDfltValueList = new MapList();
    AttributeType typeAttr = new AttributeType();
      StringList choices = new StringList();
      int len = 0;
      Map valueMap = null;
      Map nameMap = null;
      // One map holds the defaults of all attributes; it is filled in the loop and added only
      // once, after it.
      Map attrDfltMap = new HashMap(attributeNames.length);
      for (int i = 0; i < attributeNames.length; i++)
      {
          // Each name must be an existing attribute; open fails for an unknown name and the
          // exception reaches the caller.
          typeAttr = new AttributeType(attributeNames[i]);
          typeAttr.open(context);
          mapList = new MapList();
        
          // Choices keep the order in which the attribute type returns them. An attribute with no
          // range gives an empty list, not a missing key.
          choices = typeAttr.getChoices();
          String dfltAttrValue = typeAttr.getDefaultValue();
          attrDfltMap.put(attributeNames[i],dfltAttrValue);
          len = choices.size();
          for (int j = 0; j < len; j++)
          {
              String value = (String) choices.elementAt(j);
              nameMap = new HashMap();
              nameMap.put("name", value);
              mapList.add(nameMap);
          }
          // A duplicated name in attributeNames simply overwrites its earlier entry with the same
          // data.
          mapAttributeChoices.put(attributeNames[i], mapList);
      }
      // Put last, so this entry overwrites any attribute whose name equals DEFAULT_ATTRIBUTES. An
      // empty input array still yields this key with one empty map.
      mapDfltValueList.add(attrDfltMap);
      mapAttributeChoices.put(DEFAULT_ATTRIBUTES, mapDfltValueList);
    return mapAttributeChoices;
  }

  /**
   * @param objectIdsRelIds is a String of object ids and rel ids seperated by a "|"
   * @return a Map with an object id String[] and a rel id String[]
   */
  public static Map getObjectIdsRelIds(String[] objectIdsRelIds)
  {
    // Both arrays are parallel to the input: index i of "ObjId" and "RelId" come from the same
    // element.
    Map idMap = new HashMap(2);
    String[] objectIds = new String[objectIdsRelIds.length];
    String[] relIds = new String[objectIdsRelIds.length];
    String[] objectOrRelId = null;
    for (int i = 0; i < objectIds.length; i++)
    {
      StringBuffer strBuff = new StringBuffer(objectIdsRelIds[i]);
      int length = strBuff.length();
      // Each element is read as "relId|objectId"; "123|456" gives rel id "123" and object id
      // "456", and "456" alone gives rel id "" and object id "456".
      int index = objectIdsRelIds[i].indexOf("|");
      if (index == -1) {
        relIds[i] = "";
        objectIds[i] = objectIdsRelIds[i];
      } else {
        // Only the first "|" splits, so "1|2|3" gives rel id "1" and object id "2|3".
        relIds[i] = objectIdsRelIds[i].substring(0, index);
        objectIds[i] = objectIdsRelIds[i].substring(index + 1, length);
      }
    }
        idMap.put("ObjId",objectIds);
       idMap.put("RelId",relIds);
    return idMap;
  }

  public static String[] getObjectIds(String[] objectIdsRelIds){
  // Convenience wrapper that drops the rel ids and keeps the object ids, in input order.
  Map idMap = getObjectIdsRelIds(objectIdsRelIds);
  return (String[])idMap.get("ObjId");
  }

  /**
   * This method creates the Issue with the specified
   * initial values <attributes>.
   * @param context The ematrix context of the request.
   * @param type Type of the business object
   * @param name Name of the business object, autonamed when empty
   * @param revision Revision of the business object
   * @param description Description of the business object
   * @param policy Policy to be associated with the business object
   * @param vault Vault in which the object exists
   * @param attributes Attribute values to be associated
   *                                    with the created business object
   *                    key: Attribute name,  data type: String
   * @param owner Owner of the business object
   * @param objectId Id of the object the Issue is connected to
   * @param relationshipName Relationship used to connect to objectId
   * @param fromDirection Direction of that relationship
   * @param parentOID Id of the object the Issue is resolved to
   * @param resolvedTo "true" to connect the Issue to parentOID
   * @return the id of the new Issue
   * @throws FrameworkException if the operation fails
   */
  private String create (Context context,
                         String type,
                         String name,
                         String revision,
                         String description,
                         String policy,
                         String vault,
                         Map attributes,
                         String owner,
                         String objectId,
                         String relationshipName,
                         boolean fromDirection,
                         String parentOID,String resolvedTo) throws FrameworkException {
    String objectIdLocal = null;
    int len      = 0;
    try{
     // A blank or "null" policy is replaced by the default policy of the type, so a policy is
     // always set before autonaming.
     if(policy==null || "".equalsIgnoreCase(policy)||"null".equalsIgnoreCase(policy)){
        policy = getDefaultPolicy(context, type);
     }
      // A blank vault falls back to the vault of the context.
      if(vault==null || "".equalsIgnoreCase(vault) || "null".equalsIgnoreCase(vault)) {
		vault = context.getVault().toString();
	  }
      // With a related object id the new issue is created and then connected to it; without one it
      // is only created.
      if(objectId!=null && !"".equalsIgnoreCase(objectId)&& !"null".equalsIgnoreCase(objectId)){
          DomainObject object = newInstance(context, objectId);
          if(name==null || "".equalsIgnoreCase(name)||"null".equalsIgnoreCase(name)) {
              // autoName is given the symbolic aliases of type and policy, not their schema names,
              // and returns the id of the new object.
              objectIdLocal = FrameworkUtil.autoName(context,
                         FrameworkUtil.getAliasForAdmin(context,
                                                        "type",
                                                        type,
                                                        true),
                                            "",
                                            FrameworkUtil.getAliasForAdmin(context,"policy",policy,true),
                                            vault,
                                            "",
                                            false,
                                            false);
		   setId(objectIdLocal);
           // The Issue relationship is added right after creation; fromDirection decides which end
           // the new issue takes.
           connect(context,
                       new RelationshipType(relationshipName), fromDirection, object);
         }
      }else{
           // Only a blank name leads to creation; a given name skips autoName, and objectIdLocal
           // stays null.
           if(name==null || "".equalsIgnoreCase(name)||"null".equalsIgnoreCase(name)) {
               objectIdLocal = FrameworkUtil.autoName(context,
                                                FrameworkUtil.getAliasForAdmin(context,
                                                              "type",
                                                              type,
                                                              true),
                                                  "",
                                                  FrameworkUtil.getAliasForAdmin(context,
                                                                      "policy",
                                                                      policy,
              true),
           vault,
                        "",
                        false,
            false);
			setId(objectIdLocal);
        }
      }

      // Resolved To is added only when resolvedTo reads "true", ignoring case; any other value
      // leaves the issue unresolved.
      if((resolvedTo!=null && !"".equalsIgnoreCase(resolvedTo)&& !"null".equalsIgnoreCase(resolvedTo)) && resolvedTo.equalsIgnoreCase("true")){
        DomainObject object = null;
          // A blank parentOID leaves object null, and that null is what the connect call receives.
          if(parentOID!=null && !"".equalsIgnoreCase(parentOID)&& !"null".equalsIgnoreCase(parentOID)){
          	object = newInstance(context, parentOID);
	      }

		// The relationship name is resolved from its symbolic name at every call.
		String strResolvedTo = PropertyUtil.getSchemaProperty(context,SYMBOLIC_relationship_ResolvedTo);
		RelationshipType rtype = new RelationshipType(strResolvedTo);
        connect(context, rtype,false,object);
      }
      // ensure the attributes do not contain the coOwner, otherwise an error will occur
      // in setAttributeValues: trying to set a non existent attribute
      if (attributes!=null && !attributes.isEmpty()) {
        // The key is the resolved schema name of the co-owner attribute, matching how callers
        // build the map.
        String sCoOwner = (String)attributes.get(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_CoOwner));
        // a co-owner passed among the attributes is set through MultipleOwner
        if(sCoOwner!=null && !"".equalsIgnoreCase(sCoOwner) && !"null".equalsIgnoreCase(sCoOwner)) {
          StringList strListCoOwner = FrameworkUtil.split(sCoOwner, ",");
          MultipleOwner mo = new MultipleOwner(this);
          mo.setCoOwners(context, strListCoOwner);
        }
        // Removing the key works on the caller's map as well; the public create's map never holds
        // it, so there this is a no-op.
        attributes.remove(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_CoOwner));
        setAttributeValues(context, attributes);
      }
      // Description and owner are set only when they hold real text; the empty string and the
      // literal "null" leave the defaults in place.
      if(description!=null && !"".equals(description) && !"null".equals(description)) {
		setDescription(context, description);
	  }
      // With the public create this is the owned-by value of the chosen classification.
      if(owner!=null && !"".equals(owner) && !"null".equals(owner)) {
        setOwner(context,owner);
      }
    }
    catch (Exception e) {
      throw new FrameworkException(e);
    }
    // Null whenever no object was created by autoName in this call.
    return objectIdLocal;
  }

  /**
   * This method gets the list of all Issue Categories in an emxTable
   * format.
   *
   * @param context
   * @return : MapList of Maps containing the selected values of the Categories
   *  If there are no Categories, an empty MapList is returned
   */
  public MapList getIssueCategories(Context context, StringList slObjectSelectList)
    throws FrameworkException  {
    MapList issueCategories = null;
    // The type is resolved from its symbolic name, and the caller's select list decides which
    // columns each row holds.
    String sCategoryType = PropertyUtil.getSchemaProperty(context,"type_IssueCategory");
    // No where clause is passed, so every object of the category type matching the name and vault
    // patterns is returned.
    issueCategories = findObjects(context, sCategoryType, null, null, null, "*",
                                  (String)null , false, slObjectSelectList);
    return issueCategories;
  }

  /**
   * This method gets the list of Classifications related to an Issue Category in an
   *  emxTable format.
   *
   * @param context
   * @return : MapList of Maps containing id and name of the Classifications
   *  If there are no classificatis for a related category, an empty MapList is returned
   */
  public MapList getClassifications(Context context, String sObjectId, StringList slObjectSelectList)
    throws FrameworkException {
      MapList classifications = null;
      String sRelPattern = "";
      // Each returned row holds the id and name of one classification.
      StringList slRelSelectList = new StringList("id");
      slRelSelectList.add("name");
      DomainObject doCategory = DomainObject.newInstance(context, sObjectId);
      // Walks one level from the category over the category-classification relationship, limited
      // to classification objects, with no where clauses.
      classifications = doCategory.getRelatedObjects(context, PropertyUtil.getSchemaProperty(context,"relationship_IssueCategoryClassification"),
        PropertyUtil.getSchemaProperty(context, "type_IssueClassification"),
       slRelSelectList, null, false,
        true, (short)1, "", "");
    return classifications;
  }

  /**
   * This method updates the status of an existing Issue and sets
   * Action Taken and Resolution Statement attributes to the Issue through
   * the close JPO.
   * @param context
   * @param formBean
   * @return the message returned by the JPO
   * @throws FrameworkException if the operation fails
   */
  public String close(Context context, FormBean formBean) throws FrameworkException {
    try {
      // The values are passed to the JPO unchanged; the JPO itself does the closing and writes the
      // attributes.
      String strIssueActionTaken      = (String) formBean.getElementValue("txtIssueActionTaken");
      String strIssueResolutionStatement   = (String) formBean.getElementValue("txtIssueResolutionStatement");
      String strIssueResolutionDate   = (String) formBean.getElementValue("txtIssueResolutionDate");

      String sParentOID               = (String)formBean.getElementValue("objectId");
      // The JPO reads its input by these exact keys, so renaming a key here breaks the close.
      Map mpParamMap = new HashMap();
      mpParamMap.put("IssueActionTaken", strIssueActionTaken);
      mpParamMap.put("IssueResolutionStatement", strIssueResolutionStatement);

      String strTimeZone                  = (String) formBean.getElementValue("TimeZone");
      Locale locale = context.getLocale();
      // The TimeZone field must parse as a number, or the close fails before the JPO runs.
      double clientTZOffset = (new Double(strTimeZone)).doubleValue();

      // An empty date string is still passed to the formatter; only null and the literal "null"
      // skip it.
      if (strIssueResolutionDate != null && !strIssueResolutionDate.equals("null") ){
        strIssueResolutionDate = eMatrixDateFormat.getFormattedInputDate(context, strIssueResolutionDate.trim(), clientTZOffset, locale);
      }

      mpParamMap.put("IssueResolutionDate", strIssueResolutionDate);
      mpParamMap.put("objectId",sParentOID);
      // The argument map is packed with JPO.packArgs and the JPO's String result is returned as
      // the close message.
      String strIssueClosemessage = (String) JPO.invoke(context, strJPOName, null, strJPOMethodName, JPO.packArgs(mpParamMap), String.class);
      return strIssueClosemessage;
    }
    catch (Exception ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * This method gets the parameters needed for the close
   *
   * @param context
   * @return Map with name and attributes of close Issue
   * @throws FrameworkException if the operation fails
   */
  public static Map getCloseIssueInfo(Context context, String strJPOObjectId) throws FrameworkException {
    // The returned map is keyed by the plain attribute names, not by the select expressions used
    // to read them.
    Map mpCloseIssueInfo = new HashMap();
    // Get the Issue object
    DomainObject doIssueObject = DomainObject.newInstance(context,strJPOObjectId);

    // Name plus three attributes are read in a single getInfo call.
    StringList slAttrList = new StringList();
    slAttrList.add(DomainConstants.SELECT_NAME);
    slAttrList.add("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ActionTaken) + "]");
    slAttrList.add("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionStatement) + "]");
    slAttrList.add("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionDate) + "]");

    // An empty result returns the empty map, so callers must handle missing keys.
    Map mpIssueInfo = doIssueObject.getInfo(context, slAttrList);
    if (mpIssueInfo==null || mpIssueInfo.size()==0)
      return mpCloseIssueInfo;

    // copy selected data into return map
    mpCloseIssueInfo.put(DomainConstants.SELECT_NAME,                             (String)mpIssueInfo.get(DomainConstants.SELECT_NAME));
    // Each value is copied from its "attribute[...]" select key to the bare schema name of the
    // attribute.
    mpCloseIssueInfo.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ActionTaken),             (String)mpIssueInfo.get("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ActionTaken) + "]"));
    mpCloseIssueInfo.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionStatement), (String)mpIssueInfo.get("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionStatement) + "]"));
    mpCloseIssueInfo.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionDate),      (String)mpIssueInfo.get("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionDate) + "]"));
  return mpCloseIssueInfo;
  }

  /**
   * This method removes a specified Issue Assignee from
   * an Issue.
   *
   * @param context The ematrix context of the request.
   * @param String[] issueRelId The Issue relationship id to remove
   * @param String[] personId The Assignee object id to remove
   * @throws FrameworkException if the operation fails
   */
  public boolean removeAssignee(Context context,
                                String[] issueRelId,
                                String[] personId)
    throws FrameworkException {
    try {
      // The whole removal runs in one transaction, so a rejected person leaves every relationship
      // in place.
      ContextUtil.startTransaction(context,true);

      // personId    ==> Assignee object id to be removed
      // personIdNew ==> current user, who may not remove himself
      String personIdNew = PersonUtil.getPersonObjectID(context);
      // The check looks at every selected person before any relationship is touched; one match
      // with the current user stops the whole removal.
      for  (int i=0; i<personId.length; i++){
        String selectedPersonId = (String)personId[i];
        String SUITE_KEY  ="emxComponentsStringResource";
        String strContact = UINavigatorUtil.getI18nString("emxComponents.Message.strAssigneeRemove",SUITE_KEY,context.getSession().getLanguage());
        // The exception carries the localized message, but the catch below wraps it once more in a
        // new FrameworkException after aborting.
        if (personIdNew.equals(selectedPersonId)){
          throw new FrameworkException(strContact);
        }
      }
      // remove the relationship
      boolean bResult = removeObjects(context,issueRelId);
      // removeObjects opens and commits its own transaction inside this one before this commit
      // runs.
      ContextUtil.commitTransaction(context);
      return bResult;
    }
    catch (Exception ex) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
  }

  /**
  * This method removes a specified object from Reported Against. If the
  * object pointed to by the relationship is of type issue, then the relationship
  * is removed as User Agent
  *
  * @param context The ematrix context of the request.
  * @param String[] relId The Issue relationship id to remove
  * @throws FrameworkException if the operation fails
  */
 public boolean removeReportedAgainstObjects(Context context, String[] relId)
     throws FrameworkException {

     // Each relationship id is classed by the type at its to-end: an exact match with the issue
     // type goes to one list, everything else to the other. A subtype of the issue type does not
     // match.
     String attrTypeIssue = PropertyUtil.getSchemaProperty(context,SYMBOLIC_type_Issue);
     // Both select keys also serve as map keys when each row is read back.
     String strId_Connection = "id[connection]";
     String strType_Connection = "to.type[connection]";
     StringList slRelationshipSelect = new StringList();
         slRelationshipSelect.add(strId_Connection);
     slRelationshipSelect.add(strType_Connection);
     // The relationship info is read before the transaction opens, for all ids in one call.
     MapList relationshipMap = DomainRelationship.getInfo(context, relId, slRelationshipSelect);

     Iterator itr = relationshipMap.iterator();
     StringList itrRelIds = new StringList();
     StringList itrAgentRelIds = new StringList();
     while(itr.hasNext())
      {
           Map tempMap = (Map) itr.next();
           // The to-end type must be present; a missing value gives a NullPointerException before
           // any disconnect happens.
           if ((((String)tempMap.get(strType_Connection)).equals(attrTypeIssue)))
              {
                  //Relationships that point to an issue are removed as User Agent
                  itrRelIds.add((String)tempMap.get(strId_Connection));
              }
              else
              {
                  //Make a list of all other relationships
                  itrAgentRelIds.add((String)tempMap.get(strId_Connection));
              }

            }

    try {
         // Links to objects that are not issues are removed first, as the current user.
         ContextUtil.startTransaction(context, true);
         Iterator itrAgent = itrAgentRelIds.iterator();
         while(itrAgent.hasNext())
         {
              String sNextId = (String) itrAgent.next();
              DomainRelationship.disconnect(context, sNextId);
         }

       try{
         // Links to issues are removed while the user agent person is pushed on the context, in
         // the vault of the context.
         ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"),  null,  context.getVault().getName());
          Iterator itrIssue = itrRelIds.iterator();
          while(itrIssue.hasNext())
          {
               String sNextId = (String) itrIssue.next();
               DomainRelationship.disconnect(context, sNextId);
          }
       }
       finally{
           // Popping in finally restores the original user even when a disconnect fails, before
           // the outer catch aborts the transaction.
           ContextUtil.popContext(context);
       }

         ContextUtil.commitTransaction(context);
         return true;
     }
     catch (Exception ex) {
         ContextUtil.abortTransaction(context);
         throw new FrameworkException(ex);
     }

   }


  /**
   * This method removes a specified set of objects from an
   * object.
   *
   * @param context The ematrix context of the request.
   * @param objectId  Relationship ids to disconnect
   * @throws FrameworkException if the operation fails
   */
  public boolean removeObjects(Context context, String[] objectId) throws FrameworkException {
    try {
      ContextUtil.startTransaction(context,true);
      boolean bResult = false;
      // The ids are relationship ids, and all of them are disconnected in one call; any failure
      // aborts and nothing is removed.
      DomainRelationship.disconnect(context, objectId);
      ContextUtil.commitTransaction(context);
      bResult = true;
      return bResult;
    }
    catch (Exception ex) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
  }

  /**
   * This method deletes a specified set of objects.
   *
   * @param context The ematrix context of the request.
   * @param objectId  Object ids to delete
   * @param receivedIssue not used
   * @throws FrameworkException if the operation fails
   */
  public boolean deleteObjects(Context context, String[] objectId, boolean receivedIssue) throws FrameworkException {
    try {
      ContextUtil.startTransaction(context,true);
      boolean bResult = false;
 	  // Delegates to the two-argument deleteObjects overload; the boolean parameter has no effect
 	  // on what is deleted.
 	  deleteObjects(context,objectId);
      ContextUtil.commitTransaction(context);
      bResult = true;
      return bResult;
    }
    catch (Exception ex){
      ContextUtil.abortTransaction(context);
      // The stack trace goes to standard output before the exception is wrapped and rethrown.
      ex.printStackTrace(System.out);
      throw new FrameworkException(ex);
    }
  }

  /**
   * This method gets the type of the Issue
   *
   * @param context
   * @param sDomObjectId
   * @throws FrameworkException if the operation fails
   */
  public static String getType(Context context,String sDomObjectId) throws FrameworkException {
      String strIssueType = "";
      // Reads the type of any object id, not only of issues.
      strIssueType = (String)newInstance(context,sDomObjectId).getInfo(context,"type");
      return strIssueType;
  }
  /**
   * This method gets the policy of the Issue
   *
   * @param context
   * @param sPattern the Issue object id
   * @throws FrameworkException if the operation fails
   */
  public static String getPolicy(Context context, String sPattern) throws FrameworkException {
      String strIssuePolicy = "";
      // The parameter is an object id; its current policy name is returned.
      strIssuePolicy =    (String)newInstance(context,sPattern).getInfo(context,"policy");
      return strIssuePolicy;
  }

  /**
  * Used to change the type of the Issue
  * @param context Context object for Matrix connection
  * @param formBean a FormBean object containing form field information
  * @throws matrix.util.MatrixException if operation fails
  */

  public boolean changeType(Context context, FormBean formBean) throws MatrixException {
    String strIssueActualType     = (String) formBean.getElementValue("txtIssueActualType");
    String sPolicyName            = (String) formBean.getElementValue("txtIssuePolicy");
    String objectId = (String)formBean.getElementValue("objectId");
    // This wrapper is repointed to the form's object id, so it refers to that object after the
    // call.
    setId(objectId);
    StringList busSelects = new StringList();
    busSelects.add("type");
    busSelects.add("name");
    busSelects.add("revision");
    busSelects.add("policy");
    busSelects.add("vault");

    // Name, revision and vault are read so that change can keep them; only type and policy take
    // the form's values.
    Map mapTableData = getInfo(context,busSelects);

    // No transaction is opened here, and a failure reaches the caller as the MatrixException from
    // change.
    change(context,strIssueActualType,(String) mapTableData.get("name"),(String) mapTableData.get("revision"),(String) mapTableData.get("vault"), sPolicyName);
    return true;
  }

  /**
   * This method returns the number of days between two dates.
   * The start Date is after the End Date.
   *@param StartDate     A string value representing the start date
   *@param EndDate       A string value representing the end date
   */
  public static int daysBetween(String sStartDate, String sEndDate)throws FrameworkException {

    // Both strings must match the eMatrix date format, parsed with the US locale; a mismatch
    // becomes a FrameworkException.
    SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
    Date dStartDate;
    Date dEndDate;
    try {
      dStartDate = sdf.parse(sStartDate);
      dEndDate = sdf.parse(sEndDate);
    }
    catch (ParseException e) {
      e.printStackTrace(System.out);
      throw new FrameworkException(e);
    }
    // The arguments are swapped, so counting runs from sEndDate to sStartDate. With sStartDate on
    // Wednesday of the next week and sEndDate on a Monday, the result is 8; a later sEndDate gives
    // zero or a negative count.
    int iDays = (int)computeDuration(dEndDate,dStartDate);
    return iDays;
  }

  /**
   * this function computes the time difference between two dates without taking
   * the weekends into account
   */
  public static long computeDuration(Date startDate, Date endDate) {


      long lDays = 0;
      // Length of a day in milliseconds, 86,400,000; the weekend is twice that.
      long millisperday = 1000 * 60 * 60 * 24;
      long millisperweekend = 2 * millisperday;

      java.util.Date dEndDate = null;
      java.util.Calendar calEndDate = null;

      // The shifts below call setTime on the passed Date objects, so the caller's dates are
      // changed in place.
      long lStartMillis = startDate.getTime();
      java.util.Calendar calStartDay   = java.util.GregorianCalendar.getInstance();
      calStartDay.setTime(startDate);

      java.util.Date dStartDate = null;
      java.util.Calendar calStartDate = null;

      long lEndMillis = endDate.getTime();
      java.util.Calendar calEndDay     = java.util.GregorianCalendar.getInstance();
      calEndDay.setTime(endDate);

      /** A start date in the weekend moves to the next Monday, an end date in the weekend to the previous Friday **/
      if (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
             // Saturday plus two days is Monday, and Sunday plus one day is Monday, so counting
             // always starts on a weekday.
             lStartMillis = lStartMillis + millisperweekend;
              startDate.setTime(lStartMillis);
              calStartDay.setTime(startDate);
     }
      else if (calStartDay.get(Calendar.DAY_OF_WEEK) ==  Calendar.SUNDAY) {
              lStartMillis = lStartMillis + millisperday;
              startDate.setTime(lStartMillis);
              calStartDay.setTime(startDate);
      }

      // Sunday minus two days and Saturday minus one day both land on Friday, so counting always
      // ends on a weekday.
      if(calEndDay.get(Calendar.DAY_OF_WEEK) ==Calendar.SUNDAY) {

              lEndMillis = lEndMillis - millisperweekend;
              endDate.setTime(lEndMillis);
              calEndDay.setTime(endDate);
     }
      else if (calEndDay.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
              lEndMillis = lEndMillis - millisperday;
              endDate.setTime(lEndMillis);
              calEndDay.setTime(endDate);
     }

      // The calendars already hold the shifted dates, so these values match lStartMillis and
      // lEndMillis.
      calEndDate = calEndDay;
      dEndDate = calEndDate.getTime();
      long lEndDate = dEndDate.getTime();
      calStartDate = calStartDay;
      dStartDate = calStartDate.getTime();
      long lStartDate = dStartDate.getTime();

      // Whole calendar days between the two dates, with any part day dropped by integer division.
      lDays = (lEndDate - lStartDate) / millisperday;

      // Each full week holds two weekend days; the remaining days pass over one more weekend when
      // they reach past Friday from the start weekday. For Monday to the next Wednesday: 9 days, 1
      // week, 2 weekend days, a remainder of 2 that does not reach Saturday, so 7.
      if (lDays >= 7) {
            long lTmpDays = lDays;
            lDays = lDays / 7;
            long lWeekends = (lDays * 2);
            long lFinalDays = lTmpDays - (lDays * 7);

                 // For a start on weekday d the leftover days reach a Saturday when they exceed 6
                 // minus the Monday-based index of d, for example more than 1 for Friday.
                 if ( (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && lFinalDays > 5) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && lFinalDays > 4) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && lFinalDays > 3) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && lFinalDays > 2) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && lFinalDays > 1)) {
                      lWeekends = lWeekends + 2;
                }

                 // Calendar days minus weekend days gives the weekdays, not yet counting the first
                 // day.
                 lDays = lTmpDays - lWeekends;

      } else {

                 // Under a week the span holds at most one weekend, added when it passes Saturday;
                 // Friday to Monday gives 3 days, which drops to 1.
                 if(  (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && lDays > 5) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && lDays > 4) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && lDays > 3) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && lDays > 2) ||
                    (calStartDay.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && lDays > 1)) {
                    lDays = lDays - 2;
                      }
      }

     // Adding one counts both ends, so Friday to Monday gives 2 and Monday to the next Wednesday
     // gives 8. A zero or negative span is returned unchanged, so a same-day span gives 0.
     if (lDays > 0)
            lDays = lDays +1;
     return lDays;
 }
/**
 * This method replaces the following Macros in  “subject” and “message”
 * with appropriate values
 * <Type>, <Name>, <Rev>, <Description>,  <Originator>, <State>,
 * <Owner>, <Priority>, <Resolution Recommendation>, <Action Taken>,
 * <Resolution Statement>, <Reported Against>, <n> , <br>
 *
 *
 * @param      context  Context object for Matrix connection
 * @param      strObjectId objectId of the business object
 * @param      strText     String to which macros are to be replaced with values
 *
 * @return     String   Macros replaced with values
 * @exception  Exception
 */
  public static String  replaceMacroWithValues(Context context,
                                               String strObjectId,
                                               String strText) throws Exception {

      // Every macro is read from this object, one database call per macro found.
      DomainObject bo = DomainObject.newInstance(context, strObjectId);
      StringBuffer result = new StringBuffer();
      String subject          = strText;
      // The leading space lets a tag at position 0 pass the "> 0" check in the loop. That space is
      // copied into the result, so " Issue <Name> opened" comes out as " Issue X opened".
      String strAppendedText  = " " + subject ;
      int currentIndex        = 0;
      int  iIndexStart        = 0;
      int iIndexClose        = 0;
      int iOpenTagLength     = 0;

      // The loop ends once no "<" or no ">" follows the last tag; text with no tags is returned
      // whole, behind the added space.
      while (strAppendedText.indexOf("<", currentIndex) > 0 &&
             strAppendedText.indexOf(">", currentIndex) > 0) {

        // text between the end of the previous tag and the current tag
        int iTextStart  = iIndexStart + iOpenTagLength;
        // iTextStart was taken from the previous tag before iIndexStart moves, so
        // substring(iTextStart, iIndexStart) is the plain text between the two tags. For the first
        // tag it starts at 0.
        iIndexStart     = strAppendedText.indexOf("<", currentIndex);
        iIndexClose     = strAppendedText.indexOf(">", iIndexStart);
        currentIndex    = iIndexClose + 1;
        // For "<Name>" at index 7: the close is at 12, the search resumes at 13, the tag name is
        // "Name" and its length plus the brackets is 6.
        String tagName  = strAppendedText.substring(iIndexStart + 1, iIndexClose);
        // Used both by the next iteration and after the loop to skip past this tag.
        iOpenTagLength  = tagName.length() + 2;

        // Tag names are compared ignoring case, so "<name>" and "<NAME>" are replaced too.
        if("Type".equalsIgnoreCase(tagName))
        {
            String strResult = bo.getInfo(context,DomainConstants.SELECT_TYPE);
            strResult = strAppendedText.substring(iTextStart,iIndexStart) + strResult;
            result.append(strResult);
        }

        else if("Name".equalsIgnoreCase(tagName))
        {
            String strResult = bo.getInfo(context,DomainConstants.SELECT_NAME);
            strResult = strAppendedText.substring(iTextStart,iIndexStart) + strResult;
                result.append(strResult);
        }

        else if("Rev".equalsIgnoreCase(tagName))
                {
                            String strResult = bo.getInfo(context,DomainConstants.SELECT_REVISION);
                            strResult =  strAppendedText.substring(iTextStart,iIndexStart) + strResult;
                            result.append(strResult);
                }

        else if("Description".equalsIgnoreCase(tagName))
                {
                            String strResult = bo.getInfo(context,DomainConstants.SELECT_DESCRIPTION);
                            strResult =  strAppendedText.substring(iTextStart,iIndexStart) + strResult;
                            result.append(strResult);
                }

        else if("Originator".equalsIgnoreCase(tagName))
                {
                            String strResult = bo.getInfo(context,DomainConstants.SELECT_ORIGINATOR);
                            strResult =  strAppendedText.substring(iTextStart,iIndexStart) + strResult;
                            result.append(strResult);
                }

        else if("State".equalsIgnoreCase(tagName))
                {
                            String strResult = bo.getInfo(context,DomainConstants.SELECT_CURRENT);
                            strResult =  strAppendedText.substring(iTextStart,iIndexStart) + strResult;
                            result.append(strResult);
                }

       else if("Owner".equalsIgnoreCase(tagName))
              {
                            String strResult = bo.getInfo(context,DomainConstants.SELECT_OWNER);
                            strResult =  strAppendedText.substring(iTextStart,iIndexStart) + strResult;
                            result.append(strResult);
                }

       else if("Priority".equalsIgnoreCase(tagName))
              {
                            // Attribute macros read the value by the resolved schema name of the
                            // attribute.
                            String strPriority = bo.getAttributeValue(context,PropertyUtil.getSchemaProperty(context,SYMBOLIC_attribute_Priority));
                            strPriority =  strAppendedText.substring(iTextStart,iIndexStart)+ strPriority;
                            result.append(strPriority);
                }

       else if("Resolution Recommendation".equalsIgnoreCase(tagName))
              {
                            String strResolutionRecommendation = bo.getAttributeValue(context,PropertyUtil.getSchemaProperty(context,SYMBOLIC_attribute_ResolutionRecommendation));
                            strResolutionRecommendation =  strAppendedText.substring(iTextStart,iIndexStart)+ strResolutionRecommendation;
                            result.append(strResolutionRecommendation);
                }
            else if("Action Taken".equalsIgnoreCase(tagName))
                {
                      String strActionTaken = bo.getAttributeValue(context,PropertyUtil.getSchemaProperty(context,SYMBOLIC_attribute_ActionTaken));
                            strActionTaken =  strAppendedText.substring(iTextStart,iIndexStart)+ strActionTaken;
                            result.append(strActionTaken);
                }
       else if("Resolution Statement".equalsIgnoreCase(tagName))
              {
                         String strOwnedBy = bo.getAttributeValue(context,PropertyUtil.getSchemaProperty(context,SYMBOLIC_attribute_ResolutionStatement));
                         strOwnedBy =  strAppendedText.substring(iTextStart,iIndexStart)+ strOwnedBy;
                         result.append(strOwnedBy);
                }

       else if("Reported Against".equalsIgnoreCase(tagName))
              {
                            // Lists the names of objects reached from this object over the Issue
                            // relationship in the from direction, any type.
                            String strRel = PropertyUtil.getSchemaProperty(context,"relationship_Issue");
                            StringList busSelects = new StringList(10);
                            busSelects.add("name");
                           //filter criteria for the expansion
                           MapList relList = bo.getRelatedObjects(context,
                                                            strRel,
                                                            "*",
                                                            busSelects,
                                                            null,
                                                            false,
                                                            true,
                                                            (short)0,"","");
                           String temp=(String)"";
                           int nSize = relList.size();
                           // Each name is followed by " : ", so two objects A and B give "A : B :
                           // ", and none gives an empty string.
                           for (int j = 0; j < nSize ; j++) {
                                Hashtable idTable = (Hashtable) relList.get(j);
                                String objectId  = (String)idTable.get("name");
                                temp = temp+ objectId+" : ";
                           }
                           // Plain text before the tag is kept ahead of the list, like in every
                           // other branch.
                           temp =  strAppendedText.substring(iTextStart,iIndexStart)+ temp;
                           result.append(temp);
                }
         else if("n".equalsIgnoreCase(tagName))
                    {
                            // "<n>" becomes a line break and "<br>" the HTML tag "<BR>", for plain
                            // text and HTML mail.
                            String strResult =  strAppendedText.substring(iTextStart,iIndexStart)+"\n";
                            result.append(strResult);
                }

         else if("br".equalsIgnoreCase(tagName))
                    {
                            String strResult =  strAppendedText.substring(iTextStart,iIndexStart) + "<BR>";
                            result.append(strResult);
                }
         else
                    {
                        // An unknown tag keeps its name but loses its brackets: "<Foo>" becomes
                        // "Foo".
                        String strResult =   strAppendedText.substring(iTextStart,iIndexStart) + tagName;
                        result.append(strResult);
                }
        }
        // Appends the text after the last tag found, which is the whole padded string when no tag
        // was found.
        result.append(strAppendedText.substring(iIndexStart + iOpenTagLength));
        return result.toString() ;
  }
  /**
  * This method gets the translated value of the data
  * @param mpDataList List of Maps containing the name of each value
  * @param sAttribute String name of the data to be translated
  * @param sLanguage String name of the language
  * @return MapList of Maps containing the value and its translated name
  * @throws Exception if the operation fails
  */
  public static MapList getI18nValues(MapList mpDataList, String sAttribute, String sLanguage)
                      throws Exception {
    // Each element of mpDataList must be a HashMap with a "name" entry; another Map class fails
    // the cast.
    StringList dataList = new StringList(mpDataList.size());
    StringList i18ndataList = new StringList(mpDataList.size());
    String idata="";
    for (int i = 0; i < mpDataList.size(); i++) {
      // The untranslated names keep the order of the input list.
      dataList.addElement((String)((HashMap)(mpDataList.get(i))).get("name"));
    }
    // The translated list is read by the same indexes as the input, so it must have the same
    // length and order.
    i18ndataList = i18nNow.getAttrRangeI18NStringList(sAttribute,dataList,sLanguage);
    String idataVal="";
    MapList i18ndataValueList = new MapList();
    for (int j = 0; j < mpDataList.size(); j++) {
      HashMap i18ndataMap = new HashMap();
      idata = (String) i18ndataList.get(j);
      idataVal =((String)((HashMap)(mpDataList.get(j))).get("name"));
      // VALUE keeps the raw range value and "name" the translated text, so a combo box shows the
      // translation and submits the raw value.
      i18ndataMap.put(VALUE, idataVal);
      i18ndataMap.put("name", idata);
      i18ndataValueList.add(j , i18ndataMap);
    }
    return i18ndataValueList;
  }

  /**
   * This methods gets the I18N wrapped Policy list for a form's combo-box
   * @param context the ematrix Context object
   * @param sType String value of type
   * @param sLanguage String value of the language
   * @return HashMap with the selectable choices
   * @throws Exception if the operation fails
   */
  public static HashMap getI18NPolicyList(Context context, String sType, String sLanguage)
    throws Exception {
    StringList slObjectValues = new StringList();
    StringList slObjectNames  = new StringList();
    // The type is looked up in the vault of the context and has to be opened before its policies
    // can be read.
    BusinessType busType = new BusinessType(sType,context.getVault());
    busType.open(context);
    PolicyList policyList     = busType.getPolicies(context);
    PolicyItr itr = new PolicyItr(policyList);
    // The policy list is fetched before this point, so closing the type does not affect the
    // iteration.
    busType.close(context);
    String sValue = "";
    String sName  = "";
    Policy policy = new Policy();
    HashMap selectList = new HashMap();
    while ( itr.next()) {
      policy = itr.obj();
      sValue = policy.getName();
      // Only the display text is translated; the list under VALUE keeps the real policy names.
      sName = i18nNow.getAdminI18NString("Policy", sValue, sLanguage);
      slObjectValues.add(sValue);
      slObjectNames.add(sName);
    }
    // Both lists are parallel by index: entry i under "name" is the translation of entry i under
    // VALUE.
    selectList.put(VALUE, slObjectValues);
    selectList.put("name",slObjectNames);
    return selectList;
  }
  /**
  * Connects ResponsibleOrganization to the Issue
  * @param context ematrix context of the request.
  * @param sDocumentId id of the object the organization is looked up from
  * @throws Exception if operation fails
  */
  public void connectResponsibleOrganization(Context context, String sDocumentId) throws Exception {
      //find organization via relationship_DesignResponsibility
      String sResponsibleOrg = null;
      // The given id is the object whose links decide the organization; the relationship itself is
      // added to this issue.
      String sIssueId = sDocumentId;

      // Each "to[rel].from.id" select below returns the id at the from-end of that relationship
      // pointing to the object.
      DomainObject  domIssue = new DomainObject(sIssueId);
      // simple way to access to attributes or relationship, no need to bother with index
      String sDesignOrg = domIssue.getInfo(context, "to["+DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.id");
      // A direct design responsibility on the object wins. Only when it is missing are the
      // reference document and then the part specification checked.
      if(sDesignOrg!=null && !"".equals(sDesignOrg) && !"null".equals(sDesignOrg)) {
          sResponsibleOrg = sDesignOrg;
      } else {
          //provide possibility to get from a reference document
          //assumed only one reference document realistic

          String sRefDocId = domIssue.getInfo(context, "to["+DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT+"].from.id");
          // The organization responsible for the reference document is taken when that document
          // has one.
          if(sRefDocId!=null && !"".equals(sRefDocId) && !"null".equals(sRefDocId)) {
              DomainObject  domRefDoc = new DomainObject(sRefDocId);
              String sRefDocOrg = domRefDoc.getInfo(context, "to["+DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.id");

              if(sRefDocOrg!=null && !"".equals(sRefDocOrg) && !"null".equals(sRefDocOrg)) {
                  sResponsibleOrg = sRefDocOrg;
              }
          }
          //connect to a part Specification
          String sPartId = domIssue.getInfo(context, "to["+DomainConstants.RELATIONSHIP_PART_SPECIFICATION+"].from.id");
          // Checked after the reference document, so an organization found through the part
          // replaces the one found through the document.
          if(sPartId!=null && !"".equals(sPartId) && !"null".equals(sPartId)) {
              DomainObject  domPart = new DomainObject(sPartId);
              String sPartOrg = domPart.getInfo(context, "to["+DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.id");

              if(sPartOrg!=null && !"".equals(sPartOrg) && !"null".equals(sPartOrg)) {
                  sResponsibleOrg = sPartOrg;
              }
          }
      }
      // The last fallback is the company that employs the originator, found through the Employee
      // relationship of the person with that name and revision "-".
      if(sResponsibleOrg==null) {
          //get company via originator
          String sOriginator = domIssue.getInfo(context, "attribute["+ATTRIBUTE_ORIGINATOR+"]");
          // The vault is null, so only type, name and revision identify the person.
          BusinessObject personObj        = new BusinessObject(DomainConstants.TYPE_PERSON, sOriginator, "-", null);
          // A person with no employer leaves sResponsibleOrg empty, and that value is what the
          // connect below receives.
          sResponsibleOrg = (new DomainObject(personObj)).getInfo(context, "to["+DomainConstants.RELATIONSHIP_EMPLOYEE+"].from.id");
      }
      // connect Responsible Organization to the Issue
      DomainRelationship.connect(context, new DomainObject(sResponsibleOrg), DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, this);
  }
  /**
   * Returns the parent type of the given business object
   * @param context ematrix context of the request.
   * @param businessObjectId the object id
   * @return String containing parent type
   */
    public static String getParentType( Context context,
                                        String  businessObjectId )
                                  throws Exception {
    try {
        // Reads the object's type and asks MQL for what that type is derived from.
        String strType = (new DomainObject(businessObjectId)).getInfo(context,"type");
        MQLCommand command = new MQLCommand();
        // The type name is placed between single quotes, and dump "|" makes MQL print the selected
        // value alone; trim removes the trailing line break.
        command.executeCommand( context, "print type '"+strType+"'"
                                 + "  select kindof dump |");
        return command.getResult().trim();
    }
    catch( Exception e ) {
        // Any failure, such as a bad id or an MQL error, returns an empty string instead of an
        // exception.
        return "";
    }
  }
}
