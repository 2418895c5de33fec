package com.calnera.apps.program;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>Assessment</code> class represents the Assessment type.
 *
 */
public class Assessment
   extends DomainObject
   implements DocumentHolder, MessageHolder
{
   // Attribute names
   public static final String ATTRIBUTE_ASSESSMENT_STATUS = PropertyUtil.getSchemaProperty("attribute_AssessmentStatus");
   public static final String ATTRIBUTE_ASSESSMENT_COMMENTS = PropertyUtil.getSchemaProperty("attribute_AssessmentComments");
   public static final String ATTRIBUTE_FINANCE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_FinanceComments");
   public static final String ATTRIBUTE_FINANCE_STATUS = PropertyUtil.getSchemaProperty("attribute_FinanceStatus");
   public static final String ATTRIBUTE_RESOURCE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_ResourceComments");
   public static final String ATTRIBUTE_RESOURCE_STATUS = PropertyUtil.getSchemaProperty("attribute_ResourceStatus");
   public static final String ATTRIBUTE_RISK_COMMENTS = PropertyUtil.getSchemaProperty("attribute_RiskComments");
   public static final String ATTRIBUTE_RISK_STATUS = PropertyUtil.getSchemaProperty("attribute_RiskStatus");
   public static final String ATTRIBUTE_SCHEDULE_COMMENTS = PropertyUtil.getSchemaProperty("attribute_ScheduleComments");
   public static final String ATTRIBUTE_SCHEDULE_STATUS = PropertyUtil.getSchemaProperty("attribute_ScheduleStatus");
   
   

   // Policy names
   public static final String POLICY_ASSESSMENT = PropertyUtil.getSchemaProperty("policy_Assessment");
   
   // Relationship names
   public static final String RELATIONSHIP_PROJECT_ASSESSMENT = PropertyUtil.getSchemaProperty("relationship_ProjectAssessment");
   
   // Type names
   public static final String TYPE_ASSESSMENT = PropertyUtil.getSchemaProperty("type_Assessment");
   
   public static final String SELECT_ASSESSMENT_STATUS =
      getAttributeSelect(ATTRIBUTE_ASSESSMENT_STATUS);
   public static final String SELECT_ASSESSMENT_COMMENTS =
      getAttributeSelect(ATTRIBUTE_ASSESSMENT_COMMENTS);
   public static final String SELECT_FINANCE_COMMENTS =
      getAttributeSelect(ATTRIBUTE_FINANCE_COMMENTS);
   public static final String SELECT_FINANCE_STATUS =
      getAttributeSelect(ATTRIBUTE_FINANCE_STATUS);
   public static final String SELECT_RESOURCE_COMMENTS =
      getAttributeSelect(ATTRIBUTE_RESOURCE_COMMENTS);
   public static final String SELECT_RESOURCE_STATUS =
      getAttributeSelect(ATTRIBUTE_RESOURCE_STATUS);
   public static final String SELECT_RISK_COMMENTS =
      getAttributeSelect(ATTRIBUTE_RISK_COMMENTS);
   public static final String SELECT_RISK_STATUS =
      getAttributeSelect(ATTRIBUTE_RISK_STATUS);
   public static final String SELECT_SCHEDULE_COMMENTS =
      getAttributeSelect(ATTRIBUTE_SCHEDULE_COMMENTS);
   public static final String SELECT_SCHEDULE_STATUS =
      getAttributeSelect(ATTRIBUTE_SCHEDULE_STATUS);
   
   
	public Assessment() {
	}
	
	public Assessment(String id) throws Exception{
		super(id);
	}
	
	public Assessment(BusinessObject busObject) throws Exception{
		super(busObject);
	}

	public Assessment(DecoratedOid doid) throws Exception{
		super (doid.getOID());
	}
   /**
	 * Clear the cached values of this object,
	 *    
	 * @throws com.calnera.apps.domain.util.FrameworkException
	 */
   public void clear()
      throws FrameworkException
   {
      super.clear();
   }
   

   /**
    * Create a new object in the database
    *
    * @param context context for this request
    * @param name the name of the new object
    * @param description a description of the new object
    * @param assessmentHolder the object the new assessment is connected to
    * @throws FrameworkException if operation fails
    */
   public void create(
      Context      context,
      String       name,
      String       description,
      AssessmentHolder     assessmentHolder) 
   	throws FrameworkException {
		try {
	      ContextUtil.startTransaction(context, true);
	      // The unique name is used both as the revision of the new object and as the source of
	      // the default name, so it is fetched before the name check.
	      String newId = getUniqueName("");
	
	      if(name == null || name.equals("")) {
	         // This default name keeps only the last six characters of the unique name, so the
	         // unique name must be at least six characters long. A unique name ending in "004217"
	         // gives "A-004217".
	         name = "A-" + newId.substring(newId.length() - 6);
	      }
	      
	      StringList selects = new StringList(2);
	      selects.add("vault");
	      String SELECT_PROJECT_ACCESSLIST = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
	      selects.add(SELECT_PROJECT_ACCESSLIST);
	      
	      // The holder must be a DomainObject. The new assessment is created in the holder's
	      // vault, and the holder's project access list is read in the same call.
	      Map attribMapAccessList = ((DomainObject)assessmentHolder).getInfo(context, selects);
	      String vault = (String) attribMapAccessList.get("vault");
	      String accessListId = (String) attribMapAccessList.get(SELECT_PROJECT_ACCESSLIST);
   	
	      // without this access on the holder, the connection is made as super user
	      if (((DomainObject)assessmentHolder).checkAccess(context, (short)22))
	      {
	         createAndConnect(
	        	context,
	            TYPE_ASSESSMENT,
	            name,
	            newId,
	            description,
	            vault,
	            RELATIONSHIP_PROJECT_ASSESSMENT,
	            (DomainObject) assessmentHolder,
	            true);
	      }
	      else
	      {
	         // Without the access, the object is still created as the caller. Only the connection
	         // below is made under the pushed context.
	         createObject(
	            context,
	            TYPE_ASSESSMENT,
	            name,
	            newId,
	            description,
	            vault);
	         ContextUtil.pushContext(context);
	         try
	         {
		         String rel_id[] = new String[1];
		         // The connect call needs the new object's id, which exists only after
		         // createObject has run.
		         rel_id[0] = this.getObjectId();
		         DomainRelationship.connect(context, (DomainObject) assessmentHolder, RELATIONSHIP_PROJECT_ASSESSMENT, true, rel_id,true);
	         }
	         finally
	         {
	            // The pop runs in finally so that the caller's own context comes back even when
	            // the connect throws.
	            ContextUtil.popContext(context);
	         }
	      }
	      // The assessment joins the project access list only when the holder has one. This
	      // connection is made as the caller, not under a pushed context.
	      if (accessListId != null && !accessListId.equals(""))
		  {
			  DomainRelationship.connect(context, DomainObject.newInstance(context,accessListId), RELATIONSHIP_PROJECT_ACCESS_KEY, this);			  
		  } 
	
	      // Creation, the holder connection and the access-list connection commit together. Any
	      // failure aborts all of them and is rethrown as a FrameworkException.
	      ContextUtil.commitTransaction(context);	   
      }
      catch (Exception ex) {
         ContextUtil.abortTransaction(context);
         throw new FrameworkException(ex);
      }
   }

   /**
    * The same policy is returned for every project type.
    */
   public String getDefaultPolicy(Context context, String projectType) {
	   return POLICY_ASSESSMENT;
   }
   
   
   /**
    * Get the assessments connected to the given holder.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param asHolder the holder whose assessments need to be found
    * @param objectSelects the list of object selects
    * @param relSelects the list of relationship selects
    * @param objectWhere the WHERE expression to limit objects returned
    * @param relationshipWhere the WHERE expression to limit relationships
    *  returned
    * @return list of objects matching the query
    * @throws com.calnera.apps.domain.util.FrameworkException
    */
   public static MapList getAssessments(
         Context context,
         AssessmentHolder asHolder,
         StringList objectSelects,
         StringList relSelects,
         String objectWhere,
         String relationshipWhere)
      throws FrameworkException
   {
      // Get the list of Assessment objects that are connected to the provided holder.
      return ((DomainObject) asHolder).getRelatedObjects(
         context,
         RELATIONSHIP_PROJECT_ASSESSMENT,
         TYPE_ASSESSMENT, // object pattern
         objectSelects,
         relSelects,
         false,
         true,
         (short)1,
         objectWhere,
         relationshipWhere);
   }
   
   /**
	 * Get the attributes of the Assessment type.
	 * This can be used to get admin names of the attributes in order to create a search 
	 * based on an attribute.
	 *    
	 * @return list of the type's attributes
	 * @throws com.calnera.apps.domain.util.FrameworkException
	 */
	public static MapList getTypeAttributes(Context context)
	    throws FrameworkException
	{
	    return getTypeAttributes(context, TYPE_ASSESSMENT);
	}
	
	public String getDocumentRelationshipType() {
	    return (RELATIONSHIP_REFERENCE_DOCUMENT);
	 }
}
