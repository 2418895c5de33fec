package com.calnera.apps.mbom;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{
    /**
     * Resolved from the schema symbolic name once, when the class loads.
     */
    public static final String TYPE_PLANT = PropertyUtil
            .getSchemaProperty("type_Plant");
	/**
	 * Maps the status of a relationship to its MBOM display status.
	 * 
	 * @param status
	 * @return returns the actual status in string form
	 * @throws Exception
	 */
    public String getMBOMDisplayStatus(String status) throws Exception {
    	try {
    		
    		if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_REVIEW) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_RELEASE)) 
    			return "Pending";
    		else if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) 
    			return "Current";
    		else if (status.equalsIgnoreCase("History")) 
    			return "History"; 
    			
    		else
    			return "";
    		
		}
    	catch(Exception ex)
		{
			throw ex; 
		}

    }
    
 /**
  * Keeps the rows whose display status matches requestedStatus, in their original order. A null
  * objList gives an empty result. Any failure is rethrown as a FrameworkException that carries
  * only the message.
  */
 public MapList getObjListOnStatus(Context context,MapList objList,String requestedStatus) throws Exception {
        
        String dispStatus = "";
        MapList retObjList;
        Map objDataMap;
        int length=(objList==null?0:objList.size());
        try{
			retObjList = new MapList();
            for (int count =0; count < length; count++) {
				objDataMap= (Map) objList.get(count);
				// Each row must carry SELECT_MBOM_STATUS. The raw state is mapped to Current,
				// Pending or History before it is matched.
				dispStatus = getMBOMDisplayStatus(context,(String)objDataMap.get(MBOMConstants.SELECT_MBOM_STATUS));
                    if (addToList(dispStatus,requestedStatus)){
						retObjList.add(objDataMap);
                    }
            }
        }catch(Exception ex){
            throw new FrameworkException(ex.getMessage());
        }
        return retObjList;
    }
     
	/**
	 * requestedStatus is matched case-insensitively against "All", "Current,Pending",
	 * "Current,History", "Current", "Pending" or "History". Any other value returns false for
	 * every row. An empty display status is kept only under "All".
	 */
	private boolean addToList(String dispStatus,String requestedStatus) throws Exception
	{
	     boolean  addObj = false;
	   
	     try
	     {
		     if (requestedStatus.equalsIgnoreCase("All")){
		          addObj = true;
		     }
		        else if (requestedStatus.equalsIgnoreCase("Current,Pending") && (dispStatus.equalsIgnoreCase("Current") || dispStatus
		        	.equalsIgnoreCase("Pending"))){
		          addObj = true;
		     }
		        else if (requestedStatus.equalsIgnoreCase("Current,History") && (dispStatus.equalsIgnoreCase("Current") || dispStatus
		        	.equalsIgnoreCase("History"))){
		          addObj = true;
		     }
		     else if (requestedStatus.equalsIgnoreCase("Current") && dispStatus.equalsIgnoreCase("Current")){
		          addObj = true;
		     }
		     else if (requestedStatus.equalsIgnoreCase("Pending") && dispStatus.equalsIgnoreCase("Pending")){
		          addObj = true;
		     }
		     else if (requestedStatus.equalsIgnoreCase("History") && dispStatus.equalsIgnoreCase("History")){
		          addObj = true;
		     }
	     } catch (Exception e) {
		     e.printStackTrace();
		     throw e;
	     }
        return addObj;
    }      
    
    
	/**
	 * @param context
	 * @param status String
	 *            Returns the Status(Current,Pending or History) of Part Master.
	 * @return java.lang.String
	 * @throws Exception
	 */
    public String getMBOMDisplayStatus(Context context, String status) throws Exception {
    	// Matching is case-insensitive. The MCO create, review and release states all map to
    	// Pending, the implemented state maps to Current, and anything unrecognised maps to an
    	// empty string.
    	try {

    		if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_REVIEW) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_RELEASE)) 
    			return "Pending";
    		else if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) 
    			return "Current";
    		else if (status.equalsIgnoreCase("History")) 
    			return "History"; 
    		else
    			return "";
    		
		}
    	catch(Exception ex)
		{
			throw ex; 
		}

    }
    
	/**
	 * Update start and end dates on the relationships of the MCO connected Part Masters
	 * 
	 * @param context -
	 *            Matrix Context
	 * @param objectId -
	 *            MCO Obj Id
	 * @param currentDate -
	 *            date to set
	 * @param newDate -
	 *            nothing is updated when this is not empty
	 * @return int always 0
	 * @throws Exception
	 */
    public int updateStartDate(Context context, String objectId, String currentDate, String newDate) throws Exception {
	// Returns 0 on every path, including when nothing was updated.
	int number_of_obj = 0;
	try{
            // Dates are only recalculated when newDate is null or empty; otherwise the call does
            // nothing.
            if (newDate == null || newDate.equals("")){
                MCO mco = new MCO();
				DomainObject domObj = DomainObject.newInstance(context);
				domObj.setId(objectId);
				String type = domObj.getInfo(context,"type");
				// if object is not MCO
				if(!type.equals(MBOMConstants.TYPE_MCO)){
					return 0;
				}
				String mcoName = domObj.getInfo(context,"name");
				String plantId = domObj.getInfo(context,MBOMConstants.SELECT_PLANT_ID);
				StringList listDate = getNonProductionDays(context,plantId);
				String allowHolidayCheck = FrameworkProperties.getProperty(context,"emxMBOM.MBOM.AllowHolidayCheck");
				// With the holiday check off or unset, the list is dropped, so setEndDate steps
				// back over no non-production days.
				if(allowHolidayCheck == null || allowHolidayCheck.equalsIgnoreCase("") || allowHolidayCheck.equalsIgnoreCase("false")){
					listDate = null;
				}
				// update on existing relationships is done here
				MapList part_list_map = mco.getMCOConnectedPartMasters(context,domObj);
				if(part_list_map !=null && part_list_map.size() >0){
					number_of_obj = part_list_map.size();
				}
				for (int i = 0; i < number_of_obj; i++){
					Map partDetailMap = (Map)part_list_map.get(i);
					String objectID = (String)partDetailMap.get("id");
					updateDatesInRelationships(context,objectID,mcoName,currentDate,plantId,listDate);
				}
			}//outer if close		
		}//try end
		catch(Exception f){
		}
	return 0;
    }
    
    /**
     * Fetches the Part Revision and MBOM relationships going out from the part. When mcoName is
     * given, it keeps only those whose MCO-in or MCO-out equals it. A relationship can get both a
     * start and an end date in one pass.
     */
    public void updateDatesInRelationships(Context context,String objectId,String mcoName,String newDate,String plantId,StringList listDate) throws Exception {
	StringList sel1 = new StringList();
	StringList relSelect = new StringList();
	Map obj2 = null;
	MapList obj = null;
	String relid = "";
	String relInType = "";
	String relOutType = "";
	int length = 0;
	try{
		DomainObject domObjOfEcoPart = DomainObject.newInstance(context);
		domObjOfEcoPart.setId(objectId);
		String relIn = "";
		sel1.add("id");
		relSelect.add("id[connection]");
		relSelect.add(MBOMConstants.SELECT_MCO_IN);
		relSelect.add(MBOMConstants.SELECT_MCO_OUT);
		relSelect.add(MBOMConstants.SELECT_MBOM_STATUS);
		Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION);
		relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
		// if mco is there do the following restriction
		if(!(mcoName == null || mcoName.equals(""))){
			relIn = "( " +MBOMConstants.SELECT_MCO_IN+ "== '" +mcoName+ "' || "+MBOMConstants.SELECT_MCO_OUT+ "== '" +mcoName+ "' )";
		}
		obj = domObjOfEcoPart.getRelatedObjects(context,
												relPattern.getPattern(),  //pattern to match
												"*", 			//object pattern
												sel1,    		//object selects
												relSelect,   	//relationship selects
												false,    		//to direction
												true,    		//from direction
												(short)1,   	//recursion level
												"",      		//object where clause
												relIn,			//relationship where clause
												null,
												null,
												null );
		if(obj != null){
			length = obj.size();
		}
		relid = "";
		relInType = "";
		relOutType = "";
		String status = "";		
		for (int i = 0; i < length; i++){
			obj2 = (Map) obj.get(i);
			relid = (String) obj2.get("id[connection]");
			relInType = (String) obj2.get(MBOMConstants.SELECT_MCO_IN);
			relOutType = (String) obj2.get(MBOMConstants.SELECT_MCO_OUT);
			status = (String)obj2.get(MBOMConstants.SELECT_MBOM_STATUS);
			// only for non blank relationship ids
			if(!(relid == null || relid.equals(""))){
				/***********This block is for SetStartdate operation*********************/
				if(relInType.equals(mcoName) && (status.equals(MBOMConstants.STATE_MCO_CREATE) || status.equals(MBOMConstants.STATE_MCO_REVIEW) || status.equals(MBOMConstants.STATE_MCO_RELEASE))){
					setStartDate(context,relid,newDate);
				}
				/**************This block is for SetEndDate operation**********************/
				if(relOutType.equals(mcoName) && (status.equals(MBOMConstants.STATE_MCO_CREATE) || status.equals(MBOMConstants.STATE_MCO_REVIEW) || status.equals(MBOMConstants.STATE_MCO_RELEASE) || status.equals(MBOMConstants.STATE_MCO_IMPLEMENTED))){
					setEndDate(context,relid,newDate,plantId,listDate);
				}
			}
		}//outer for
	}//outer try
	catch (Exception e){
		throw e;
	}
    }
    
	/**
	 * This method is used to set the Start Date attribute on a relationship
     * 
	 * @param context
	 *            - take the Matrix Context
	 * @param relid -
	 *            relationship id
	 * @param newDate -
	 *            start date to set
	 * @return void
	 * 
	 * @throws Exception
	 * 
	 */
    public void setStartDate(Context context,String relid,String newDate) throws Exception {
	try{
            DomainRelationship.setAttributeValue(context,relid,MBOMConstants.ATTRIBUTE_START_DATE,newDate);
        }catch (Exception e){
		e.printStackTrace();
        }
    }
    
	/**
	 * This method is used to set the End Date attribute on a relationship,
	 * skipping the non production days
     * 
	 * @param context
	 *            - take the Matrix Context
	 * @param sRelId -
	 *            relationship id
	 * @param newDate -
	 *            date the end date is derived from
	 * @param plantId -
	 *            plant id
	 * @param listDate -
	 *            non production days
	 * @return void
	 * @throws Exception
	 */
    public void setEndDate(Context context,String sRelId,String newDate,String plantId,StringList listDate) throws Exception {
	try{
            MCO mco = new MCO();
            String defaultEffectivity = "";
            long adjustedTime = 0;
            long oneDay = 24*60*60*1000;
            String newValue = "";
            int size = 0;
            long msec = 0;
            Date date2 = null;

            defaultEffectivity = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
            String mcoStartDate = DomainRelationship.getAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_START_DATE); ;
            if(compareDates(newDate,defaultEffectivity,"GE")){
				DomainRelationship.setAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_END_DATE,defaultEffectivity);
			}
            else if (mco.getFormatedDate(mcoStartDate).equalsIgnoreCase(mco.getFormatedDate(newDate))){
                DomainRelationship.setAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_END_DATE,mcoStartDate);
            }
			else if(!(plantId == null || plantId.equals(""))){
				msec = 0;
				// if list is empty
				if(!(listDate != null && listDate.size() >0)){
					listDate = new StringList();
				}
				size = listDate.size();
				adjustedTime = getEndDateOffset();
				// The computed end date starts from the day before newDate, keeping newDate's time
				// of day.
				msec = new Date(newDate).getTime();
				msec = msec - oneDay;
				date2 = new Date(msec);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(date2);
				// Formatted as month/day/year with no zero padding, because the non-production day
				// entries are compared as exact strings in this form.
				newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
					// step back one day for each matching non production day
					for (int i = 0; i < size;){
						newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
						if(listDate.size() == 0){
						break;
						}
						if(newValue.equals(listDate.get(i))){
						gc.add(Calendar.DATE,-1);
						newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
						// msec is stepped back in step with gc, so it always points at the chosen
						// production day.
						msec = msec - oneDay;
						i = 0;
						}
						else{
						i++;
						}
					}
					// End date is the next day less the end date offset
					msec = (msec + oneDay) - adjustedTime;
					gc.setTime(new Date(msec));
					newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
					// Calendar.HOUR is on a 12-hour clock, so 0 is shown as 12. Minutes and
					// seconds are padded to two digits to give "h:mm:ss AM|PM".
					String strHour = gc.get(Calendar.HOUR) + "";
						if(strHour.equals("0")){
						strHour = "12";
						}
					String strMin = gc.get(Calendar.MINUTE) + "";
						if(strMin.equals("0")){
						strMin = "00";
						}
						else if(strMin.length() == 1){
						strMin = "0"+strMin;
						}
					String strSecond = gc.get(Calendar.SECOND) + "";
						if (strSecond.equals("0")){
						strSecond = "00";
						}
						else if (strSecond.length() == 1){
						strSecond = "0"+strSecond;
						}
						newValue = newValue + " " + strHour + ":" + strMin + ":" + strSecond + " " ;
						String AM_PM = "" ;
						// An AM_PM value of 1 is Calendar.PM.
						if (gc.get(Calendar.AM_PM) == 1){
						AM_PM = "PM" ;
						}
						else{
						AM_PM = "AM" ;
						}
						newValue = newValue+AM_PM;
					DomainRelationship.setAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_END_DATE,newValue);
				}
        }catch(FrameworkException f){
		throw f;
        }catch (Exception e){
		throw e;
	}
    }    

	/**
	 * This method is used to change Row id
     * 
	 * @param context
	 *            - Matrix Context
	 * @param rowId -
	 *            Ro Id which is to be modified
	 * @return java.lang.String Return Modified Row Id
	 * @throws Exception
	 */
    public String changeTableRowId(Context context, String rowId) throws Exception {
		// rowId is split on "|". When the framework version is "10-5", the relationship id is the
		// third token; otherwise it is the first. The result is always rebuilt as
		// "toId|fromId|relId" from the relationship's own ends.
		BusinessObject bo_to = null;
		BusinessObject bo_from = null;
		StringBuffer sb = null;
		try {
			sb=new StringBuffer();
			StringList array=FrameworkUtil.split(rowId,"|");
			// framework version
			String frameworkVersion = MBOMUtil.getFrameworkVersion(context);
			if (frameworkVersion.equals("10-5")){
				DomainRelationship relObj = new DomainRelationship((String)array.get(2));
				relObj.open(context);
				bo_to = relObj.getTo();
				bo_from = relObj.getFrom();
				// building up id
				sb.append(bo_to.getObjectId(context));
				sb.append("|");
				sb.append(bo_from.getObjectId(context));
				sb.append("|");
				sb.append((String)array.get(2));
				relObj.close(context);
			}
			else{
				DomainRelationship relObj = new DomainRelationship((String)array.get(0));
				relObj.open(context);
				bo_to = relObj.getTo();
				bo_from = relObj.getFrom();
				// building up id
				sb.append(bo_to.getObjectId(context));
				sb.append("|");
				sb.append(bo_from.getObjectId(context));
				sb.append("|");
				sb.append((String)array.get(0));
				relObj.close(context);
			}//else end here
		}catch (Exception e) {
			throw e;
		}
		return sb.toString();
    }    
    
	/**
	 * This method is used to get Latest Revision of Part Master
     * 
	 * @param context
	 *            - Matrix Context
	 * @param strId -
	 *            BusObjId
	 * @throws FrameworkException
	 * @return java.lang.String
	 */
    public String getHighestPartRev(Context context, String strId) throws FrameworkException {
	// Returns the id of the last revision, or null if the lookup fails, because the exception is
	// only printed.
	String lastRevisionId = null;
	DomainObject stObj = null;
	try{
            stObj = new DomainObject(strId);
            lastRevisionId = stObj.getInfo(context,"last.id");
        }catch (Exception e){
            e.printStackTrace();
	}
	return lastRevisionId;
    }//method end here    
    
    /**
     * The new sequence is always one more than the highest existing Manufacturing Responsibility
     * sequence for this plant, so a highest of 3 gives 4. The ECO is connected to the part before
     * any relationship changes.
     */
    public void createManufResbRel(Context context, String strPMId, String manufReb ,String strECOId, String actionTaken ) throws Exception {
	DomainObject plant = null;
	HashMap hmAttributes = new HashMap();
	HashMap newRelAttributes = new HashMap();
	DomainRelationship newMRRel = null;
	Map prevLeadPlant = null;
	int plantSequence = 0;
	DomainObject prevLeadPlantObj = DomainObject.newInstance(context);
	MapList toList = new MapList();
	String oldLeadPlantId = "";
	StringBuffer whereCondition = new StringBuffer() ;
	StringBuffer relwhereCondition = new StringBuffer() ;
	StringList selectList = new StringList();
	StringList relSelectList = new StringList();
	String sequenceVal="";
	try{
            DomainObject part = DomainObject.newInstance(context);
            DomainRelationship rel = new DomainRelationship(manufReb);
            boolean hasFromAccess = rel.openRelationship(context);
            // The plant is the from-end of the given Manufacturing Responsibility relationship.
            String plantFromRel = rel.getFrom().getObjectId();
            rel.closeRelationship(context,hasFromAccess);
			part.setId(strPMId);

			plant = DomainObject.newInstance(context);
            plant.setId(plantFromRel);
			sequenceVal=DomainRelationship.getAttributeValue(context,manufReb,MBOMConstants.ATTRIBUTE_SEQUENCE);
			Map retMap=getHeighestMRSequence(context,part,plant);
			String mrid=(String)retMap.get("id[connection]");
			String isMakeLeadPlant=DomainRelationship.getAttributeValue(context,mrid,MBOMConstants.ATTRIBUTE_LEAD_PLANT);
			 String statusMR=(String)retMap.get(MBOMConstants.SELECT_STATUS);
			String erpStatus=(String)retMap.get(MBOMConstants.SELECT_ERP_STATUS);
			String highestSequenceVal=(String)retMap.get(MBOMConstants.SELECT_SEQUENCE);
			 DomainObject eco = DomainObject.newInstance(context);
			 eco.setId(strECOId);
			connectPMAndECO(context,eco,part);
			if(actionTaken.equalsIgnoreCase("Switch")){
				hmAttributes.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,isMakeLeadPlant);
			}else if (actionTaken.equalsIgnoreCase("SetLeadPlant")){
					hmAttributes.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,"true");
					prevLeadPlant  = getPreviousLeadPlantRel(context,part);
					  // The previous lead plant is changed only when the given relationship holds
					  // the highest sequence for its plant.
					  if(prevLeadPlant != null && highestSequenceVal.equals(sequenceVal)){
						// While the previous lead relationship is still Pending, it is edited in
						// place. Once it is Current, a new Pending copy at its sequence plus one
						// is connected instead, so the current row stays unchanged.
						if( ((String)prevLeadPlant.get(MBOMConstants.SELECT_STATUS)).equalsIgnoreCase("Pending") ){
						//change attribute value
						DomainRelationship.setAttributeValue(context,(String)prevLeadPlant.get("id[connection]"),MBOMConstants.ATTRIBUTE_LEAD_PLANT,"false");
							String changeActionVal=DomainRelationship.getAttributeValue(context,(String)prevLeadPlant.get("id[connection]"),MBOMConstants.ATTRIBUTE_ACTION_TAKEN);
							hmAttributes.put(MBOMConstants.ATTRIBUTE_ACTION_TAKEN,changeActionVal);
							// This moves the Action Taken link that pointed at another plant so
							// that it points at this plant.
							if(!changeActionVal.equals("") && !changeActionVal.equals(plant.getInfo(context,MBOMConstants.SELECT_PLANT_ID))){
								DomainRelationship.setAttributeValue(context,(String)prevLeadPlant.get("id[connection]"),MBOMConstants.ATTRIBUTE_ACTION_TAKEN,"");
								relwhereCondition.append(MBOMConstants.SELECT_ACTION_TAKEN+"!=\"\"");
								whereCondition.append(MBOMConstants.SELECT_PLANT_ID+"=='"+changeActionVal+"'");
								selectList.add("id");
								relSelectList.add("id[connection]");
								MapList mplist=part.getRelatedObjects(context,
								MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
								TYPE_PLANT,
						        selectList,
						        relSelectList,
								true,
								false,
								(short) 1,    
								whereCondition.toString(),    
								relwhereCondition.toString()
								);
								if(mplist.size() >0){
									Map rec = (Map) mplist.get(0);
									DomainRelationship rel1=new DomainRelationship((String)rec.get("id[connection]"));
										rel1.setAttributeValue(context,MBOMConstants.ATTRIBUTE_ACTION_TAKEN,plant.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
								}
							}//attribute end if here
						}//status is pending if close here
						else{
						plantSequence  = Integer.parseInt(((String)prevLeadPlant.get(MBOMConstants.SELECT_SEQUENCE)));
						erpStatus = (String)prevLeadPlant.get(MBOMConstants.SELECT_ERP_STATUS);
						oldLeadPlantId = (String)prevLeadPlant.get("id");
								prevLeadPlantObj.setId(oldLeadPlantId);
								// create relationship manufacturing responsibility
								newMRRel=DomainRelationship.connect(context,prevLeadPlantObj,new RelationshipType (MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY),part);

								newRelAttributes.put(MBOMConstants.ATTRIBUTE_DOC_IN,eco.getName(context));
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,plantSequence+1+"");
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,"FALSE");
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,erpStatus);
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_STATUS,"Pending");
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_ACTION_TAKEN,plant.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
								hmAttributes.put(MBOMConstants.ATTRIBUTE_ACTION_TAKEN,prevLeadPlantObj.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
								newMRRel.setAttributeValues(context,newRelAttributes);
						}
					}//prevleadplant not equal null here
				}//close SetLeadPlant
				plantSequence  = Integer.parseInt((String)retMap.get(MBOMConstants.SELECT_SEQUENCE));
				hmAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,plantSequence+1+"");
				// Switch flips the ERP status taken from the highest relationship. Active becomes
				// Inactive, and any other value becomes Active.
				if(actionTaken.equalsIgnoreCase("Switch")){
					if(erpStatus.equalsIgnoreCase("Active")){
							hmAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Inactive");
					}else{
							hmAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
					}
			} 
			else if(actionTaken.equalsIgnoreCase("SetLeadPlant")){
				hmAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,erpStatus);
			}
				// A Current highest relationship is never edited. A new Pending one is created
				// with the collected attributes. A Pending highest relationship is updated in
				// place, so only one Pending relationship is kept per plant.
				if(statusMR.equalsIgnoreCase("Current")){
					// cretae new relationship
					newMRRel=DomainRelationship.connect(context,plant,new RelationshipType(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY),part);
					hmAttributes.put(MBOMConstants.ATTRIBUTE_STATUS,"Pending");
					hmAttributes.put(MBOMConstants.ATTRIBUTE_DOC_IN,eco.getName(context));
					newMRRel.setAttributeValues(context,hmAttributes);
				}   // set lead plant true on the pending relationship
				else if (statusMR.equalsIgnoreCase("Pending"))
				{
					DomainRelationship.setAttributeValue(context,(String)retMap.get("id[connection]"),MBOMConstants.ATTRIBUTE_LEAD_PLANT,"true");
					DomainRelationship.setAttributeValue(context,(String)retMap.get("id[connection]"),MBOMConstants.ATTRIBUTE_ACTION_TAKEN,prevLeadPlantObj.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
				}
								}catch(Exception e){
									throw e;
								}
    }//End of create ManufResbRel
  
    public void connectPMAndECO(Context context,DomainObject eco, DomainObject part) throws Exception 
    {
			try
			{
				DomainRelationship.connect(context,eco,new RelationshipType (MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE),part);
			}
			
			catch (Exception ex)
				{
					throw ex;
				}
        }

        /**
         * Returns the Manufacturing Responsibility row with the largest sequence among plants
         * whose plant id matches the given object's, or null when there are none.
         */
        public Map getHeighestMRSequence(Context context, DomainObject objofDataType, DomainObject object) throws Exception {
	Map max = null;
	    try{
			StringList objSel = new StringList(1);
			StringList relSel = new StringList(5);
			objSel.add("id");
			relSel.add("id[connection]");
			relSel.add(MBOMConstants.SELECT_SEQUENCE);
			relSel.add(MBOMConstants.SELECT_STATUS);
			relSel.add(MBOMConstants.SELECT_LEAD_PLANT);
			relSel.add(MBOMConstants.SELECT_ERP_STATUS);
			relSel.add(MBOMConstants.SELECT_MAKE_BUY);
		    StringBuffer whereCondition = new StringBuffer();
		    whereCondition.append(MBOMConstants.SELECT_PLANT_ID+" == '"+object.getAttributeValue(context,MBOMConstants.ATTRIBUTE_PLANT_ID)+"'");
                MapList mapList = objofDataType.getRelatedObjects(
                                                        context,
                                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,    //relationship pattern
                                                        TYPE_PLANT,               		//object pattern
                                                        objSel,                     	//object selects
                                                        relSel,                   	  	//relationship selects
														true,               //to direction
														false,              //from direction
														(short)1,          	//recursion level
														whereCondition.toString(),               //object where clause
														null,               //relationship where clause
														0);
            if (mapList != null && mapList.size() > 0)
            {
                // Sorted as integers, so a sequence of "10" ranks above "9".
                mapList.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
		max = (Map) mapList.get(0);
            }
        }catch (FrameworkException what) {
		what.printStackTrace();
		throw what;
		}catch (Exception what) {
		    what.printStackTrace();
		    throw what;
         }
         return max;
    }
}
