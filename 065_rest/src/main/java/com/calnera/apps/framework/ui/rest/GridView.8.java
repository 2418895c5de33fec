package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBColumn;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBGrid;
import com.lanvebex.enovia.bps.structure_browser.jaxb_ext.ENXSBTableColumn;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBJsonProvider;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIFormCommon;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIRTEUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;

/**
 * Grid component that saves edited cell values and structure changes back to objects and
 * connections, runs the optional pre-process program and gathers timing entries for the
 * performance log.
 */
public class GridView implements ENXSBComponentConstants, ENXSBGrid , ENXSBJsonProvider {
	private Context context;
	private ArgMap queryMap;
	private HttpServletRequest request;
	private String objectId;
	private String preProcessJPO;
	private List<ENXSBColumn> columns;
	private Map<String, ENXSBColumn> tableColumnsMap;
	private Dataobject tableColExpTimings;
	private Map<String, Dataobject> performanceLogsMap;

	/**
	 * Each dataobject is one edited row. Its cell values are batched into a single object modify
	 * and a single connection modify. Rows that carry a structure change operation are set aside
	 * and handled after all cell edits.
	 */
	public Datacollection updateGridObjects(ServiceParameters restParams) throws FrameworkException,Exception {
		String objectId ,relId;
		String timeZone = (String) queryMap.get("timeZone");
		String languageStr = (String) queryMap.get("languageStr");
		boolean updateInPostProcess = Boolean.parseBoolean((String) queryMap.get("updateInPostProcess"));
		List<Dataobject> structChangesDOs = new ArrayList<>();
		Datacollection responseCollection = new Datacollection();
		for (Dataobject dataobject : restParams.getDatacollection().getDataobjects()) {
			//filter out structural changes Dataobjects
			if(ENXSBUtil.isNotNullAndNotEmpty(DataelementMapAdapter.getDataelementValue(dataobject, "dgvStructChangesOperation"))){
				structChangesDOs.add(dataobject);
				continue;
			}
			// Only attributes already present on the object or connection may be written, so their
			// names are read up front. A row with no id or relId gets an empty list, and any
			// attribute cell on that side then throws.
			List<String> objAddAttNames = new ArrayList<>();
			BusinessObject obj;
			Map<String,String> objUpdateMap = new HashMap<>();
			objectId = ENXSBUtil.isNotNullAndNotEmpty(dataobject.getId())? dataobject.getId() : "";
			if(ENXSBUtil.isNotNullAndNotEmpty(objectId)){
			 obj = new BusinessObject(objectId);
			obj.open(context);
			List<Attribute> objAddAttr = obj.getAttributeValues(context);
			obj.close(context);
			for(Attribute attr :objAddAttr ){
				objAddAttNames.add(attr.getName());
			}
			}
			List<String> relAddAttrName = new ArrayList<>();
			Map<String,String> relUpdateAddMap = new HashMap<>();
			relId = (String)dataobject.getDataelements().get("relId");
			relId = ENXSBUtil.isNotNullAndNotEmpty(relId)? relId : "";
			if(ENXSBUtil.isNotNullAndNotEmpty(relId)){
				Relationship rel = new Relationship(relId);
				rel.open(context);
				List<Attribute> relAddAtt = rel.getAttributeValues(context);
				rel.close(context);
				for(Attribute attr : relAddAtt){
					relAddAttrName.add(attr.getName());
				}
			}
			// These keys identify the row rather than a column, so they never become updates.
			for (String attrKey : dataobject.getDataelements().keySet()) {
				if (!("relId".equals(attrKey) || "markup".equals(attrKey)
						|| "parentId".equals(attrKey) || "rowId".equals(attrKey))) {
					String newVal = (String) dataobject.getDataelements().get(attrKey);
					ENXSBTableColumn tableCol = (ENXSBTableColumn)tableColumnsMap.get(attrKey);
					HashMap columnMap = new HashMap();
					if(tableCol!=null) {
						columnMap = (HashMap)tableCol.componentMap;
					}
					//tree label values without their own column use the first column
					if(tableCol==null && ("treeLabel".equals(attrKey) || "tree".equals(attrKey))) {
						tableCol = (ENXSBTableColumn)columns.get(0);
						columnMap = (HashMap)((ENXSBTableColumn)columns.get(0)).componentMap;
					}
					if(com.lanvebex.enovia.e6wv2.foundation.jaxb.Format.UTC.equals(tableCol.getFormat()))
						newVal = GridViewUtil.formatUTCtoMx(context,tableCol,newVal,timeZone);

					
					// When a column defines both an update program and function, that program owns
					// the write and none of the built-in handling below runs for this cell.
					if(ENXSBUtil.isNotNullAndNotEmpty(tableCol.updateProgram) && ENXSBUtil.isNotNullAndNotEmpty(tableCol.updateFunction)){
						//both update program and update function are defined: delegate the update to them
						String localOrUpdateProgDef = tableCol.updateProgram;
						String localOrUpdateFuncDef = tableCol.updateFunction;
						// The locale is put into the clone rather than into queryMap itself.
						Map reqMap = (Map)queryMap.clone();
						String[] methodArgs;
						int returnFlag;
						Map params = new HashMap();;
						params.put("objectId", objectId);
						params.put("relId", relId);
						params.put("languageStr", languageStr);
						params.put("New Value", newVal);
						try{
							reqMap.put("locale", context.getLocale());//make sure locale is available in reqMap
							Map programMap = new HashMap();
							programMap.put("requestMap", reqMap);
							programMap.put("paramMap", params);
							programMap.put("columnMap", columnMap);
							if(localOrUpdateProgDef.startsWith("local:")){
								// Strips the six-character "local:" prefix, so "local:MyProg" runs
								// MyProg through invokeLocal instead of invoke.
								localOrUpdateProgDef=localOrUpdateProgDef.substring(6);

								methodArgs = JPO.packArgs(programMap);
								returnFlag = ((Integer)JPO.invokeLocal(context, localOrUpdateProgDef, null, localOrUpdateFuncDef, methodArgs)).intValue();
							}else{
								methodArgs = JPO.packArgs(programMap);
								returnFlag = ((Integer)JPO.invoke(context, localOrUpdateProgDef, null, localOrUpdateFuncDef, methodArgs)).intValue();
							}
						}catch(Throwable tObj ){
							throw new FrameworkException(
									ENXSBUtil.isNotNullAndNotEmpty(tObj.getMessage())
											? tObj.getMessage()
											: "Unable to invoke Method : " + localOrUpdateFuncDef + " in JPO : " + localOrUpdateProgDef
													+ "<\\n>");
						}
						// A return value of 1 from the update function means it failed and stops
						// the whole request.
						if(returnFlag==1){
							throw new MatrixException("Exception in "+localOrUpdateProgDef+":"+localOrUpdateFuncDef);
						}
					}else if("basic".equalsIgnoreCase(tableCol.fieldType) && ExpressionType.BUS.equals(tableCol.expression_type)){
						String expression = tableCol.expression;
						
						// When the object has a description_RTE attribute, the rich text goes
						// there and description receives its plain text form.
						boolean isRTEAvailable = expression.equals("description") && objAddAttNames.contains("description_RTE"); 
						switch (expression) {
							case "type":
								objUpdateMap.put("type",newVal);
								break;
							case "name":
								objUpdateMap.put("name",newVal);
									break;
							case "revision":
								objUpdateMap.put("revision",newVal);
								break;
							case "policy":
								objUpdateMap.put("policy",newVal);
								break;
							case "description":
								if(isRTEAvailable){
									AttributeType attrType = new AttributeType("description_RTE");
									Attribute attrObj = new Attribute(attrType,newVal);
									if(attrObj!=null)
										objUpdateMap.put("description_RTE",newVal);
									objUpdateMap.put("description", UIRTEUtil.getNonRTEString(context,newVal));
								}else{
									objUpdateMap.put("description",newVal);
								}
							break;
							case "owner":
								objUpdateMap.put("owner",newVal);
							break;
							case "vault":
								objUpdateMap.put("vault",newVal);
								break;
							default:
								break;
						}
						
					}
					else if("attribute".equalsIgnoreCase(tableCol.fieldType) && tableCol.expression.indexOf("attribute[")>-1){ //Update custom attribute
						if(ExpressionType.BUS.equals(tableCol.expression_type)){
							String expression = tableCol.expression;
							UIFormCommon utilObj = new UIFormCommon();
							String attName = utilObj.getAttrNameFromSelect(expression);
							// A textarea cell writes to the attribute's "_RTE" companion when the
							// object has one.
							if("textarea".equals(tableCol.inputType) && objAddAttNames.contains(attName+"_RTE")){
								attName = attName+"_RTE";
							}
							AttributeType attrType = new AttributeType(attName);
							Attribute attrObj = new Attribute(attrType,newVal);
							if(attrObj!=null){
								// An attribute missing from the object throws and ends the
								// request. Rows handled earlier in the loop have already been
								// passed to ObjectEditUtil.
								if(objAddAttNames.contains(attName))
									objUpdateMap.put(attName,newVal);
								else
									throw new FrameworkException("Cannot update the attribute for : "+attName);
							}
						}
						else if(ExpressionType.REL.equals(tableCol.expression_type)){
							String expression = tableCol.expression;
							UIFormCommon utilObj = new UIFormCommon();
							String attName = utilObj.getAttrNameFromSelect(expression);
							AttributeType attrType = new AttributeType(attName);
							Attribute attrObj = new Attribute(attrType,newVal);
							if(attrObj!=null){
								if(relAddAttrName.contains(attName))
									relUpdateAddMap.put(attName,newVal);
								else
									throw new FrameworkException("Cannot update the attribute for : "+attName);
							}
						}
					}
				}
			}//End of for loop for attributes
			// Basic fields and attributes of the row go in one call. Connection attributes go in a
			// separate call on relId.
			if(!objUpdateMap.isEmpty())
				ObjectEditUtil.modify(context, objectId, objUpdateMap, false);
			if(!relUpdateAddMap.isEmpty())
				ObjectEditUtil.modifyConnection(context, relId, relUpdateAddMap, false);
		}
		//structure changes should not execute in this method for post process.
		if(!structChangesDOs.isEmpty() && !updateInPostProcess)
			responseCollection = updateStructuralChanges(structChangesDOs);
		return responseCollection;
	}
	/**
	 * Without a connectionProgram, cut and connect operations are applied directly. Otherwise the
	 * rows are turned into XML and handed to that program one parent element at a time. Either
	 * way, the returned rows map old connection ids to new ones.
	 */
	private Datacollection updateStructuralChanges(List<Dataobject> structChangesDOs) throws FrameworkException,Exception{
		Datacollection responseDC = new Datacollection();
		String connectionProgram = (String) queryMap.get("connectionProgram");
		if (structChangesDOs.isEmpty() || !ENXSBUtil.isNotNullAndNotEmpty(connectionProgram)) {
			for(Dataobject dataobject:structChangesDOs){
				String structChangesOperation = DataelementMapAdapter.getDataelementValue(dataobject, "dgvStructChangesOperation");
				// The operation value has the form "first,second". A first part of "cut" drops the
				// old connection. A second part of newNode or newConnection then connects the row
				// under its new parent, so "cut,newConnection" moves it.
				if("cut".equals(structChangesOperation.split(",")[0])){
					String relId = dataobject.getRelId();
					if(ENXSBUtil.isNotNullAndNotEmpty(relId))
						DomainRelationship.disconnect(context, relId);
				}
				// A value without a comma has no second part, so nothing is connected.
				String operation = structChangesOperation.contains(",") ? structChangesOperation.split(",")[1] : "";
				if("newNode".equals(operation) || "newConnection".equals(operation)){
					String objId = dataobject.getId();
					String newParentId = DataelementMapAdapter.getDataelementValue(dataobject, "dgvStructChangesNewParentId");
					String relName = DataelementMapAdapter.getDataelementValue(dataobject,"dgvStructChangesRelName");
					// The relationship name is symbolic and is resolved to the real schema name
					// before connecting.
					String relProperty = PropertyUtil.getSchemaProperty(context, relName);
					DomainObject fromObj = new DomainObject(newParentId);
					DomainObject toObj = new DomainObject(objId);
					DomainRelationship  rel = DomainRelationship.connect(context,fromObj,relProperty,toObj);
					Dataobject changedRow = new Dataobject();
					changedRow.setId(dataobject.getId());
					// oldRelId is returned beside the new connection id so the client can find the
					// row it replaced.
					DataelementMapAdapter.setDataelementValue(changedRow, "oldRelId", dataobject.getRelId());
					changedRow.setRelId(rel.getName());
					responseDC.getDataobjects().add(changedRow);
				}
			}
		}else{
			// The old id is kept in a dataelement before relId is cleared, because the XML must be
			// built without it.
			structChangesDOs.forEach(dObj-> {
				DataelementMapAdapter.setDataelementValue(dObj, "oldRelId", dObj.getRelId());
				dObj.setRelId("");//XML has to be generated without new Rel id  
			});
			Map argsMap = new HashMap();
			argsMap.put("paramMap", (Map) queryMap.clone());
			argsMap.put("columnsMap", tableColumnsMap);
			argsMap.put("localeObj", request.getLocale());
			String args[] = null;
			Map resultMap;
			// connectionProgram has the form "Class:method". It is checked before any invoke.
			String progClass = connectionProgram.split(":")[0].trim();
			String progMethod = connectionProgram.split(":")[1].trim();
			FrameworkUtil.validateMethodBeforeInvoke(context, progClass, progMethod, "connectionProgram");
			Document xmlDom = GridViewUtil.createXMLDocument(context,queryMap,structChangesDOs);
			Element rootEle = xmlDom.getRootElement();
			List objChildrenEle = rootEle.getChildren("object");
			for(int i=0;i<objChildrenEle.size();i++){
				Element objEle = (Element)objChildrenEle.get(i);
				argsMap.put("contextData", objEle);
				argsMap.put("parentOID", objEle.getAttribute("objectId").getValue());
				args = JPO.packArgs(argsMap);
				resultMap = (Map) JPO.invoke(context, progClass, null, progMethod, args, Map.class);
				// An Action of ERROR or STOP aborts with the program's Message. Parents processed
				// earlier are not revisited.
				if(resultMap!=null && ("ERROR".equals((String)resultMap.get("Action")) || "STOP".equals((String)resultMap.get("Action")))){
					throw new FoundationException((String)resultMap.get("Message"));
				}
				if(resultMap!=null){
					List objOldChildrenEle = objEle.getChildren();
					List objNewChildrenEle = (List)resultMap.get("changedRows");
					// Returned changedRows are paired with the element's children by position. If
					// the counts differ, nothing is reported for that parent.
					if(objOldChildrenEle.size()==objNewChildrenEle.size()){
						for(int j=0;j<objNewChildrenEle.size();j++){
							Dataobject changedDO = new Dataobject();
							Map changeRow = (Map)objNewChildrenEle.get(j);
							changedDO.setId((String)changeRow.get("oid"));
							changedDO.setRelId((String)changeRow.get("relid"));
							DataelementMap changedAttrs = new DataelementMap();
							changedAttrs.put("markup", changeRow.get("markup"));
							changedAttrs.put("rowId", changeRow.get("rowId"));
							if(ENXSBUtil.isNotNullAndNotEmpty(((Element)objOldChildrenEle.get(j)).getAttributeValue("oldRelId")))
								changedAttrs.put("oldRelId", ((Element)objOldChildrenEle.get(j)).getAttributeValue("oldRelId"));
							changedDO.setDataelements(changedAttrs);
							responseDC.getDataobjects().add(changedDO);
						}
					}
				}
			}
		}
		return responseDC;
	}
		/**
		 * Builds the log from timing entries stored in the session and in performanceLogsMap. A
		 * preProcessJPO entry put in the map by preProcessData is still included. The other seven
		 * keys are refreshed on every call.
		 */
		public Datacollection getPerformanceLogs(){
		Datacollection performanceLog = new Datacollection();
		tableColExpTimings =new Dataobject();
		tableColExpTimings.setId("generateObjectSelects");
		String expTime = (String)request.getSession().getAttribute("time");
		String expTimeStyle = (String)request.getSession().getAttribute("TimeToGenerateStyleColumns");
		String exp = (String)request.getSession().getAttribute("exp");
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "exp", exp.toString());
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "time", expTime);
		DataelementMapAdapter.setDataelementValue(tableColExpTimings, "TimeToGenerateStyleColumns", expTimeStyle);
		
		Dataobject generateObjectSelects = tableColExpTimings;
		
		Dataobject preProcessJPOLog = (Dataobject)request.getSession().getAttribute("preProcessJPO");
		//entry for JPO execution, logged with its id only
		Dataobject executeJPOs = new Dataobject();
		executeJPOs.setId("executeJPOs");

		Dataobject generateColumnDetails =  (Dataobject)request.getSession().getAttribute("generateColumnDetails");
		Dataobject generateColumnValues =  (Dataobject)request.getSession().getAttribute("generateColumnValues");
		Dataobject generateObjectIds =  (Dataobject)request.getSession().getAttribute("generateObjectIds");

		Dataobject columnDataSetRows =  (Dataobject)request.getSession().getAttribute("columnDataForCustTableDOsetRows");
		Dataobject columnDataRun =  (Dataobject)request.getSession().getAttribute("columnDataForCustTableDOrun");
		
		performanceLogsMap.put("generateColumnDetails", generateColumnDetails);
		performanceLogsMap.put("executeJPOs", executeJPOs);
		performanceLogsMap.put("generateColumnValues", generateColumnValues);
		performanceLogsMap.put("generateObjectSelects", generateObjectSelects);
		performanceLogsMap.put("generateObjectIds", generateObjectIds);
		performanceLogsMap.put("columnDataForCustTableDOsetRows", columnDataSetRows);
		performanceLogsMap.put("columnDataForCustTableDOrun", columnDataRun);
		
		for (String key : performanceLogsMap.keySet()) {
					Dataobject preProcess = (Dataobject)performanceLogsMap.get(key);
					performanceLog.getDataobjects().add(preProcess);
				}
		return performanceLog;
	}

	/**
	 * Returns one dataobject whose action defaults to "continue". A pre-process program can
	 * replace the action and add a message.
	 */
	public Datacollection preProcessData() throws Exception {
		long preProcessJPOTime = System.currentTimeMillis();
		Dataobject actionObj = new Dataobject();
		DataelementMapAdapter.setDataelementValue(actionObj, "action", "continue");
		if (ENXSBUtil.isNotNullAndNotEmpty(preProcessJPO)) {
			Map pragramMap = new HashMap();
			pragramMap.put("objectId", objectId);

			Map programMap = new HashMap();

			programMap.put("requestMap", new HashMap(queryMap));
			programMap.put("rowData", getRowData());
			programMap.put("columnsMap", tableColumnsMap);
			programMap.put("paramMap", pragramMap);
			// preProcessJPO has the form "Program:method".
			String jpoName = preProcessJPO.split(":")[0];
			String method = preProcessJPO.split(":")[1];
			String args[] = JPO.packArgs(programMap);
			Map resMap = (Map) JPO.invoke(context, jpoName, null, method, args, Map.class);
			if (null != resMap) {
				DataelementMapAdapter.setDataelementValue(actionObj, "action", (String) resMap.get("Action"));
				String message = (String) resMap.get("Message");
				if (ENXSBUtil.isNotNullAndNotEmpty(message)) {
					String suiteKey = (String) queryMap.get("suiteKey");
					// The 13-character "eServiceSuite" prefix is removed, so "eServiceSuiteX"
					// looks up suite "X".
					if (ENXSBUtil.isNotNullAndNotEmpty(suiteKey) && suiteKey.startsWith("eServiceSuite"))
						suiteKey = suiteKey.substring(13);
					String strBundle = UINavigatorUtil.getStringResourceFileId(context, suiteKey);
					// If the suite has no string resource file, the framework bundle is used.
					if (ENXSBUtil.isNullOrEmpty(strBundle))
						strBundle = "emxFrameworkStringResource";
					// Message is treated as a resource key. If the lookup comes back empty, the
					// raw text is shown.
					message = EnoviaResourceBundle.getProperty(context, strBundle, new Locale((String) queryMap.get("languageStr")), message);
					if(ENXSBUtil.isNullOrEmpty(message))
						message =  (String) resMap.get("Message");
					DataelementMapAdapter.setDataelementValue(actionObj, "message", message);
				}
			}
			
			Dataobject preProcessLog = new Dataobject();
			preProcessLog.setId("preProcessJPO");
			DataelementMapAdapter.setDataelementValue(preProcessLog, "progClass", jpoName);
			DataelementMapAdapter.setDataelementValue(preProcessLog, "progMethod", method);
			// Elapsed milliseconds include building the arguments and resolving the message, not
			// only the program call.
			DataelementMapAdapter.setDataelementValue(preProcessLog, "time", String.valueOf(System.currentTimeMillis() - preProcessJPOTime));
			performanceLogsMap.put("preProcessJPO", preProcessLog);
			// Also stored in the session so that a later request can read it.
			request.getSession().setAttribute("preProcessJPO", preProcessLog);
		}
		Datacollection result = new Datacollection();
		result.getDataobjects().add(actionObj);
		return result;
	}
	
}
