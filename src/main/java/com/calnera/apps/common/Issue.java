/*
 * Creates and maintains issue business objects on top of DomainObject. The work covers building an
 * issue from a submitted form, category and classification lookups, closing through a server
 * program, removing connections, counting working days, filling macros in messages and managing
 * co-owner access. Creation runs from create(Context, FormBean), which parses form fields and
 * dates, through the private create, which auto-names the object and connects affected items, and
 * then through organization and ownership wiring, all in one transaction that is aborted on any
 * exception. create, changeType and the private create re-point this instance with setId, so
 * inherited calls such as connect and setAttributeValues afterwards act on the new or changed
 * issue. The later methods work through a factory-built IIssue model for affected items,
 * resolutions, co-owners and paged issue queries, and they match connected items by the first
 * entry of their physical-id list.
 */
package com.calnera.apps.common;

import com.lanvebex.enovia.issue.factory.IssueFactory;
import com.lanvebex.enovia.issue.interfaces.IAffectedItem;
import com.lanvebex.enovia.issue.interfaces.IBrowseIssue;
import com.lanvebex.enovia.issue.interfaces.IInputPointerAffectedItem;
import com.lanvebex.enovia.issue.interfaces.IInputPointerResolution;
import com.lanvebex.enovia.issue.interfaces.IIssue;
import com.lanvebex.enovia.issue.interfaces.IIssueQuery;
import com.lanvebex.enovia.issue.interfaces.IIssueQueryParameters;
import com.lanvebex.enovia.issue.interfaces.IResolution;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.AttributeType;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.RelationshipType;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Inherits DomainObject, so calls such as connect, setAttributeValues, setOwner, setDescription
 * and getInfo act on whichever object id this instance currently holds; several methods change
 * that id before using them.
 */
public class Issue extends DomainObject 
{
   /**
    * The SYMBOLIC_ constants are lookup keys, not schema names: each is passed to
    * PropertyUtil.getSchemaProperty at the point of use to get the real admin name for the running
    * database.
    */
   public static final String SYMBOLIC_type_Issue = "type_Issue";

   /**
    * Map key under which getAttributeChoices stores a one-element list holding every requested
    * attribute's default value, kept apart from the per-attribute choice lists.
    */
   public static final String DEFAULT_ATTRIBUTES = "Select Default Attributes";

   public static final String SYMBOLIC_attribute_Priority = "attribute_Priority";
   public static final String SYMBOLIC_attribute_EscalationRequired = "attribute_EscalationRequired";
   public static final String SYMBOLIC_attribute_EstimatedStartDate = "attribute_EstimatedStartDate";
   public static final String SYMBOLIC_attribute_EstimatedEndDate = "attribute_EstimatedEndDate";
   public static final String SYMBOLIC_attribute_ResolutionRecommendation = "attribute_ResolutionRecommendation";
   public static final String SYMBOLIC_attribute_StepsToReproduce = "attribute_StepsToReproduce";

   public static final String SYMBOLIC_relationship_Issue = "relationship_Issue";
   public static final String SYMBOLIC_relationship_AssignedIssue = "relationship_AssignedIssue";
   public static final String SYMBOLIC_relationship_ReportingOrganization = "relationship_ReportingOrganization";

   public static final String SYMBOLIC_type_IssueCategory = "type_IssueCategory";
   public static final String SYMBOLIC_type_IssueClassification = "type_IssueClassification";
   public static final String SYMBOLIC_relationship_IssueCategoryClassification = "relationship_IssueCategoryClassification";
   public static final String SYMBOLIC_attribute_IssueCategory = "attribute_IssueCategory";
   public static final String SYMBOLIC_attribute_IssueClassification = "attribute_IssueClassification";
   public static final String SYMBOLIC_attribute_IssueOwnedBy= "attribute_IssueOwnedBy";

   public static final String SYMBOLIC_attribute_ActionTaken = "attribute_ActionTaken";
   public static final String SYMBOLIC_attribute_ResolutionStatement = "attribute_ResolutionStatement";
   public static final String SYMBOLIC_attribute_ActualStartDate = "attribute_ActualStartDate";
   public static final String SYMBOLIC_attribute_ActualEndDate = "attribute_ActualEndDate";

   public static final String SYMBOLIC_type_Person = "type_Person";
   public static final String SYMBOLIC_relationship_ResolvedTo = "relationship_ResolvedTo";
   public static final String SYMBOLIC_type_Organization = "type_Organization";
   public static final String SYMBOLIC_attribute_FirstName = "attribute_FirstName";
   public static final String SYMBOLIC_attribute_LastName = "attribute_LastName";
   public static final String SYMBOLIC_relationship_Employee = "relationship_Employee";
   public static final String SYMBOLIC_relationship_Member = "relationship_Member";
   public static final String SYMBOLIC_attribute_ProjectRole = "attribute_ProjectRole";
   public static final String SYMBOLIC_attribute_AttributeEmailAddress = "attribute_EmailAddress";
   public static final String SYMBOLIC_attribute_OrganizationName = "attribute_OrganizationName";
   public static final String SYMBOLIC_attribute_Title = "attribute_Title";

   public static final String SYMBOLIC_attribute_IsVersionObject = "attribute_IsVersionObject";

   public static final String SYMBOLIC_policy_Issue = "policy_Issue";

   public static final String SYMBOLIC_role_IssueManager = "role_IssueManager";
   /**
    * Together with strJPOMethodName, names the server program and method that close() runs through
    * JPO.invoke to perform the actual closure.
    */
   public static final String strJPOName = "emxCommonIssueBase";
   public static final String strJPOMethodName = "closeIssue";
   public static final String SYMBOLIC_type_ProjectSpace = "type_ProjectSpace";
   public static final String SYMBOLIC_type_Document = "type_Document";
   public static final String SYMBOLIC_type_DOCUMENTS = "type_DOCUMENTS";
   /**
    * Map key the i18n helpers use for the stored, untranslated value; the translated text goes
    * under "name" in the same map.
    */
   public static final String VALUE                 = "value";
   public static final String POLICY                = "Policy";
   /**
    * These three are resolved once, when the class loads, through the context-free
    * getSchemaProperty overload, unlike the per-call lookups elsewhere in the class.
    */
   public static final String TYPE_DOCUMENTS 	    = PropertyUtil.getSchemaProperty("type_DOCUMENTS");
   public static final String TYPE_LIBRARIES 	    = PropertyUtil.getSchemaProperty("type_Libraries");
   public static final String TYPE_CLASSIFICATION 	= PropertyUtil.getSchemaProperty("type_Classification");

   public static final String SYMBOLIC_role_Analyst = "role_Analyst";
   public static final String SYMBOLIC_role_Librarian = "role_Librarian";

   public static final String SYMBOLIC_attribute_WaitingOn = "attribute_WaitingOn";
   public static final String SYMBOLIC_attribute_WaitOnDate = "attribute_WaitOnDate";
   public static final String SYMBOLIC_attribute_ProblemType = "attribute_ProblemType";
   public static final String SYMBOLIC_attribute_CoOwner = "attribute_CoOwner";
   public static final String SYMBOLIC_attribute_ResolutionDate = "attribute_ResolutionDate";
   public static final String SYMBOLIC_relationship_DesignResponsibility = "relationship_DesignResponsibility";
   public static final String SYMBOLIC_relationship_Subclass = "relationship_Subclass";
   
    /**
     * The constructor for the Issue object.
     *
     * @throws Exception
     */
    public Issue() throws Exception {
    }

    /**
     * The constructor for the Issue object.
     *
     * @param id: Input id.
     * @throws Exception
     */
    public Issue(String id) throws Exception {
        super(id);
    }

    /**
     * The constructor for the Issue object.
     *
     * @param bisObj: Business Object.
     * @throws Exception
     */
    public Issue(BusinessObject bisObj) throws Exception {
        super(bisObj);
    }

    /**
     * The constructor for the Issue object.
     *
     * @param doid: Decorated object Id.
     * @throws Exception
     */
	public Issue(DecoratedOid doid) throws Exception
    {
        // Unwraps the decorated id to its plain object id before binding this instance to it.
        super(doid.getOID());
    }

