package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster {

	/* Method to get the BOM from Part master object and call method to prepare final maplist for comparison report
	@param context the eMatrix object
	@param hmArgs the HashMap object with all the arguments containing values like PartId,Type,AsOnDate,PlantId,includesubstitutes and strBOMOptions.
	@return MapList consisting of the BOM records
	@throws Exception if the operation fails
	 */
	public MapList getComReportBOMs(Context context, HashMap hmArgs) throws Exception{

		String partId = (String) hmArgs.get("PartId");
		String type = (String) hmArgs.get("Type");
		String asOnDate = (String) hmArgs.get("AsOnDate");
		String plantId = (String) hmArgs.get("PlantId");
		String subStitutes = (String) hmArgs.get("includesubstitutes");
		String selectRadio = (String) hmArgs.get("strBOMOptions");
		StringBuffer selectables = new StringBuffer();
		// prepare where clause to add to relationship
		StringBuffer sbWhereClause = prepareWhereClauseForCompReport(context,asOnDate, plantId, type);
		// to store BOM Info
		MapList relBusObjPageList = null;
		// To prepare relationship string pattern
		StringBuffer relPattern = new StringBuffer();
		MapList mapListComReport = new MapList();
		PartMaster pm = new PartMaster();
		StringList busSelects = new StringList();
		StringList relSelects = new StringList();
		DomainObject dobjPart =null;
		String pmId = null;// Id of Part Master
		try {

			// Setting selectable list for BOM
			busSelects.add("id");
			busSelects.add("name");
			busSelects.add("policy");
			busSelects.add("revision");
			busSelects.add(SELECT_DESCRIPTION);
			busSelects.add(MBOMConstants.SELECT_END_ITEM);
			// Setting Relationship Selects
			relSelects.add("id[connection]");
			relSelects.add(MBOMConstants.SELECT_MAKE_BUY);

			// Get the attributes to be shown Additional Information
			String attributeRel = FrameworkProperties.getProperty(context,
			"emxMBOM.ComparisonReport.Attributes.SelectableList");
			if (attributeRel != null && attributeRel.length() > 0) {
				StringList attributeList = FrameworkUtil.split(
						attributeRel, "|");
				int sizeAttributeList = attributeList.size();
				String sAttributeName = null;

				for(int i=0; i<sizeAttributeList; i++)
				{
					sAttributeName = (String)attributeList.get(i);
					sAttributeName = PropertyUtil.getSchemaProperty(context,sAttributeName);
					relSelects.add("attribute["+sAttributeName+"]");
				}

			}

			dobjPart = DomainObject.newInstance(context);
			DomainObject dobjPMTemp =  DomainObject.newInstance(context);
			dobjPart.setId(partId);
			pmId = pm.getPartMaster(context, partId);

			//for MBOM relID will be known only if pmID is known
			if(type.equals("MBOM")){
				if(pmId!=null && !(pmId.equals(""))){
					relPattern.append(MBOMConstants.RELATIONSHIP_MBOM);
					dobjPMTemp.setId(pmId);
					relBusObjPageList = dobjPMTemp.getRelatedObjects(context,
							relPattern.toString(), MBOMConstants.TYPE_PART_MASTER,
							busSelects, relSelects, false, true, (short) 1,
							"", sbWhereClause.toString());
				}
				mapListComReport = getCompRepPartDetails(context, relBusObjPageList,sbWhereClause.toString());

			}else if(type.equals("EBOM")){
				if(partId!=null && !(partId.equals(""))){
					relPattern.append(MBOMConstants.RELATIONSHIP_EBOM);
					if(!(selectRadio.equals("All"))){
						if(sbWhereClause.length() != 0){
							sbWhereClause.append(" "+ "&&" + " ");
						}
						sbWhereClause.append(MBOMConstants.SELECT_USAGE);
						sbWhereClause.append("=='");
						sbWhereClause.append(selectRadio);
						sbWhereClause.append("'");

					}

					if(subStitutes.equals("includesubstitutes")){
						relPattern.append(","+ MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE);
					}
					dobjPart.setId(partId);
					relBusObjPageList = dobjPart.getRelatedObjects(context,
							relPattern.toString(), MBOMConstants.TYPE_PART,
							busSelects, relSelects, false, true, (short) 1,
							"", sbWhereClause.toString());
					mapListComReport = relBusObjPageList;
				}
			}

		} catch (FrameworkException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
		return mapListComReport;
		}

	/**
	 * Method to fetch, for each Part Master in the given list, the details of
	 * its first Part revision after sorting and add them to the Part Master entry.
	 *
	 * @param context
	 *            the eMatrix Context object
	 * @param relBusObjPageList
	 *            Maplist object consisting of all Objects/relationship(Level 1)
	 *            in BOM.
	 * @param sbWhereClause
	 *            String which holds the relationship where clause
	 * @return MapList with the Part Master entries having connected Part revisions
	 * @throws Exception
	 *             if the operation fails
	 */
		public MapList getCompRepPartDetails(Context context,
				MapList relBusObjPageList,String sbWhereClause) throws Exception {
			MapList part_rev_list = null;
			MapList busObjectList = null;
			MapList tempList = null;
			String objectWhere = null;
			Map temp = null;
			Map temp_final = null;
			try {
				busObjectList = new MapList();
				DomainObject dobjPart = null;
				dobjPart = DomainObject.newInstance(context);
				StringList busSelects = new StringList();
				StringList relSelects = new StringList();
				busSelects.add("id");
				busSelects.add("name");
				busSelects.add("policy");
				busSelects.add("revision");
				busSelects.add(SELECT_DESCRIPTION);
				busSelects.add(MBOMConstants.SELECT_END_ITEM);
				relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
				Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION) ;
				temp = null;
				
				for(Iterator itr = relBusObjPageList.iterator() ; itr.hasNext(); ){
					temp =(Map)itr.next();
					dobjPart.setId((String)temp.get("id"));
					part_rev_list = dobjPart.getRelatedObjects(context,"*", DomainObject.TYPE_PART, busSelects,relSelects, false, true, (short) 1, objectWhere, sbWhereClause,null,relPattern,null);
						if(part_rev_list.size()>0){
							part_rev_list.sort("DomainObject.SELECT_REVISION", "descending", "integer");
							tempList = part_rev_list;
							temp_final =(Map)tempList.get(0);
							temp.put("description", temp_final.get("description"));
							temp.put(MBOMConstants.SELECT_MAKE_BUY, temp_final.get(MBOMConstants.SELECT_MAKE_BUY));
							temp.put("revision", temp_final.get("revision"));
							temp.put("policy", temp_final.get("policy"));
							temp.put(MBOMConstants.SELECT_END_ITEM, temp_final.get(MBOMConstants.SELECT_END_ITEM));
							busObjectList.add(temp);
						}
				}
			} catch (FrameworkException ex) {

			} catch (Exception ex) {

			}

			return busObjectList;
		}

	/**
	 * Method to set up the where clause for the comparison report, based on
	 * the as-on date, the plant and the relationship type.
	 *
	 * @param context
	 *            the eMatrix Context object
	 * @param asOnDate
	 *            the date the report is asked for
	 * @param plantId
	 *            the plant id
	 * @param relType
	 *            the BOM type the where clause is prepared for
	 * @return String buffer holding the where clause, empty if the operation fails
	 * @throws Exception
	 *             IF operation fails
	 */
public StringBuffer prepareWhereClauseForCompReport(Context context,
			String asOnDate, String plantId, String relType) throws Exception {

		StringBuffer sbWhereClause = new StringBuffer();
		String dateAttribute = null;
				try {

				if (relType.equalsIgnoreCase(MBOMConstants.RELATIONSHIP_MBOM)) {
					if (asOnDate != null && asOnDate.trim().length() > 0) {
						String stateVal = FrameworkProperties
						.getProperty(context,
						"emxMBOM.ComaprisionReport.ValidateMCOStateOnDateEnquiry");
						String todaysDate="";
						MCO mco = new MCO();
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date(asOnDate));
						Date desiderDate = new Date(asOnDate);
						Date todayDate = new Date();
						String fDate = mco.getFormatedDate(asOnDate);
						todaysDate = MBOMUtil.getToday();
						boolean flag = false;
						if (fDate.equals(todaysDate)) {
							flag = true;
						}

						if (stateVal.equalsIgnoreCase("NONE")) {
							StringBuffer sbDate = new StringBuffer();
							sbDate.append(cal.get(Calendar.MONTH) + 1);
							sbDate.append("/");
							sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
							sbDate.append("/");
							sbDate.append(cal.get(Calendar.YEAR));

							dateAttribute = MBOMConstants.SELECT_START_DATE;

							sbWhereClause.append(dateAttribute);
							sbWhereClause.append(" <= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append(" 11:59:00 PM' and ");

							dateAttribute =  MBOMConstants.SELECT_END_DATE;

							sbWhereClause.append(dateAttribute);
							sbWhereClause.append(" >= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append("'");
						} else if (stateVal.equalsIgnoreCase("PAST")) {
							if (desiderDate.compareTo(todayDate)<0 && !flag) {
								if(sbWhereClause.length() != 0){
									sbWhereClause.append(" "+ "&&" + " ");
								}
								sbWhereClause.append("(");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append(MBOMConstants.STATE_MCO_IMPLEMENTED);
								sbWhereClause.append(" ");
								sbWhereClause.append("||");
								sbWhereClause.append(" ");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append("History");
								sbWhereClause.append(")");
								sbWhereClause.append(" ");
								sbWhereClause.append("&&");
								sbWhereClause.append(" ");
								
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);

								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute = MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" < '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM'");							
							} else {
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute = MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" <= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM' and ");

								dateAttribute = MBOMConstants.SELECT_END_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" >= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append("'");
							}

						} else if (stateVal.equalsIgnoreCase("CURRENT AND PAST")) {
							if (desiderDate.compareTo(todayDate)>=0 && !flag) {
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute =  MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" <= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM' and ");

								dateAttribute =  MBOMConstants.SELECT_END_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" >= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append("'");
							} else {
								if(sbWhereClause.length() != 0){
									sbWhereClause.append(" "+ "&&" + " ");
								}
								sbWhereClause.append("(");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append(MBOMConstants.STATE_MCO_IMPLEMENTED);
								sbWhereClause.append(" ");
								sbWhereClause.append("||");
								sbWhereClause.append(" ");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append("History");
								sbWhereClause.append(")");
								sbWhereClause.append(" ");
								sbWhereClause.append("&&");
								sbWhereClause.append(" ");
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);

								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute = MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" <= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM'");
							}
						}
					} else {
						if(sbWhereClause.length() != 0){
							sbWhereClause.append(" "+ "&&" + " ");
						}
						sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
						sbWhereClause.append("==");
						sbWhereClause.append(MBOMConstants.STATE_MCO_IMPLEMENTED);
					}

					if (plantId != null) {
						if(sbWhereClause.length() != 0){
							sbWhereClause.append(" "+ "&&" + " ");
						}
						sbWhereClause.append(MBOMConstants.SELECT_PLANT_ID);
						sbWhereClause.append("=='");
						sbWhereClause.append(plantId);
						sbWhereClause.append("'");
					}
				} else {
					if (asOnDate != null && asOnDate.trim().length() > 0) {
							Calendar cal = Calendar.getInstance();
							cal.setTime(new Date(asOnDate));
							StringBuffer sbDate = new StringBuffer();
							sbDate.append(cal.get(Calendar.MONTH) + 1);

							sbDate.append("/");
							sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
							sbDate.append("/");
							sbDate.append(cal.get(Calendar.YEAR));
							sbWhereClause.append("(");
							sbWhereClause.append("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append(" <= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append(" 11:59:00 PM' and ");

							sbWhereClause.append("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append(" >= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append("'");
							sbWhereClause.append(")");
							sbWhereClause.append(" or ");

							sbWhereClause.append("(");
							sbWhereClause.append("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append(" <= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append(" 11:59:00 PM' and ");

							sbWhereClause.append("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append("== '' )");
					}
				}
				} catch (Exception ex) {
					sbWhereClause = new StringBuffer();
				}
		return sbWhereClause;

	}

/**
 * Method to get the highest sequence numbers of parts for a part master.
 * Collects and return maplist based on highest sequence number from the
 * implemented MCO.
 *
 * @param context
 *            the eMatrix Context object
 * @param partId
 *            the part master id of the part.
 * @param plantId
 *            the plant id of the part.
 * @return MapList object containing the parts connected to the highest
 *         sequence number.
 * @throws Exception
 *             IF operation fails
 */
public MapList getHighestSeqPartRevs(Context context, String partId,
			String plantId) throws Exception {
		MapList revList = new MapList();
		Map revMap;
		DomainObject partObj = DomainObject.newInstance(context);
		MapList seqMapList = null;
		String strPlantIdWhere = null;
		String val_mboMStatus = null;

		try {
			if (partId == null || partId.equals("")) {
				throw (new Exception());
			}
			partObj.setId(partId);
			StringList selectList = new StringList();
			StringList relSelect = new StringList();
			selectList.add(SELECT_ID);
			selectList.add(SELECT_NAME);
			selectList.add(SELECT_POLICY);
			selectList.add(SELECT_DESCRIPTION);
			selectList.add(SELECT_REVISION);
			selectList.add(SELECT_CURRENT);
			relSelect.add("id[connection]");
			relSelect.add("type[connection]");
			relSelect.add(MBOMConstants.SELECT_END_DATE);
			relSelect.add(MBOMConstants.SELECT_START_DATE);
			relSelect.add(MBOMConstants.SELECT_MAKE_BUY);
			relSelect.add(MBOMConstants.SELECT_ERP_STATUS);
			relSelect.add(MBOMConstants.SELECT_SEQUENCE);
			relSelect.add(MBOMConstants.SELECT_MCO_OUT);
			relSelect.add(MBOMConstants.SELECT_MCO_IN);
			relSelect.add(MBOMConstants.SELECT_PLANT_ID);
			relSelect.add(MBOMConstants.SELECT_END_ITEM);
			relSelect.add(MBOMConstants.SELECT_MBOM_STATUS);

			Pattern pattern = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION);
			String whereClause = null;

			if (plantId != null && (plantId.trim().length() > 0)) {

				strPlantIdWhere =  " ("+MBOMConstants.SELECT_PLANT_ID+ " == '" + plantId + "' )";
			}
			seqMapList = partObj.getRelatedObjects(context, pattern
					.getPattern(), DomainConstants.TYPE_PART, selectList,
					relSelect, false, true, (short) 1, "", strPlantIdWhere, null, null, null);

			if(seqMapList!=null){
				 
				seqMapList = getObjListOnStatus(context, seqMapList,"All");
			}

			seqMapList.sort(MBOMConstants.SELECT_SEQUENCE, "ascending", "integer");

			Pattern pattern_MBOMChanges = new Pattern(
						MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			boolean flag = true;
			for(int i =0;i<seqMapList.size();i++){
				revMap = (Map)seqMapList.get(i);
				revList.add(revMap);

				String mcoIn = (String)((Map)seqMapList.get(i)).get(MBOMConstants.SELECT_MCO_IN);
				String strMCOWhere = "name == '"+mcoIn+"'";
				MapList mboMlist = partObj.getRelatedObjects(context,
						pattern_MBOMChanges.getPattern(), MBOMConstants.TYPE_MCO, selectList,
						relSelect, true, false, (short) 1, strMCOWhere, "", null, null, null);
				// Revisions collected so far are dropped when the last MCO
				// found for this sequence is implemented.
					for(int j=0;j<mboMlist.size();j++){
						String mcoStatus = (String)(((Map)mboMlist.get(j)).get("current"));
						if(mcoStatus.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)){
							flag = false;
						} else {
							flag = true;
						}
					}
				if(flag ==false ){
					revList.clear();
				}
			}

		} catch (Exception e) {
		}
		return revList;
	}

