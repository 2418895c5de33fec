package com.calnera.apps.program;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class Assessment extends DomainObject implements DocumentHolder,MessageHolder
{

	/**
	 * Locale.US keeps month and day names in the eMatrix format independent of the server's
	 * default locale. The same holds for sdfISO.
	 */
	public static SimpleDateFormat sdfUTC =new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
	public static SimpleDateFormat sdfISO =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
	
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
	 * These attribute names and selects are literal strings, not resolved through PropertyUtil
	 * like the ones above.
	 */
	public static final String SELECT_SCOPE_COMMENTS = "attribute[Assessment.Scope Comments]";
	public static final String ATTRIBUTE_SCOPE_COMMENTS = "Assessment.Scope Comments";

	public static final String SELECT_SCOPE_STATUS = "attribute[Assessment.Scope Status]";
	public static final String ATTRIBUTE_SCOPE_STATUS = "Assessment.Scope Status";

	public static final String SELECT_QUALITY_COMMENTS = "attribute[Assessment.Quality Comments]";
	public static final String ATTRIBUTE_QUALITY_COMMENTS = "Assessment.Quality Comments";

	public static final String SELECT_QUALITY_STATUS = "attribute[Assessment.Quality Status]";
	public static final String ATTRIBUTE_QUALITY_STATUS = "Assessment.Quality Status";

	public static final String SELECT_COMMUNICATION_COMMENTS = "attribute[Assessment.Communication Comments]";
	public static final String ATTRIBUTE_COMMUNICATION_COMMENTS = "Assessment.Communication Comments";

	public static final String SELECT_COMMUNICATION_STATUS = "attribute[Assessment.Communication Status]";
	public static final String ATTRIBUTE_COMMUNICATION_STATUS = "Assessment.Communication Status";

	public static final String SELECT_PROCUREMENT_COMMENTS = "attribute[Assessment.Procurement Comments]";
	public static final String ATTRIBUTE_PROCUREMENT_COMMENTS = "Assessment.Procurement Comments";

	public static final String SELECT_PROCUREMENT_STATUS = "attribute[Assessment.Procurement Status]";
	public static final String ATTRIBUTE_PROCUREMENT_STATUS = "Assessment.Procurement Status";

	public static final String SELECT_STAKEHOLDERS_COMMENTS = "attribute[Assessment.Stakeholders Comments]";
	public static final String ATTRIBUTE_STAKEHOLDERS_COMMENTS = "Assessment.Stakeholders Comments";

	public static final String SELECT_STAKEHOLDERS_STATUS = "attribute[Assessment.Stakeholders Status]";
	public static final String ATTRIBUTE_STAKEHOLDERS_STATUS = "Assessment.Stakeholders Status";

	public static final String SELECT_ASSESSMENT_DATE = "attribute[Assessment.Assessment Date]";
	public static final String ATTRIBUTE_ASSESSMENT_DATE = "Assessment.Assessment Date";
	


	/** Default constructor */
	public Assessment() {
	}

	/** Constructor for an Assessment with an object ID
	 * @param id String representing the object ID.
	 * @exception Exception for a standard constructor failure.
	 */
	public Assessment(String id) throws Exception {
		super(id);
	}

	/** Constructor for an existing Assessment
	 * @param busObj Business object for an existing Assessment.
	 * @exception Exception for a standard constructor failure.
	 */
	public Assessment(BusinessObject busObj) throws Exception {
		super(busObj);
	}

	/** Constructor for an existing Assessment with an DecoratedOid
	 * @param oid DecoratedOid for an existing Assessment.
	 * @exception Exception for a standard constructor failure.
	 */
	public Assessment(DecoratedOid oid) throws Exception {
		// Only the OID is taken from the DecoratedOid.
		super(oid.getOID());
	}

	/** clear()
	 * @exception FrameworkException for a standard framework exception.
	 */
	public void clear() throws FrameworkException {
		super.clear();
	}

	/** Copy selected Assessment data
	 * @param context the eMatrix <code>Context</code> object.
	 * @param holderID the holder object id
	 * @param assessmentId the Assessment OID to clone
	 * @return the cloned Assessment OID
	 * @exception FrameworkException for a standard FrameworkException error
	 * @exception Exception for a standard constructor failure.
	 */
	public String copySelected(Context context, String holderID, String assessmentId) throws FrameworkException, Exception {
		return clone(context, holderID, assessmentId);
	}

	/** Copy the latest Assessment of the holder
	 * @param context the eMatrix <code>Context</code> object.
	 * @param holderID the holder object id
	 * @return the cloned Assessment OID
	 * @exception FrameworkException for a standard FrameworkException error
	 * @exception Exception for a standard constructor failure.
	 */
	public String copyPrevious(Context context, String holderID) throws FrameworkException, Exception {
		ProjectSpace project = new ProjectSpace(holderID);
		// The latest assessment is picked by Assessment Date, or by originated date when that is
		// empty, with ties broken by originated date.
		String previousID = getLatestAssessmentID(context, project);
		return clone(context, holderID, previousID);
	}

	/**
         * Clones an assessment.
         * @param context the eMatrix <code>Context</code> object
         * @param projectID to which the cloned object is to be associated.
	 * @param assessmentId id of the object to be cloned
	 * @return String
	 * @throws Exception, FrameworkException
	 */
        private String clone(Context context, String projectID, String assessmentId) throws FrameworkException,Exception
        {
		String _objectID = "";
		try {
			ContextUtil.startTransaction(context, true);
			ProjectSpace project = new ProjectSpace(projectID);
			String new_object_name = getAutoGeneratedName(context, FrameworkUtil.getAliasForAdmin(context, "type", TYPE_ASSESSMENT, true), "");

			DomainObject object = DomainObject.newInstance(context, assessmentId);
			BusinessObject newCloneObject = object.cloneObject(context, new_object_name);
			
			Date y = Calendar.getInstance().getTime();
			// The clone gets today's date as its Assessment Date, in eMatrix format with
			// Locale.US, so that it ranks as the latest when getLatestAssessment runs next.
			newCloneObject.setAttributeValue(context, ATTRIBUTE_ASSESSMENT_DATE, new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(y));
			newCloneObject.update(context);

			// The physical id is what this method returns and what the access-key connect uses.
			// The project connect below uses the object id instead.
			_objectID = newCloneObject.getPhysicalId(context);
			String objectAccessListID = project.getInfo(context, ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID);

		        // The context is pushed only when the user lacks connect access on the project.
		        // The pop in finally is guarded by the same flag, so push and pop always pair up.
		        boolean needPush = true;
			// 22 is the connect access mask
			if (project.checkAccess(context, (short) 22))
			{
			   needPush = false;
			}
			if (needPush)
			{
			   ContextUtil.pushContext(context);
			}
			try
			{
				String[] _objectIDs = new String[1];
				_objectIDs[0] = newCloneObject.getObjectId(context);
				DomainRelationship.connect(context, project, RELATIONSHIP_PROJECT_ASSESSMENT, true, _objectIDs, true);

				DomainObject accessListObject = DomainObject.newInstance(context, objectAccessListID);
				DomainObject accessKeyObject = DomainObject.newInstance(context, _objectID);
				DomainRelationship.connect(context, accessListObject, RELATIONSHIP_PROJECT_ACCESS_KEY, accessKeyObject);
			}
			finally
			{
			   if (needPush)
			   {
			      ContextUtil.popContext(context);
			   }
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ex.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} 

		return _objectID;
	}

	/** Create an Assessment
	 * @param context the eMatrix <code>Context</code> object.
	 * @param _assessmentName name of the Assessment; an automatic name is used when empty
	 * @param _policy name of the policy of the Assessment.
	 * @param holder the parent object for this Assessment
	 * @return a string containing the newly created Assessment object ID
	 * @exception FrameworkException for a standard error
	 */
	public String create(Context context, String _assessmentName,String _policy, AssessmentHolder holder) throws FrameworkException {

		String objectID = "";
		String assessmentTemplateID = "";
		try {
			ContextUtil.startTransaction(context, true);
			String accessListSelect = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
			StringList selects = new StringList(2);
			selects.add(SELECT_VAULT);
			selects.add("physicalid");
			selects.add(accessListSelect);

			if (_policy == null || _policy.equals(""))
			{
				_policy = getDefaultPolicy(context, TYPE_ASSESSMENT);
			}

			Map objInfo = ((DomainObject)holder).getInfo(context, selects);

			String vaultName =  context.getVault().getName();
			String holderID = (String)objInfo.get("physicalid");
			String accessListID = (String)objInfo.get(accessListSelect);
			// With no name given, autoName creates the object first. It is then renamed to its own
			// generated name with the holder's physical id as revision, and setId binds this
			// instance to it so the later access-key connect acts on it.
			if(_assessmentName == null || _assessmentName.equals("")){
				String _policyAliasName = FrameworkUtil.getAliasForAdmin(context, "policy",_policy, true);

				String _typeAliasName = FrameworkUtil.getAliasForAdmin(context, DomainObject.SELECT_TYPE, TYPE_ASSESSMENT, true);
				DomainObject object = DomainObject.newInstance(context, FrameworkUtil.autoName(context, _typeAliasName, _policyAliasName));
				_assessmentName = object.getInfo(context, SELECT_NAME);
				assessmentTemplateID = object.getInfo(context, "physicalid");
				MqlUtil.mqlCommand(context, "modify bus $1 name $2 revision $3", new String[]{assessmentTemplateID,_assessmentName,holderID});
				setId(assessmentTemplateID);
			}

			//check accesss to create connection for current user (22 is the connect access mask)
			if(((DomainObject)holder).checkAccess(context, (short) 22)){
				// An empty assessmentTemplateID means a name was supplied and no object exists
				// yet, so one is created here. Otherwise the auto-named object is only connected.
				if("".equalsIgnoreCase(assessmentTemplateID)){
					createAndConnect(context, TYPE_ASSESSMENT, _assessmentName, holderID, _policy, vaultName, RELATIONSHIP_PROJECT_ASSESSMENT,(DomainObject) holder, true);
				}else{
					String[] _objectIDs = new String[1];
					_objectIDs[0] = assessmentTemplateID;
					DomainRelationship.connect(context, ((DomainObject) holder), RELATIONSHIP_PROJECT_ASSESSMENT, true, _objectIDs, true);
				}
			}
			else
			{
				if("".equalsIgnoreCase(assessmentTemplateID))
				{
					createObject(context, TYPE_ASSESSMENT, _assessmentName, holderID, _policy, vaultName);
				}
				//if no connect access
				ContextUtil.pushContext(context);
				//have connect access in agent context;
				try
				{
					String[] _objectIDs = new String[1];
					_objectIDs[0] = getObjectId();
					DomainRelationship.connect(context, ((DomainObject) holder), RELATIONSHIP_PROJECT_ASSESSMENT, true, _objectIDs, true);
				}
				finally
				{
					// pop out original context
					ContextUtil.popContext(context);
				}
			}

			// The access-key connect is skipped when the holder has no project access list.
			if(accessListID != null && !accessListID.equals("")){
				// if project access list object IDd exists
				DomainObject accessListObject = DomainObject.newInstance(context, accessListID);
				DomainRelationship.connect(context, accessListObject, RELATIONSHIP_PROJECT_ACCESS_KEY, this);
			}
			ContextUtil.commitTransaction(context);
			// Only the auto-named path sets assessmentTemplateID. When a name is passed, this
			// method returns an empty string.
			objectID = assessmentTemplateID;
		} catch (Exception ex) {
			// Any failure rolls back everything done since startTransaction, including the
			// autoName creation and rename, and is rethrown as a FrameworkException.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} 

		return objectID;
	}

	public String getDefaultPolicy(Context context, String type)
	{
		// The type argument is not used; every Assessment gets POLICY_ASSESSMENT.
		return POLICY_ASSESSMENT;
	}

	/** Get a list of assessments related to the parent object
	 * @param context the eMatrix <code>Context</code> object.
	 * @param holder the parent object for this Assessment
	 * @param objectSelects List of attributes to retrieve from object (standard selects and attribute selects)
	 * @param relSelects List of attributes to retrieve from relationship (standard selects and attribute selects)
	 * @param objectWhere where clause for search on object.  Use "" if not required.
	 * @param relWhere where clause for search on relationship.  Use "" if not required.
	 * @return MapList
	 * @exception FrameworkException for a standard error
	 */
	public static MapList getAssessments(Context context,
			AssessmentHolder holder,
			StringList objectSelects,
			StringList relSelects,
			String objectWhere,
			String relWhere) throws FrameworkException{
		// Follows the relationship one level from the holder and returns at most 200 assessments.
		// Any "latest" lookup therefore chooses among those 200 only.
		return ((DomainObject) holder).getRelatedObjects(
				context,
				RELATIONSHIP_PROJECT_ASSESSMENT,
				TYPE_ASSESSMENT,
				objectSelects,
				relSelects,
				false,
				true,
				(short) 1,
				objectWhere,
				relWhere,
				200);
	}

	/** Get a list of attributes for the type Assessment
	 * @param context the eMatrix <code>Context</code> object.
	 * @return MapList
	 * @exception FrameworkException for a standard error
	 */

	public static MapList getTypeAttributes(Context context) throws FrameworkException {
		return getTypeAttributes(context, TYPE_ASSESSMENT);
	}

	public String getDocumentRelationshipType() {
		return RELATIONSHIP_REFERENCE_DOCUMENT;
	}

	public static String getLatestAssessmentID(Context context, AssessmentHolder holder) throws Exception {
		// A fresh StringList is passed because getLatestAssessment adds its selects to the list it
		// receives. This expects the holder to have at least one assessment, since get(0) on an
		// empty result throws.
		MapList ml = getLatestAssessment(context, holder, new StringList(2), EMPTY_STRINGLIST, "", "");
		return (String)((Map)ml.get(0)).get("physicalid");
	}

	public static MapList getLatestAssessment(Context context, AssessmentHolder holder, StringList objectSelects, StringList relSelects, String objectWhere, String relWhere) throws Exception {
		// These selects are appended to the caller's list, because the loop below reads all four
		// keys from every row.
		objectSelects.add("physicalid");
		objectSelects.add(SELECT_ORIGINATED);
		objectSelects.add(SELECT_MODIFIED);
		objectSelects.add(SELECT_ASSESSMENT_DATE);

		MapList ml = getAssessments(context, holder, objectSelects, relSelects, objectWhere, relWhere);
		Map map = null;
		MapList filtered = new MapList();

		StringList createdDateList  =new StringList(ml.size());
		StringList modifydDateList  =new StringList(ml.size());
		StringList assDateList  =new StringList(ml.size());
		StringList idList  =new StringList(ml.size());
		for (int i = 0; i < ml.size(); i++) {
			map = (Map) ml.get(i);
			String createdDate= (String) map.get(SELECT_ORIGINATED);
			String modifiedDate= (String) map.get(SELECT_MODIFIED);
			String assessedDate= (String) map.get(SELECT_ASSESSMENT_DATE);
			String id = (String) map.get("physicalid");
			// An assessment with an empty Assessment Date is ranked by its originated date
			// instead. A null value here would throw, so the attribute is expected to come back as
			// a string.
			if (assessedDate.isEmpty()){
				assessedDate = createdDate;
			}
			createdDateList.add(createdDate)  ;
			modifydDateList.add(modifiedDate)  ;
			assDateList.add(assessedDate)  ;
			idList.add(id)  ;
		}
		
		// With no related assessments the loop never runs, and an empty MapList is returned rather
		// than null.
		if (assDateList.size()>0) {
			// getSortedDates and the byAssessment comparator are instance members, so this static
			// method needs some Assessment instance to reach them; the instance is built from the
			// last row read, and only its methods are used.
			Assessment x = new Assessment((String) map.get("physicalid"));
			List dates =x.getSortedDates(idList, assDateList, createdDateList, new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US));
			// The list is sorted in ascending order, so the last element is the latest assessment.
			// For two assessments both dated on the same day, the one with the later originated
			// time ends up last.
			AssessmentDates latestDate = (AssessmentDates) dates.get(dates.size()-1);
			// The sort reorders AssessmentDates only, so the row in ml is found again by its
			// physical id in the parallel idList.
			int indexId = idList.indexOf(latestDate.getId());
			filtered.add(ml.get(indexId));
		}
	
		return filtered;
	}

	public List<AssessmentDates> getSortedDates(StringList id, StringList assDate, StringList creDate, SimpleDateFormat sdf) throws Exception {
		List<AssessmentDates> arrDate = new ArrayList<AssessmentDates>(id.size());

		for (int i = 0; i < id.size(); i++)  {
			// Both strings must match the eMatrix date format in sdf; any value that does not
			// parse throws ParseException and aborts the whole lookup.
			Date aDate = sdf.parse((String) assDate.get(i));
			Date cDate = sdf.parse((String) creDate.get(i));
			arrDate.add(new AssessmentDates((String) id.get(i), aDate, cDate));
		}
		Collections.sort(arrDate, byAssessment);
		
		return arrDate;
	}


	public class AssessmentDates {
	    private String id;
	    private Date assessment;
	    private java.util.Date originated;

	    public AssessmentDates(String id, java.util.Date assessment2, java.util.Date created) {
	        this.id = id;
	        this.originated = created;
	        this.assessment = assessment2;
	    }

	    public String getId() {
	        return this.id;
	    }

	    public Date getAassessment(){
	        return this.assessment;
	    }

	    public java.util.Date getOriginated() {
	        return this.originated;
	    }
	}


	Comparator<AssessmentDates> byAssessment = new Comparator<AssessmentDates>() {
	    @Override
	    public int compare(AssessmentDates assessmentDates, AssessmentDates assessmentDates2) {
	        // Orders by assessment date first and uses the originated date only to break ties.
	        // Entries equal on both keep their input order, because Collections.sort is stable.
	        int r = Long.valueOf(assessmentDates.getAassessment().getTime()).compareTo(Long.valueOf(assessmentDates2.getAassessment().getTime()));
	        if (r == 0) {
	           r = Long.valueOf(assessmentDates.getOriginated().getTime()).compareTo(Long.valueOf(assessmentDates2.getOriginated().getTime()));
	        }
	        return r;
	    }
	};




}
