/*
 * Creates and reads Assessment business objects attached to an assessment holder, and names the
 * schema attributes and select expressions for their overall, finance, resource, risk and schedule
 * status and comment fields. create does all of its work in one transaction: it generates a unique
 * revision, fills in a default name, reads the vault and project access list id from the holder,
 * then creates the assessment connected to the holder and, when an access list exists, links that
 * list to the new assessment. Every holder is cast to DomainObject, so any AssessmentHolder passed
 * in must also be a DomainObject at runtime or a ClassCastException is raised. getAssessments
 * reads the assessments back through the same relationship and type that create uses.
 */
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
 * The <code>Assessment</code> class represents the Assessment item on the
 * Progress bar
 *
 * @exclude
 */
public class Assessment extends DomainObject implements DocumentHolder , MessageHolder
{
    /**
     * Each attribute name is resolved at class load from a symbolic schema key through
     * PropertyUtil. These constants must stay above the SELECT_ constants, because static fields
     * initialise in textual order and each select is built from one of them.
     */
    public static final String ATTRIBUTE_ASSESSMENT_STATUS = PropertyUtil.getSchemaProperty( "attribute_AssessmentStatus" );
    public static final String ATTRIBUTE_ASSESSMENT_COMMENTS = PropertyUtil.getSchemaProperty( "attribute_AssessmentComments" );
    public static final String ATTRIBUTE_FINANCE_COMMENTS = PropertyUtil.getSchemaProperty( "attribute_FinanceComments" );
    public static final String ATTRIBUTE_FINANCE_STATUS = PropertyUtil.getSchemaProperty( "attribute_FinanceStatus" );
    public static final String ATTRIBUTE_RESOURCE_COMMENTS = PropertyUtil.getSchemaProperty( "attribute_ResourceComments" );
    public static final String ATTRIBUTE_RESOURCE_STATUS = PropertyUtil.getSchemaProperty( "attribute_ResourceStatus" );
    public static final String ATTRIBUTE_RISK_COMMENTS = PropertyUtil.getSchemaProperty( "attribute_RiskComments" );
    public static final String ATTRIBUTE_RISK_STATUS = PropertyUtil.getSchemaProperty( "attribute_RiskStatus" );
    public static final String ATTRIBUTE_SCHEDULE_COMMENTS = PropertyUtil.getSchemaProperty( "attribute_ScheduleComments" );
    public static final String ATTRIBUTE_SCHEDULE_STATUS = PropertyUtil.getSchemaProperty( "attribute_ScheduleStatus" );
    
    public static final String POLICY_ASSESSMENT = PropertyUtil.getSchemaProperty( "policy_Assessment" );
    
    public static final String RELATIONSHIP_PROJECT_ASSESSMENT = PropertyUtil.getSchemaProperty( "relationship_ProjectAssessment" );
    
    public static final String TYPE_ASSESSMENT = PropertyUtil.getSchemaProperty( "type_Assessment" );
    
    /**
     * Select expressions built from the attribute names above, for use in getInfo and
     * getRelatedObjects select lists when reading the status and comment values.
     */
    public static final String SELECT_ASSESSMENT_STATUS = getAttributeSelect( ATTRIBUTE_ASSESSMENT_STATUS );
    public static final String SELECT_ASSESSMENT_COMMENTS = getAttributeSelect( ATTRIBUTE_ASSESSMENT_COMMENTS );
    public static final String SELECT_FINANCE_COMMENTS = getAttributeSelect( ATTRIBUTE_FINANCE_COMMENTS );
    public static final String SELECT_FINANCE_STATUS = getAttributeSelect( ATTRIBUTE_FINANCE_STATUS );
    public static final String SELECT_RESOURCE_COMMENTS = getAttributeSelect( ATTRIBUTE_RESOURCE_COMMENTS );
    public static final String SELECT_RESOURCE_STATUS = getAttributeSelect( ATTRIBUTE_RESOURCE_STATUS );
    public static final String SELECT_RISK_COMMENTS = getAttributeSelect( ATTRIBUTE_RISK_COMMENTS );
    public static final String SELECT_RISK_STATUS = getAttributeSelect( ATTRIBUTE_RISK_STATUS );
    public static final String SELECT_SCHEDULE_COMMENTS = getAttributeSelect( ATTRIBUTE_SCHEDULE_COMMENTS );
    public static final String SELECT_SCHEDULE_STATUS = getAttributeSelect( ATTRIBUTE_SCHEDULE_STATUS );
    
    /**
     * Default Constructor
     */
    public Assessment() { }

    /**
     * Initialize the Assessment object without re-querying for attributes.
     *
     * @param objectId The ID of the assessment
     * @throws Exception if the operation fails
     */
    
    public Assessment( String objectId ) throws Exception
    {
        super( objectId );
    }

    public Assessment( BusinessObject object ) throws Exception
    {
        super( object );
    }
    
    public Assessment( DecoratedOid assessmentDo ) throws Exception
    {
        // Initialises from the id that getOID returns on the given wrapper; the wrapper itself is
        // not kept.
        super( assessmentDo.getOID() );
    }
    