/**
 * Method to Get the MCO that is connected to the Part of given sequence
 *
 * @param context
 *            the eMatrix Context object
 * @param partMasterID
 *            the part Master id of the part.
 * @param plantId
 *            the plant id of the part.
 * @param sequence
 *            the sequence of the part.
 * @param lastSequence
 *            the str value of last sequence of the part.
 * @return DomainObject of the MCO connected to the part of the given
 *         sequence.
 * @throws Exception
 *             IF operation fails
 */
public DomainObject getMCOObject(Context context, String partMasterID,
			String plantId, String sequence, String lastSequence)
			throws Exception {

		int maxSeq = 0;
		int minSeq = 0, minSeqHigher = 0;
		int maxSeqHigher = 0;
		HashMap revMap = new HashMap();
		MapList mboMlist = null;
		MapList nextSeq = null;
		DomainRelationship dmRelationship = null;
		DomainObject partObj = DomainObject.newInstance(context);
		DomainObject mcoObj = DomainObject.newInstance(context);
		StringList selectList = new StringList();
		StringList relSelect = new StringList();
		selectList.add(SELECT_ID);
		selectList.add(SELECT_NAME);
		relSelect.add("id[connection]");
		relSelect.add("type[connection]");


		int maxSeqPart = 0;
		int posSeq = 0;
		StringBuffer sbPartSequence = new StringBuffer();
		MapList sortedParts = null;
		try {
			if (lastSequence != null) {
				maxSeq = Integer.parseInt(lastSequence);
			}
			partObj.setId(getPartMaster(context, partMasterID));

			if (sequence != null && !sequence.equals("")) {
				posSeq = Integer.parseInt(sequence);
			}
			String whereClause = "(" + MBOMConstants.SELECT_SEQUENCE + " == '" + posSeq + "') ";
			if((plantId!= null) && (plantId.trim().length() > 0)){

				whereClause = whereClause + " && (" + MBOMConstants.SELECT_PLANT_ID + " == '" + plantId + "' )";
			}
			mboMlist = getPMRelatedParts(context, partObj, MBOMConstants.RELATIONSHIP_PART_REVISION,whereClause);
					if(mboMlist!=null){
						mboMlist = getObjListOnStatus(context, mboMlist,"Pending");
					}

			if (sequence != null && !sequence.equals("")) {
				minSeq = Integer.parseInt(sequence);
			}
			if (sequence != null && !sequence.equals("")) {
				maxSeqPart = Integer.parseInt(sequence);
			}

			// Get the parts of the sequences around the given one, up to the last sequence
			for (int i = minSeq-1; ((i <= maxSeqPart+1) && (i <= maxSeq)); i++) {
				sbPartSequence.append("(" + MBOMConstants.SELECT_SEQUENCE + " == '"+ new Integer(i).toString()+ "')");
				if((plantId!= null) && (plantId.trim().length() > 0)){

					sbPartSequence.append(" && (" + MBOMConstants.SELECT_PLANT_ID + " == '" + plantId + "' )");
				}
				if(sbPartSequence!=null && !(sbPartSequence.toString().equals("")) )
					whereClause = whereClause + sbPartSequence.toString();
				nextSeq = getPMRelatedParts(context,partObj, MBOMConstants.RELATIONSHIP_PART_REVISION, sbPartSequence.toString());
				String keyVal = new Integer(i).toString();
				revMap.put(keyVal, nextSeq);
				sbPartSequence = new StringBuffer();
			}

			dmRelationship = new DomainRelationship((String)((Map)((mboMlist).get(0))).get("id[connection]"));

			dmRelationship = new DomainRelationship((String)((Map)(((MapList)revMap.get(sequence)).get(0))).get("id[connection]"));

			String strMCO = dmRelationship.getAttributeValue(context,
			MBOMConstants.ATTRIBUTE_MCO_IN);
			Pattern pattern_MBOMChanges = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			String strMCOWhere = "name == '"+strMCO+"'";
			mboMlist = partObj.getRelatedObjects(context,pattern_MBOMChanges.getPattern(), MBOMConstants.TYPE_MCO, selectList,relSelect, true, false, (short) 1, strMCOWhere, "", null, null, null);
		} catch (Exception ex) {
			System.out.println("Exception occured in the getMCOObject" +ex);
			ex.printStackTrace();
			throw ex;
		}
		if(mboMlist.size() > 0){
			mcoObj.setId((String)(((Map)mboMlist.get(0)).get("id")));
		}
		return mcoObj;
	}

