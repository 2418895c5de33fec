package com.calnera.apps.mbom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Builds the XML markup for Manufacturing Responsibility table rows, and connects Manufacturing
 * Responsibility relationships together with their change links.
 */
public class PartMaster extends DomainObject implements IPartMaster {


	/**
	 * This method create the XM when on new for the MR adding to list
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getChangeIdForAddMR(Context context, String[] args , String[] args2) throws Exception
	{
	      String out;
		  String[] newArgs = new String[args.length];
		  Map ChangeActionRelatedInfo = null;
		  String docIn     = "";
		  String revision    =  "";
		  String current     = "";
		  String changeId   = "";
		  String type      = "";
		  PartMaster masterObj = new PartMaster();
		  int intMaxSequence = 0;
		  out= "<mxRoot>" +
		 "<action><![CDATA[add]]></action>" +
		 "<message><![CDATA[]]></message>";
		
	   try{
		  String strProductMakeCodeMake = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeMake");
	      String strProductMakeCodeBuy = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeBuy");
		  
	      String partId = args2[0];
	      
		  for(int i =0; i<args.length; i++)
		  {
			  // Only the text before the first comma of each entry is kept. Example: "P1|R1,xyz"
			  // becomes "P1|R1", which is split below into plant "P1" and param1 "R1".
			  newArgs[i] = (String)FrameworkUtil.split(args[i],",").get(0);
		  } 
		  		   
		  String getParam4 =(String)JPO.invoke(context,"emxMBOMPart", new String[]{}, "getPartAffectedItem", args2, String.class);
		  // A null result, the literal "null" or an empty string all mean no affected change.
		  // Doc-In, state and param2 then stay empty.
		  if(!(null==getParam4 || "null".equals(getParam4) || "".equals(getParam4))){
			   changeId = getParam4;
			   DomainObject changeObj = new DomainObject(changeId);
			   docIn = changeObj.getInfo(context,"name");
			   current = changeObj.getInfo(context,"current");
			   type    = changeObj.getInfo(context,"policy");
		  }
		  out+= "<object objectId=\""+partId+ "\">";
	      masterObj.getPartMaster(context,partId);
		  DomainObject partObj   = new DomainObject(partId);
		  // The Make/Buy code is read from the latest revision ("last.id") of the part, not from
		  // the given part id.
		  String strMakeBuy  = com.calnera.apps.mbom.MBOMUtil.getMakeBuyCodeForPart(context,MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",new String[] { partId, "last.id" }));
		 
		  // A missing code becomes "Unassigned". Unless that equals a configured Make or Buy code,
		  // it shows the Unassigned label.
		  if((null==strMakeBuy || "null".equals(strMakeBuy) || "".equals(strMakeBuy)))
		  {
		    strMakeBuy="Unassigned";
		   }
		   
			
		 String strLanguage    = context.getSession().getLanguage();
		 String strPendingI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Pending");
		 String strStateI18N   = i18nNow.getStateI18NString(type, current, strLanguage);
		 String strActiveI18n  = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Range.ERP_Status.Active");
		 String strFalseI18N   = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getLocale(), "emxFramework.Range.Lead_Plant.FALSE");
		 String strUnassignedI18n = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Unassigned");
		 String strBuyI18N     = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Buy");
		 String strMakeI18N        = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Make");
		 for(int i =0; i<newArgs.length; i++)
		  {
		      String strId =newArgs[i] ;
		     StringList strList = FrameworkUtil.split(strId, "|");
		     String plantId     = (String)strList.get(0);
		   Map maxSequence = masterObj.getHeighestMRSequence(context,partObj,new DomainObject(plantId));
		   
		  
		   if(maxSequence != null)
		   {
		   
		     try{
		         // The new row's sequence is one above the highest existing sequence for this part
		         // and plant, so a highest of 3 gives 4. A non-numeric sequence counts as 0, so
		         // the row gets 1.
		         intMaxSequence = Integer.parseInt((String)maxSequence.get(MBOMConstants.SELECT_SEQUENCE));
		     }
		     catch(NumberFormatException e )
		     {
		        intMaxSequence = 0;
		     }
		     
		   } 
			String strBuyMakeI18nName = strUnassignedI18n;
	
			// Make is checked before Buy, so if both configured codes are equal the row shows
			// Make.
			if(strMakeBuy.equals(strProductMakeCodeMake))
			{
			    strBuyMakeI18nName = strMakeI18N;
			}
			else if(strMakeBuy.equals(strProductMakeCodeBuy))
			{
			    strBuyMakeI18nName = strBuyI18N;
			}
				
		     // An empty relId with markup "add" marks the row as new and not yet connected. param1
		     // carries the second field of the entry and param2 the change id.
		     out += "<object objectId=\""+ plantId + "\" relId=\"\"" + 
		                  " relType=\"relationship_ManufacturingResponsibility\" " +
		          "markup=\"add\" param1=\""+(String)strList.get(1)+ "\" param2=\""+changeId+"\">";
		     out+="<column name=\"Sequence\" edited=\"true\">"+(intMaxSequence+1)+"</column>";
		     // New rows always start as Pending, Active and not lead plant. Attribute "a" holds
		     // the stored value and the text holds the localized label.
		     out+="<column name=\"Status\" edited=\"true\" a=\"Pending\">"+strPendingI18N+"</column>";
		     out+="<column name=\"Doc-In\" edited=\"true\" a=\""+changeId+"\">"+docIn+"</column>";
		     out+="<column name=\"ECOMECOStatus\" edited=\"true\" a=\""+current+"\">"+strStateI18N+"</column>";
		     out+="<column name=\"ERP-Status\" edited=\"true\" a=\"Active\">"+strActiveI18n+"</column>";
		     out+="<column name=\"PlantType\" edited=\"true\" a=\"FALSE\">"+strFalseI18N+"</column>";
		     out+="<column name=\"MakeBuy\" edited=\"true\" a=\""+strMakeBuy+"\">"+strBuyMakeI18nName+"</column>";
		     out+= "</object>";
		    
		  }   
		   // This closes the part's object element and the root. Each plant row above is a child
		   // of the part element.
		   out+= "</object></mxRoot>";
	  }
	  catch(Exception e)
	  {
	      e.printStackTrace();
	  } 
	  return out;
	}
	/**
	 * To get MakeBuyCode for Part
	 * @param context
	 * @param partId
	 *            String
	 * @return String
	 * @throws Exception
	 */
	public String getMakeBuyCodeForPart(Context context,String partId)
			throws Exception {
		// The lookup is delegated to the emxPartMaster JPO, and its String result is returned as
		// is.
		Object temp = JPO.invoke(context, "emxPartMaster", null,
				"getMakeBuyCodeForPart",
				new String[] { partId }, String.class);
		return (String) temp;
	}

