package com.calnera.apps.program;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public abstract class RiskManagement extends DomainObject implements DocumentHolder, MessageHolder
{

    public static final String POLICY_PROJECT_RISK               = PropertyUtil.getSchemaProperty("policy_ProjectRisk");
    public static final String RELATIONSHIP_ASSIGNED_RISK        = PropertyUtil.getSchemaProperty("relationship_AssignedRisk");
    public static final String RELATIONSHIP_RISK_ITEM            = PropertyUtil.getSchemaProperty("relationship_RiskItem");
    public static final String TYPE_RISK_MANAGEMENT              = "Risk Management";
    public static final String TYPE_OPPORTUNITY                  = "Opportunity";
    public static final String RELATIONSHIP_OPPORTUNITY_RPN      = "Opportunity RPN";
    public static final String RELATIONSHIP_RESOLUTION_PROJECT   = "Resolution Project";

    public static final String SELECT_TITLE                      = getAttributeSelect(ATTRIBUTE_TITLE);
    public static final String SELECT_RISK_VISIBILITY            = getAttributeSelect(ATTRIBUTE_RISK_VISIBILITY);
    public static final String SELECT_MEASURE_OF_SUCCESS         = getAttributeSelect(ATTRIBUTE_MEASURE_OF_SUCCESS);
    public static final String SELECT_NOTES                      = getAttributeSelect(ATTRIBUTE_NOTES);
    public static final String SELECT_ACTUAL_END_DATE            = getAttributeSelect(ATTRIBUTE_ACTUAL_END_DATE);
    public static final String SELECT_ACTUAL_START_DATE          = getAttributeSelect(ATTRIBUTE_ACTUAL_START_DATE);
    public static final String SELECT_ESTIMATED_END_DATE         = getAttributeSelect(ATTRIBUTE_ESTIMATED_END_DATE);
    public static final String SELECT_ESTIMATED_START_DATE       = getAttributeSelect(ATTRIBUTE_ESTIMATED_START_DATE);
    public static final String SELECT_ASSIGNEES_FIRST_NAME       = "to["+RELATIONSHIP_ASSIGNED_RISK+"].from."+Person.SELECT_FIRST_NAME;
    public static final String SELECT_ASSIGNEES_LAST_NAME        = "to["+RELATIONSHIP_ASSIGNED_RISK+"].from."+Person.SELECT_LAST_NAME;
	public static final String SELECT_RISK_ITEMS_ID              = "from["+RELATIONSHIP_RISK_ITEM+"].to.id";
    public static final String SELECT_RISK_ITEMS_NAME            = "from["+RELATIONSHIP_RISK_ITEM+"].to.name";
    public static final String SELECT_RPN_ID                     = "from["+RELATIONSHIP_RISK_RPN+"].to.id";
    public static final String SELECT_OPN_ID                     = "from["+RELATIONSHIP_OPPORTUNITY_RPN+"].to.id";
    public static final String SELECT_RISK_HOLDER_ID             = "to["+RELATIONSHIP_RISK+"].from.id";
    public static final String SELECT_RISK_HOLDER_NAME           = "to["+RELATIONSHIP_RISK+"].from.name";
    public static final String REPORTED_AGAINST_ITEM_ID          = "from["+RELATIONSHIP_RISK_ITEM+"].to.id";
    public static final String RISK_PROJECT_ID				     = "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY  + "].from.from[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id";
    public static final String RESOLVED_BY_ITEM_ID               = "from[" + RELATIONSHIP_RESOLUTION_PROJECT + "].to.id";
	public static final String PROJECT_ID                        = "to[" + RELATIONSHIP_RESOLUTION_PROJECT + "].from." + RISK_PROJECT_ID;
	
    static {
        MULTI_VALUE_LIST.add(SELECT_RISK_ITEMS_ID);
        MULTI_VALUE_LIST.add(SELECT_RISK_ITEMS_NAME);
        MULTI_VALUE_LIST.add(SELECT_ASSIGNEES_FIRST_NAME);
        MULTI_VALUE_LIST.add(SELECT_ASSIGNEES_LAST_NAME);
    }

    /**
     * Creates a new MatrixBehavior to be initialized using the unique id of
     * an existing business object.
     *
     * @param objectId the business object id
     * @throws Exception if operation fails
     */
    public RiskManagement(String objectId) throws Exception
    {
        super(objectId);
    }

  /**
   * @param object the business object
   * @throws Exception if operation fails
   */
  public RiskManagement(BusinessObject object) throws Exception
  {
    super(object);
  }

  /** Generate empty constructor for the derived classes
   */
  public RiskManagement()
  {
      super();
  }


/**
 * Returns the String when risk or opportunity was latest originated.
 *
 * @param riskNamesList  - List of Strings which contains originated date of each risk.
  */
  public String getLatestOrignated(StringList riskNamesList) throws Exception{

    SimpleDateFormat simDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
    String maxLastUpdateDate = (String)riskNamesList.get(0);
    Date recentDate      = simDate.parse(maxLastUpdateDate);
    for(int idx=1; idx< riskNamesList.size(); idx++) {
        String name        = (String)riskNamesList.get(idx);
        Date localDate = simDate.parse(name);
        if((localDate.after(recentDate))){
            recentDate       = localDate;
            maxLastUpdateDate = name;
        }
    }
      return maxLastUpdateDate;
}


/**
 *  This function will return true if the given user has access on object for the given type
 *
 *  @exception Exception if the operation fails
 *  @return true if the context user is an assignee of the risk when editing details,
 *          an assignee of the risk holder task, or a project member with a DPM license
 */
 public boolean hasAccessOnRisk(Context context, String[] args) throws Exception {

 		String contextPersonId = PersonUtil.getPersonObjectID(context);

	 	ProjectSpace project= (ProjectSpace)DomainObject.newInstance(context, DomainConstants.TYPE_PROJECT_SPACE, "Program");
	 	Task task = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK, "Program");
	 	
	 	Map programMap = (Map)JPO.unpackArgs(args);
	 	HashMap settingsMap = (HashMap)programMap.get("SETTINGS");
	 	String suiteKey = settingsMap != null?(String)settingsMap.get("CmdName"):"";
	 	
	 	if("PMCEditRiskDetails".equalsIgnoreCase(suiteKey) || "PMCEditOpportunityDetails".equalsIgnoreCase(suiteKey))
	 	{
	 		StringList slRiskBusSelect = new StringList();
	 		
	 		slRiskBusSelect.add(DomainConstants.SELECT_ID);
	 		
		 	MapList mlAssigneesList = this.getAssignees(context,slRiskBusSelect,null,null,null);
		 	Iterator itrAssignees = mlAssigneesList.iterator();
		 	
		 	while(itrAssignees.hasNext())
		 	{
		 		Map subMap = (Map)itrAssignees.next();
		 		
		 		String assigneeId = (String)subMap.get(DomainConstants.SELECT_ID);
		 		
		 		if(contextPersonId.equals(assigneeId)) {
		 		    
		 			return true;
		 			
		 		}
				
		 	}
	 	
	 	}
	 	
 		String projectID = "to["+RELATIONSHIP_PROJECT_ACCESS_KEY+"].from.from["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].to.id";
 		String relSelect = "to[" +   RELATIONSHIP_RISK         + "].from.id";
 		StringList selectStmts = new StringList(relSelect);
 		selectStmts.add(projectID);

 		Map objectDetails = getInfo(context, selectStmts);

 		String taskId = (String)objectDetails.get(relSelect);
 		String projectSpaceId = (String)objectDetails.get(projectID);
 		project.setId(projectSpaceId);
 		task.setId(taskId);

 		boolean isProjectMember = project.isCtxUserProjectMember(context);
 		boolean dplLicense 	= ProgramCentralUtil.hasDPMLicense(context);
 		boolean isTaskAssn 	= task.isCtxUserTaskAssignee(context);

 		if(isTaskAssn || (isProjectMember && dplLicense))
 			return true;

 		return false;
 	}

    /**
     * Returns the list of Risks and RPN's belongs to Project.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param projectOrTask- the <code>DomainObject</code> object  either it may be project or Task object  .
     * @param projectOrTaskType - "Opportunity" to list opportunities, otherwise risks are listed.
     * @param where - the object where clause.
     * @param opmode - when not 1, RPN objects are listed as well.
     * @throws MatrixException if the operation fails
     * @return MapList      - the result Risk and RPN list
     */
    public static MapList getProjectAllRisks(Context context, TaskHolder projectOrTask, String projectOrTaskType, String where, short opmode)
                                  throws MatrixException{

        MapList allRisks = new MapList();
        if(projectOrTask == null) return allRisks;

        int isRisk = 1;
        String riskType = null;
        String RISK_VISIBILITY = DomainObject.getAttributeSelect(ATTRIBUTE_RISK_VISIBILITY);

        if(TYPE_OPPORTUNITY.equalsIgnoreCase(projectOrTaskType))
            isRisk = 0;

        try {
            String project_id = "to["+RELATIONSHIP_PROJECT_ACCESS_LIST+"].from.id";
            StringList busSelect = new StringList(1);
            busSelect.add(project_id);
            DomainObject projectOrTaskObj = (DomainObject)projectOrTask;
            String id = projectOrTaskObj.getInfo(context, project_id);
            Map idMap = new HashMap();
            idMap.put(project_id, id);
            MapList mapList = projectOrTaskObj.getRelatedObjects(context, RELATIONSHIP_SUBTASK, TYPE_PROJECT_SPACE, busSelect, null, false, true, (short)0, "", "",0, null, null, null);
    		mapList.add(0, idMap);
    		DomainObject boPS = new DomainObject();
            for(int i=0; i < mapList.size(); i++)
            {
                Map taskBo = (Map)mapList.get(i);
                // Get the project id
                String taskId = (String)taskBo.get(project_id);
                try {
                    boPS = new DomainObject(taskId);
                }catch (Exception ex) {
                    ex.printStackTrace();
                    throw new MatrixException(ex);
                }
                	String RISK_RPN_REL_ID =  "to["+ RELATIONSHIP_RISK_RPN +"].from.id";
                	String RISK_RPN_REL_CURRENT_ACCESS =  "to["+ RELATIONSHIP_RISK_RPN +"].from.current.access[modify]";
                	String RISK_RPN_REL_VISIBILITY  =  "to[" + RELATIONSHIP_RISK_RPN + "].from." + RISK_VISIBILITY;
                    if(isRisk == 0) {
                	    RISK_RPN_REL_ID =  "to["+ RELATIONSHIP_OPPORTUNITY_RPN +"].from.id";
                	    RISK_RPN_REL_CURRENT_ACCESS = "to["+ RELATIONSHIP_OPPORTUNITY_RPN +"].from.current.access[modify]";
                	    RISK_RPN_REL_VISIBILITY = "to["+ RELATIONSHIP_OPPORTUNITY_RPN +"].from."+ RISK_VISIBILITY;
                    }
                	StringList taskBusSelect = new StringList(21);
                	taskBusSelect.add(DomainConstants.SELECT_ID);
                    taskBusSelect.add(DomainConstants.SELECT_CURRENT);
                    taskBusSelect.add(DomainConstants.SELECT_TYPE);
                    taskBusSelect.add(DomainConstants.SELECT_NAME);
                    taskBusSelect.add(RISK_RPN_REL_ID);
                    taskBusSelect.add(ProgramCentralConstants.SELECT_IS_RISK);
                    taskBusSelect.add(ProgramCentralConstants.SELECT_KINDOF_RPN);
                    taskBusSelect.add("type.kindof["+ TYPE_OPPORTUNITY +"]");
                    taskBusSelect.add(DomainConstants.SELECT_DESCRIPTION);

                	taskBusSelect.add(SELECT_ESTIMATED_START_DATE);
                	taskBusSelect.add(SELECT_ESTIMATED_END_DATE);
                	taskBusSelect.add(SELECT_ACTUAL_START_DATE);
                	taskBusSelect.add(SELECT_ACTUAL_END_DATE);
                    taskBusSelect.add(SELECT_RISK_ITEMS_ID);
                    taskBusSelect.add(SELECT_RISK_ITEMS_NAME);

                	if(isRisk != 0) {
                		taskBusSelect.add(Risk.SELECT_EFFECTIVE_DATES);
	                	taskBusSelect.add(Risk.SELECT_RISK_IMPACT);
	                	taskBusSelect.add(Risk.SELECT_RISK_PROBABILITY);
                	}else {
                		taskBusSelect.add(Opportunity.SELECT_EFFECTIVE_DATES);
                		taskBusSelect.add(Opportunity.SELECT_OPPORTUNITY_IMPACT);
                		taskBusSelect.add(Opportunity.SELECT_OPPORTUNITY_PROBABILITY);
	                }
            		taskBusSelect.add(SELECT_ASSIGNEES_FIRST_NAME);
                    taskBusSelect.add(SELECT_ASSIGNEES_LAST_NAME);
                    taskBusSelect.add("current.access[modify]");
                    taskBusSelect.add(RISK_VISIBILITY);
                    taskBusSelect.add(RISK_RPN_REL_CURRENT_ACCESS);
                    taskBusSelect.add(RISK_RPN_REL_VISIBILITY);

                    String RELATIONSHIP_ACCESS_KEY_OBJECT = RELATIONSHIP_PROJECT_ACCESS_KEY;
                    String RISK_RPN_REL = "";

                    StringList relSelects = new StringList();

                    Pattern typePattern = new Pattern(TYPE_RPN);
                    String relationshipPattern = "";
                    if(isRisk != 0) {
                        riskType = TYPE_RISK;
                        if (opmode != 1) {
                        	relationshipPattern  = RELATIONSHIP_ACCESS_KEY_OBJECT+","+RELATIONSHIP_RISK_RPN;
                            riskType += "," +TYPE_RPN;
                    	}

                    	typePattern.addPattern(TYPE_RISK);
                        relSelects.add("id[connection]");
                        relSelects.add(RiskRPNRelationship.SELECT_EFFECTIVE_DATE); //Risk EffectiveDate
                        relSelects.add("originated[connection]");  // Reported Date
                        relSelects.add(RiskRPNRelationship.SELECT_RISK_IMPACT); //Risk Impact
                        relSelects.add(RiskRPNRelationship.SELECT_RISK_PROBABILITY); //Risk Probability
                        relSelects.add(RiskRPNRelationship.SELECT_RISK_RPN_VALUE); //Risk RpnValue
                    }else {
                        riskType = TYPE_OPPORTUNITY;
                        if (opmode != 1) {
                        	relationshipPattern  = RELATIONSHIP_ACCESS_KEY_OBJECT+","+RELATIONSHIP_OPPORTUNITY_RPN;
                            riskType += "," +TYPE_RPN;
                    	}
                    	typePattern.addPattern(TYPE_OPPORTUNITY);
                    	relSelects.add("id[connection]");
                        relSelects.add(OpportunityRPNRelationship.SELECT_EFFECTIVE_DATE);
                        relSelects.add("originated[connection]");
                        relSelects.add(OpportunityRPNRelationship.SELECT_OPPORTUNITY_IMPACT);
                        relSelects.add(OpportunityRPNRelationship.SELECT_OPPORTUNITY_PROBABILITY);
                        relSelects.add(OpportunityRPNRelationship.SELECT_OPPORTUNITY_RPN_VALUE);
                    }

                    MapList relBusObjPage  = boPS.getRelatedObjects(context,						
												                      RISK_RPN_REL,//pattern to match relationships
												                      riskType,//pattern to match types
												                      taskBusSelect,	//object selects
												                      relSelects,//relationship selects
												                      false,			//to direction
												                      true,			//from direction
												                      (short)0		,	//recursion level
												                      where,					//object where clause
												                      "",0,typePattern,null,null);
                    for (int ii=0; ii < relBusObjPage.size(); ii++) {

                        boolean showRisk = true;
                        Map objMap = (Map) relBusObjPage.get(ii);
                        if (((String)objMap.get("type")).equalsIgnoreCase(DomainConstants.TYPE_RPN)) {
                            objMap.put("level","2");
                        }else {
                          String currentAccess = (String)objMap.get(RISK_VISIBILITY);
                          String modify = (String)objMap.get("current.access[modify]");
                            if("Restricted".equalsIgnoreCase(currentAccess)){
                            	if(!"TRUE".equalsIgnoreCase(modify)){
                            		showRisk = false;
                            }
                            }
                            objMap.put("level","1");
                        }
                        if(showRisk) {
                            allRisks.add(objMap);
                        }
                     }
                }
            }
            catch (MatrixException ex) {
                ex.printStackTrace();
                throw ex;
            }
            return allRisks;
        }

	 /**
	  * adds assignees for the Risk .
	  *
	  * @param context - The eMatrix <code>Context</code> object.
	  * @param person_oid - id of Person to be assigned to this Risk
	  * @exception   Exception if the operation fails.
	  */
	 public void addAssignees(Context context, String person_oid) throws Exception {

		 String [] personId = new String[1];
		 personId[0] = person_oid;
		 DomainRelationship.connect(context, this, RELATIONSHIP_ASSIGNED_RISK, false, personId, true);
		                   
         String RiskId = this.getObjectId();
         DomainObject domainObjectPerson = DomainObject.newInstance(context, person_oid);
         String personName = domainObjectPerson.getInfo(context, SELECT_NAME);
         
         boolean bOwnershipExists = DomainAccess.hasObjectOwnership(context,RiskId,null,personName+"_PRJ","Multiple Ownership For Object");
         if(!bOwnershipExists) {
        	 DomainAccess.createObjectOwnership(context,RiskId,person_oid,"Project Lead","Multiple Ownership For Object");
         }
	 }

	  /**
	   * Gets the Default Risk Policy
	   * @param context - The eMatrix <code>Context</code> object.
	   * @param type - the type of the object
	   * @return the project risk policy
	   */
	 @Override
	 public String getDefaultPolicy(Context context, String type)
	 {
		 return POLICY_PROJECT_RISK;
	 }

	  /**
	   *  Return the string relationship used to symbolize a 'Reference Document'.
	   */
	     public String getDocumentRelationshipType()
	     {
	         return  RELATIONSHIP_REFERENCE_DOCUMENT;
	     }

			/**
		     * Creates a Risk
		     * @param context- the eMatrix <code>Context</code> object.
		     * @param typeName, name, revision, vaultName - type specific args with basic create args
		     * @throws FrameworkException  if the operation fails
		     */
	       public void create(Context context, String typeName,
	                                     String name,
	                                     String revision,
	                                     String vaultName) throws FrameworkException {
	           try {
	        	   ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
	               ContextUtil.startTransaction(context, true);
	               String strRiskType = TYPE_RISK;
	               String strPolicy = POLICY_PROJECT_RISK;
	               if("type_Opportunity".equalsIgnoreCase(typeName)){
	               	strRiskType = TYPE_OPPORTUNITY;
	               }
	            	if (UIUtil.isNullOrEmpty(name)){
        	       	 name = FrameworkUtil.autoName(context,typeName,null,revision,null,null,true,true);
                 	}
	               String shortUniqueName = getShortUniqueName();
	               createObject(context,strRiskType,name,shortUniqueName,strPolicy,context.getVault().getName());
	               ContextUtil.commitTransaction(context);
	           }catch (Exception _e) {
	               ContextUtil.abortTransaction(context);
	               throw new FrameworkException(_e);
	           }
	       }

	       /**
	       * Creates a new Risk, under a Project.
	       * @param context the eMatrix <code>Context</code> object.
	       * @param typeName, name, revision, parent. The type specific args with basic create args
	       * @throws FrameworkException if operation fails
	       */
	      public void create(Context context,
	                          String typeName,
	                          String name,
	                          String revision,
	                          RiskHolder parent) throws FrameworkException {
	          try {
	        	  ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
	              ContextUtil.startTransaction(context, true);
	              DomainObject domParent = (DomainObject) parent;
	              domParent.getInfo(context, SELECT_VAULT);
	              this.create(context, typeName, name,  revision, context.getVault().getName());
	              connect(context, parent);
	              ContextUtil.commitTransaction(context);
	          }catch (Exception ex) {
	              ContextUtil.abortTransaction(context);
	              throw new FrameworkException(ex);
	          }
	      }

		  /**
		    * Connects this Risk to the given holder, its project access key and the risk item.
		    *
		    * @param context - The eMatrix <code>Context</code> object.
		    * @param Project - the risk holder
		    * @exception   FrameworkException if the operation fails.
		    */
	      public void connect(Context context, RiskHolder Project)
		          throws FrameworkException {
		        try {
		            ContextUtil.startTransaction(context, true);

		            DomainObject domParent = (DomainObject) Project;
		            String RELATIONSHIP_ACCESS_KEY_OBJECT = RELATIONSHIP_PROJECT_ACCESS_KEY;
		        	StringList selectables=new StringList(); 
		        	selectables.add(SELECT_VAULT);
		        	selectables.add(ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID);
		        	selectables.add(Task.SELECT_PROJECT_ACCESS_KEY_ID); 
		        	
		        	Map parentInfoMap = domParent.getInfo(context, selectables);
		        	String vault=(String) parentInfoMap.get(SELECT_VAULT);
	            	DomainRelationship domRelId = DomainRelationship.connect(context,(DomainObject) Project,RELATIONSHIP_RISK,this);
		            String PROJECT_ACCESS_LIST_ID=(String) parentInfoMap.get(ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID);
		            String PROJECT_ACCESS_KEY_ID=(String) parentInfoMap.get(Task.SELECT_PROJECT_ACCESS_KEY_ID);
		         	if (PROJECT_ACCESS_LIST_ID == null || PROJECT_ACCESS_LIST_ID.equals("")){
		         	  	PROJECT_ACCESS_LIST_ID = PROJECT_ACCESS_KEY_ID;
		         	}
		          	if (PROJECT_ACCESS_LIST_ID != null && !PROJECT_ACCESS_LIST_ID.equals("")){
		            	DomainObject newPSObj =
		                	DomainObject.newInstance(context, PROJECT_ACCESS_LIST_ID);
                    	DomainRelationship domAccRelId = DomainRelationship.connect(context,newPSObj,RELATIONSHIP_ACCESS_KEY_OBJECT,this);
		            	}
                    DomainRelationship.connect(context,this,RELATIONSHIP_RISK_ITEM,(DomainObject) Project);
		            ContextUtil.commitTransaction(context);
		        }catch (Exception ex) {
		            ContextUtil.abortTransaction(context);
		            throw new FrameworkException(ex);
		        }
		    }

	      /**
		    * Create a attribute map.
		    *
		    * @param context - The eMatrix <code>Context</code> object.
		    * @param riskObjMap - Map containing the paramMap and requestMap
		    * @exception   Exception if the operation fails.
		    */
		protected Map createObjAttributeMap(Context context, Map riskObjMap) throws Exception {
			String strObjectId = null;
			Map attributeMap 	= null;
			Map paramMap 	= null;
			Map requestMap 		= null;
			paramMap = (Map) riskObjMap.get("paramMap");
			requestMap  = (Map) riskObjMap.get("requestMap");

			attributeMap 					= new HashMap();
			strObjectId 					= (String)paramMap.get("objectId");

			String strProbability 			= (String)requestMap.get("Probability");
			String strImpact 				= (String)requestMap.get("Impact");
			String strDcRpn  				= (String)requestMap.get("RPN");
			String strRiskEffectDate 		= (String) requestMap.get("EffectiveDate");
			String strTitle 				= (String) requestMap.get("Title");
			String strTimeZone 				= (String) requestMap.get("timeZone");
		    String strRiskStatus 			= (String) requestMap.get("Status");
		    String strMode	 				= (String) requestMap.get("mode");
		    Locale strLocale 				= (Locale) requestMap.get("localeObj");
		    String sEstimatedEndDate		= (String) requestMap.get("EstimatedEndDate");
		    String sEstimatedStartDate		= (String) requestMap.get("EstimatedStartDate");
		    String strLanguage 				= (String)paramMap.get("languageStr");
		    String strUserName 				= (String) context.getUser();
		    String strParentOID 			= (String) requestMap.get("parentOID");
		    String strReqObjectId			= (String) requestMap.get("objectId");
		    String strReqName 				= (String) requestMap.get("nameField");

		    Double dbTimeZone = new Double(strTimeZone);


		    eMatrixDateFormat.getFormattedInputDate(context,strRiskEffectDate,dbTimeZone.doubleValue(), strLocale);
		    String strEstimatedEndDate= eMatrixDateFormat.getFormattedInputDate(context,sEstimatedEndDate,dbTimeZone.doubleValue(), strLocale);
		    String strEstimatedStartDate = eMatrixDateFormat.getFormattedInputDate(context,sEstimatedStartDate,dbTimeZone.doubleValue(), strLocale);


		    if (eMatrixDateFormat.getJavaDate(strEstimatedEndDate).before(
		            eMatrixDateFormat.getJavaDate(strEstimatedStartDate))) {
		        String endDateBeforeStartDate = EnoviaResourceBundle.getProperty(context,"ProgramCentral", "emxProgramCentral.Import.EndDateBeforeStartDate",strLanguage);
		        throw new MatrixException(endDateBeforeStartDate);
		    }

		   	attributeMap.put(ATTRIBUTE_ESTIMATED_START_DATE,strEstimatedStartDate);
		    attributeMap.put(ATTRIBUTE_ESTIMATED_END_DATE,strEstimatedEndDate);

			if(ProgramCentralUtil.isNotNullString(strTitle)){
				attributeMap.put(ATTRIBUTE_TITLE,strTitle);
	        }

			return attributeMap;
		}

		/**
		    * Create a attribute RPN map.
		    *
		    * @param context - The eMatrix <code>Context</code> object.
		    * @param rpnObjmap - Map containing the paramMap and requestMap
		    * @exception   Exception if the operation fails.
		    */
		protected Map createRpnAttributeMap(Context context, Map rpnObjmap) throws Exception {
			String strObjectId = null;
			Map attributeMap = null;
			Map paramMap = null;
			Map requestMap = null;
			paramMap = (Map) rpnObjmap.get("paramMap");
			requestMap = (Map) rpnObjmap.get("requestMap");

			attributeMap 				= new HashMap();
			strObjectId 				= (String)paramMap.get("objectId");

			String strRiskEffectDate 	= (String) requestMap.get("EffectiveDate");
			String strRiskStatus 		= (String) requestMap.get("Status");
			String strMode 				= (String) requestMap.get("mode");
			Locale strLocale 			= (Locale) requestMap.get("localeObj");
			String strTimeZone 			= (String) requestMap.get("timeZone");
			String strUserName 			= (String) context.getUser();

            Double dbTimeZone 			= new Double(strTimeZone);
			String strEffectiveDate 	= eMatrixDateFormat.getFormattedInputDate(context,strRiskEffectDate,dbTimeZone.doubleValue(), strLocale);

			if(ProgramCentralUtil.isNotNullString(strRiskStatus)){
				attributeMap.put(ATTRIBUTE_STATUS,strRiskStatus);
	        }

			if(ProgramCentralUtil.isNotNullString(strUserName)){
				attributeMap.put(ATTRIBUTE_ORIGINATOR,strUserName);
	        }

			if(ProgramCentralUtil.isNotNullString(strEffectiveDate)){
				attributeMap.put(ATTRIBUTE_EFFECTIVE_DATE,strEffectiveDate);
	        }

			return attributeMap;
		}

		/**
		 * Add assignees for the Risk .
		 *
		 * @param context - The eMatrix <code>Context</code> object.
		 * @param assignees - ids of Persons to be assigned to this Risk
		 * @throws FrameworkException  if the operation fails
		 */
		public void addAssignees(Context context, String[] assignees)
		throws FrameworkException {
		DomainRelationship.connect(context, this, RELATIONSHIP_ASSIGNED_RISK,
		false, assignees, true);
		}

		/**
	     * List Assignees for the Risk .
	     *
	     * @param context - The eMatrix <code>Context</code> object.
	     * @return MapList of Persons assigned to this Risk
	     * @exception   FrameworkException if the operation fails.
	     */
	   public MapList getAssignees(Context context, StringList objectSelects,StringList relationshipSelects,String objectWhere, String relationshipWhere)
			 throws FrameworkException
	   {
	       return getRelatedObjects(context,
	               RELATIONSHIP_ASSIGNED_RISK, // relationship pattern
	               DomainConstants.QUERY_WILDCARD, // object pattern
	               objectSelects,				 // object selects
	               relationshipSelects,				 // relationship selects
	               true,						 // to direction
	               false,						 // from direction
	               (short) 1,					 // recursion level
	               objectWhere,				 // object where clause
	               relationshipWhere, 0);
	   }

			/**
			    * Add Risk Item for the Risk .
			    *
			    * @param context - The eMatrix <code>Context</code> object.
			    * @param riskItem_id - id of Risk Item to be given to this Risk
			    * @throws FrameworkException  if the operation fails
			    */
			   public void addRiskItem(Context context, String riskItem_id)
			       throws FrameworkException {
				   	DomainObject domItemObj = DomainObject.newInstance(context,riskItem_id);
			   		DomainRelationship.connect(context, this , RELATIONSHIP_RISK_ITEM, domItemObj);
			   }
 /**
 * This Method returns the projects that can be chosen to resolve this risk.
 * @param context the eMatrix <code>Context</code> object.
 * @return MapList containing the Map objects
 * @throws Exception if the operation fails
 */
	public MapList getResolvingProjects(Context context)throws Exception
	{
		MapList retMapList = new MapList();
		try{

				StringList resolvedByItemIds = new StringList();
				Set projectSet = new HashSet();
				Set parentProjectSet = new HashSet();
				StringList selectList = new StringList();
				selectList.add(RISK_PROJECT_ID);
				selectList.add(RESOLVED_BY_ITEM_ID);
				BusinessObjectWithSelectList objWithSelectList = ProgramCentralUtil.getObjectWithSelectList(context,
				                                                                 new String[]{this.getObjectId()}, selectList, true);
				BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect) objWithSelectList.getElement(0);
				String riskProjectId = busSelect.getSelectData(RISK_PROJECT_ID);
			    resolvedByItemIds.addAll(busSelect.getSelectDataList(RESOLVED_BY_ITEM_ID));
			    projectSet.add(riskProjectId);
			    DomainObject projectObj = DomainObject.newInstance(context,riskProjectId);
			    StringList projectToProjectList = projectObj.getInfoList(context,PROJECT_ID);
			    projectSet.addAll(projectToProjectList);

			    //Removing parent projects from the list
			    Set tempProjectSet = new HashSet(projectSet);
			    DomainObject domObj = DomainObject.newInstance(context);
			    for(Iterator projectIterator = tempProjectSet.iterator();projectIterator.hasNext();){
			        String projectId = (String)projectIterator.next();
	                domObj.setId(projectId);
			        StringList objectSelects = new StringList();
			        objectSelects.add(SELECT_ID);
			    	MapList relatedProjects = domObj.getRelatedObjects(context, RELATIONSHIP_SUBTASK, 
			    			                               TYPE_PROJECT_SPACE,
			    			                               objectSelects,
			    			                               null, true, false, (short) 0, EMPTY_STRING, 
			    			                               EMPTY_STRING, 0, null, null, null);
			        for (Iterator iterator = relatedProjects.iterator(); iterator.hasNext();)
			        {
			        	Map projectMap = (Map) iterator.next();
			        	String projectIds = (String)projectMap.get(SELECT_ID);    
			        	StringList projectIdList  = FrameworkUtil.split(projectIds,"\u0007");
			        	parentProjectSet.addAll(projectIdList);
				    }
			        projectSet.removeAll(parentProjectSet);
			    }

			    StringList plSelect = new StringList();
			    plSelect.add(DomainObject.SELECT_ID);
			    plSelect.add(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
			    plSelect.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE);
			    plSelect.add(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
			    Set ignoreProjectSet = new HashSet(resolvedByItemIds);
			    ignoreProjectSet.addAll(parentProjectSet);
			    ignoreProjectSet.addAll(projectSet);

			    String cancelState = "current!='"+ ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL +"'";
			    String holdState   = cancelState+" && current !='"+ ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_HOLD +"'";
			    String archiveState   = holdState+" && current !='"+ ProgramCentralConstants.STATE_PROJECT_SPACE_ARCHIVE +"'";
			    MapList ignoreProjectList=findObjects(context,TYPE_PROJECT_SPACE,null,archiveState,plSelect);

				for (Iterator iterator = ignoreProjectList.iterator(); iterator.hasNext();) {
					Map projectIgnoreMap = (Map) iterator.next();
					String isTemplate = (String)projectIgnoreMap.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
					String isBaseline = (String)projectIgnoreMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_BASELINE);
					String isSnapShot = (String)projectIgnoreMap.get(ProgramCentralConstants.SELECT_IS_KINDOF_PROJECT_SNAPSHOT);
					if(ignoreProjectSet.contains((String)projectIgnoreMap.get(DomainObject.SELECT_ID)) ||
							"True".equalsIgnoreCase(isTemplate) || "True".equalsIgnoreCase(isBaseline) ||
							"True".equalsIgnoreCase(isSnapShot)        ){
						iterator.remove();
					}
				}
				retMapList  = ignoreProjectList;

		}
		catch(Exception e)
		{
			throw new Exception(e);
		}
		return retMapList;
	}

}