    /**
     * Refreshes the information required by this object. If new information
     * is required, its acquired by querying MatrixDB.
     *
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void clear() throws FrameworkException
    {
        // The class declares no instance fields of its own, so clearing is fully delegated to
        // DomainObject.
        super.clear();
    }
    
    /**
	 * Add a assessment to the Project Space.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param name
	 *            The name of the assessment to create
	 * @param description
	 *            The description of the assessment
	 * @param assessmentHolder
	 *            The object to connect the assessment to
	 * @throws FrameworkException
	 *             if operation fails
	 */

    public void create( Context context, String name, String description, AssessmentHolder assessmentHolder) throws FrameworkException
    {
        try
        {
            // The transaction spans object creation, both connections and the access link; any
            // exception below reaches the catch block, which aborts it so no half-built assessment
            // remains.
            ContextUtil.startTransaction( context, true );
            // The unique name doubles as the revision, and it also feeds the default name when the
            // caller gives none.
            String revision = getUniqueName( "" );
            if( name == null || name.equals( "" ))
            {
                // An empty or null name becomes "A-" plus the last six characters of the revision;
                // a revision of ten characters, for example, contributes characters 4 to 9. A
                // revision shorter than six characters makes substring throw, and that exception
                // aborts the transaction through the catch block.
                name = "A-"+revision.substring( revision.length() - 6 );
            }
            
            String projectAccessSelect  = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
            // One getInfo call on the holder fetches both the vault, in which the assessment is
            // created, and the project access list id, which is linked after creation.
            StringList objectSelects = new StringList( 2 );
            objectSelects.add( SELECT_VAULT );
            objectSelects.add( projectAccessSelect );
            Map projectData = ( ( DomainObject )assessmentHolder ).getInfo( context, objectSelects );
            String vault = ( String )projectData.get( SELECT_VAULT );
            String projectAccess = ( String )projectData.get( projectAccessSelect );
            // When the holder passes this access check, creation and connection happen in a single
            // createAndConnect call under the caller's context; otherwise the object is created
            // first and connected separately under a pushed context.
            if(( ( DomainObject )assessmentHolder ).checkAccess( context, (short) 22 ))
            {
                createAndConnect( context, TYPE_ASSESSMENT, name, revision, description, vault, RELATIONSHIP_PROJECT_ASSESSMENT, ( DomainObject )assessmentHolder, true );
            }
            else
            {
                createObject( context, TYPE_ASSESSMENT, name, revision, description, vault );
                // The connect runs with a pushed context, and the finally block pops it so the
                // caller's context is restored even when connect throws.
                ContextUtil.pushContext( context );
                try
                {
                    // getObjectId is only valid here because createObject has just set the id of
                    // this instance.
                    String assessmentId = getObjectId();
                    String objectId[]  = { assessmentId };
                    DomainRelationship.connect( context, ( DomainObject )assessmentHolder, RELATIONSHIP_PROJECT_ASSESSMENT, true, objectId, true );
                }
                finally 
                {
                    ContextUtil.popContext( context );
                }
            }
            
            // A null or empty access list id skips the link, so a holder without an access list
            // still gets its assessment.
            if( projectAccess != null && !projectAccess.equals( "" ))
            {
                DomainObject accessObject = DomainObject.newInstance( context, projectAccess );
                DomainRelationship.connect( context, accessObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this );
            }
            ContextUtil.commitTransaction( context );
        }
        catch( Exception e )
        {
            // The transaction is aborted before the exception is wrapped, so the caller receives a
            // FrameworkException with nothing committed.
            ContextUtil.abortTransaction( context );
            throw new FrameworkException( e );
        }
    }

    /**
     * Override the base function to return a policy specific to this type of
     * object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type the type of policy to retrieve
     * @return the policy name specific to this type of object
     */
    @Override
    public String getDefaultPolicy( Context context, String type )
    {
        // The type argument is ignored; every assessment uses the Assessment policy.
        return POLICY_ASSESSMENT;
    }

    public static MapList getAssessments(Context context, AssessmentHolder assessmentHolder, StringList businessSelect, StringList relationshipSelect, String objectWhere, String relationshipWhere) throws FrameworkException
    {
        // Follows only the outward direction from the holder, one level deep, and keeps objects of
        // the Assessment type; the caller's selects and where clauses are passed through
        // unchanged.
        MapList assessmentList = ((DomainObject) assessmentHolder).getRelatedObjects(context,
                RELATIONSHIP_PROJECT_ASSESSMENT, TYPE_ASSESSMENT,
                businessSelect, relationshipSelect, false, true,
                (short) 1, objectWhere, relationshipWhere);
        return assessmentList;
    }
    
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        // Delegates to the inherited lookup with the Assessment type fixed.
        return getTypeAttributes(context, TYPE_ASSESSMENT);
    }

	/**
	 * Documents attached to an assessment use the reference document relationship.
	 */
	@Override
	public String getDocumentRelationshipType() {
		return RELATIONSHIP_REFERENCE_DOCUMENT;
	}
}