/**
 * Method to Validate if the Part is MCO implemented, will get connected
 * parts and check if the connected parts are connected to each other
 * with the sequence & mco
 *
 * @param context
 *            the eMatrix Context object
 * @param selPart
 *            the part id.
 * @param mcoObj
 *            the mcoobject id.
 * @param posSeq
 *            the lowest sequence
 * @param maxHigherSeq
 *            the max sequence
 * @param plantId
 *            the plantid.
 * @return String list consisting of connected part of one MCO
 * @throws Exception
 *             IF operation fails
 */
public StringList validateAllMCOConnectedParts(Context context,
			DomainObject selPart, DomainObject mcoObj, String posSeq,
			String maxHigherSeq, String plantId) throws Exception {
		MCO mco = new MCO();
		PartMaster partMaster = new PartMaster();
		String strMaxSeqPartId = null;
		MapList connPart = null;
		String strPlantIdWhere = "";
		String strName=  null;
		String SmcoName = null;
		int valPosSeq = 0;
		int valmaxHigherSeq = 0;
		Map rows = null;
		StringList origionalPartlist = null;
		String relPattern = MBOMConstants.RELATIONSHIP_PART_REVISION;

		if(plantId!= null){
			strPlantIdWhere =  MBOMConstants.SELECT_PLANT_ID + " ==  '" + plantId + "'";
		}

		String strPlantId = null;

		String strSelMCO = mcoObj.getInfo(context, SELECT_NAME);
		String strSecSelPart = selPart.getInfo(context, SELECT_NAME);

		MapList mclist = mco.getMCOConnectedPartMasters(context, selPart);
		origionalPartlist = new StringList();
		for (int i = 0; i < mclist.size(); i++) {
			String strselPartTemp = (String) ((Map) mclist.get(i)).get("id");
			DomainObject selPartTemp = new DomainObject(strselPartTemp);
			MapList list = partMaster.getPMRelatedParts(context, selPartTemp,
					relPattern, strPlantIdWhere);
			boolean maxSeqFound = false;
			boolean posSeqFound = false;
			for (int j = 0; j < list.size(); j++) {
				Map objList = (Map) list.get(j);
				String str = (String) objList.get(MBOMConstants.SELECT_SEQUENCE);
				String strMCO = (String) objList.get(MBOMConstants.SELECT_MCO_IN);
				String strPartId = (String) objList.get(SELECT_ID);
				if (str.equalsIgnoreCase(posSeq) && strMCO.equalsIgnoreCase(strSelMCO))
					posSeqFound = true;
				if (str.equalsIgnoreCase(maxHigherSeq)
						&& strMCO.equalsIgnoreCase(strSecSelPart)) {
					maxSeqFound = true;
					strMaxSeqPartId = strPartId;
				}
			}
			if (posSeqFound && maxSeqFound) {
				origionalPartlist.addElement(strMaxSeqPartId);
			} else {
				origionalPartlist.clear();
				return origionalPartlist;
			}
		}
		return origionalPartlist;
	}

}
