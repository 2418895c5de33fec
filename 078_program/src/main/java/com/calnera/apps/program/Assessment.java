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

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Assessment class
 *
 * Represents an Assessment connected to an assessment holder such as a Project.
 */
public class Assessment extends DomainObject implements DocumentHolder, MessageHolder
{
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
	public static final String POLICY_ASSESSMENT = PropertyUtil.getSchemaProperty("policy_Assessment");
	public static final String RELATIONSHIP_PROJECT_ASSESSMENT = PropertyUtil.getSchemaProperty("relationship_ProjectAssessment");
	public static final String TYPE_ASSESSMENT = PropertyUtil.getSchemaProperty("type_Assessment");
	/**
	 * Java initializes these in textual order, so the SELECT_ constants must stay below the
	 * attribute names they read.
	 */
	public static final String SELECT_ASSESSMENT_STATUS = getAttributeSelect(ATTRIBUTE_ASSESSMENT_STATUS);
	public static final String SELECT_ASSESSMENT_COMMENTS = getAttributeSelect(ATTRIBUTE_ASSESSMENT_COMMENTS);
	public static final String SELECT_FINANCE_COMMENTS = getAttributeSelect(ATTRIBUTE_FINANCE_COMMENTS);
	public static final String SELECT_FINANCE_STATUS = getAttributeSelect(ATTRIBUTE_FINANCE_STATUS);
	public static final String SELECT_RESOURCE_COMMENTS = getAttributeSelect(ATTRIBUTE_RESOURCE_COMMENTS);
	public static final String SELECT_RESOURCE_STATUS = getAttributeSelect(ATTRIBUTE_RESOURCE_STATUS);
	public static final String SELECT_RISK_COMMENTS = getAttributeSelect(ATTRIBUTE_RISK_COMMENTS);
	public static final String SELECT_RISK_STATUS = getAttributeSelect(ATTRIBUTE_RISK_STATUS);
	public static final String SELECT_SCHEDULE_COMMENTS = getAttributeSelect(ATTRIBUTE_SCHEDULE_COMMENTS);
	public static final String SELECT_SCHEDULE_STATUS = getAttributeSelect(ATTRIBUTE_SCHEDULE_STATUS);

	/**
	 * Constructs a Assessment object.
	 */
	public Assessment()
	{
		super();
	}

	/**
	 * Constructs a Assessment object based on an objectId.
	 *
	 * @param id The objectId of the Assessment in the database.
	 * @throws Exception if the operation fails.
	 */
	public Assessment(String id) throws Exception
	{
		super(id);
	}

	/**
	 * Constructs a Assessment object based on a BusinessObject.
	 *
	 * @param object The Business Object from which the Assessment will be
	 *            constructed.
	 * @throws Exception if the operation fails.
	 */
	public Assessment(BusinessObject object) throws Exception
	{
		super(object);
	}

	/**
	 * Constructs a Assessment object based on a DecoratedOid.
	 *
	 * @param oid The DecoratedOid of the Assessment in the database.
	 * @throws Exception if the operation fails.
	 */
	public Assessment(DecoratedOid oid) throws Exception {
        super(oid.getOID());
    }

	public void clear() throws FrameworkException
	{
		super.clear();
	}

	/**
	 * Create a new Assessment in the database and connect it to the assessment holder.
	 *
	 * @param context The context user.
	 * @param name The Name of the Assessment.
	 * @param description The description of the Assessment.
	 * @param assessmentHolder The object the Assessment is connected to.
	 * @throws FrameworkException if the operation fails.
	 */

	public void create(Context context, String name, String description, AssessmentHolder assessmentHolder) throws FrameworkException
	{
		try
		{
			ContextUtil.startTransaction(context, true);
			// The unique string is the fourth create argument below and, when no name is given,
			// also the source of the default name.
			String assessmentAccessListName = getUniqueName("");

			if (name == null || name.equals(""))
			{
				// Keeps only the last six characters, e.g. a unique string ending "567890" gives
				// "A-567890". A unique string shorter than six characters would throw here.
				name = "A-" + assessmentAccessListName.substring(assessmentAccessListName.length() - 6);
			}

			StringList slSelect = new StringList(2);
			slSelect.add(ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID);

			// The holder must be a DomainObject or this cast throws. The access list id is read
			// before the assessment exists. It is used after creation only when it is not null and
			// not empty.
			String strAccessId = (String)((DomainObject)assessmentHolder).getInfo(context, slSelect).get(ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID);

			if (((DomainObject)assessmentHolder).checkAccess(context, (short)22))  //Connect access on the holder.
			{
				createAndConnect(context,
						TYPE_ASSESSMENT,
						name,
						assessmentAccessListName,
						description,
						context.getVault().getName(),
						RELATIONSHIP_PROJECT_ASSESSMENT,
						(DomainObject)assessmentHolder,
						true);
			}
			else
			{
				// Without that access, the object is created on its own first, so getObjectId()
				// below is set before the connect.
				createObject(context, 	TYPE_ASSESSMENT,
						name,
						assessmentAccessListName,
						description,
						context.getVault().getName()
						);
				// Only the connect runs under the pushed context. The finally pops it even when
				// the connect throws, so later steps run as the caller again.
				ContextUtil.pushContext(context);
				try
				{
					String strObjectIds[] = new String[] {getObjectId()};
					DomainRelationship.connect(context, (DomainObject) assessmentHolder , RELATIONSHIP_PROJECT_ASSESSMENT , true, strObjectIds, true);
				}
				finally
				{
					ContextUtil.popContext(context);
				}
			}

			if(strAccessId != null && !"".equals(strAccessId)){
				DomainRelationship.connect(context, DomainObject.newInstance(context, strAccessId), RELATIONSHIP_PROJECT_ACCESS_KEY, this);
			}

			// Creation and every connect share one transaction. Any failure aborts all of them, so
			// no half-connected assessment is left, and the cause is rethrown wrapped in a
			// FrameworkException.
			ContextUtil.commitTransaction(context);
		}
		catch (Exception exception)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exception);
		}
	}

	/**
	 * The type argument is ignored; every assessment gets the same policy.
	 */
	public String getDefaultPolicy(Context context, String type)
	{
		return POLICY_ASSESSMENT;
	}

	/**
	 * Returns only assessments one level away, reached in the from direction of the holder through
	 * the assessment relationship.
	 */
	public static MapList getAssessments( Context context,
			AssessmentHolder assessmentHolder,
			StringList objectSelects,
			StringList relationshipSelects,
			String objectWhere,
			String relationshipWhere
			) throws FrameworkException
	{
		return ((DomainObject)assessmentHolder).getRelatedObjects(context,
				RELATIONSHIP_PROJECT_ASSESSMENT, 	//pattern to match relationships
				TYPE_ASSESSMENT, 					//pattern to match types
				objectSelects, 						//object selects
				relationshipSelects, 				//relationship selects
				false, 								//to direction
				true, 								//from direction
				(short)1, 							//recursion level
				objectWhere,
				relationshipWhere);
	}

	public static MapList getTypeAttributes(Context context)throws FrameworkException
	{
		return getTypeAttributes(context, TYPE_ASSESSMENT);
	}

	/**
	 * Documents attach to an assessment through the reference document relationship.
	 */
	public String getDocumentRelationshipType()
    {
    	return RELATIONSHIP_REFERENCE_DOCUMENT;
    }

}