    /**
    * This method creates Issue.
    * @param context - Matrix context object
    * @param bean - FormBean object.
    * @return String - This method returns id of created Issue.
    * @exception - FrameworkException if operation fails.
    */
    public String create(Context context, FormBean bean) throws FrameworkException {

        Object objObject = null;
        try {
            // Everything that follows, including the nested create, the connections and the
            // ownership grants, runs in this one transaction. The catch at the end aborts it, so a
            // failure at any step leaves no partly built issue behind.
            ContextUtil.startTransaction(context, true);
            String strParentId = (String)bean.getElementValue("objectId");
            String description = (String)bean.getElementValue("txtIssueDescription");
            String strAffectedItem = (String)bean.getElementValue("txtActualAffectedItem");
            // txtIssueActualType names the issue subtype. It decides both the type of the object
            // created and which extra subtype attributes are read from the form below.
            String strSubType = (String)bean.getElementValue("txtIssueActualType");
            String strCompanyId = (String)bean.getElementValue("txtCompanyId");
            String strPolicy = (String)bean.getElementValue("txtIssuePolicy");
            String strVault = (String)bean.getElementValue("txtIssueVault");
            String strPriority = (String)bean.getElementValue("txtIssuePriority");
            String strResolutionRecommendation = (String)bean.getElementValue("txtIssueResolutionRecommendation");
            String strEscalationRequired = (String)bean.getElementValue("radEscalationRequired");
            String strCategoryClassification = (String) bean.getElementValue("txtIssueCategoryClassification");
            String strCategoryClassificationId = (String) bean.getElementValue("txtIssueCategoryClassificationId");
            String strStepsToReproduce = (String)bean.getElementValue("txtIssueStepsToReproduce");
            String strEstimatedStartDate = (String)bean.getElementValue("txtIssueEstimatedStartDate");
            String strEstimatedEndDate = (String)bean.getElementValue("txtIssueEstimatedEndDate");
            // Gives the attribute names the subtype adds over the base Issue type. The form posts
            // each one under the attribute's symbolic alias, which is why the alias is looked up
            // before reading the value.
            List typeAttributeList = getExtraAttributesForSubType(context, strSubType);
            String strTimeZone = (String) bean.getElementValue("TimeZone");
            Locale locale = context.getLocale();
            // The client's time-zone offset converts browser-entered dates into database format. A
            // missing or non-numeric TimeZone field throws here, which the outer catch turns into
            // an aborted transaction and a FrameworkException.
            double clientTZOffset = (new Double(strTimeZone)).doubleValue();
            Map datemap = new HashMap();
            Iterator actual = typeAttributeList.iterator();
            while(actual.hasNext())
            {
                String strAttrName = (String)actual.next();
                AttributeType attribute = new AttributeType(strAttrName);
                String aliasName = PropertyUtil.getAliasForAdmin(context, "attribute", strAttrName, true);
                String attributedate = "";
                attributedate = (String)bean.getElementValue(aliasName);
                String MSText = "";
                MSText = (String)bean.getElementValue(aliasName+"_msvalue");

                // A non-empty companion field "<alias>_msvalue" marks the value as a date chosen
                // on the client. Only then is it converted with the client offset; other extra
                // attributes are stored exactly as typed, including empty strings.
                if(MSText != null && !"null".equalsIgnoreCase(MSText) && MSText.length()>0
                        && attributedate != null && !"null".equals(attributedate) && attributedate.length()>0 )
                    attributedate = eMatrixDateFormat.getFormattedInputDate(context,attributedate,clientTZOffset,locale);
                datemap.put(strAttrName, attributedate);
            }
            // Co-owners arrive as one "|"-separated string, for example "p1|p2" gives two entries.
            // They are applied through MultipleOwner only after the issue exists.
            StringList coOwnersList = FrameworkUtil.split((String)bean.getElementValue("txtCoOwner"), "|");
            String strProblemType = (String)bean.getElementValue("txtIssueProblemType");
            String strRelatedId = "";
            String strResolvedTo = (String)bean.getElementValue("txtResolvedTo");
            // Handed to the private create as the direction flag for connecting each affected item
            // with the Issue relationship.
            boolean bFromRel = true;
            String strRelPattern = PropertyUtil.getSchemaProperty(context, SYMBOLIC_relationship_Issue);
            String categorySymbolicName = "";
            String categoryName = "";
            String classificationSymbolicName = "";
            String classificationName = "";
            try {
                // The field holds "category/classification" symbolic names, for example
                // "Quality/Defect" gives category "Quality" and classification "Defect". Without a
                // '/', indexOf returns -1, substring(0, -1) throws, and both parts fall back to
                // empty strings.
                int pos = strCategoryClassification.indexOf('/');
                categorySymbolicName = strCategoryClassification.substring(0, pos);
                classificationSymbolicName = strCategoryClassification.substring(pos+1, strCategoryClassification.length()) ;
            } catch (StringIndexOutOfBoundsException e) {
                categorySymbolicName = "";
                classificationSymbolicName = "";
            }

            if(UIUtil.isNotNullAndNotEmpty(strCategoryClassificationId)) {
                try {
                    // The id field uses '|' instead, as "categoryId|classificationId", with the
                    // same empty fallback when the separator is missing. The whole parse is
                    // skipped when the field is empty, leaving both names empty.
                    int pos = strCategoryClassificationId.indexOf('|');
                    categoryName = strCategoryClassificationId.substring(0, pos);
                    classificationName = strCategoryClassificationId.substring(pos+1, strCategoryClassificationId.length()) ;
                } catch (StringIndexOutOfBoundsException e) {
                    categoryName = "";
                    classificationName = "";
                }
            }

            // Estimated dates are converted only when present and not the literal "null".
            // Otherwise the raw value, possibly empty or null, goes into the attribute map
            // unchanged.
            if(strEstimatedStartDate != null && !strEstimatedStartDate.equals("null") && strEstimatedStartDate.length()>0 )
                strEstimatedStartDate = eMatrixDateFormat.getFormattedInputDate(context,strEstimatedStartDate.trim(),clientTZOffset,locale);

            if(strEstimatedEndDate != null && !strEstimatedEndDate.equals("null") && strEstimatedEndDate.length()>0 )
                strEstimatedEndDate = eMatrixDateFormat.getFormattedInputDate(context,strEstimatedEndDate.trim(),clientTZOffset,locale);
            // Keys are real attribute names. The subtype extras are merged last with putAll, so an
            // extra attribute with the same name as a fixed field above overrides that fixed
            // field's value.
            Map attributeMap = new HashMap();
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_ResolutionRecommendation), strResolutionRecommendation);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_EstimatedStartDate), strEstimatedStartDate);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_EstimatedEndDate), strEstimatedEndDate);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_StepsToReproduce), strStepsToReproduce);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_Priority), strPriority);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_EscalationRequired), strEscalationRequired);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_IssueCategory), categorySymbolicName);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_IssueClassification), classificationSymbolicName);
            attributeMap.put(PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_attribute_ProblemType), strProblemType);
            attributeMap.putAll(datemap);
            MapList ml =null;
            String strOwner = "";
            // An owner is derived only when a category id was parsed. The category's
            // classifications are fetched one level deep, and the one whose id equals the parsed
            // classification id supplies its Issue Owned By attribute as the new issue's owner.
            if(UIUtil.isNotNullAndNotEmpty(categoryName)) {
                String sIssueOwnedBySelect = "attribute["+DomainConstants.ATTRIBUTE_ISSUEOWNEDBY+"].value";
                StringList slCategorySelectable = new StringList();
                slCategorySelectable.add(sIssueOwnedBySelect);
                slCategorySelectable.add(DomainConstants.SELECT_ID);
    
                DomainObject issueCategory = newInstance(context,categoryName);
                ml = issueCategory.getRelatedObjects(context,
                        PropertyUtil.getSchemaProperty(context, "relationship_IssueCategoryClassification"),
                        PropertyUtil.getSchemaProperty(context, "type_IssueClassification"),
                        true, //TO Direction
                        true, //From Direction
                        1, 
                        null,
                        slCategorySelectable,
                        "",
                        null,null,null,null);
                MapList mlClassification = new MapList();
                for (Iterator mlItr = ml.iterator(); mlItr.hasNext();) {
                    Map classificationMap = (Map) mlItr.next();
                    // Compares the parsed classification id with each row's id and keeps only the
                    // first match, so at most one row reaches mlClassification.
                    if (classificationName.equals(classificationMap.get(DomainConstants.SELECT_ID))) {
                        mlClassification.add(classificationMap);
                        break;
                    }
                }
                // Reads the matched row; getRelatedObjects returns its rows as Hashtable
                // instances, hence the cast. The owner value is the attribute select built above.
                Hashtable discAppObjHashtable = (Hashtable)mlClassification.get(0);
                strOwner = (String)discAppObjHashtable.get(sIssueOwnedBySelect);
                
            }
            

            // When no category id was given, strOwner stays empty and the creator stays owner.
            strRelatedId = create(context, strSubType, "", "", description,
                                  strPolicy, strVault, attributeMap, strOwner,
                                  strAffectedItem, strRelPattern, bFromRel,
                                  strParentId, strResolvedTo);
            // Re-points this instance at the new issue so the following connect and ownership
            // calls act on it rather than on the id it held before.
            this.setId(strRelatedId);

            RelationshipType relationshipType = new RelationshipType();
            // Connects the reporting company only when a real id was supplied, skipping null,
            // empty and the literal "null". The direction flag is false here, while the
            // affected-item connections use true.
            if (strCompanyId != null && !"".equalsIgnoreCase(strCompanyId) && !"null".equalsIgnoreCase(strCompanyId)) {
                relationshipType = new RelationshipType(
                                    PropertyUtil.getSchemaProperty(context, "relationship_ReportingOrganization"));
                connect(context, relationshipType, false, newInstance(context, strCompanyId));
            }
            // connectResponsibleOrganization uses only the first '|'-separated affected item to
            // decide the design-responsible organization and the primary ownership.
            if (strAffectedItem != null && !"".equalsIgnoreCase(strAffectedItem) && !"null".equalsIgnoreCase(strAffectedItem))
                this.connectResponsibleOrganization(context, strAffectedItem);
            //Added for co owner functionality
            Issue issueObj = (Issue)DomainObject.newInstance(context, strRelatedId);
            // The issue is reloaded through newInstance, and the cast requires that object to be
            // an Issue. MultipleOwner then applies the co-owner list parsed from txtCoOwner.
            MultipleOwner multipleOwner = new MultipleOwner(issueObj);
            multipleOwner.setCoOwners(context, coOwnersList);

            // The creating person receives "Full" access on the new issue under the "Multiple
            // Ownership For Object" comment, in addition to any co-owners set above.
            DomainAccess.createObjectOwnership(context,
                    strRelatedId,
                    PersonUtil.getPersonObjectID(context),
                    "Full",
                    "Multiple Ownership For Object");
            ContextUtil.commitTransaction(context);
            return strRelatedId;
        }
        catch(Exception e)
        {
            // The abort undoes every step of the creation; the cause is rethrown wrapped in a
            // FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the attribute names defined on the given subtype that the base Issue type lacks,
     * minus a configured exclusion list. Each subtype attribute is compared case-insensitively
     * with every base attribute, so subtype {Priority, Severity, Origin} against base {Priority}
     * gives [Severity, Origin]. When subType is the base type itself, the list is empty before
     * exclusions. Both types are read from the context's vault.
     */
    public static List<String> getExtraAttributesForSubType(Context context, String subType) throws MatrixException, FrameworkException, Exception {
    	String issueType = PropertyUtil.getSchemaProperty(context, "type_Issue");
    	
    	Vault vault = context.getVault();
    	
    	BusinessType subTypeObj = new BusinessType(subType, vault);
    	BusinessType issueTypeObj = new BusinessType(issueType, vault);
    	
    	AttributeTypeList mainAttrs = subTypeObj.getAttributeTypes(context);
    	AttributeTypeList secAttrs = issueTypeObj.getAttributeTypes(context);
    	
    	List<String> finalList = new ArrayList<String>();
    	
    	Iterator<AttributeType> mainAttrIter  = mainAttrs.iterator();
    	while(mainAttrIter.hasNext()) {
    		AttributeType mainAttributeType = mainAttrIter.next();
    		String mainAttrName = mainAttributeType.getName();
    		boolean canAddToFinalList = true;
    		Iterator<AttributeType> secAttrIter = secAttrs.iterator();
    		while(secAttrIter.hasNext()) {
    			AttributeType secAttributeType = secAttrIter.next();
    			String secAttrName = secAttributeType.getName();
    			if(secAttrName.equalsIgnoreCase(mainAttrName)) {
    				canAddToFinalList = false;
    				break;
    			}
    		}
    		
    		if(canAddToFinalList)
    			finalList.add(mainAttrName);
    	}
    	
    	// The property holds comma-separated symbolic attribute names. Each is resolved and
    	// removed with an exact, case-sensitive List.remove, so an entry removes at most one name
    	// and has no effect when the name is not in the list.
    	final String excludeAttr = EnoviaResourceBundle.getProperty(context, "emxComponents.Issue.Attributes.CreateExclude");
    	List<String> attrList = (List<String>) FrameworkUtil.splitString(excludeAttr, ",");
    	for(String excludeAttrName : attrList) {
    		String schemaName = PropertyUtil.getSchemaProperty(context, excludeAttrName);
    		finalList.remove(schemaName);
    	}
    	
    	return finalList;
    	
    }
    
    /**
    * Returns user company Id, name and title.
    * @param context - Matrix context object
    * @return StringList- This method returns id, name and title of the user company.
    * @exception - FrameworkException if operation fails.
    */
    public static StringList getUserCompanyIdName(Context context) throws FrameworkException {

        // Finds the logged-in user's company through that user's Person object, then reads the
        // company's name and Title attribute with one getInfo call.
        String strCompanyId = Person.getPerson(context, context.getUser()).getCompanyId(context);
        DomainObject org = newInstance(context, strCompanyId);
        StringList selectStmts = new StringList();
        selectStmts.add(DomainObject.SELECT_NAME);
        selectStmts.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        Map objectInfo = org.getInfo(context, selectStmts);
        String companyName = (String) objectInfo.get(DomainObject.SELECT_NAME);
        String companyTitle = (String) objectInfo.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
        // The select list variable is reused for the result: [companyId, name, title] in that
        // order. The constructor argument only sizes the initial storage, and the list grows to
        // three entries.
        selectStmts = new StringList(2);
        selectStmts.add(strCompanyId);
        selectStmts.add(companyName);
        selectStmts.add(companyTitle);
        return selectStmts;
    }

    /**
    * This method returns the choices for the specified attributes.
    * @param context - Matrix context object
    * @param attributes - String array of Attribute Names
    * @return Map- the choices per attribute, and the default values under DEFAULT_ATTRIBUTES.
    * @exception Exception if operation fails.
    */
    public static Map getAttributeChoices(Context context, String[] attributes) throws Exception {

        // Builds one result map. Each requested attribute maps to a list of {"name": choice} rows,
        // and DEFAULT_ATTRIBUTES maps to a single-row list of attribute-to-default pairs. For
        // ["Priority"] with range Low, High and default Low, the result is {"Priority": [{name:
        // Low}, {name: High}], DEFAULT_ATTRIBUTES: [{Priority: Low}]}. An attribute without a
        // range maps to an empty list.
        HashMap hmpAttributes = new HashMap();
        String strDefaultValue = "";
        String strChoice = "";
        String strDisplayChoice = "";
        MapList mlChoices = new MapList();
        MapList mlAttrChoices = new MapList();
        AttributeType attrType = new AttributeType();
        StringList choiceList = new StringList();
        HashMap hmpChoice = null;
        HashMap hmpDefaultAttr = new HashMap(attributes.length);

        for (int i = 0; i < attributes.length; i++) {
            attrType = new AttributeType(attributes[i]);
            // The attribute type must be opened against the database before its choices and
            // default value can be read.
            attrType.open(context);
            mlChoices = new MapList();
            choiceList = attrType.getChoices();
            strDefaultValue = attrType.getDefaultValue();
            hmpDefaultAttr.put(attributes[i], strDefaultValue);

            // Attribute has a defined range.
            for (int j = 0; j < choiceList.size(); j++) {
                strChoice = (String) choiceList.elementAt(j);
                hmpChoice = new HashMap();
                hmpChoice.put("name", strChoice);
                mlChoices.add(hmpChoice);
            }
            hmpAttributes.put(attributes[i], mlChoices);
        }
        mlAttrChoices.add(hmpDefaultAttr);
        hmpAttributes.put(Issue.DEFAULT_ATTRIBUTES, mlAttrChoices);
        return hmpAttributes;
    }

    /**
    * This method returns map containing object ids and relationship ids.
    * @param stringArray - String array
    * @return Map- Map containing object ids and relationship ids.
    */
    public static Map getObjectIdsRelIds(String[] stringArray) {

        // Splits each entry at its first '|' into a relationship id on the left and an object id
        // on the right, giving two arrays aligned with the input. "r1|o1" gives RelId "r1" and
        // ObjId "o1", while "o2" with no separator gives RelId "" and ObjId "o2". Any later '|'
        // stays inside the object id.
        HashMap hmpIds = new HashMap(2);
        int arraySize = stringArray.length;
        int curPos = 0;
        String objectIds[] = new String[arraySize];
        String relIds[] = new String[arraySize];
        String outString = null;

        for (int i = 0; i < arraySize; i++) {
            StringBuffer inBuffer = new StringBuffer(stringArray[i]);
            int inBufLength = inBuffer.length();
            outString = inBuffer.toString();

            curPos = stringArray[i].indexOf("|");
            if (curPos == -1) {
                relIds[i] = "";
                objectIds[i] = stringArray[i];
            } else {
                relIds[i] = stringArray[i].substring(0, curPos);
                objectIds[i] = stringArray[i].substring(curPos + 1, inBufLength);
            }

        }
        hmpIds.put("ObjId", objectIds);
        hmpIds.put("RelId", relIds);

        return hmpIds;
    }

    /**
    * This method returns array of objectIds.
    * @param stringArray - String array
    * @return String[] - array of objectids.
    */
    public static String[] getObjectIds(String[] stringArray) {
        // Runs the same split and returns only the object-id half, in input order.
        HashMap hmpObjectRelIds = (HashMap) getObjectIdsRelIds(stringArray);
        return (String[]) hmpObjectRelIds.get("ObjId");
    }

    /**
    * This method creates Issue objects along with the connected object and sets the attribute values.
    * @param context - Matrix context object
    * @param strType - String
    * @param strName - String
    * @param strRevision - String
    * @param strDescription - String
    * @param strPolicy - String
    * @param vaultName - String
    * @param attributeMap - Map
    * @param strOwner - String
    * @param strAffectedItem - String
    * @param strRelPattern - String
    * @param boolFromRel - boolean
    * @param strParent - String
    * @param resolvedTo - String
    * @return Stringm- returns Issue object id.
    */
    private String create(Context context, String strType, String strName, String strRevision,
                       String strDescription, String strPolicy, String vaultName,
                       Map attributeMap, String strOwner, String strAffectedItem,
                       String strRelPattern, boolean boolFromRel, String strParent, String resolvedTo) throws FrameworkException {
        // The object is created only through the autoName calls below, which run when strName is
        // empty; create(Context, FormBean) always passes an empty name. With a non-empty name,
        // neither branch creates or re-points anything, and the method returns null.
        String objectId = null;
        int index = 0;

        try {
            // A missing, empty or literal "null" policy or vault falls back to the type's default
            // policy and the context's vault before naming.
            if (strPolicy == null || "".equalsIgnoreCase(strPolicy) || "null".equalsIgnoreCase(strPolicy))
                strPolicy = getDefaultPolicy(context, strType);
            if (vaultName == null || "".equalsIgnoreCase(vaultName) || "null".equalsIgnoreCase(vaultName))
                vaultName = context.getVault().toString();

            // Create issue w.r.t to its affected items.
            if (strAffectedItem != null && !"".equalsIgnoreCase(strAffectedItem) && 
                !"null".equalsIgnoreCase(strAffectedItem)) {
                if (strName == null || "".equalsIgnoreCase(strName) || "null".equalsIgnoreCase(strName)) {
                    // autoName generates a name from the type and policy aliases, creates the
                    // object in the vault and returns its id. setId then makes the later connect
                    // and attribute calls act on the new issue.
                    objectId = FrameworkUtil.autoName(context, 
                                                      FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE, strType, true), 
                                                      "", FrameworkUtil.getAliasForAdmin(context, "policy", strPolicy, true), vaultName, 
                                                        "", false, false);
                    this.setId(objectId);
                    RelationshipType relationshipType = new RelationshipType(strRelPattern);
                    // Each '|'-separated affected item id gets its own connection with
                    // strRelPattern; for example, "id1|id2" creates two. boolFromRel is passed
                    // unchanged as the direction flag.
                    List<String> affectedItemList = Arrays.asList(strAffectedItem.split("\\|"));
                    if(affectedItemList.size() > 0){
                        for(int iterator = 0; iterator < affectedItemList.size() ; iterator++){
                            connect(context, relationshipType, boolFromRel, 
                                    newInstance(context, affectedItemList.get(iterator)));
                        }
                    }
                }   
            } else {
                // No relationships. Only BO creation.
                if (strName == null || "".equalsIgnoreCase(strName) || "null".equalsIgnoreCase(strName)) {
                    objectId = FrameworkUtil.autoName(context, 
                                                      FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE, strType, true), 
                                                      "", FrameworkUtil.getAliasForAdmin(context, "policy", strPolicy, true), vaultName, 
                                                      "", false, false);
                this.setId(objectId);
                }
            }
            // Connect issue object to the parent object when resolvedTo is "true"
            if(resolvedTo != null && !"".equalsIgnoreCase(resolvedTo) && !"null".equalsIgnoreCase(resolvedTo)){
                // The parent is linked only for the exact value "true", compared
                // case-insensitively. The link uses the Resolved To relationship with the
                // direction flag false.
                if(resolvedTo.equalsIgnoreCase("true")){
                    DomainObject resolvedDomObject = null;
                    if(strParent != null && !"".equalsIgnoreCase(strParent) && 
                			!"null".equalsIgnoreCase(strParent))
                    	resolvedDomObject = newInstance(context, strParent);
                    String resolvedToRelName = PropertyUtil.getSchemaProperty(context, Issue.SYMBOLIC_relationship_ResolvedTo);
                    connect(context, new RelationshipType(resolvedToRelName), false, resolvedDomObject);
                }
            }
            if (attributeMap != null && !attributeMap.isEmpty()) {
                // A Co-Owner entry, if the map holds one, is comma-split and applied through
                // MultipleOwner. It is then removed from the map, so setAttributeValues writes
                // every other attribute but not that one.
                String strCoOwner = (String)attributeMap.get(PropertyUtil.getSchemaProperty(context, "attribute_CoOwner"));
                if(strCoOwner!= null && !"".equalsIgnoreCase(strCoOwner) && !"null".equalsIgnoreCase(strCoOwner)){
                    StringList coOnwerList =FrameworkUtil.split(strCoOwner, ",");
                    MultipleOwner mOwner =new MultipleOwner(this);
                    mOwner.setCoOwners(context, coOnwerList);
                }
                attributeMap.remove(PropertyUtil.getSchemaProperty(context, "attribute_CoOwner"));

                setAttributeValues(context, attributeMap);
            }

            // The description is written only when non-empty and not the literal "null", so an
            // empty form field leaves the new object's description untouched.
            if (strDescription != null && !"".equals(strDescription) && !"null".equals(strDescription)) {
                setDescription(context, strDescription);
            }
            // An empty or "null" owner leaves the creator as owner.
            if (strOwner != null && !"".equals(strOwner) && !"null".equals(strOwner)) {
                setOwner(context, strOwner);
            }

            // Returns the generated id. All failures are wrapped in FrameworkException, and
            // transaction handling is left to the caller, which aborts on that exception.
            return objectId;
        } catch (Exception Ex) {
            throw new FrameworkException(Ex);
        }
    }

    /**
    * This method return all the categories in the Issue enovia.
    * @param context - Matrix context object
    * @param stringList - StringList
    * @return MapList - returns all the categories in the Issue enovia.
    */
    public MapList getIssueCategories(Context context, StringList stringList) throws FrameworkException
    {
        // Searches for Issue Category objects with name, revision and owner left open, passing "*"
        // as the next pattern and no where clause. Each row carries the caller's selectables.
        return this.findObjects(context, 
                                  PropertyUtil.getSchemaProperty(context, "type_IssueCategory"), 
                                  null, null, null,
                                  "*", 
                                  null, 
                                  false, 
                                  stringList);
    }

    /**
    * This method returns the classifications for the specified Category.
    * @param context - Matrix context object
    * @param strCategoryId - String
    * @param slSelectable - StringList
    * @return MapList- returns the classifications for the specified Category.
    */
    public MapList getClassifications(Context context, String strCategoryId, StringList slSelectable) throws FrameworkException
    {
        MapList mlClassifications = null;
        DomainObject doCategory = null;
        String classificationTypePattern = null;
        String relName = null;

        // Adds id and name to the caller's own selectable list, so that list grows on every call.
        // The classifications are then read exactly one level from the category along Issue
        // Category Classification, in the from direction only.
        slSelectable.add(SELECT_ID);
        slSelectable.add(SELECT_NAME);
        doCategory = newInstance(context, strCategoryId);
        classificationTypePattern = PropertyUtil.getSchemaProperty(context, "type_IssueClassification");
        relName = PropertyUtil.getSchemaProperty(context, "relationship_IssueCategoryClassification");
        mlClassifications = doCategory.getRelatedObjects(context, 
                                                         relName, 
                                                         classificationTypePattern, 
                                                         slSelectable, //object
                                                         null,         // relationship
                                                         false,        // to 
                                                         true,         // from
                                                         (short)1,    // level
                                                         "",            // object where clause
                                                         ""            // rel where clause
                                                         );

        return mlClassifications;
    }

    /**
    * This method returns the classifications for the specified Category, along with CanDelete information
    * @param context - Matrix context object
    * @param strCategoryId - String
    * @param slSelectable - StringList
    * @return MapList- returns the classifications for the specified Category along with CanDelete information.
    */
    public MapList getClassificationsWithScope(Context context, String strCategoryId, StringList slSelectable) throws FrameworkException
    {
        MapList mlDetailedClassifications = new MapList();
        MapList mlClassifications = new MapList();
        // Selects, on each classification, the ids of all categories pointing to it. A single
        // category comes back as a String and several come back as a StringList. A classification
        // shared by two categories therefore yields a two-element list and CanDelete "false",
        // while one used by a single category yields "true".
        String strSelectRelationshipId = "to[" + RELATIONSHIP_ISSUECATEGORYCLASSIFICATION + "].from.id";
        slSelectable.add(strSelectRelationshipId);
        mlClassifications = this.getClassifications(context, strCategoryId, slSelectable);
        Iterator iterator = mlClassifications.iterator();

        Map map = null;

        while(iterator.hasNext()) {
            map = (Map)iterator.next();

            Object to_id = map.get(strSelectRelationshipId);
            if(to_id instanceof String) { //not a list
                //canDelete by default
                map.put("CanDelete", "true");
            } else {
                StringList categoryIds = (StringList)to_id;
                if(categoryIds.size() > 1) {
                    map.put("CanDelete", "false");
                } else {
                    map.put("CanDelete", "true");
                }

            }
            // Each row is the same map returned by getClassifications, with CanDelete added in
            // place.
            mlDetailedClassifications.add(map);
        }

        return mlDetailedClassifications;
    }

    /**
    * This method returns the specified Classification, along with CanDelete information
    * @param context - Matrix context object
    * @param strClassificationId - String
    * @param slSelectable - StringList
    * @return Map- returns the info of Classification along with CanDelete information.
    */
    public Map getClassificationWithScope(Context context, String strClassificationId, StringList slSelectable) throws FrameworkException
    {
        Map mlClassification = new HashMap();
        // Unlike the list version, this select reads the ids of the incoming Issue Category
        // Classification connections themselves, not the category ids. The same String-versus-list
        // rule decides CanDelete.
        String strSelectRelationshipId = "to[" + RELATIONSHIP_ISSUECATEGORYCLASSIFICATION + "].id";
        slSelectable.add(SELECT_ID);
        slSelectable.add(SELECT_TYPE);
        slSelectable.add(strSelectRelationshipId);
        StringList relSelects = new StringList();
        relSelects.add(strSelectRelationshipId);
        DomainObject doClassification = newInstance(context, strClassificationId);
        // The connection-id select is also passed as a relationship select, and the returned map
        // becomes the result after the extra keys are added.
        mlClassification = doClassification.getInfo(context, slSelectable, relSelects);
        Object to_id = mlClassification.get(strSelectRelationshipId);
            if(to_id instanceof String) { //not a list
                //canDelete by default
                String parent_id = (String)to_id;
                // Only the single-connection case records that connection id under "parentOid";
                // with several connections the key is absent.
                mlClassification.put("parentOid", parent_id);
                mlClassification.put("CanDelete", "true");
            } else {
                StringList categoryIds = (StringList)to_id;
                if(categoryIds.size() > 1) {
                    mlClassification.put("CanDelete", "false");
                } else {
                    mlClassification.put("CanDelete", "true");
                }

            }


        return mlClassification;
    }

    /**
    * This method closes the specified Issue.
    * @param context - Matrix context object
    * @param formBean - FormBean object
    * @return String- returns the message returned by the closing program.
    */
    public String close(Context context, FormBean formBean) throws FrameworkException
    {
        // Gathers the form's closure fields into the parameter map that the closing program reads
        // and returns whatever message string that program produces. Any failure, including an
        // unparsable TimeZone, is wrapped in FrameworkException.
        String issueClosureMessage = null;
        Object objObject = null;
        
        try {
        	String action_taken               = (String)formBean.getElementValue("txtIssueActionTaken");
        	String resolution_statement       = (String)formBean.getElementValue("txtIssueResolutionStatement");
        	String strResolutionDate    	  = (String)formBean.getElementValue("txtIssueResolutionDate");
        	String strObjectId    	  		  = (String)formBean.getElementValue("objectId");
            HashMap paramMap = new HashMap();
            paramMap.put("IssueActionTaken",          action_taken);
            paramMap.put("IssueResolutionStatement",  resolution_statement);
            String strTimeZone = (String) formBean.getElementValue("TimeZone");
            Locale locale = context.getLocale();
            double clientTZOffset = (new Double(strTimeZone)).doubleValue();
            // The resolution date is converted with the client offset unless it is absent or the
            // literal "null"; an empty string still goes through the conversion.
            if(strResolutionDate != null && !strResolutionDate.equals("null") )
            	strResolutionDate = eMatrixDateFormat.getFormattedInputDate(context,strResolutionDate.trim(),clientTZOffset,locale);

            paramMap.put("IssueResolutionDate", strResolutionDate);
            paramMap.put("objectId",          strObjectId);
            // The map is packed as the program's argument array, and the return value is requested
            // as a String.
            issueClosureMessage = (String) JPO.invoke(context, strJPOName, null, strJPOMethodName, JPO.packArgs(paramMap), String.class);
        } catch (Exception Ex) {
            throw new FrameworkException(Ex);
        }
        return issueClosureMessage;
    }

    /**
    * This method returns following Issue properties of Action Taken, Resolution Statement and Resolution Date.
    * @param context - Matrix context object.
    * @param strIssueId - String
    * @return Map- returns following Issue properties of Action Taken, Resolution Statement and Resolution Date.
    */
    public static Map getCloseIssueInfo(Context context, String strIssueId) throws FrameworkException 
    {
        // The result is keyed by real attribute names for Action Taken, Resolution Statement and
        // Resolution Date, plus "name" for the object name. When getInfo returns nothing, the
        // empty map is returned.
        Map closeIssueMap = new HashMap();

        DomainObject issueObj = newInstance(context, strIssueId);
        StringList busSelect = new StringList( );
 
        busSelect.add(SELECT_NAME);
        busSelect.add("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ActionTaken) + "]");
        busSelect.add("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionStatement) + "]");
        busSelect.add("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionDate) + "]");
               
        Map issueMap = issueObj.getInfo(context, busSelect);
        if (issueMap == null || issueMap.size() == 0)
           ;
        else {
           String objectName = (String)issueMap.get(SELECT_NAME);
           closeIssueMap.put("name", objectName);
           closeIssueMap.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ActionTaken), 
                                (String)issueMap.get("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ActionTaken) + "]"));
           closeIssueMap.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionStatement), 
                                (String)issueMap.get("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionStatement) + "]"));
           closeIssueMap.put(PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionDate), 
                                (String)issueMap.get("attribute[" + PropertyUtil.getSchemaProperty(context, SYMBOLIC_attribute_ResolutionDate) + "]"));
        }
        return closeIssueMap;
    }

    /**
    * This method removes the specified list of assignees of the selected Issue.
    * @param context - Matrix context object.
    * @param objectId - String array
    * @param selectedAssignee - String array
    * @return boolean- returns true if successfully deletes specified list of assignees else false.
    */
    public boolean removeAssignee(Context context, String[] objectId, String[] selectedAssignee) throws FrameworkException
    {  
       // Stops the current user from removing themself. If any selected assignee id equals the
       // user's person object id, the localized message is thrown, the catch aborts, and nothing
       // is disconnected. Otherwise the relationship ids in objectId are disconnected through
       // removeObjects.
       boolean dRet;
       try {
           ContextUtil.startTransaction(context, true);
           dRet = false;
           String strLogiUserName = PersonUtil.getPersonObjectID(context);
           Locale locale       = new Locale(context.getSession().getLanguage());
           String errorMessage = "";
           for (int i = 0; i < selectedAssignee.length; i++)
           {
              String strAssigneeId = selectedAssignee[i];
              // The message is looked up in the session language, which comes from
              // context.getSession() rather than context.getLocale().
              errorMessage = EnoviaResourceBundle.getProperty(context, 
                                                                     "emxComponentsStringResource", 
                                                                     locale, 
                                                                     "emxComponents.Message.strAssigneeRemove");
              if (strLogiUserName.equals(strAssigneeId))
                 throw new FrameworkException(errorMessage);
           }
           dRet = removeObjects(context, objectId);
           ContextUtil.commitTransaction(context);
       } catch (Exception Ex) {
       	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
       }
       return dRet;
    }

    /**
    * This method removes the reported against objects associated with Issue object.
    * @param context - Matrix context object.
    * @param strObjectId - string array
    * @return boolean- returns true if successfully deletes objects and false if fails.
    */
    public boolean removeReportedAgainstObjects(Context context, String[] strObjectId) throws FrameworkException
    {
        // strObjectId holds relationship ids. Their id and to-side type are read in one bulk call
        // so that the connections can be split before anything is disconnected.
        String strIssueType = PropertyUtil.getSchemaProperty(context, "type_Issue");

        StringList busSelect = new StringList();
        busSelect.add("id[connection]");
        busSelect.add("to.type[connection]");

        MapList relatedObjects = DomainRelationship.getInfo(context, strObjectId, busSelect);

        StringList slIssueRelIds = new StringList();
        StringList slOtherRelIds = new StringList();
        for(Iterator iterVal = relatedObjects.iterator();iterVal.hasNext();) {
        	Map busInfo = (Map) iterVal.next();
        	// The to-side type must equal the base Issue type name exactly. Connections ending at
        	// an Issue subtype therefore land in slOtherRelIds and are disconnected as the current
        	// user.
        	if(((String)busInfo.get("to.type[connection]")).equals(strIssueType)) {
        		slIssueRelIds.add((String)busInfo.get("id[connection]"));
        	}else{
        		slOtherRelIds.add((String)busInfo.get("id[connection]"));
        	}
        }
        
        boolean dRet;
        try {
            ContextUtil.startTransaction(context, true);
            //first delete relationships not of type issue
        	for(Iterator iterVal = slOtherRelIds.iterator();iterVal.hasNext();) {
        		String str = (String) iterVal.next();
        		DomainRelationship.disconnect(context, str);
        	}
        	//delete Issue type in user agent
        	try{
        		// Connections ending at an Issue are disconnected as the User Agent person.
        		// popContext in the finally block restores the original user even when a
        		// disconnect fails, before the outer catch aborts the transaction.
        		ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), null,context.getVault().getName());
        		for(Iterator iterVal = slIssueRelIds.iterator();iterVal.hasNext();) {
            		String str = (String) iterVal.next();
            		DomainRelationship.disconnect(context, str);
            	}
           }finally{
        	ContextUtil.popContext(context); 
           	}
            ContextUtil.commitTransaction(context);
            dRet = true;
        } catch (Exception Ex) {
        ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
        return dRet;
    }
    
    /**
     * This method disconnects the given relationship ids.
     * @param context - Matrix context object.
     * @param objectIds - string array
     * @return boolean- returns true if successfully deletes objects and false if fails.
     */
     public boolean removeObjects(Context context, String[] objectIds) throws FrameworkException
     {
        // All ids are disconnected in one call inside a transaction. dRet becomes true only after
        // the commit, and any failure aborts and rethrows, so the method either returns true or
        // throws.
        boolean dRet;
        try {
        	ContextUtil.startTransaction(context, true);
            dRet = false;
            
            DomainRelationship.disconnect(context, objectIds);
            
            ContextUtil.commitTransaction(context);
            dRet = true;

        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
        return dRet;
    }

    /**
    * This method deletes the selected objects of the selected Issue.
    * @param context - Matrix context object.
    * @param objectIds - string array
    * @param connected - boolean
    * @return boolean- returns true if successfully deletes objects and false if fails.
    */
    public boolean deleteObjects(Context context, String[] objectIds, boolean connected)  throws FrameworkException
    {
        // Delegates to the inherited two-argument deleteObjects inside its own transaction. On
        // failure it prints the stack trace to standard output, aborts and rethrows, so it returns
        // true or throws.
        boolean dRet;
        try {
        	ContextUtil.startTransaction(context, true);
            dRet = false;
            
            this.deleteObjects(context, objectIds);
            
            ContextUtil.commitTransaction(context);
            dRet = true;

        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
        	Ex.printStackTrace(System.out);
            throw new FrameworkException(Ex);
        }
        return dRet;
    }

    /**
    * This method returns type name of the selected Issue object.
    * @param context - Matrix context object.
    * @param objectId - String
    * @return String- returns type name of the Issue object.
    */
    public static String getType(Context context, String objectId) throws FrameworkException
    {
        String strType = "";
        DomainObject issueObj = newInstance(context, objectId);
        
        // Reads the object's type with a single select on a fresh instance; this instance's id is
        // not involved.
        return issueObj.getInfo(context, DomainObject.SELECT_TYPE);
    }

    /**
    * This method returns policy name of the selected Issue object.
    * @param context - Matrix context object.
    * @param objectId - String
    * @return String- returns policy name of the Issue object.
    */
    public static String getPolicy(Context context, String objectId) throws FrameworkException
    {
        String strPolicy = "";
        DomainObject issueObj = newInstance(context, objectId);

        // Reads the policy name the same way, through a fresh instance for the given id.
        return issueObj.getInfo(context, DomainObject.SELECT_POLICY);
    }

    /**
    * This method changes type of the given Issue object.
    * @param context - Matrix context object.
    * @param formBean - FormBean object
    * @return boolean- returns return true if successfully changes Issue object type.
    */
    public boolean changeType(Context context, FormBean formBean) throws MatrixException
    {
        String strNewType = (String)formBean.getElementValue("txtIssueActualType");
        String strPolicyName = (String)formBean.getElementValue("txtIssuePolicy");
        String objectId = (String)formBean.getElementValue("objectId");
        // Re-points this instance at the posted objectId before reading, so the instance refers to
        // the changed issue afterwards.
        this.setId(objectId);
        StringList busSelects = new StringList();
        busSelects.add(DomainObject.SELECT_TYPE);
        busSelects.add(DomainObject.SELECT_NAME);
        busSelects.add(DomainObject.SELECT_REVISION);
        busSelects.add(DomainObject.SELECT_POLICY);
        busSelects.add(DomainObject.SELECT_VAULT);
        Map busMap = this.getInfo(context, busSelects);
        String issueName = (String)busMap.get(DomainObject.SELECT_NAME);
        // Holds the revision and is passed in the revision position of change. Name, revision and
        // vault therefore stay as they are, and only type and policy change.
        String revVault = (String)busMap.get(DomainObject.SELECT_REVISION);
        String strVault = (String)busMap.get(DomainObject.SELECT_VAULT);
        // The new type and policy come straight from the form. Failures propagate as
        // MatrixException, and otherwise the method returns true.
        this.change(context, strNewType, issueName, revVault, strVault, strPolicyName);

        return true;
    }

    /**
    * This method returns the integer number of working days from the second date to the first date.
    * @param endDateStr - String
    * @param startDateStr - String
    * @return int- returns the integer number of days between two dates.
    */
    public static int daysBetween(String endDateStr, String startDateStr) throws FrameworkException
    {
        // Both strings must be in the database date format. Parsing uses Locale.US, so month and
        // day names parse the same way on any server locale. The end date is the first argument.
        SimpleDateFormat df = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
        Date startDate, endDate;
        try
        {
          endDate = df.parse(endDateStr);
          startDate = df.parse(startDateStr);
        }
        catch (ParseException e)
        {
          e.printStackTrace(System.out);
          throw new FrameworkException(e);
        }
        
        // Argument order flips here: computeDuration takes start first. The long count is narrowed
        // to int.
        long difference = computeDuration(startDate, endDate);

        return (int) difference;
    }

    /**
    * This method returns long number of working days between two dates.
    * @param startDate - Date
    * @param endDate - Date
    * @return long- returns long number of days between two dates.
    */
    public static long computeDuration(Date startDate, Date endDate) {
        long difference = 0;
        long startTime = startDate.getTime();
        // GregorianCalendar.getInstance uses the JVM's default time zone, so the weekday tests and
        // DST offsets below follow that zone.
        Calendar startCal = GregorianCalendar.getInstance();
        startCal.setTime(startDate);

        long endTime = endDate.getTime();
        Calendar endCal = GregorianCalendar.getInstance();
        endCal.setTime(endDate);

        // a start on Sat or Sun moves to the following Monday
        if (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            // add 2 days
            startDate.setTime(startTime + 172800000);
            // startDate itself was moved above, so a caller's Date object that fell on a weekend
            // now holds the Monday. The calendar is reloaded from it to keep the weekday checks
            // consistent; the end-date branches do the same.
            startCal.setTime(startDate);
        } else if (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // add 1 day
            startDate.setTime(startTime + 86400000);
            startCal.setTime(startDate);
        }
        // an end on Sat or Sun moves back to the preceding Friday
        if (endCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // subtract 2 days
            endDate.setTime(endTime - 172800000);
            endCal.setTime(endDate);
        } else if (endCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            // subtract 1 day
            endDate.setTime(endTime - 86400000);
            endCal.setTime(endDate);
        }

        Date endDate2 = endCal.getTime();
        Date startDate2 = startCal.getTime();

        long endTime2 = endDate2.getTime();
        long startTime2 = startDate2.getTime();

        // Counts whole days between the shifted dates. Adding the end's DST offset and subtracting
        // the start's keeps a span that crosses a DST change from losing a day to integer
        // truncation; for example, four days minus one hour would otherwise truncate to 3.
        difference = (endTime2 - startTime2 + endCal.get(Calendar.DST_OFFSET) - startCal.get(Calendar.DST_OFFSET)) / 86400000;

        if (difference >= 7) {
            // more than 1 week apart ie count weekend days
            long origDiff = difference;
            // Each full week drops two weekend days, and the leftover days (daysMinus) then decide
            // whether one more weekend is crossed. Example: Monday to Friday of the next week is
            // 11 days, giving 1 week and 9 days with 4 left over.
            long weeks = difference / 7;
            difference -= 2 * weeks;
            long daysMinus = origDiff - 7 * weeks;

            // The leftover span crosses a weekend when it runs past Friday from the start day. In
            // the Monday example above, 4 is not over 5, so 9 stays, and the final increment makes
            // 10 working days.
            if ((startCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && daysMinus > 5) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && daysMinus > 4) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && daysMinus > 3) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && daysMinus > 2) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && daysMinus > 1)) {
                difference -= 2;
            }
        } else {
            //check if use includes weekend in their date range and then subtract 2 from difference
            if ((startCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && difference > 5) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && difference > 4) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && difference > 3) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && difference > 2) ||
                (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && difference > 1)
                ) {
                // For spans under a week, the same past-Friday test removes one weekend. Thursday
                // to the next Tuesday is 5 days; Thursday with 5 > 2 gives 3, and the increment
                // below gives 4 (Thu, Fri, Mon, Tue).
                difference -= 2;
            }

        }

        // Only a positive count is made inclusive of both ends: Monday to Friday of one week gives
        // 4 and then 5, and equal dates stay 0. If the weekend shifts put the end before the
        // start, as Saturday to the next Sunday becoming Monday and the previous Friday, -3 is
        // returned as it is.
        if (difference > 0)
            difference++;

        return difference;
    }

    /**
    * This method returns string containing text with the values of the selected macros.
    * @param context - Matrix context object.
    * @param objectId - String
    * @param originalMessage = String
    * @return String- returns string containing text with the values of the selected macros.
    */
    public static String replaceMacroWithValues( Context context,
                                                  String objectId,
                                                  String originalMessage) throws Exception{

            // Replaces each "<macro>" in the text with a value read from the object. Names match
            // case-insensitively, "<n>" becomes a newline and "<br>" becomes an HTML break. Any
            // other name is emitted as bare text without its brackets, so "<Foo>" becomes "Foo".
            DomainObject domainObject = DomainObject.newInstance(context, objectId);
            StringBuffer replacedMessage= new StringBuffer();

            // The leading space moves a '<' at the very start off index 0, because the loop
            // condition requires indexOf to be greater than 0. The space is copied into the
            // output, so the result always begins with it.
            String message = " " + originalMessage;
            int mark =0, index =0, loc =0, iLen = 0;

            while((message.indexOf("<",mark)>0) && (message.indexOf(">", mark)>0))
            {
               // index marks where the plain text after the previous macro starts, and loc and
               // mark bracket the current macro. For " Hi <Name>!": loc is 4, mark 9, varName
               // "Name", then mark becomes 10 and iLen 6. The next index is 10, and the trailing
               // "!" is added after the loop.
               index = loc + iLen; // end of the previous macro
               loc  = message.indexOf("<", mark);
               mark = message.indexOf(">", loc);
               String varName = message.substring(loc+1,mark); // skipping <
               mark +=1; // skipping >
               iLen =varName.length() + 2; //accounting for < and >

               if ("Type".equalsIgnoreCase(varName)) {
                  replacedMessage.append(message.substring(index, loc) + domainObject.getInfo(context, "type"));
               }
               else if ("Name".equalsIgnoreCase(varName)) {
                  replacedMessage.append(message.substring(index, loc) + domainObject.getInfo(context, "name"));
               }
               else if ("Rev".equalsIgnoreCase(varName)) {
                 replacedMessage.append(message.substring(index, loc) + domainObject.getInfo(context, "revision"));
               }
               else if ("Description".equalsIgnoreCase(varName)) {
                  replacedMessage.append(message.substring(index, loc) + domainObject.getInfo(context, "description"));
               }
               else if ("Originator".equalsIgnoreCase(varName)) {
                  replacedMessage.append(message.substring(index, loc) + domainObject.getInfo(context, SELECT_ORIGINATOR));
               }
               else if ("State".equalsIgnoreCase(varName)) {
                 // The state name is shown through the framework string resource key
                 // "emxFramework.State.Issue." plus the current state, in the context locale.
                 String current = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.State.Issue." + domainObject.getInfo(context, "current"), context.getLocale());
                 replacedMessage.append(message.substring(index, loc) + current);
               }
               else if ("Owner".equalsIgnoreCase(varName)) {
                  replacedMessage.append(message.substring(index, loc) + domainObject.getInfo(context, "owner"));
               }
               else if ("Priority".equalsIgnoreCase(varName)) {
            	   String attrName = domainObject.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_Priority"));
                  replacedMessage.append(message.substring(index, loc) + attrName);
               }
               else if ("Resolution Recommendation".equalsIgnoreCase(varName)) {
            	   String attrName = domainObject.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ResolutionRecommendation"));
                  replacedMessage.append(message.substring(index, loc) + attrName);
               }
               else if ("Action Taken".equalsIgnoreCase(varName)) {
            	   String attrName = domainObject.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ActionTaken"));
                  replacedMessage.append(message.substring(index, loc) + attrName);
               }
               else if ("Resolution Statement".equalsIgnoreCase(varName)) {
            	   String attrName = domainObject.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ResolutionStatement"));
                  replacedMessage.append(message.substring(index, loc) + attrName);
               }
               else if ("Reported Against".equalsIgnoreCase(varName)) {

                  // Lists the names of the objects reached from the issue along the Issue
                  // relationship, each followed by " : ", for example "P1 : P2 : ". The expansion
                  // is called with level 0.
                  String strRelPattern = PropertyUtil.getSchemaProperty(context, SYMBOLIC_relationship_Issue);
                  StringList selectStmts = new StringList(10);
                  selectStmts.add(DomainConstants.SELECT_NAME);
                  MapList relatedObjects = domainObject.getRelatedObjects(context,
                                                                  strRelPattern, "*", selectStmts,
                                                                  null, false, true, (short) 0,
                                                                  "", "");
                  int size = relatedObjects.size();
                  String relatedIssue = "";
                  for (int i = 0; i < size; i++) {
                     Hashtable busInfo = (Hashtable) relatedObjects.get(i);
                     relatedIssue += (String) busInfo.get(SELECT_NAME) + " : ";
                  }
                  replacedMessage.append(message.substring(index, loc) + relatedIssue);
               }
               else if ("n".equalsIgnoreCase(varName)) {
                 replacedMessage.append(message.substring(index, loc) + "\n");
               }
               else if ("br".equalsIgnoreCase(varName)) {
                 replacedMessage.append(message.substring(index,loc) + "<BR>");
               }
               else {
                 replacedMessage.append(message.substring(index,loc) + varName);
               }
            }
            // Appends the text after the last macro. With no macros, mark is still 0, and the
            // whole padded message is returned.
            if(mark < message.length())
               replacedMessage.append(message.substring(mark, message.length()));

            return replacedMessage.toString();
    }

    /**
    * This method return string containing I18 values.
    * @param mapList - MapList
    * @param attrNm - String
    * @param strLanguage - String
    * @return MapList- returns string containing I18 values.
    */
    public static MapList getI18nValues(MapList mapList, String attrNm, String strLanguage) throws Exception
    { 
          // Collects each row's "name" as a range list, translates it in one call, and rebuilds
          // the rows: VALUE keeps the stored range value and "name" gets the translation at the
          // same position. This relies on the translated list matching the input in length and
          // order.
          StringList rangeList = new StringList(mapList.size());
          StringList i18nRanges = new StringList(mapList.size());
          String strData = "";
          for (int i=0; i< mapList.size(); i++){
              strData = (String)((HashMap) mapList.get(i)).get("name");
              rangeList.addElement(strData);
          }
          i18nRanges = i18nNow.getAttrRangeI18NStringList(attrNm,rangeList, strLanguage);
          strData = "";
          HashMap hmap = null;
          MapList mlRet = new MapList();
          for (int i=0; i< mapList.size(); i++){
              hmap = new HashMap();
              strData = (String)i18nRanges.get(i);
              hmap.put(VALUE, (String)((HashMap) mapList.get(i)).get("name"));
              hmap.put("name", strData);
              // Rows are inserted by index, so the output keeps the input order.
              mlRet.add(i,hmap);
          }
          return mlRet;
    }

    /**
    * This method returns list of Policies.
    * @param context - Matrix context object
    * @param busType - String
    * @param strLanguage - String
    * @return HashMap- returns list of Policies.
    * @exception Exception if operation fails.
    */   
    public static HashMap getI18NPolicyList(Context context, String busType, String strLanguage) throws Exception {
        // Lists every policy allowed for busType. VALUE holds the policy names and "name" their
        // translations, as parallel lists in the same order.
        StringList i18n_response = new StringList();
        StringList policy_response = new StringList();
        BusinessType b_type = new BusinessType(busType, context.getVault());
        b_type.open(context);
        PolicyList p_list = b_type.getPolicies(context);
        PolicyItr pol_it = new PolicyItr(p_list);
        // The type is closed once the policy list is fetched; the iterator walks the
        // already-fetched list.
        b_type.close(context);
        String policy_name = "";
        String i18n_policy_name = "";
        Policy i18n_policy = new Policy();
        HashMap i18n_map = new HashMap();
        while (pol_it.next()) {
            policy_name = ((Policy) pol_it.obj()).getName();
            i18n_policy_name = i18nNow.getAdminI18NString("Policy", policy_name,
                                                             strLanguage);
            policy_response.add(policy_name);
            i18n_response.add(i18n_policy_name);
        }

        i18n_map.put(VALUE, policy_response);
        i18n_map.put("name", i18n_response);
        return i18n_map;
    }
    
    /**
     * This method is used to connect the Affected Item to organization by a relationship called “Design Responsibility”.
     * @param context - Matrix context.
     * @param strAffectedItem - the strAffectedItem id which is having organization name
     * @throws Exception if the operation fails.
     */
    public void connectResponsibleOrganization(Context context, String strAffectedItem) throws Exception
    {
    	// Only the first '|'-separated id is used, so "id1|id2" looks at id1 alone. An empty
    	// string yields no token and is used as given.
    	StringTokenizer strPartTokens = new StringTokenizer(strAffectedItem, "|");
		if(strPartTokens.hasMoreTokens()){
			strAffectedItem = strPartTokens.nextToken();
		}

    	DomainObject domObj              = new DomainObject(strAffectedItem);
        
        StringList slSelectList = new StringList();
        slSelectList.add(DomainConstants.SELECT_ORGANIZATION);
        slSelectList.add("attribute["+DomainConstants.ATTRIBUTE_ORIGINATOR+"]");
        
        Map mapInfo = domObj.getInfo(context, slSelectList);
        // The affected item's organization select gives the name of the candidate responsible
        // organization; its originator attribute serves as the fallback.
        Object objOrgList = mapInfo.get((String)slSelectList.get(0));

        //First value shall be Organization which is used to decide business responsibility of Affected Item
        String strOrgName = objOrgList.toString();
        String strOrgId   = "";
        StringList relatedIdSelects           = new StringList(1);
        relatedIdSelects.add(DomainConstants.SELECT_ID);
        MapList relatedIdList  = Organization.getOrganizations(context, strOrgName, null, null); 
        // An organization is used directly only when exactly one matches that name. With none or
        // several, the fallback is the organization employing the item's originator, reached
        // through the Person object with that name and revision "-".
        if (relatedIdList.size() == 1)
           strOrgId = (String)((Map)relatedIdList.get(0)).get(DomainConstants.SELECT_ID);
        else
        {
           Object objUserList = mapInfo.get((String)slSelectList.get(1));
           String strPersonId = objUserList.toString();
           
           BusinessObject boPerson = new BusinessObject(DomainConstants.TYPE_PERSON, strPersonId, "-", null);
           DomainObject personObject = new DomainObject(boPerson);

           strOrgId = personObject.getInfo(context,"to[" + DomainConstants.RELATIONSHIP_EMPLOYEE + "].from.id");

        }

        // Throws when neither route produced an organization id, before any connection is made.
        if (UIUtil.isNullOrEmpty(strOrgId))
             throw new Exception("Multiple or No Organization(s) with same name as " + strOrgName);

        // Connects the organization and the issue with Design Responsibility, with the
        // organization as the first object.
        DomainRelationship.connect(context, new DomainObject(strOrgId), DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, this);
        
        //Set the primary ownership of the Issue from the default project and the organization
        String strDefaultProject = PersonUtil.getDefaultProject(context,context.getUser());//get the default project of current logged in user
        // Primary ownership pairs the user's default project with an organization: the responsible
        // organization's name when the id is set, or the user's default organization when the id
        // is blank or the literal "null". Both branches print their choice to standard output.
        if(strOrgId == null || "".equals(strOrgId.trim()) || "null".equals(strOrgId.trim())){
        	String strDefaultOrganization = PersonUtil.getDefaultOrganization(context,context.getUser());//get the default orgnaization of the current logged in user
        	System.out.println("setPrimaryOwnership 2=>" +strDefaultOrganization+"-"+strDefaultProject);
            setPrimaryOwnership(context, strDefaultProject, strDefaultOrganization); //set the ownership based on the user default organization
        }else{
        	//fetch the organization name based on the organization id
        	String strOrgNameFromContextOrganizationId = new DomainObject(strOrgId).getInfo(context,DomainConstants.SELECT_NAME);
        	System.out.println("setPrimaryOwnership 1=>" +strOrgNameFromContextOrganizationId+"-"+strDefaultProject);
        	setPrimaryOwnership(context, strDefaultProject, strOrgNameFromContextOrganizationId); //set the ownership based on the responsible organization
        }

    }
    
    /**
     * Looks up the object's type, then runs a parameterized MQL print of that type's kindof
     * selectable with '|' as the dump separator and returns the trimmed output. Any failure,
     * including a bad id, returns an empty string instead of throwing.
     */
    public static String getParentType(Context context, String xEWayBusinessID)  throws Exception
    {
        try
        {
           DomainObject domObj  = new DomainObject(xEWayBusinessID);
            String strChildType = domObj.getInfo(context, DomainConstants.SELECT_TYPE);
            MQLCommand mqlCmd = new MQLCommand();
            mqlCmd.executeCommand(context, "print type $1 select $2 dump $3" , new String[] { strChildType, "kindof", "|" });
            String strParents          = mqlCmd.getResult().trim();
            return strParents;
        }
        catch (Exception e)
        {
        	 return "";
         }          
    }
    
    /**
     * With an empty Id, searches the context vault for Issue-type objects matching objectWhere.
     * Otherwise it expands from Id along relPattern in the from direction, adds Id's own row, and
     * collects Issue objects one level away through incoming Issue relationships for every object
     * flagged as having one. An issue reached from several objects appears once, because equal
     * maps are skipped.
     */
    public static MapList retrieveRelatedIssues(Context context, StringBuilder objectWhere, StringList objectSelectables, String Id, String relPattern) throws Exception{
    	MapList objectsList  = new MapList();
    	String issueType     = PropertyUtil.getSchemaProperty(context, "type_Issue");
    	// Id must not be null. Only the empty string selects the vault-wide search.
    	if(Id.equals("")){
    		objectsList = DomainObject.findObjects(context, issueType, context.getVault().getName(), objectWhere.toString(), objectSelectables);
    	}else{
    		DomainObject domainObject              = new DomainObject(Id);
    		StringList strRelatedObjectSelects = new StringList();
            String strRelPattern = PropertyUtil.getSchemaProperty(context, SYMBOLIC_relationship_Issue);
            strRelatedObjectSelects.add(SELECT_ID);
            strRelatedObjectSelects.add("to["+strRelPattern+"]");
            //related objects that have an Issue connected
            Map programMap = new HashMap();
            // Passed to the expansion together with the "to[Issue]" select, which the loop below
            // also checks row by row.
            programMap.put("to["+strRelPattern+"]", "true");
            MapList relatedObjects = domainObject.getRelatedObjects(context,
            		relPattern,
                            "*",
                            strRelatedObjectSelects,
                            null,
                            false,
                            true,
                            (short) 0,
                            "",
                            "",
                            0,
                    		null,
                    		null,
                    		programMap);

    		// The start object's own row is added so that issues attached directly to it are
    		// collected as well.
    		relatedObjects.add(domainObject.getInfo(context, strRelatedObjectSelects));
            for(int i=0; i< relatedObjects.size() ; i++){
            	Map<String, String> bmap = (Map<String, String>)relatedObjects.get(i);
            	String hasIssueType = bmap.get("to["+strRelPattern+"]");
            	// The select yields "TRUE" or "FALSE" as text, so it is compared
            	// case-insensitively. Only flagged rows trigger the per-object Issue expansion
            	// filtered by objectWhere.
            	if(hasIssueType.equalsIgnoreCase("TRUE")){
            		String id = bmap.get(SELECT_ID);
            		DomainObject doObj = new DomainObject(id);
		            MapList rObjectList = doObj.getRelatedObjects(context,
		            		strRelPattern,
		            		issueType,
		            		objectSelectables,
		                    null,
		                    true,
		                    false,
		                    (short) 1,
		                    objectWhere.toString(),
		                    "",
		                    0);
		            for(int k=0; k< rObjectList.size() ; k++){
		            	Map<String, String> rmap = (Map<String, String>)rObjectList.get(k);
		            	if(!objectsList.contains(rmap)){
		            		objectsList.add(rmap);
		            	}
		            }
            	}
            }
    	}
    	return objectsList;
    }
    
    /**
     * Applies the difference between the old and new co-owner lists. Previous [A, B] and new [B,
     * C] clears A and grants C, leaving B untouched. Removed entries go to the clear step as
     * given, while added entries are first converted to person object ids. Empty entries are
     * skipped, all clearing runs before any granting, and the first failure stops the rest.
     */
    public void updateIssueCoOwnerOwnership(Context context, String issueId, StringList previousCoOwnersIds,
    		                               StringList coOwnersIds) throws Exception {
    	for(int iterator =0; iterator < previousCoOwnersIds.size(); iterator++)  {
    		String personwsid = (String) previousCoOwnersIds.get(iterator);
    		if(UIUtil.isNotNullAndNotEmpty(personwsid) && !coOwnersIds.contains(personwsid)) {
    			clearObjectOwnershipForIssueCoOwner(context, issueId, personwsid);
    	    }
    	}
    	for(int iterator =0; iterator < coOwnersIds.size(); iterator++)  {
    		String personwsid = (String) coOwnersIds.get(iterator);
    		if(UIUtil.isNotNullAndNotEmpty(personwsid) && !previousCoOwnersIds.contains(personwsid)) {
    			createObjectOwnershipForIssueCoOwner(context, issueId, PersonUtil.getPersonObjectID(context, (String) coOwnersIds.get(iterator)));
    	    }
    	}
    }
    
    private void createObjectOwnershipForIssueCoOwner(Context context, String issueId, String coOwnersId) throws Exception {
    	StringList logicalNames = DomainAccess.getLogicalNames(context, issueId);
    	// The issue's last logical access name is reused as the access granted to the new
    	// co-owner.
    	String logicalName = (String) logicalNames.get(logicalNames.size() - 1);
    	DomainObject domainObject = new DomainObject();
    	domainObject.setId(issueId);
    	StringList busselect = new StringList();
    	busselect.add("current.access[changesov]");
    	String ownerBitSet = (String) domainObject.getInfo(context, busselect).get("current.access[changesov]");
    	// The grant goes ahead only when the current user holds changesov access in the issue's
    	// current state. Otherwise the localized co-owner message is thrown and nothing is
    	// granted.
    	if("true".equalsIgnoreCase(ownerBitSet)) {
    		DomainAccess.createObjectOwnership(context,
                   issueId,
                   coOwnersId,
                   logicalName,
                   "Multiple Ownership For Object");
    	}else {
    		String message = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Issue.AddCoOwnerMessage", context.getLocale());
    		throw new FrameworkException(message);
    	}
    }
    
    private void clearObjectOwnershipForIssueCoOwner(Context context, String issueId, String coOwnersId) throws Exception {
    	DomainObject domainObject = new DomainObject();
    	domainObject.setId(issueId);
    	StringList busselect = new StringList();
    	busselect.add("current.access[changesov]");
    	Map objMap = domainObject.getInfo(context, busselect);
		// The co-owner's role is named "<id>_PRJ". Its person list is printed, and it must equal
		// the given id exactly, which confirms the role belongs to that person, before the
		// ownership tied to that role is deleted.
		String coOwnerRole = MqlUtil.mqlCommand(context, "print role $1 select person dump", new String[]{coOwnersId + "_PRJ"});
    	String ownerBitSet = (String) objMap.get("current.access[changesov]");
    	// Deletion also requires changesov access in the current state. A missing access right and
    	// a role mismatch both throw the same localized message.
    	if("true".equalsIgnoreCase(ownerBitSet) && coOwnersId.equals(coOwnerRole)) {
    		DomainAccess.deleteObjectOwnership(context,
					    					   issueId, "", coOwnersId+ "_PRJ",
					    					   "Multiple Ownership For Object", true);
    	}else {
    		String message = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Issue.AddCoOwnerMessage", context.getLocale());
    		throw new FrameworkException(message);
    	}
    }
    
    public static  boolean isOwnerORCoownerOfIssue(Context context, String issueId)  throws Exception
    {
    	// The owner match ignores case. The co-owner match reads the Co-Owners attribute as a
    	// '~'-separated list and needs an exact, case-sensitive entry, so "userA~userB" makes
    	// userB a co-owner but not UserB.
    	boolean returnFlag = false;
    	String loginUser = context.getUser();
    	StringList busSelect = new StringList("owner");
    	busSelect.add("attribute[Co-Owners]");
    	DomainObject domobj = newInstance(context, issueId);
    	Map infoMap =  domobj.getInfo(context, busSelect);
    	if(context.getUser().equalsIgnoreCase((String)infoMap.get("owner"))) {
    		returnFlag = true;
    	}else {
    		StringList coOwnersList = StringUtil.split((String)infoMap.get("attribute[Co-Owners]"),"~");
        	if(coOwnersList.size() > 0 && coOwnersList.contains(loginUser)) {
        		returnFlag = true;
        	}
    	}
    	return returnFlag;
    }
    
    public void addResolvedItem(Context context, String strIssueId, String strResolvedId) throws Exception {
    	System.out.println("addResolvedItem");
        // In its own transaction, loads the issue model, builds an input pointer to the item, and
        // connects it as a resolution unless an existing resolution's first physical id equals
        // strResolvedId. Duplicates are therefore caught only when strResolvedId is a physical id,
        // and resolutions with an empty id list are skipped in the check.
        try {
        	ContextUtil.startTransaction(context, true);
        	DomainObject domObj = new DomainObject(strIssueId);
        	IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
        	IInputPointerResolution inp = IssueFactory.createInputPointerFactory().createInputPointerResolution();
        	inp.addPathElement(new BusinessObject(strResolvedId));
        	List<IResolution> resList = (List<IResolution>) (List) issue.getConnectedResolution(context);
        	boolean isAlreadyConected = false;
        	for (IResolution iResolution : resList) {
				List phyIds = iResolution.getPhysicalId();
				if(phyIds.size() == 0 )
					continue;
				if(((String)phyIds.get(0)).equals(strResolvedId))
					isAlreadyConected = true;
			}
        	//Connect only if not already connected
        	if(!isAlreadyConected)
        		issue.addConnectedItemFromInputPointer(context, inp);
        	ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }
    
    public void removeResolvedItem(Context context, String strIssueId, List<String> resToBeDeleted) throws Exception {
    	System.out.println("removeResolvedItem");
        // Deletes each connected resolution whose first physical id appears in resToBeDeleted. Ids
        // that are not connected are ignored, and all deletions commit or abort together.
        try {
        	ContextUtil.startTransaction(context, true);
            DomainObject domObj = new DomainObject(strIssueId);
            IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
            List<IResolution> resList = (List<IResolution>) (List) issue.getConnectedResolution(context);
            for (int i = 0; i < resList.size(); ++i) {
    			IResolution res = resList.get(i);
    			String phyId = (String) res.getPhysicalId().get(0);
    			if(resToBeDeleted.contains(phyId)) {
    				res.delete(context);
    			}
    		}
        	ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }
    
    public void addAffectedItem(Context context, String strIssueId, String strResolvedId) throws Exception {
    	System.out.println("addAffectedItem");
        // Same steps as addResolvedItem, applied to affected items: strResolvedId here holds the
        // affected item's id, which is compared with each affected item's first physical id before
        // connecting.
        try {
        	ContextUtil.startTransaction(context, true);
        	DomainObject domObj = new DomainObject(strIssueId);
        	IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
        	IInputPointerAffectedItem inp = IssueFactory.createInputPointerFactory().createInputPointerAffectedItem();
        	inp.addPathElement(new BusinessObject(strResolvedId));
        	List<IAffectedItem> resList = (List<IAffectedItem>) (List) issue.getConnectedAffectedItem(context);
        	boolean isAlreadyConected = false;
        	for (IAffectedItem iAffected : resList) {
				List phyIds = iAffected.getPhysicalId();
				if(phyIds.size() == 0 )
					continue;
				if(((String)phyIds.get(0)).equals(strResolvedId))
					isAlreadyConected = true;
			}
        	//Connect only if not already connected
        	if(!isAlreadyConected)
        		issue.addConnectedItemFromInputPointer(context, inp);
            ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }
    
    /**
     * Removes the affected items based on their physical Ids.
     * @param context
     * @param strIssueId
     * @param affToBeDeleted
     * @throws Exception
     */
    public void removeAffectedItem(Context context, String strIssueId, List<String> affToBeDeleted) throws Exception {
    	System.out.println("removeAffectedItem");
        // Deletes each affected item whose first physical id is in affToBeDeleted, in one
        // transaction that aborts on the first failure.
        try {
        	ContextUtil.startTransaction(context, true);
            DomainObject domObj = new DomainObject(strIssueId);
            IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
            List<IAffectedItem> resList = (List<IAffectedItem>) (List) issue.getConnectedAffectedItem(context);
            for (int i = 0; i < resList.size(); ++i) {
            	IAffectedItem res = resList.get(i);
    			String phyId = (String) res.getPhysicalId().get(0);
    			if(affToBeDeleted.contains(phyId)) {
    				res.delete(context);
    			}
    		}
            ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }
    
    public MapList getAllAffectedItems(Context context, String strIssueId, StringList selectable) throws Exception {
    	MapList affectedItems = new MapList();
        try {
        	// A null or empty selectable list falls back to just "id".
        	if(selectable != null && selectable.size() != 0) {
        		
        	}else {
        		selectable = new StringList("id");
        	}
        	DomainObject domObj = new DomainObject(strIssueId);
        	IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
        	List<IAffectedItem> resList = (List<IAffectedItem>) (List) issue.getConnectedAffectedItem(context);
        	StringList objList = new StringList();
        	for (IAffectedItem affectedItem : resList) {
				// The first physical id of each affected item is gathered in connection order,
				// then read in one bulk getInfo call, one row per item. With no affected items,
				// the empty MapList is returned without a query.
				objList.add(affectedItem.getPhysicalId().get(0));
			}
        	if(!objList.isEmpty()) {
        		affectedItems = DomainObject.getInfo(context, objList.toStringArray(), selectable);
        	}
            System.out.println("getAllAffectedItems- "+affectedItems);
            return affectedItems;
        } catch (Exception Ex) {
            throw new FrameworkException(Ex);
        }
    }
    
    public MapList getAllSatisfiedItems(Context context, String strIssueId) throws Exception {
    	// Mirrors getAllAffectedItems for resolutions, always selecting only "id"; it runs without
    	// a transaction and wraps failures in FrameworkException.
    	MapList satisfiedItems = new MapList();
        try {
        	StringList selectable = new StringList("id");
        	DomainObject domObj = new DomainObject(strIssueId);
        	IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
        	List<IResolution> resList = (List<IResolution>) (List) issue.getConnectedResolution(context);
        	StringList objList = new StringList();
        	for (IResolution resolution : resList) {
				objList.add(resolution.getPhysicalId().get(0));
			}
        	if(!objList.isEmpty()) {
        		satisfiedItems = DomainObject.getInfo(context, objList.toStringArray(), selectable);
        	}
            System.out.println("getAllSatisfiedItems- "+satisfiedItems);
            return satisfiedItems;
        } catch (Exception Ex) {
            throw new FrameworkException(Ex);
        }
    }

    /**
     * Adds the given users as co-owners of the Issue.
     * @param context
     * @param strIssueId
     * @param resToBeAdded
     * @throws Exception
     */
    public void addCoowners(Context context, String strIssueId, List<String> resToBeAdded) throws Exception {
    	System.out.println("addCoowners");
        try {
        	// The whole list is handed to the issue model in one call, inside a transaction that
        	// aborts on failure.
        	ContextUtil.startTransaction(context, true);
            DomainObject domObj = new DomainObject(strIssueId);
            IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
            issue.addUserAsCoowner(context, resToBeAdded);
            ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }
    
    /**
     * Returns the co-owners of the Issue joined into one string.
     * @param context
     * @param strIssueId
     * @return
     * @throws Exception
     */
    public String getCoOwners(Context context, String strIssueId) throws Exception {
    	System.out.println("getCoowners");
    	List<String> resList = new ArrayList<String>();
        try {
        	// Opens a transaction even though it only reads. The model's co-owner list is joined
        	// through FrameworkUtil.join with a null separator argument, so that utility decides
        	// the separator.
        	ContextUtil.startTransaction(context, true);
            DomainObject domObj = new DomainObject(strIssueId);
            IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
            resList = StringList.asList(issue.getCoOwners(context));
            String coowner_str = FrameworkUtil.join((StringList) resList, null);
            ContextUtil.commitTransaction(context);
            return coowner_str;
        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }
    
    /**
     * Removes the given users as co-owners of the Issue.
     * @param context
     * @param strIssueId
     * @param resToBeRemoved
     * @throws Exception
     */
    public void removeCoowners(Context context, String strIssueId, List<String> resToBeRemoved) throws Exception {
    	System.out.println("removeCoowners");
        try {
        	// The whole list goes to the model's removeUserAsCoowner in one call, committed or
        	// aborted as a unit.
        	ContextUtil.startTransaction(context, true);
            DomainObject domObj = new DomainObject(strIssueId);
            IIssue issue = IssueFactory.createIssueFactory().retrieveIssueFromDatabase(context, domObj);
            issue.removeUserAsCoowner(context, resToBeRemoved);
            ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }
    
    /**
     * Returns all the active and inactive issues based on the flags and itemId.
     * @param context
     * @param itemId
     * @return
     * @throws Exception
     */
    public MapList getAllIssues(Context context, String itemId, boolean activeFlag, boolean inactiveFlag) throws Exception {
    	MapList returnList = new MapList();
    	try{
    		// Builds a realtime query for issues whose affected items include itemId. activeFlag
    		// and inactiveFlag add the ACTIVE and INACTIVE status clauses, and setting both adds
    		// both. Failures are rethrown as a FrameworkException that carries only the message
    		// text.
    		IIssueQueryParameters queryParam = IssueFactory.createIssueFactory().createIssueQueryParameters();
    		queryParam.setSource(IIssueQueryParameters.IssueQuerySource.REALTIME);
    		if(activeFlag)
    			queryParam.addStatus(IIssueQueryParameters.IssueStatusClauses.ACTIVE);
    		if(inactiveFlag)
    			queryParam.addStatus(IIssueQueryParameters.IssueStatusClauses.INACTIVE);
    		List<String> affItemList = new ArrayList<String>();
    		affItemList.add(itemId);
    		queryParam.addAffectedItemPhysicalIdsSequence(affItemList);
    		returnList = getIssuesByQuery(context, queryParam);
    		System.out.println("getAllIssues issues- "+returnList);
    		return returnList;
    	}catch(Exception e){
    		throw new FrameworkException(e.getMessage());
    	}
    }
    
    /**
     * Generic method to run the query.
     * @param context
     * @param queryParam
     * @return
     * @throws Exception
     */
    private static MapList getIssuesByQuery(Context context, IIssueQueryParameters queryParam) throws Exception {
        MapList returnMapList = new MapList();
		IIssueQuery issueQuery = IssueFactory.createIssueFactory().createIssueQuery(context, queryParam);
		List<IBrowseIssue> allIssues = new ArrayList<IBrowseIssue>();
        // Pages are numbered from 1 through getNumberOfPages inclusive, and all of them are
        // gathered before conversion; 3 pages means calls for pages 1, 2 and 3.
        for (int iter = 1; iter <= issueQuery.getNumberOfPages(); iter++) {
            allIssues.addAll(issueQuery.getPage(context, iter));
        }
        for (IBrowseIssue issue : allIssues) {
        	Map map = new HashMap<>();
        	// Each issue becomes a one-entry row holding getM1Id() under SELECT_ID, in page order.
        	map.put(SELECT_ID, issue.getM1Id());
        	returnMapList.add(map);
        }
        return returnMapList;
    }
}
