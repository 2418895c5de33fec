package com.calnera.apps.mbom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.engineering.EngineeringConstants;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster{

	public static final String TYPE_PLANT =  PropertyUtil.getSchemaProperty("type_Plant");

	public static final String TYPE_CHANGE =  PropertyUtil.getSchemaProperty("type_Change");

	   public static void deleteMFGPlan(Context context,String[] args, String parentId) throws Exception
	   {
		   try
		   {
			   String strMapSepRow = null;
			   String partNameSet = null;
			   String strArrRow = null;
			   String objId = null;
			   DomainObject objConn = new DomainObject(parentId);
			   DomainObject objPart = null;
			   StringList idList = null;
			   StringList selects = new StringList(1);
			       selects.add("id[connection]");

			       selects = new StringList(1);
			       selects.add(DomainObject.SELECT_ID);
			       StringList objList;
			       String parentPartId = null;
			       StringList objectRelIdList = null;
			       DomainObject domainObject1 = null;
			       String name;
			       String relID = null;
			       String toConnID = null;
			       String objWhereId = null;
			       DomainRelationship domainRel = null;
			       DomainObject dObjAlt = null;
			       MapList idMapList = null;
			       StringList alternateSelects = null;
					Map returMap = null;
					String message = null;
					String action = null;
			       Map m = null;
			       PartMaster partMaster = new PartMaster();
			       for(int i=0; i<args.length; i++)
			       {
			    	   StringList splitList = FrameworkUtil.split(args[i], "|");
			    	   strArrRow 	 = (String)splitList.get(1);
			    	   strMapSepRow = (String)splitList.get(0);
			    	   objPart = new DomainObject(strArrRow);
			    	   StringList infoList = objPart.getInfoList(context, "from["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].torel.from.id");
					   String[] connPlants =new String[infoList.size()];
						for (int j = 0; j < infoList.size(); j++) {
							connPlants[j] = (String) infoList.get(j);
						}
					partMaster.removeManufacturingResponsibilityFromMP(context, parentId,connPlants);
					try {
					ContextUtil.pushContext(context);
					objPart.deleteObject(context);
					ContextUtil.popContext(context);
					} catch (Exception ex) {
						ContextUtil.popContext(context);
						ex.printStackTrace();
					}
			   	}

		   }
		   catch(Exception e){
			   e.printStackTrace();
			   throw e;
		   }
	   }

		/**
		 * Builds the XML markup that adds Manufacturing Responsibility rows for the selected plants.
		 */
	public String getChangeIdForChangeMRForMP(Context context, String[] args, String[] parentPartId,
			String objectId, String parentRowId)
	throws Exception {
		StringBuilder strbXMLRoot = new StringBuilder("<mxRoot><action><![CDATA[add]]></action><message><![CDATA[]]></message>");
		String[] strTempValues = new String[args.length];
		String[] plantName = null;
		String column = "";
		String strAttrLead_Plant = "";
		String strSubAssemblyType = "";
		String erpStatusVal="";
		String changeId = "";
		String changeName = "";
		String changeCurrent = "";
		String changePolicy = "";

		final String PLANNING_REQUIRED_YES = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),"emxFramework.Range.Planning_Required.Yes");
		Map plantPartList = null;

		StringList sLMPSelects = new StringList(4);
		sLMPSelects.addElement(DomainConstants.SELECT_TYPE);
		sLMPSelects.addElement(DomainConstants.SELECT_NAME);
		sLMPSelects.addElement(DomainConstants.SELECT_CURRENT);
		sLMPSelects.addElement(DomainConstants.SELECT_POLICY);

		PartMaster masterBean = new PartMaster();
		int maxMRsequence = 0;
		String strParentId = parentPartId[0];
		try{
			for(int index = 0; index < args.length; index++){
				StringList mySplitList = FrameworkUtil.split(args[index], "|");
				String facin = ((String)(mySplitList).get(1)) + "|" + ((String)(mySplitList).get(0)) + "|" + ((String)(mySplitList).get(3));

				strTempValues[index] = facin.substring(0, facin.indexOf(","));
			}
			DomainObject dObj = new DomainObject(strParentId);
			String planningRequired = dObj.getInfo(context, MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);
				String cOId = (String) JPO.invoke(context,
											"emxMBOMPart",
											new String[0],
											"getPartAffectedItem",
											parentPartId,
											String.class
											);
				if(cOId == null || "null".equals(cOId) || "".equals(cOId)){
					cOId = "";
				}
				else{
					/* Change object already connected to the part */

					String strPreviousChangeId = cOId;
					DomainObject changePrevious =new DomainObject(strPreviousChangeId);
					Map changePreviousInfo = changePrevious.getInfo(context, sLMPSelects);
					String sPrevChangeType = (String)changePreviousInfo.get(DomainConstants.SELECT_TYPE);

					if(ChangeConstants.TYPE_CHANGE_ACTION.equals(sPrevChangeType) && planningRequired.equals(PLANNING_REQUIRED_YES))
					{
						cOId = "";
					}
					else{
						changeId    = cOId;
						changeName    = (String)changePreviousInfo.get(DomainConstants.SELECT_NAME);
						changeCurrent = (String)changePreviousInfo.get(DomainConstants.SELECT_CURRENT);
						changePolicy  = (String)changePreviousInfo.get(DomainConstants.SELECT_POLICY);
					}


				}

			strbXMLRoot.append("<object objectId=\"");
			strbXMLRoot.append(objectId);
			strbXMLRoot.append("\" rowId=\"");
			strbXMLRoot.append(parentRowId);
			strbXMLRoot.append("\">");
			for(int index = 0; index < strTempValues.length; index++){
				StringList strTempArgs = FrameworkUtil.split(strTempValues[index], "|");
				StringList busSelects = null;

				String zip=(String) strTempArgs.get(0);

				busSelects = new StringList();
				busSelects.add(MBOMConstants.SELECT_ERP_STATUS);
				busSelects.add("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]");
				busSelects.add(MBOMConstants.SELECT_LEAD_PLANT);
				busSelects.add(MBOMConstants.SELECT_MAKE_BUY);
				busSelects.add(MBOMConstants.SELECT_ATTRIBUTE_ROHS);

				String busIds[] = new String[1];
				busIds[0] = (String) strTempArgs.get(1);

				MapList busMaplist = DomainRelationship.getInfo(context, busIds, busSelects);

				Map busMapdata = (Map) busMaplist.get(0);

				String pendingStatus = (String)busMapdata.get("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]");
				if(((String)busMapdata.get(MBOMConstants.SELECT_ERP_STATUS)).equalsIgnoreCase("Inactive")
						&& (planningRequired.equalsIgnoreCase(PLANNING_REQUIRED_YES)))
				{
					throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.PartMaster.4"));
				 }
				if(pendingStatus!=null && pendingStatus.equalsIgnoreCase("Pending"))
					throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.PartMaster.3"));

				Map mapPlantPartData = (Map) busMaplist.get(0);

				Map sequenceMap = masterBean.getHeighestMRSequence(context,dObj,new DomainObject(zip));

				if(sequenceMap!=null){
				try{
				maxMRsequence = Integer.parseInt((String)sequenceMap.get(MBOMConstants.SELECT_SEQUENCE));
				}catch(NumberFormatException e){
					maxMRsequence = 0;
				}
				}
				column = (String) mapPlantPartData.get(MBOMConstants.SELECT_ERP_STATUS);
				strAttrLead_Plant =(String) mapPlantPartData.get(MBOMConstants.SELECT_LEAD_PLANT);
				strSubAssemblyType = (String) mapPlantPartData.get(MBOMConstants.SELECT_MAKE_BUY);
				String language = context.getSession().getLanguage();
				erpStatusVal = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),"emxMBOM.ManufacturingResponsibility.Status.Pending");
				String changeCurrentDisplay = i18nNow.getStateI18NString(changePolicy,changeCurrent,language);
				column = EnoviaResourceBundle.getProperty(context,"emxMBOMStringResource",context.getLocale(),"emxMBOM.MRPlantType."+column);
				strAttrLead_Plant = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),"emxFramework.Range.Lead_Plant."+strAttrLead_Plant);

				strSubAssemblyType = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),"emxMBOM.Common."+strSubAssemblyType);
				strbXMLRoot.append("<object objectId=\"");
				strbXMLRoot.append(zip);
				strbXMLRoot.append("\" relId=\"");
				strbXMLRoot.append("");
				strbXMLRoot.append("\" relType=\"");
				strbXMLRoot.append("relationship_ManufacturingResponsibility");
				strbXMLRoot.append("\" markup=\"add\"");
				strbXMLRoot.append(" param1=\"");
				strbXMLRoot.append(busIds[0]);
				strbXMLRoot.append("\"");
				strbXMLRoot.append(" param2=\"");
				strbXMLRoot.append(cOId);
				strbXMLRoot.append("\">");

				strbXMLRoot.append("<column name=\"Sequence\" edited=\"true\">");
				strbXMLRoot.append("" + (maxMRsequence+1));
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"Status\" edited=\"true\" a=\"" + "Pending" + "\">");
				strbXMLRoot.append(erpStatusVal);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"Doc-In\" edited=\"true\" a=\"" + cOId + "\">");
				strbXMLRoot.append(changeName);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"ECOMECOStatus\" edited=\"true\" a=\"" + changeCurrent + "\">");
				strbXMLRoot.append(changeCurrentDisplay);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"ERP-Status\" edited=\"true\" a=\"" + mapPlantPartData.get(MBOMConstants.SELECT_ERP_STATUS) + "\">");
				strbXMLRoot.append(column);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"PlantType\" edited=\"true\" a=\"" + mapPlantPartData.get(MBOMConstants.SELECT_LEAD_PLANT) + "\">");
				strbXMLRoot.append(strAttrLead_Plant);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"MakeBuy\" edited=\"true\" a=\"" + mapPlantPartData.get(MBOMConstants.SELECT_MAKE_BUY) + "\">");
				strbXMLRoot.append(strSubAssemblyType);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"RoHS\" edited=\"true\">");
				strbXMLRoot.append(mapPlantPartData.get(MBOMConstants.SELECT_ATTRIBUTE_ROHS));
				strbXMLRoot.append("</column>");

				strbXMLRoot.append("</object>");
			}
			 strbXMLRoot.append("</object></mxRoot>");

		}catch(Exception exc){
				  throw new Exception(exc.getMessage());
				}
		return strbXMLRoot.toString();
	}

	/** Connects the part to the plant through a Manufacturing Responsibility and attaches it to the MCO. */
	 private void processMCOAffectedItems( Context context, String strFutureRev,final DomainObject dObjMPItem,Map mapFrozenValues,boolean isDeleteFromMFGPlan) throws Exception
	 {
		 MBOMGenerationUtil mbomGenerationUtil=new MBOMGenerationUtil();
		 MCO mcoObject=new MCO();
		 DomainObject dObjPart;
		 DomainRelationship domRel;
	     Map mapAttrs;
		try {
			String newPart=(String) mapFrozenValues.get("partId");
			String relatedMCOList= (String) mapFrozenValues.get("mcoId");
			String mPlantID=(String) mapFrozenValues.get("plantId");
			String mfgPlntId= (String)mapFrozenValues.get("plantIDAttr");
				String strSystemECOName = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.SystemECOName");
				 dObjPart = DomainObject.newInstance(context,newPart);
				Map prevMrInfo = new MBOMUtil().getPartWithHighestMRSeq(context,newPart,mfgPlntId);
				if(getWIPPlantId().equalsIgnoreCase(mfgPlntId) && null==prevMrInfo) //WIP plant without an MR yet
				{
					mapAttrs=new HashMap();
					mapAttrs.put(MBOMConstants.ATTRIBUTE_DOC_IN, strSystemECOName);
					mapAttrs.put(MBOMConstants.ATTRIBUTE_STATUS,"Current");
					mapAttrs.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
					mapAttrs.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context,newPart));
					domRel = DomainRelationship.connect(context, dObjMPItem, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, dObjPart);
					domRel.setAttributeValues(context, mapAttrs);
					boolean boolIsEndItem =  "Yes".equalsIgnoreCase(dObjPart.getInfo(context,MBOMConstants.SELECT_END_ITEM));
					if(boolIsEndItem){
						try{
						String strConnectedPlantId = new MBOMUtil().getPartConnectedMP(context,dObjPart);
							if(UIUtil.isNotNullAndNotEmpty(strConnectedPlantId))
								MqlUtil.mqlCommand(context, "add connection $1 from $2 torel $3", new String []{EngineeringConstants.RELATIONSHIP_ASSOCIATED_PLANTS, strConnectedPlantId, domRel.toString()});
						}catch(Exception e){
							throw new FrameworkException(e.getMessage());
						}
					}
					mbomGenerationUtil.connectMCOToMRAsMCOIN(context, relatedMCOList, domRel.toString(),mfgPlntId);
					DomainRelationship domrelMcoToPart =mbomGenerationUtil.connectMCOToPartAsMBOMChange(context, relatedMCOList, newPart);
					if(!isDeleteFromMFGPlan)
						domrelMcoToPart.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "TRUE");
					else
						domrelMcoToPart.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "FALSE");
				}else{
					String mfgResRelId ;
					if (null == prevMrInfo) // no MR yet: create a pending one
					{
						mapAttrs=new HashMap();
						mapAttrs.put(MBOMConstants.ATTRIBUTE_DOC_IN, strSystemECOName);
						mapAttrs.put(MBOMConstants.ATTRIBUTE_STATUS,"Pending");
						mapAttrs.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
						mapAttrs.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context,newPart));
						domRel = DomainRelationship.connect(context, dObjMPItem, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, dObjPart);
						domRel.setAttributeValues(context, mapAttrs);
						mfgResRelId = domRel.toString();
					}
					else
						mfgResRelId =	(String) prevMrInfo.get("id[connection]");
					String mcoRelatedToContext=mcoObject.getMCOInRel(context,mfgResRelId,relatedMCOList);
					String mcoinFromMR=mcoObject.getMCOInOfMR(context,mfgResRelId);
					if(UIUtil.isNullOrEmpty(mcoRelatedToContext) && UIUtil.isNullOrEmpty(mcoinFromMR)){
						mbomGenerationUtil.connectMCOToMRAsMCOIN(context, relatedMCOList, mfgResRelId, mfgPlntId);
						domRel=mbomGenerationUtil.connectMCOToPartAsMBOMChange(context, relatedMCOList, newPart);
						if(!isDeleteFromMFGPlan)
							domRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "TRUE");
						else
							domRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "FALSE");
					}

				}

	}catch (Exception exp) {
		throw new FrameworkException(exp.getMessage());
	    }

	 }


		/**
		 * Removes the Manufacturing Responsibility relationships between the given plants and the part.
	     * @param context the eMatrix Context object
	     * @param parentId parent part id
	     * @param plantIds ids of the plants
	     * @return map with the "message" and "action" entries
	     * @throws Exception if the operation fails
		 */

		   public HashMap removeManufacturingResponsibilityFromMP(Context context, String parentId,String [] plantIds) throws Exception
			{
				int count = 0;
				HashMap returnMap = new HashMap();
				String action = null;
				String language = context.getSession().getLanguage();

				try{
					ContextUtil.startTransaction(context,true);
					DomainObject obPlantPart = DomainObject.newInstance(context);
					DomainObject relPartObj = DomainObject.newInstance(context);
					int size = plantIds.length;
					String ACTION_TAKEN = null;
					String strChangeName = null;
					String message = null;
					StringBuffer actionTaken = new StringBuffer();
					MCO mco = new MCO();
					StringList selects2 = new StringList();
					StringList relSelects1 = new StringList();
					MapList idMapList = new MapList();
					relPartObj.setId(parentId );

					for(int i=0; i <size; i++){
						actionTaken= new StringBuffer();
						StringBuffer whereClause = new StringBuffer();
						String strPlantId = plantIds[i];
						obPlantPart.setId(strPlantId);
						String strMrRelationshipId = MqlUtil.mqlCommand( context, "print bus $1 select $2 dump",new String []{strPlantId,"relationship[Manufacturing Responsibility|to.id==" + parentId + "].id"});

						String plantSelectError  = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(),"emxPlanningMBOM.Error.deleteMRPlant.ChoosePlant");
						String strtype = obPlantPart.getInfo(context, "type");

						if(!MBOMConstants.TYPE_PLANT.equals(strtype)) {
							throw new FrameworkException(plantSelectError);
						}
						String strDocIn = DomainRelationship.getAttributeValue(context, strMrRelationshipId, MBOMConstants.ATTRIBUTE_DOC_IN);

						String strAttrStatusIn = DomainRelationship.getAttributeValue(context, strMrRelationshipId, DomainObject.ATTRIBUTE_STATUS);
						String strAttrActiontakenVal = DomainRelationship.getAttributeValue(context, strMrRelationshipId, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);

						boolean isplantReleased = false;

						if(strAttrStatusIn.equalsIgnoreCase("Pending")){
							if (UIUtil.isNotNullAndNotEmpty(strDocIn))
							{
								whereClause.append("name==");
								whereClause.append("'");
								whereClause.append(strDocIn);
								whereClause.append("'");

								selects2.add(DomainConstants.SELECT_ID);
							    selects2.add(DomainConstants.SELECT_NAME);

								relSelects1.add("id[connection]");
							    relSelects1.add(MBOMConstants.SELECT_ACTION_TAKEN);
								relSelects1.add(MBOMConstants.SELECT_STATUS);
								MapList objectList = relPartObj.getRelatedObjects(context,
										MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,     //relationship pattern
										TYPE_CHANGE,            //object pattern
										selects2,                      //object selects
										relSelects1,       //relationship selects
										true,               //to direction
										false,               //from direction
										(short) 1,         //recursion level
										whereClause.toString(), //object where clause
										"");

								if(objectList.size()>0 )
									{
										Map objectMap = (Map)objectList.get(0);

										 ACTION_TAKEN  = (String)objectMap.get("id[connection]");
										strChangeName = (String)objectMap.get("name");

										if(!strAttrActiontakenVal.equals("")){
										String strPlantName = obPlantPart.getInfo(context, SELECT_NAME);
										actionTaken.append(MBOMConstants.SELECT_ACTION_TAKEN);
										actionTaken.append("=='");
										actionTaken.append(strPlantName);
										actionTaken.append("'");

										MapList alternateList = relPartObj.getRelatedObjects(context,
											  MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,     //relationship pattern
												TYPE_PLANT,            //object pattern
												selects2,                      //object selects
												relSelects1,       //relationship selects
												true,               //to direction
												false,               //from direction
												(short) 1,         //recursion level
												"", //object where clause
												actionTaken.toString());
											if(alternateList.size()> 0)
										  {
											  for(int j=0; j < alternateList.size(); j++)
											  {
												Map map = (Map)alternateList.get(j);

												String strName = (String)map.get("name");
												String strStatusIn = (String)map.get(MBOMConstants.SELECT_STATUS);
												String strAction = (String)map.get(MBOMConstants.SELECT_ACTION_TAKEN);

												if(strAction.equals(strPlantName) && strStatusIn.equalsIgnoreCase("Pending"))
												{
													String IndicatorMessage = message == null ? "" : message+"; ";
													String[] msgArgs = new String[] { "emxMBOM.RemoveMR.Warningmessage","2","Location",strName,"ActionTaken",strName,""
															,"emxMBOMStringResource" };
													message = IndicatorMessage + (String) JPO.invoke(context, "emxMailUtil", new String[0],
															"getMessage", msgArgs, String.class);

													isplantReleased = true;
													break;
												}
											  }

										  }
										else
										{
											String strNameID = obPlantPart.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
											actionTaken = new StringBuffer();
											actionTaken.append(MBOMConstants.SELECT_ACTION_TAKEN);
											actionTaken.append("=='");
											actionTaken.append(strNameID);
											actionTaken.append("'");

											alternateList = relPartObj.getRelatedObjects(context,
												  MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,     //relationship pattern
													TYPE_PLANT,            //object pattern
													selects2,                      //object selects
													relSelects1,       //relationship selects
													true,               //to direction
													false,               //from direction
													(short) 1,         //recursion level
													"", //object where clause
													actionTaken.toString());
											if(alternateList.size()> 0)
										{
												for(int j=0; j < alternateList.size(); j++)
												{
												Map map = (Map)alternateList.get(j);
												  DomainRelationship.setAttributeValue(context, (String)map.get("id[connection]"), MBOMConstants.ATTRIBUTE_ACTION_TAKEN, "");
												}
										}


										}
									}

									}

										if (!isplantReleased){

										removeMR(context, parentId, obPlantPart.getInfo(context, SELECT_ID), strChangeName);
											removeMRFromSubAssembly(context, obPlantPart.getObjectId(context),relPartObj, ACTION_TAKEN,strChangeName);

										  action = "refresh";

										}
								}
						}else{
									 String IndicatorMessage = message == null ? "" : message+"; ";

									message = IndicatorMessage + EnoviaResourceBundle.getProperty (context,"emxMBOMStringResource",context.getLocale(),
					                        "emxMBOM.RemoveParts.CheckRelationship");
								}
	      }

		   ContextUtil.commitTransaction(context);

		   if(message != null){
		   returnMap.put("message", message);
		   returnMap.put("action",action);
		   }else{
			   returnMap.put("message",null);
			   returnMap.put("action",action);
		   }

			}
					catch (FrameworkException fe) {
						fe.printStackTrace();
						ContextUtil.abortTransaction(context);
						if (count == 0)
							throw fe;

					}
					catch (Exception ex) {
						ex.printStackTrace();
						ContextUtil.abortTransaction(context);
						if (count == 0)
							throw ex;

					}
			 return returnMap;
		   }

}