	/**
	 * This method create the XM when on new for the MR adding to list
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getChangeIdForChangeMR(Context context, String[] args , String[] args2) throws Exception
	{
	      String out= "<mxRoot><action><![CDATA[add]]></action><message><![CDATA[]]></message>";
		  String[] newArgs = new String[args.length];
		  Map ChangeActionRelatedInfo = null;
		  String docIn     = "";
		  String revision    =  "";
		  String current     = "";
		  String changeId   = "";

		  String type ="";
		  PartMaster masterObj = new PartMaster();
		  int intMaxSequence = 0;
		  String partId = args2[0];
			
		   try{
		      
			  for(int i =0; i<args.length; i++)
			  {
			      StringList strList = FrameworkUtil.split(args[i],"|");
			      String parentConnID = (String)strList.get(1); //parent Id
			      String childId      = (String)strList.get(0);
			      String docConnId    = (String)strList.get(3);
			      String rel1 = parentConnID + "|" + childId + "|" + docConnId;
			      
			      // Each entry must still contain a comma after it is rebuilt; otherwise indexOf
			      // returns -1 and substring throws. Example: "A|B|C|D,x" becomes "B|A|D,x" and is
			      // cut to "B|A|D", so below plant id is "B" and connection id is "A".
			      newArgs[i] = rel1.substring(0,rel1.indexOf(','));
			  } 
		   
				  
			   String getParam4 =(String)JPO.invoke(context,"emxMBOMPart", new String[]{}, "getPartAffectedItem", args2, String.class);
			  if(!(null==getParam4 || "null".equals(getParam4) || "".equals(getParam4))){
				     changeId = getParam4; 
					 DomainObject changeObj = new DomainObject(changeId);
					 docIn = changeObj.getInfo(context,"name");
					 current = changeObj.getInfo(context,"current");
					 type    = changeObj.getInfo(context,"policy");
			  }
				  	  
			  out+= "<object objectId=\""+partId+ "\">";
		      masterObj.getPartMaster(context,partId);
			  DomainObject partObj   = new DomainObject(partId);
			  
	
			   String strLanguage = context.getSession().getLanguage();
			   String strPendingI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Pending");
			   String strStateI18N  = i18nNow.getStateI18NString(type, current, strLanguage);
			   String strPlantTypeI18N = "";
			   String strMakeBuyI18N = "";
			   String strLeadPlantI18N = "";

			 for(int i =0; i<newArgs.length; i++)
			  {
			      String strId =newArgs[i] ;
			     StringList strList = FrameworkUtil.split(strId, "|");
			     String plantId     = (String)strList.get(0);
			     
				 StringList selectSRelStmts = new StringList();
			      selectSRelStmts.add(MBOMConstants.SELECT_ERP_STATUS);
			      selectSRelStmts.add("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]");
			      selectSRelStmts.add(MBOMConstants.SELECT_LEAD_PLANT);
			      selectSRelStmts.add(MBOMConstants.SELECT_MAKE_BUY);
			      selectSRelStmts.add(MBOMConstants.SELECT_ATTRIBUTE_ROHS);						
				  	  
				  // This is the first field of the original entry, which is moved to the second
				  // position when the entry is rebuilt above.
				  String[] connectionId = {(String)strList.get(1)};
				  MapList connectInfo= DomainRelationship.getInfo(context,connectionId,selectSRelStmts);	

				  String approvalStatus = (String)(((Map)connectInfo.get(0)).get("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]"));
				  if(approvalStatus!=null)
				  {		
							// If the approval status is Pending, and user is trying to add the MEO with the same object, throw error
							if(approvalStatus.equalsIgnoreCase("Pending"))
							{
								throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.PartMaster.3"));
							}
				  }		   

	
			   Map connectInfoMap = (Map)connectInfo.get(0);
			   
			   Map maxSequence = masterObj.getHeighestMRSequence(context,partObj,new DomainObject(plantId));
		   
			   if(maxSequence != null)
			   {
			     try{
					intMaxSequence = Integer.parseInt((String)maxSequence.get(MBOMConstants.SELECT_SEQUENCE));
			     }
			     catch(NumberFormatException e )
			     {
			        intMaxSequence = 0;
			     }	     
			   }
				   
			   String strProductERPPlant  = (String)connectInfoMap.get(MBOMConstants.SELECT_ERP_STATUS);
			   String strLeadPlant        = (String)connectInfoMap.get(MBOMConstants.SELECT_LEAD_PLANT);  
			   String strRelMakeBuy       = (String)connectInfoMap.get(MBOMConstants.SELECT_MAKE_BUY); 
	   
			   // The label keys are built from the stored values. Example: a lead plant value of
			   // TRUE looks up "emxFramework.Range.Lead_Plant.TRUE".
			   strPlantTypeI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.MRPlantType."+strProductERPPlant);
			   strLeadPlantI18N = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getLocale(), "emxFramework.Range.Lead_Plant."+strLeadPlant);
			   strMakeBuyI18N   = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common."+strRelMakeBuy); 
				  
			   // param1 is the existing Manufacturing Responsibility connection, so the new row
			   // replaces that one.
			   out += "<object objectId=\""+ plantId + "\" relId=\"\"" + 
			                  " relType=\"relationship_ManufacturingResponsibility\" " +
			          "markup=\"add\" param1=\""+connectionId[0]+ "\" param2=\""+changeId+"\">";
			          
			   out+="<column name=\"Sequence\" edited=\"true\">"+(intMaxSequence+1)+"</column>";
			   out+="<column name=\"Status\" edited=\"true\" a=\"Pending\">"+strPendingI18N+"</column>";
			   out+="<column name=\"Doc-In\" edited=\"true\" a=\""+changeId+"\">"+docIn+"</column>";
			   out+="<column name=\"ECOMECOStatus\" edited=\"true\" a=\""+current+"\">"+strStateI18N+"</column>";
			   out+="<column name=\"ERP-Status\" edited=\"true\" a=\""+connectInfoMap.get(MBOMConstants.SELECT_ERP_STATUS)+"\">"+strPlantTypeI18N+"</column>";
			   out+="<column name=\"PlantType\" edited=\"true\" a=\""+connectInfoMap.get(MBOMConstants.SELECT_LEAD_PLANT)+"\">"+strLeadPlantI18N+"</column>";
			   out+="<column name=\"MakeBuy\" edited=\"true\" a=\""+connectInfoMap.get(MBOMConstants.SELECT_MAKE_BUY)+"\">"+strMakeBuyI18N+"</column>";
			   out+="<column name=\"RoHS\" edited=\"true\">"+connectInfoMap.get(MBOMConstants.SELECT_ATTRIBUTE_ROHS)+"</column>";	
			   out+= "</object>";
			    
			  }   
			   out+= "</object></mxRoot>";
		  }catch(Exception e){
		     // Callers get only the message of the original exception, not its type or stack
		     // trace.
		     throw new Exception(e.getMessage());
		  } 
		  return out;
			
	}

	/**
	 * This method updates the Manufacturing Responsibilities which are still not approved when DE changes the Make/Buy Code
	 * To get the Manufacturing Responsibilities that are not approved, passing 4th argument as strStatus
	 * @param context
	 * @param objectId
	 * @throws Exception
	 */
	public void updateManuRespMakeBuy(Context context, String objectId)
			throws Exception {
		MCO mcoObj=new MCO();
		
		String strPendingStatus = "Pending";
		
		// Only Manufacturing Responsibilities whose Status is Pending are touched. Approved ones
		// keep their Make/Buy code.
		MapList mlManufacturingPlants = mcoObj.getConnectedManufacturingPlantsDetails(context,objectId, "" ,MBOMConstants.SELECT_STATUS + " == " + strPendingStatus);
		for(int x=0;x<mlManufacturingPlants.size();x++)
		{
			String connectionID = ((String)((Map)mlManufacturingPlants.get(x)).get("id[connection]"));
			DomainRelationship dRel = new DomainRelationship(connectionID);
			// Get the value of MAKE/BUY Code
			String strProdMakeBuy=dRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE);
			String strMakeBuy=MBOMUtil.getMakeBuyCodeForPart(context, objectId);
			
			// The attribute is written only when it differs from the part's current code, which
			// avoids needless updates.
			if(!(strMakeBuy.equals(strProdMakeBuy)))
			{
			  //Set updated value of Make/Buy on MR
		      dRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE, strMakeBuy);							
			}
		}
	}

	public DomainRelationship addMR(Context context,String strParentId,String strChildId,String changeId,Map relAttribMap) throws FrameworkException, Exception
	{
		DomainRelationship mrRel            = null;
		//Domain Objects to be used.
		DomainObject object               = null;  
		String corporatePlantName    = FrameworkProperties.getProperty(context, "emxMBOM.CorporatePlant.Name");
		//Get the parent and the child objects.
		
		boolean showCorporatePlantInApp = Boolean.parseBoolean(FrameworkProperties.getProperty(context, "emxMBOM.MBOM.GenerateMBOMInCorporatePlant"));
		
		// With the corporate plant option on, the configured corporate plant name may arrive in
		// place of a parent id, and it is resolved to the corporate plant object.
		if(showCorporatePlantInApp && corporatePlantName.equals(strParentId))
		{
			object    = MBOMUtil.getCorporatePlantObject(context);
		}
		else
		{
			object    = new DomainObject(strParentId);
		}
		
		
		DomainObject childObject = new DomainObject(strChildId); 
		DomainRelationship changeRel = null;
				
		StringList strObjectSelect = new StringList();
		strObjectSelect.addElement(DomainConstants.SELECT_ID);
		
		StringList strRelSelect = new StringList();
		strRelSelect.addElement("id[connection]");
		
		try
		{
			// The context is pushed before connecting and popped exactly once on each path: in the
			// catch before rethrowing, and after the try on success.
			ContextUtil.pushContext(context);
		    //Connect the parent and the child based on the manufacturing responsibility.
			mrRel = DomainRelationship.connect(context,
					         object,
					         DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
					         childObject);
			mrRel.setAttributeValues(context, relAttribMap);
			// The value "System" means no change object, so no Doc-In is set and no change
			// relationship is made.
			if(UIUtil.isNotNullAndNotEmpty(changeId) && !"System".equals(changeId)){
				DomainObject changeObj = new DomainObject(changeId);
				String strDocIn = changeObj.getInfo(context,"name");
				mrRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_DOC_IN,strDocIn);						
				
				    //To differentiate between the relationship "Manufacturing Responsibility Change" related CO and CA.
					String strRelWhere = "id=="+changeId;
					Pattern relPattern = new Pattern(ChangeConstants.TYPE_CHANGE_ACTION);
					relPattern.addPattern(MBOMConstants.TYPE_MECO);
					relPattern.addPattern(MBOMConstants.TYPE_ECO);
					// This looks for a Manufacturing Responsibility Change relationship from this
					// exact change (id == changeId) to the child, one level, at most one result.
					// An existing one is reused, so a change is linked to the child at most once
					// per call.
					MapList changePlants = childObject.getRelatedObjects(context,
															 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, 
															 relPattern.getPattern(),
															 strObjectSelect,
															 strRelSelect,
															 true,
															 false,
															 (short) 1,
															 strRelWhere,
															 "",
															 1);
				    if(changePlants.size()<=0)
					{
						changeRel = DomainRelationship.connect(context,
															   changeObj,
															   MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
															   childObject);
					}
					else
					{
						Map map = (Map) changePlants.get(0);
						changeRel= new DomainRelationship((String)map.get("id[connection]"));
					}				
			}
		  // Logic Added to connect Manufacturing Responsibility and Change MR/MECO based on their Documentation In.
          //"Doc In" Relationship stands for Documentation In
         if(mrRel != null && changeRel != null)
         {
             RelToRelUtil relToRelUtil=new RelToRelUtil();
             relToRelUtil.connect(context,MBOMConstants.RELATIONSHIP_DOC_IN,changeRel.toString(),mrRel.toString(),false,false);
         }			
		}
		catch(Exception ex)
		{
			ContextUtil.popContext(context);
			throw ex;
		}		
		ContextUtil.popContext(context);
		return mrRel;
	}	
	
	/**
	 * This method create the XM when on new for the MR adding to list
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getManufacturingPlanChange(Context context, String[] args , String[] args2,String parentId,String relId) throws Exception
	{
		  String[] newArgs  = new String[args.length];
		  Map ChangeActionRelatedInfo = null;
		  String docIn        = "";
		  String revision     =  "";
		  String current      = "";
		  String changeId     = "";
		  String type         = "";
		  String strMRType    = "";
		  String strPlanningRequired    = "";
		  // The Planning Required value is compared with the English resource text, so the result
		  // does not depend on the user's locale.
		  String strPartPlanReq = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale("en"),  "emxFramework.Range.Planning_Required.Yes");
		  PartMaster masterObj = new PartMaster();
		  Map changeMap = null;
		  StringList changeSelects = new StringList(4);
		  changeSelects.addElement(DomainConstants.SELECT_TYPE);
		  changeSelects.addElement(DomainConstants.SELECT_NAME);
		  changeSelects.addElement(DomainConstants.SELECT_CURRENT);
		  changeSelects.addElement(DomainConstants.SELECT_POLICY);
		  int         intMaxSequence = 0;
	      String out= "<mxRoot>" +
		 "<action><![CDATA[add]]></action>" +
		 "<message><![CDATA[]]></message>";
		
	   try{
		  String strProductMakeCodeMake = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeMake");
	      String strProductMakeCodeBuy = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeBuy");
		  
	      String partId = args2[0];
	      DomainObject partObj   = new DomainObject(partId);
	      strPlanningRequired = partObj.getInfo(context,MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);
		  for(int i =0; i<args.length; i++)
		  {
			  newArgs[i] = (String)FrameworkUtil.split(args[i],",").get(0);
		  } 
		  	  		  		   
		  String getParam4 =(String)JPO.invoke(context,"emxMBOMPart", new String[]{}, "getPartAffectedItem", args2, String.class);
		  if(!(null==getParam4 || "null".equals(getParam4) || "".equals(getParam4))){
			   changeId = getParam4;
			   changeMap = new DomainObject(changeId).getInfo(context,changeSelects);
			   String changeType = (String)changeMap.get(DomainConstants.SELECT_TYPE);
			   // A Change Action is not used as Doc-In when the part requires planning
			   if(ChangeConstants.TYPE_CHANGE_ACTION.equals(changeType) && strPlanningRequired.equals(strPartPlanReq))
			   {
				  changeId = "";
			   }
			   else
			   {
				 docIn   = (String)changeMap.get(DomainConstants.SELECT_NAME);
				 current = (String)changeMap.get(DomainConstants.SELECT_CURRENT);
				 type    = (String)changeMap.get(DomainConstants.SELECT_POLICY);
			   }
		  }
		  // The outer object is the given parent row (rowId = relId), not the part. param3 repeats
		  // the parent id on each plant row.
		  out+= "<object objectId=\""+parentId+ "\" rowId=\""+relId+"\">";
		  // Unlike the add case, the Make/Buy code here is read from the given part id, not from
		  // its latest revision.
		  String strMakeBuy  = com.calnera.apps.mbom.MBOMUtil.getMakeBuyCodeForPart(context,partId);
		 
		  if((null==strMakeBuy || "null".equals(strMakeBuy) || "".equals(strMakeBuy)))
		  {
		    strMakeBuy="Unassigned";
		   }
		   
			
		 String strLanguage    = context.getSession().getLanguage();
		 String strPendingI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Pending");
		 String strStateI18N   = null;
		 // With no change state, the status column shows the Create label instead of a lifecycle
		 // state.
		 if(UIUtil.isNullOrEmpty(current))
 		 {
 		  	strStateI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Create");
 		 }
 		 else
 		 {
 	         strStateI18N = i18nNow.getStateI18NString(type, current, strLanguage);
 		 }
		
		 String strActiveI18n  = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Range.ERP_Status.Active");
		 String strFalseI18N   = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getLocale(), "emxFramework.Range.Lead_Plant.FALSE");
		 String strUnassignedI18n = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Unassigned");
		 String strBuyI18N     = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Buy");
		 String strMakeI18N        = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Make");
		
		 for(int i =0; i<newArgs.length; i++)
		  {
		      String strId =newArgs[i] ;
		     StringList strList = FrameworkUtil.split(strId, "|");
		     String plantId     = (String)strList.get(0);
		   
		   Map maxSequence = masterObj.getHeighestMRSequence(context,partObj,new DomainObject(plantId));
		   
		  
		   if(maxSequence != null)
		   {
		   
		     try{
		         intMaxSequence = Integer.parseInt((String)maxSequence.get(MBOMConstants.SELECT_SEQUENCE));
		     }
		     catch(NumberFormatException e )
		     {
		        intMaxSequence = 0;
		     }
		     
		   } 
			String strBuyMakeI18nName = strUnassignedI18n;
	
			if(strMakeBuy.equals(strProductMakeCodeMake))
			{
			     strBuyMakeI18nName = strMakeI18N;
			}
			else if(strMakeBuy.equals(strProductMakeCodeBuy))
			{
			     strBuyMakeI18nName = strBuyI18N;
			}
				
		     out += "<object objectId=\""+ plantId + "\" relId=\"\"" + 
		                  " relType=\"relationship_ManufacturingResponsibility\" " +
		          "markup=\"add\" param1=\""+(String)strList.get(1)+ "\" param2=\""+changeId+"\""+" param3=\""+parentId+"\">";
		     out+="<column name=\"Sequence\" edited=\"true\">"+(intMaxSequence+1)+"</column>";
		     out+="<column name=\"Status\" edited=\"true\" a=\"Pending\">"+strPendingI18N+"</column>";
		     out+="<column name=\"Doc-In\" edited=\"true\" a=\""+changeId+"\">"+docIn+"</column>";
		     out+="<column name=\"ECOMECOStatus\" edited=\"true\" a=\""+current+"\">"+strStateI18N+"</column>";
		     out+="<column name=\"ERP-Status\" edited=\"true\" a=\"Active\">"+strActiveI18n+"</column>";
		     out+="<column name=\"PlantType\" edited=\"true\" a=\"FALSE\">"+strFalseI18N+"</column>";
		     out+="<column name=\"MakeBuy\" edited=\"true\" a=\""+strMakeBuy+"\">"+strBuyMakeI18nName+"</column>";
		     out+= "</object>";
		    
		  }   
		   out+= "</object></mxRoot>";
	  }
	  catch(Exception ex)
	  {
	      ex.printStackTrace();
	  } 
	          
	  return out;
	}
}
