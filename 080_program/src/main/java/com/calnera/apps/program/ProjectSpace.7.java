package com.calnera.apps.program;
import com.calnera.apps.common.ContentReplicateOptions;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ProjectSpace extends ProjectManagement implements VaultHolder,AssessmentHolder,QualityHolder,RiskHolder,URLHolder
{

	public static final String SELECT_PROJECT_VISIBILITY = getAttributeSelect(ATTRIBUTE_PROJECT_VISIBILITY);

	public static final String SELECT_BUSINESS_UNIT_ID = "to["+RELATIONSHIP_BUSINESS_UNIT_PROJECT+"].from.id";

	public static final String SELECT_BUSINESS_UNIT_NAME = "to["+ RELATIONSHIP_BUSINESS_UNIT_PROJECT+"].from.name";

	public static final String SELECT_PROGRAM_ID = "to[" + RELATIONSHIP_PROGRAM_PROJECT +"].from.id";

	public static final String SELECT_PROGRAM_NAME = "to[" + RELATIONSHIP_PROGRAM_PROJECT +"].from.name";

	public static final String ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE = PropertyUtil.getSchemaProperty("attribute_DefaultConstraintType");

	public static final String RELATIONSHIP_CONTRIBUTES_TO =PropertyUtil.getSchemaProperty("relationship_ContributesTo");

	public static final String SELECT_BUSINESS_GOAL_ID = "to[" + RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE +"].from.id";

	public static final String SELECT_BUSINESS_GOAL_NAME = "to[" + RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE +"].from.name";

	public enum ProjectCloneOption {
		CLONE_WBS,
		CLONE_FOLDERS,
		CLONE_WBS_CONSTRAINTS,
		CLONE_EVERYTHING
	}

	/**
	 * Clones ProjectSpace.
	 *
	 * @param context the eMatrix Context object
	 * @param objectId source Project OID
	 * @param objectInfo name, type, policy, vault and description of the new ProjectSpace
	 * @param relatedInfo program, business unit, business goal, resource plan template, deliverable and related project info
	 * @param newAttributes attribute values set on the new ProjectSpace
	 * @param keepRelations connects the related projects of the source to the new ProjectSpace
	 * @param cloneFolders clones the folders instead of the WBS
	 * @param cloneStructure also clones the financial structure
	 * @param cloneConstraints also clones the WBS constraints
	 * @exception Exception if the operation fails
	 * @refer to ProjectSpace.cloneTemplate() to create Project Space from Template Project Space.
	 */
	public ProjectSpace clone(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes, boolean keepRelations, boolean cloneFolders, boolean cloneStructure, boolean cloneConstraints) throws Exception{
		ProjectSpace project =(ProjectSpace) DomainObject.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
		ProjectSpace newProject;
		try {
			ContextUtil.startTransaction(context, true);
			String name = (String)objectInfo.get("name");
			String type = (String)objectInfo.get("type");
			String policy = (String)objectInfo.get("policy");
			String vault = (String)objectInfo.get("vault");
			String description = (String)objectInfo.get("discription");
			project.setId(objectId);
			BusinessInterfaceList businessInterfaces = project.getBusinessInterfaces(context,true);
			new ProjectSpace();
			if (cloneConstraints)
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,null, "", false,null,false,cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS,ProjectCloneOption.CLONE_WBS_CONSTRAINTS);
			else
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,null, "",false,null,false,cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS);
			if(businessInterfaces != null){
				BusinessInterfaceList sourceBusinessInterfaces = newProject.getBusinessInterfaces(context, true);
				int businessInterfacesSize = businessInterfaces.size();
				for(int i=0;i<businessInterfacesSize;i++){
					BusinessInterface businessInterface = (BusinessInterface) businessInterfaces.get(i);
					if (!sourceBusinessInterfaces.contains(businessInterface)){
						newProject.addBusinessInterface(context, businessInterface);	
					}
				}
			}
			newProject.setAttributeValues(context, newAttributes);					
			String newProjectId = newProject.getObjectId();
			relatedInfo.put("objectId", newProjectId);
			updateProjectRelatedInfo(context,relatedInfo);
			com.calnera.apps.common.Task newProjectTask = new com.calnera.apps.common.Task(newProjectId);
			newProjectTask.rollupAndSave(context);
			if (keepRelations){
				connectRelatedProjects(context, project, newProject);
			}
			if (cloneStructure) {
				Financials.cloneStructure(context, project, newProject);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw ex;
		}
		return newProject;
	}

	/**
	 * Clones ProjectSpace from template Project Space.
	 *
	 * @param context the eMatrix Context object
	 * @param objectId template Project OID
	 * @exception Exception if the operation fails.
	 * @refer to ProjectSpace.clone() to create Project Space from other Project Space.
	 */
	public ProjectSpace cloneTemplate(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes,Map mapToCopyProgramTask, boolean keepRelations, boolean cloneFolders, boolean cloneStructure) throws Exception{
		return cloneTemplate(context, objectId, objectInfo, relatedInfo, newAttributes, mapToCopyProgramTask, keepRelations, cloneFolders, cloneStructure, false);
	}

	public ProjectSpace cloneTemplate(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes,Map mapToCopyProgramTask, boolean keepRelations, boolean cloneFolders, boolean cloneStructure, boolean cloneConstraints) throws Exception{
		return cloneTemplate( context,  objectId,  objectInfo, relatedInfo, newAttributes, mapToCopyProgramTask, keepRelations, cloneFolders, cloneStructure, cloneConstraints, ContentReplicateOptions.COPY);
	}

	public ProjectSpace cloneTemplate(matrix.db.Context context, String objectId, Map<String, String> objectInfo,Map<String, String> relatedInfo,Map<String, String> newAttributes,Map mapToCopyProgramTask, boolean keepRelations, boolean cloneFolders, boolean cloneStructure, boolean cloneConstraints, ContentReplicateOptions options) throws Exception{
		ProjectSpace project =(ProjectSpace) DomainObject.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
		ProjectSpace newProject;
		try {
			ContextUtil.startTransaction(context, true);
			String name = (String)objectInfo.get("name");
			String type = (String)objectInfo.get("type");
			String policy = (String)objectInfo.get("policy");
			String vault = (String)objectInfo.get("vault");
			String description = (String)objectInfo.get("discription");
			project.setId(objectId);    
			new ProjectSpace();
			if (cloneConstraints)
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,mapToCopyProgramTask, "", keepRelations,newAttributes, true, options, cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS,ProjectCloneOption.CLONE_WBS_CONSTRAINTS);
			else
				newProject = (ProjectSpace) project.clone(context,type,name,policy, vault,mapToCopyProgramTask, "", keepRelations,newAttributes, true, options, cloneFolders?ProjectCloneOption.CLONE_FOLDERS:ProjectCloneOption.CLONE_WBS);
			newProject.setAttributeValues(context, newAttributes);					
			String newProjectId = newProject.getObjectId();
			relatedInfo.put("sourceTemplateId", objectId);
			relatedInfo.put("objectId", newProjectId);
			updateProjectRelatedInfo(context,relatedInfo);
			com.calnera.apps.common.Task newProjectTask = new com.calnera.apps.common.Task(newProjectId);
			newProjectTask.rollupAndSave(context);
			if (cloneStructure) {
				Financials.cloneStructure(context, project, newProject);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();
			throw ex;
		}
		return newProject;
	}


	/**
	 * getCurrentDate -- Gets the current date.
	 * @param context the eMatrix <code>Context</code> object
	 * @param args holds the following input arguments:
	 *        paramMap - Map of the parameters
	 *        requestMap - Map containing the timezone
	 * @returns String - Returns the current date.
	 *@throws Exception if the operation fails
	 */
	public String getCurrentDate(matrix.db.Context context, String[] args)throws Exception
	{
		String startDate ="";
		String presentDate = "";
		Map programMap     = (Map) JPO.unpackArgs(args);
		Map paramMap       = (Map) programMap.get("paramMap");

		double clientTimeZone = 0;
		clientTimeZone        = Double.parseDouble((String)((Map)programMap.get("requestMap")).get("timeZone"));
		Locale clientlocale  = context.getLocale();
		Date present = new Date();
		presentDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US).format(present);
		presentDate = eMatrixDateFormat.getFormattedDisplayDate(presentDate, clientTimeZone,clientlocale);
		return presentDate;
	}

	private static void updateProjectRelatedInfo(matrix.db.Context context,Map<String, String> updateMap)throws Exception{
		ProjectSpace project = (ProjectSpace) DomainObject.newInstance(context, ProgramCentralConstants.TYPE_PROJECT_SPACE,"Program");
		String objectId = (String)updateMap.get("objectId");
		String sourceTemplateId = (String)updateMap.get("sourceTemplateId");
		String programId = (String)updateMap.get("programId");
		String businessUnitId = (String)updateMap.get("businessUnitId");
		String businessGoalId = (String)updateMap.get("businessGoalId");
		String resourcePlanTemplate = (String)updateMap.get("resourceTemplateId");
		String addAsChild = (String) updateMap.get("AddAsChild");
		String deliverableId = (String) updateMap.get("deliverableId");
		project.setId(objectId);
		if(ProgramCentralUtil.isNotNullString(programId)){
			if(programId.contains("|")){
				programId = programId.replace("|", ",");
			}
			project.setProgram(context, programId);
		}

		if(ProgramCentralUtil.isNotNullString(businessUnitId)){
			project.setBusinessUnit(context, businessUnitId);
		}
		if(ProgramCentralUtil.isNotNullString(businessGoalId)){
			project.connectBusinessGoalToProject(context,objectId,businessGoalId);
		}
		if(ProgramCentralUtil.isNotNullString(deliverableId)){
			DomainObject deliverableObj = DomainObject.newInstance(context,deliverableId);
		     DomainRelationship.connect(context,project,RELATIONSHIP_CONTRIBUTES_TO, deliverableObj);
		}

		if(ProgramCentralUtil.isNotNullString(resourcePlanTemplate)){
			copyResourcePlanTemplate(context, objectId, resourcePlanTemplate,sourceTemplateId);
		}
		if(ProgramCentralUtil.isNotNullString(addAsChild) && "true".equalsIgnoreCase(addAsChild)){
			String relatedProjectId = (String) updateMap.get("RelatedProjectId");
			connectRelatedProjects(context, project, new String[]{relatedProjectId});
		}
	}

	public void connectBusinessGoalToProject(matrix.db.Context context, String objectId,String businessGoalId)throws Exception{
		DomainObject projectObj = DomainObject.newInstance(context,objectId);
		DomainObject businessGoalObj = DomainObject.newInstance(context,businessGoalId);
		try{
			DomainRelationship.connect(context,businessGoalObj,BusinessGoal.RELATIONSHIP_BUSINESS_GOAL_PROJECT_SPACE,projectObj);
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}

	private static void copyResourcePlanTemplate(matrix.db.Context context, String objectId, String resourcePlanTemplate,String sourceTemplateId)throws Exception{
		StringList phasesSelectables = new StringList(); 
		DomainObject contextObject = DomainObject.newInstance(context,objectId);
		MapList phaseList = ResourcePlanTemplate.getPhasesForResourceRequestView(context,contextObject, phasesSelectables);
		if(phaseList.size() != 0){
			if(ProgramCentralUtil.isNotNullString(resourcePlanTemplate)){
				ResourcePlanTemplate resourcePlan = new ResourcePlanTemplate();
				resourcePlan.createResourcePlan(context, objectId, resourcePlanTemplate,sourceTemplateId);
			}
		}
	}

	/**
	 * Connects the source related projects to the target project.
	 * @param context   the eMatrix <code>Context</code> object.
	 * @param sourceProject the DomainObject for project to clone.
	 * @param targetProject the DomainObject for project cloned.
	 * @throws Exception if the operation fails.
	 */
	private static void connectRelatedProjects (Context context, DomainObject sourceProject, DomainObject targetProject) throws Exception {

		String projectSpaceRelatedProjectsRel = PropertyUtil.getSchemaProperty(context, "relationship_RelatedProjects");
		StringList selectable = new StringList();
		selectable.add("id");
		MapList relatedObjects = sourceProject.getRelatedObjects(context,
						projectSpaceRelatedProjectsRel,	//String relPattern
						"*",							//String objectPattern
						selectable,						//objectSelects
						null,							//relationshipSelects
						false,							//boolean to
						true,							//boolean from
						(short) 1,						//short recurseToLevel
						null,							//objectWhere
						null,							//relationshipWhere
						0);								//limit
		if (relatedObjects != null && relatedObjects.size() > 0) {
			String[] strRelatedObjects = new String[relatedObjects.size()];

			for (int i = 0; i < relatedObjects.size(); i++) {
				Map task = (Map) relatedObjects.get(i);
				strRelatedObjects[i] = (String) task.get("id");
			}
			DomainRelationship.connect(context,
							targetProject,					//DomainObject from
							projectSpaceRelatedProjectsRel,	//String relName
							true,						    //boolean from
							strRelatedObjects,				//String[] to ids
							false);
		}
	}

	private static void connectRelatedProjects (Context context, DomainObject sourceProject,String[] objectIds) throws Exception {
		String projectSpaceRelatedProjectsRel = PropertyUtil.getSchemaProperty(context, "relationship_RelatedProjects");
		if (objectIds != null && objectIds.length > 0) {
			DomainRelationship.connect(context,sourceProject, projectSpaceRelatedProjectsRel,false, objectIds,false);
		}
	}

	// Retrieve the information of the selected projects or project templates

	public Map getSelectedProjectInfo(matrix.db.Context context,String objectId,String clientTimeZone)throws Exception{
		String[] objectIds = new String[1];
		objectIds[0] = objectId;
		MapList mapList = getSelectedProjectInfo(context,objectIds,clientTimeZone);
		Map map = (Map)mapList.get(0);
		return map;	
	}

	public MapList getSelectedProjectInfo(matrix.db.Context context,String[] objectIds,String clientTimeZone) throws Exception{

		double iClientTimeZone = Double.parseDouble(clientTimeZone);
		Locale clientlocale  = context.getLocale();
		String language = context.getSession().getLanguage();
		String copyOf = EnoviaResourceBundle.getProperty(context,"ProgramCentral", "emxProgramCentral.Common.CopyOf", language);
		String temaplateDescription= EnoviaResourceBundle.getProperty(context,"ProgramCentral", "emxProgramCentral.Common.ProjectFromTemplate",
						language);
		String constraintTypeSelect = "attribute["+ATTRIBUTE_DEFAULT_CONSTRAINT_TYPE+"].value";
		String scheduleFromSelect = "attribute["+ATTRIBUTE_PROJECT_SCHEDULE_FROM+"].value";
		String quesionRelSelect ="from["+RELATIONSHIP_PROJECT_QUESTION+"].id";
		MULTI_VALUE_LIST.add(SELECT_PROGRAM_NAME);
		MULTI_VALUE_LIST.add(SELECT_PROGRAM_ID);
		StringList objectSelect = new StringList(15);
		objectSelect.addElement(SELECT_ID);
		objectSelect.addElement(SELECT_NAME);
		objectSelect.addElement(SELECT_TYPE);
		objectSelect.addElement(SELECT_DESCRIPTION);
		objectSelect.addElement(SELECT_PROGRAM_NAME);
		objectSelect.addElement(SELECT_PROGRAM_ID);
		objectSelect.addElement(SELECT_BUSINESS_UNIT_ID);
		objectSelect.addElement(SELECT_BUSINESS_UNIT_NAME);
		objectSelect.addElement(SELECT_TASK_ESTIMATED_START_DATE);
		objectSelect.addElement(SELECT_POLICY);
		objectSelect.addElement(SELECT_PROJECT_VISIBILITY);
		objectSelect.addElement(SELECT_VAULT);
		objectSelect.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY);
		objectSelect.addElement(SELECT_BUSINESS_GOAL_ID);
		objectSelect.addElement(SELECT_BUSINESS_GOAL_NAME);
		objectSelect.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
		objectSelect.addElement(constraintTypeSelect);		
		objectSelect.addElement(scheduleFromSelect);		
		objectSelect.addElement("from["+RELATIONSHIP_PROJECT_QUESTION+"].to.current");
		MapList mlDetails = DomainObject.getInfo(context, objectIds, objectSelect);
		Iterator itr = mlDetails.iterator();

		HashMap democopy  ;
		Map map ;

		MapList returnList = new MapList();
		while (itr.hasNext()) {
			map = (Map)itr.next();
			String objectId = (String)map.get(SELECT_ID);
			String strEstimatedStartDate = (String) map.get(SELECT_TASK_ESTIMATED_START_DATE);
			strEstimatedStartDate = eMatrixDateFormat.getFormattedDisplayDate(strEstimatedStartDate,iClientTimeZone,clientlocale);
			String kindOfProjectTemplate =(String)map.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
			String questionsIdName = (String) map.get("from["+RELATIONSHIP_PROJECT_QUESTION+"].to.current");
			String questionsInfo = "";
			if(ProgramCentralUtil.isNotNullString(questionsIdName))
			{
				StringList questionsInfoList = FrameworkUtil.split(questionsIdName, "\u0007");  
				questionsInfo = questionsInfoList.toString();						
			}
			String programName = "";
			String programId = "";

			StringList lstProgramName = (StringList)map.get(SELECT_PROGRAM_NAME);
			StringList lstPrpgramId = (StringList)map.get(SELECT_PROGRAM_ID);
			if(lstProgramName!=null && lstProgramName.size()>0){
				for(int i=0; i<lstProgramName.size();i++){
					if(i==0){
						programName=(String)lstProgramName.get(i);
						programId = (String)lstPrpgramId.get(i);
					}
					else{
						programName = programName + "|"+(String)lstProgramName.get(i);
						programId = programId + "|"+(String)lstPrpgramId.get(i);
					}
				}
			}
			String typeActual = (String)map.get(SELECT_TYPE);
			String typeActualDisplay =EnoviaResourceBundle.getAdminI18NString(context, "Type", typeActual,	language);
			String scheduledFrom = (String)map.get(scheduleFromSelect);
			String objectConstraintType =  (String)map.get(constraintTypeSelect);

			if(TYPE_PROJECT_TEMPLATE.equalsIgnoreCase(typeActual)){
				if("Project Start Date".equalsIgnoreCase(scheduledFrom))
				{
					objectConstraintType ="As Soon As Possible";
				}else
				{
					objectConstraintType = "As Late As Possible";
				}
			}
			democopy=new HashMap();
			democopy.put("projectId", objectId);
			democopy.put("Name", copyOf+" "+(String)map.get(SELECT_NAME));
			democopy.put("TypeActual", (String)map.get(SELECT_TYPE));
			democopy.put("TypeActualDisplay", typeActualDisplay);
			democopy.put("DefaultConstraintType", objectConstraintType);
			democopy.put("ScheduleFrom", scheduledFrom);

			democopy.put("KindOfProjectTemplate", kindOfProjectTemplate);
			democopy.put("QuestionsInfo", questionsInfo);
			if("true".equalsIgnoreCase(kindOfProjectTemplate)){
				democopy.put(SELECT_DESCRIPTION, temaplateDescription+":"+(String)map.get(SELECT_NAME));
			}
			else
			{
				democopy.put(SELECT_DESCRIPTION, (String)map.get(SELECT_DESCRIPTION));
				democopy.put("ProjectVisibility", (String)map.get(SELECT_PROJECT_VISIBILITY));
				democopy.put("BusinessGoalDisplay",((String)map.get(SELECT_BUSINESS_GOAL_NAME))!=null?(String)map.get(SELECT_BUSINESS_GOAL_NAME):"");
				democopy.put("BusinessGoal",((String)map.get(SELECT_BUSINESS_GOAL_NAME))!=null?(String)map.get(SELECT_BUSINESS_GOAL_NAME):"");
				democopy.put("BusinessGoalOID",((String)map.get(SELECT_BUSINESS_GOAL_ID))!=null?(String)map.get(SELECT_BUSINESS_GOAL_ID):"");
			}

			democopy.put("Program", programName);
			democopy.put("ProgramDisplay",programName);
			democopy.put("ProgramOID", programId);
			democopy.put("ProjectDate", strEstimatedStartDate);
			democopy.put("BusinessUnitOID",((String)map.get(SELECT_BUSINESS_UNIT_ID))!=null?(String)map.get(SELECT_BUSINESS_UNIT_ID):"");
			democopy.put("BusinessUnit",((String)map.get(SELECT_BUSINESS_UNIT_NAME))!=null?(String)map.get(SELECT_BUSINESS_UNIT_NAME):"");
			democopy.put("BusinessUnitDisplay", ((String)map.get(SELECT_BUSINESS_UNIT_NAME))!=null ? (String)map.get(SELECT_BUSINESS_UNIT_NAME) : "");
			democopy.put("Policy", (String)map.get(SELECT_POLICY));
			democopy.put("BaseCurrency", (String)map.get(ProgramCentralConstants.SELECT_ATTRIBUTE_CURRENCY));
			returnList.add(democopy);
		}
		return returnList;

	}

	public String getFilePreviewViewContent(matrix.db.Context context,MapList objectList) throws Exception{
		StringBuilder returnString = new StringBuilder();

		int size = 0 ;
		if(objectList!=null){
			size = objectList.size();
		}
		if(size>0){
			for(int i = 0 ; i<size; i++){
				@SuppressWarnings("unchecked")Map<String,String> currentRow = (Map<String,String>)objectList.get(i);
				StringBuilder currentRowString =new StringBuilder();
				currentRow.keySet().forEach(key->{
					String value = currentRow.get(key);
					currentRowString.append(key);
					currentRowString.append("=");
					currentRowString.append(value);
					currentRowString.append(";");
				});
				currentRowString.deleteCharAt(currentRowString.lastIndexOf(";"));
				returnString.append(currentRowString.toString());
				if(i<size-1){
					returnString.append("\n");
				}
			}
		}
		return returnString.toString();
	}

	public void completeImportProcess(matrix.db.Context context,String objectId,MapList resultObjects) throws Exception{
		ProjectSpace project = (ProjectSpace) DomainObject.newInstance(context, TYPE_PROJECT_SPACE,"Program");
		project.setId(objectId);
		project.completeImportProcess(context, resultObjects);
	  
	}

}
