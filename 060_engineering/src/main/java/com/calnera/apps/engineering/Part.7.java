package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Part extends DomainObject  implements DocumentHolder, IOtbParameter{


	/**
	 * Creates this part as a clone of the given part and copies the connections
	 * of the given relationship types. Files are moved or backed up when the
	 * file format type is requested, and substitutes are copied onto the new
	 * EBOM connections when component substitution is requested.
	 * 
	 * @param context
	 * @param objectId
	 *            - String object id of the part that is cloned.
	 * @param relTypes
	 *            - comma separated relationship types to copy
	 * @throws FrameworkException
	 */
	public void cloneWithStructure(Context context, String type, String name,
			String revision, String vault, String policy, String description,
			Map attributeMap, String originator,
			String project, String organization, String collabSpace,
			String comment, boolean autoRevision, String objectId, String relTypes)
			throws FrameworkException, Exception, MatrixException {

		String relationshipEBOMSubstitute = PropertyUtil.getSchemaProperty(context,
		"relationship_EBOMSubstitute");
		PropertyUtil.getSchemaProperty(context,
		"relationship_EBOMSubstitute");
		
		String SELECT_FIND_NUMBER =  PropertyUtil.getSchemaProperty(context,"attribute_FindNumber");
		String SELECT_REFERENCE_DESIGNATOR =  PropertyUtil.getSchemaProperty(context,"attribute_ReferenceDesignator");

		String strTypeBehavior = "";
		StringList mlRelInfo = new StringList();
		MapList mlConnEBOMRel = new MapList();
		new MapList();

		try {

			Part GenericPart = new Part(objectId);
			int relTypeSubstitute = 0;
			int relTypeFileFormant = 0;
			String strRels = "";
			if (relTypes != null && (relTypes.length() != 0)) {
				StringTokenizer strTokenizer = new StringTokenizer(relTypes,
				",");
				if (strTokenizer.countTokens() > 0) {
					while (strTokenizer.hasMoreTokens()) {
						String RelTypeAttr = strTokenizer.nextToken();
						// A component substitution token is never expanded under its own name. It
						// sets the substitute flag and adds EBOM to the expansion list, so
						// substitutes can be matched against the new EBOM connections. For
						// example, "A,X,B", with X equal to RELATIONSHIP_COMPONENT_SUBSTITUTION,
						// gives strRels "A,<EBOM>,B" and relTypeSubstitute 1.
						if (!RelTypeAttr.equals(RELATIONSHIP_COMPONENT_SUBSTITUTION)) {
							// A file format token only sets the file flag and is left out of
							// strRels, so it causes no expansion.
							if (RelTypeAttr.equals(TYPE_FILE_FORMAT)) {
								relTypeFileFormant = 1;
							}
							else {
								if (!"".equals(strRels)) {
									strRels += ",";
								}
								strRels += RelTypeAttr;
							}
						}
						else {
							relTypeSubstitute = 1;
							if (!"".equals(strRels)) {
								strRels += ",";
							}
							strRels += RELATIONSHIP_EBOM;
						}
					}
				}
			}
			// Every path after this either reaches the commit at the end of the method or the
			// abort in the outer catch.
			ContextUtil.startTransaction(context, true);
			if (relTypeFileFormant != 0) {

				int flag = 0;
				try {
					// Whether this class loads decides how files reach the new part. If it loads,
					// the files are moved with MQL. Otherwise the backup path is taken.
					Class.forName("com.calnera.fcs.http.HttpPreCheckin");
					flag = 1;
				}

				catch (Exception e) {
				}

				// The part must exist before the move below, because the move targets this
				// object's id.
				create(context, type, name, revision, vault, policy,
						description, attributeMap, originator, project,
						organization, collabSpace, comment, autoRevision);

				String newFile = null;

				if (flag == 0) {
					GenericPart.backupFile(context, this, newFile);
				} else {
					// Moves all files from the source part onto the newly created part.
					MqlUtil
					.mqlCommand(context,
							"modify businessobject $1 move from $2 all",
							new String[] { this.getId(), GenericPart.getId() });
				}
			} else {
				create(context, type, name, revision, vault, policy,
						description, attributeMap, originator, project,
						organization, collabSpace, comment, autoRevision);
			}

			String strClone = "cloned from: " + GenericPart.getType(context)
			+ " " + GenericPart.getName(context) + " "
			+ GenericPart.getRevision();
			MqlUtil.mqlCommand(context,
					"modify bus $1 add history clone comment $2",
					new String[] { this.getId(), strClone });
			// The expansion is skipped when only the file format token was given, or when relTypes
			// was null or empty.
			if ((strRels != null) && (strRels.length() != 0)) {

				StringList relTypeSelects = new StringList(1);
				relTypeSelects.addElement("id[connection]");
				relTypeSelects.addElement("type[connection]");

				StringList objectSelects = new StringList(1);
				objectSelects.addElement("id");
				objectSelects.addElement("type");

				ContextUtil.startTransaction(context, true);
				MapList RELGenericPartList;

				try {
					// Expands one level from the source part over the collected relationship
					// types. Each row carries the child id and type and the connection id and
					// type.
					RELGenericPartList = FrameworkUtil.toMapList(GenericPart
							.getExpansionIterator(context, strRels, "*",
									objectSelects, relTypeSelects, false,
									true, (short) 1, null, null, (short) 0,
									false, false, (short) 0, false),
							(short) 0, null, null, null, null);
				}

				catch (FrameworkException m) {
					// The exception is rethrown, so the outer catch also runs.
					ContextUtil.abortTransaction(context);
					throw m;
				}

				ContextUtil.commitTransaction(context);
				Map relGenericPartInfo = null;
				for (int i = 0; i < RELGenericPartList.size(); i++) {
					relGenericPartInfo = (Map) RELGenericPartList.get(i);
					String strRelGenericPartId = (String) relGenericPartInfo
					.get("id");
					DomainObject relGenericPart = new DomainObject(
							strRelGenericPartId);
					String RelGenericPartType = (String) relGenericPartInfo
					.get("type[connection]");
					String connectionId = (String) relGenericPartInfo
					.get("id[connection]");
					// Each connection is recreated from this part to the same child with the same
					// relationship type. The attributes of the original connection are then copied
					// onto it.
					DomainRelationship relationship = connectTo(context,
							RelGenericPartType, relGenericPart);
					Map attrmap = DomainRelationship
					.getAttributeMap(context, connectionId);
					relationship.setAttributeValues(context, attrmap);

					String[] oid = new String[1];
					oid[0] = relationship.toString();

					StringList selectRelStmts = new StringList();
					selectRelStmts.add("name[connection]");
					selectRelStmts.add("id[connection]");
					selectRelStmts.add("attribute[" + SELECT_FIND_NUMBER + "]");
					selectRelStmts.add("attribute[" + SELECT_REFERENCE_DESIGNATOR + "]");
					// The new connection is read back so that only EBOM connections, with their
					// find number and reference designator, are kept for substitute matching. Only
					// the first returned row is used.
					MapList relStmtList = DomainRelationship.getInfo(context,
							oid, selectRelStmts);
					Map attributes = (Map) relStmtList.iterator().next();
					if (((String) attributes.get("name[connection]"))
							.equals(RELATIONSHIP_EBOM)) {
						mlConnEBOMRel.add(attributes);
						strTypeBehavior = relationship.toString();
						mlRelInfo.add(strTypeBehavior);
					}

				}
				if (relTypeSubstitute != 0) {

					StringList objectBusSelects = new StringList(1);

					objectBusSelects.addElement("id[connection]");

					StringList relSelects = new StringList(5);
					relSelects.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER);
					relSelects.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR);

					// These are substitutes of the source part. Each row gives the substitute part
					// id, its connection id, and under "EBOM ID" the EBOM connection it belongs
					// to.
					MapList mlSublist = getSubstitutePartsForClone(
							context, relSelects, objectBusSelects, 	objectId); 

					String EBOMRelID = "";
					String findNumber = "";
					String refID = "";

					String SubEBOMRelID = "";
					String SubPartId = "";
					String SubPartRelId = "";

					Iterator secondList;
					// Copy each substitute onto the new EBOM connection with the same find number and reference designator
					for (Iterator mlConnEBOMRelIt = mlConnEBOMRel.iterator(); mlConnEBOMRelIt
					.hasNext();) {
						// The substitute list is walked again for every new EBOM connection, so
						// the work grows with the product of both list sizes.
						secondList = mlSublist.iterator();
						Map attrlistInfo = (Map) mlConnEBOMRelIt.next();
						EBOMRelID = (String) attrlistInfo.get("id[connection]");
						findNumber = (String) attrlistInfo
						.get("attribute[" + SELECT_FIND_NUMBER + "]");
						refID = (String) attrlistInfo
						.get("attribute[" + SELECT_REFERENCE_DESIGNATOR + "]");
						while (secondList.hasNext()) {
							Map sublistInfo = (Map) secondList.next();
							SubEBOMRelID = (String) sublistInfo.get("EBOM ID");
							SubPartId = (String) sublistInfo.get("id");
							SubPartRelId = (String) sublistInfo
							.get("id[connection]");
							DomainRelationship newEBOMRel = new DomainRelationship(
									SubEBOMRelID);
							Map mapSubstituteRelAttrs = newEBOMRel
							.getAttributeMap(context, SubPartRelId);
							String strSubFindNumber = (String) mapSubstituteRelAttrs
							.get(SELECT_FIND_NUMBER);
							String strSubRefDesi = (String) mapSubstituteRelAttrs
							.get(SELECT_REFERENCE_DESIGNATOR);

							DomainRelationship subObj = new DomainRelationship(
									SubPartRelId);
							Map mapSubstituteAttrs = subObj
							.getAttributeMap(context, SubPartRelId);
							// A substitute is copied only when both the find number and the
							// reference designator equal those of the new EBOM connection.
							if (findNumber.equals(strSubFindNumber)
									&& refID.equals(strSubRefDesi)) {
								ContextUtil.commitTransaction(context);
								RelToRelUtil id = new RelToRelUtil();
								// Connects the substitute part to the new EBOM relationship
								// itself, not to a business object. The new connection then
								// receives the attributes of the original substitute connection.
								String idCon = id.connect(context,
										relationshipEBOMSubstitute, EBOMRelID,
										SubPartId, false, true);
								DomainRelationship relationshipMapToSubstitute = new DomainRelationship(
										idCon);
								relationshipMapToSubstitute
								.setAttributeValues(context,
										mapSubstituteAttrs);

							}
						}
					}
				}
			}
			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex) {

			// Any failure, including one rethrown from the expansion, is rolled back and surfaced
			// as a FrameworkException.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}
	
	/**
	 * This mehtod gets the corporate mfg responsibility data for the ME part Ids passed into the function.
	 * The data of each ME part is put into its map under "AVLData".
	 * @param context
	 * @param mePartList - MapList containing the Ids of the ME Plant parts
	 * @param BUid
	 * @param isLocContextMapping
	 * @param relDataPartId - String representing the assembly id used to look up application parts
	 * @throws Exception
	 */
	public MapList getCorporateMEPData(Context context, MapList mePartList, String BUid, boolean isLocContextMapping, String relDataPartId) throws Exception {
		String strAMLDataType= "";
		MapList mPartList= new MapList();
		// Declared outside the loop. Because relDataPartId is the same for every row, this is
		// either looked up again for each row or stays empty for all of them.
		String appPartId = "";
		MapList contextData = new MapList();

		Iterator itr = mePartList.iterator();

		while(itr.hasNext())
		{
			Map inputMap = (Map)itr.next();
			String mePartID = (String)inputMap.get(SELECT_ID);
			//Check for the element that has been cut pasted into the structure browser. 
			String mePartIdFromRelID =  relDataPartId;
			// A null relDataPartId still runs the lookup. No assembly id equals null, so it yields
			// an empty string.
			if(!"".equals(mePartIdFromRelID)){
				appPartId = checkApplicationPart(context, mePartID, mePartIdFromRelID);
			}

			MapList mfgAssemblyData;

			if(!"".equals(appPartId))
			{
				// The row's "id" is replaced so it points to the application part, not the ME
				// part.
				inputMap.put("id", appPartId);
				mfgAssemblyData = getApplicationPartData(context, BUid, appPartId);

			} else {
				mfgAssemblyData = getMEPartData(context, mePartID, BUid, isLocContextMapping);
			}
			if(mfgAssemblyData!= null)
			{
				inputMap.put("AVLData", mfgAssemblyData);
				// "AVLData" is set on the row even when empty, but only rows with at least one
				// entry are returned.
				if(mfgAssemblyData.size() > 0){
					mPartList.add(inputMap);
				}
			}

		}
		return mPartList;
	}

	public MapList getMEPartData(Context context, String mePartId, String BUid, boolean isLocContextMapping) throws Exception
	{
		MapList avlDataList = new MapList();
		MapList mfgAssemblyData= new MapList();

		DomainObject dobMPart= null;
		StringList alternatePartMgrs = new StringList();
		StringList technicalPartsMgrs = new StringList();
		StringList mfgReSelects= new StringList();
		mfgReSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
		StringList locationSelects = new StringList(1);
		locationSelects.addElement(SELECT_LOCATION_EQUIVALENT_TO_ID);
		StringList fromList = null;
		StringList relList = new StringList();


		HashMap avlMap = new HashMap();

		dobMPart = new DomainObject();
		dobMPart.setId(mePartId);

		StringList mepRpMfgIdList= null;
		StringList mepMfgIdList= null;
		mepRpMfgIdList= dobMPart.select(context, locationSelects).getSelectDataList(SELECT_LOCATION_EQUIVALENT_TO_ID);


		mepMfgIdList= dobMPart.select(context, mfgReSelects).getSelectDataList(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
		// With neither location nor manufacturer equivalents, one all-empty row is returned. Its
		// size of 1 keeps the part in the caller's result.
		if(mepMfgIdList== null && mepRpMfgIdList== null)
		{
			avlMap = new HashMap();
			avlMap.put("mePartId", "");
			avlMap.put("ManufacturerId","");
			avlMap.put("Location Id","");
			avlMap.put("Allocation Responsibility Id","");
			mfgAssemblyData.add(avlMap);
		} else {
			if(mepMfgIdList!= null)
			{
				int mepMfgIdSize = mepMfgIdList.size();
				for(int mt=0;mt<mepMfgIdSize; mt++)
				{
					// The same object is reused, with its id reset to each manufacturer equivalent
					// in turn.
					dobMPart.setId(((String)mepMfgIdList.elementAt(mt)).toString());
					avlDataList= getAVLDataList(context, dobMPart, BUid);
					mfgAssemblyData.addAll(avlDataList);
				}
			}

			if(isLocContextMapping)
			{
				mfgAssemblyData = getLocationContextMEPData(context, mePartId, mfgAssemblyData, BUid, true);
			}
			else
			{
				mfgAssemblyData = getLocationContextMEPData(context, mePartId, mfgAssemblyData, BUid, false);
			}
		}
		return mfgAssemblyData;
	}

	/**
	 * This method extracts manufacturer equivalency connections of the reference plant under a BU and  and manufacturer equivalency for
	 * the plants under that particular reference plant.
	 * Example: Loc. Ref Plant A is connected to a BU A
	 * 										Loc. Plant A1
	 * 										Loc. Plant A2
	 * 									  Loc. Ref Plant B is connected to a BU A
	 * 										Loc. Plant B1
	 * For the above context, if we pass BU A and a a reference plant 'Loc. Ref Plant A', all the loc. plants (Plant A1 and Plant A2) list along
	 * with their manufacturer equivalents(mfg mappings). 
	 * @param context
	 * @param mePartId - String reperesenting ME Plant
	 * @param avlDataList - MapList containing data of the ME Plant
	 * @param BUId - String representing the BU id for the reference plant specification 
	 * @param isLocContextMapping - Boolean flag to read the allocation responsibilities through the manufacturer equivalents.
	 * @return - avlDataList with the location data added
	 * @throws Exception
	 */
	public MapList getLocationContextMEPData(Context context, String mePartId, MapList avlDataList, String BUId, boolean isLocContextMapping) throws Exception 
	{
		boolean isAlloAdded = false;
		String strMEPlantLabel = "mePartId";
		String strManufacturerIDLabel = "ManufacturerId";
		String strAllocatdIDLable = "Allocation Responsibility Id";
		String strLocationIDLabel = "Location Id";
		String strRelIDLabel = "";
		StringList fromAllList = new StringList();
		StringList relList = new StringList();
		StringList avlList = new StringList();
		StringList referencePartIdList=null;
		DomainObject mPart = new DomainObject();
		StringList mepAMList = new StringList();
		StringList mepRelList = new StringList();

		DomainObject DocumentObject = DomainObject.newInstance(context, 
				TYPE_PART, "Engineering");

		StringList referenceSelects = new StringList(1);
		referenceSelects.addElement(SELECT_LOCATION_EQUIVALENT_TO_ID);
		StringList mePartSelects = new StringList(6);
		StringList relIdList = new StringList();
		mePartSelects.addElement(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID);
		// Reaches from the reference part through its manufacturer equivalent to the object on the
		// from side of that part's manufacturing responsibility.
		String Rp2Mp2MfgSelectble= "relationship[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT + "].to.relationship[" + 
		RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";

		mePartSelects.addElement(Rp2Mp2MfgSelectble);

		String allocRspId="relationship[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT +
		"].to.relationship[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "]";

		String Rp2Mp2Selectble= allocRspId  + ".from.id";
		String Rp2Mp2RelSelectble= allocRspId  + ".id";
		// With location context mapping, allocations are read through the manufacturer
		// equivalents. Otherwise the reference part's own allocations are read, and "All" adds the
		// equivalents' allocations as well.
		if(isLocContextMapping)
		{
			mePartSelects.addElement(Rp2Mp2Selectble);
			mePartSelects.addElement(Rp2Mp2RelSelectble);
		}
		else {
			mePartSelects.addElement(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
			mePartSelects.addElement(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);

			if ("All".equals(BUId)) {
				mePartSelects.addElement(Rp2Mp2Selectble);
				mePartSelects.addElement(Rp2Mp2RelSelectble);
			}
		}


		HashMap avlMap = null;

		DomainObject mePart = new DomainObject();
		mePart.setId(mePartId);
		BusinessObjectWithSelect bo = null;		
		referencePartIdList= mePart.select(context, referenceSelects).getSelectDataList(SELECT_LOCATION_EQUIVALENT_TO_ID);
		if(referencePartIdList!= null)
		{
			for(int k=0; k<referencePartIdList.size(); k++)
			{
				boolean isFound= false;
				mPart.setId(((String)referencePartIdList.elementAt(k)).toString());
				bo = mPart.select(context, mePartSelects);			
				if(isLocContextMapping)
				{
					fromAllList = bo.getSelectDataList(Rp2Mp2Selectble);
					relIdList = bo.getSelectDataList(Rp2Mp2RelSelectble);
				}
				else
				{
					fromAllList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
					relIdList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);
					if ("All".equals(BUId)) {

						StringList fromAllList1 = bo.getSelectDataList(Rp2Mp2Selectble);
						StringList relIdList1 = bo.getSelectDataList(Rp2Mp2RelSelectble);
						if(fromAllList1!= null){
							// Allocation source ids are paired with relationship ids by index
							// below, so both lists must be appended in the same order.
							fromAllList.addAll((List) fromAllList1);
						}
						if(relIdList1!= null){
							relIdList.addAll((List) relIdList1);
						}
					}
				}
				if(fromAllList!= null)
				{
					for(int m=0; m<fromAllList.size(); m++)
					{
						avlMap = new HashMap();
						String fromId = ((String)fromAllList.elementAt(m)).toString();
						if (fromId.equals(BUId) || "All".equals(BUId)) {
							// Within one reference part, only the first matching allocation
							// carries the ME part and manufacturer. Later rows leave them blank.
							// isFound starts over for each reference part.
							if (isFound) {
								avlMap.put(strMEPlantLabel, "");
								avlMap.put(strManufacturerIDLabel, "");
							} else {
								avlMap.put(strMEPlantLabel, bo.getSelectData(SELECT_RELATIONSHIP_MANUFACTURER_EQUIVALENT_TO_ID));
								avlMap.put(strManufacturerIDLabel, bo.getSelectData(Rp2Mp2MfgSelectble));

							}
							avlMap.put(strLocationIDLabel, fromId);
							avlMap.put(strAllocatdIDLable, ((String)relIdList.elementAt(m)).toString());
							avlDataList.add(avlMap);
							if (!isFound) {
								isFound = true;
							}
						}
						else
						{
							// An allocation for another BU still adds an all-empty row instead of
							// being skipped.
							avlMap = new HashMap();
							avlMap.put(strMEPlantLabel, "");
							avlMap.put(strManufacturerIDLabel, "");
							avlMap.put(strLocationIDLabel, "");
							avlMap.put(strAllocatdIDLable, "");
							avlDataList.add(avlMap);
						}
					}
				}
			}
		}
		return avlDataList;
	}


	/**
	 * This method checks if application part starting from an ME part is present under a specific assembly
	 * @param context
	 * @param mePartId - String representing the ME part id
	 * @param mBOMId - String representing the assembly id where the ME Part (contained by mePartID) is placed
	 * @return - id of the application part placed under the assembly, or an empty string
	 * @throws Exception
	 */
	public String checkApplicationPart(Context context, String mePartId, String mBOMId)throws Exception 
	{		
		String appPartMePartToId= "";
		String assemblyId= "";
		String appPartRelId= "";
		StringList applicationPartFromMEPIdlist = new StringList();
		StringList applicationPartAFromAllList = new StringList();
		DomainObject mePart = null;
		DomainObject contextAssembly = null;

		StringList applicationPartSelects = new StringList(1);
		applicationPartSelects.addElement(SELECT_RELATIONSHIP_APPLICATION_PART_FROM_ID);

		StringList contextSelects = new StringList(1);
		contextSelects.addElement(SELECT_RELATIONSHIP_CONTEXT_ASSEMBLY_FROM_ID);

		// The same object is reused, with its id reset to each application part in turn.
		mePart = new DomainObject(mePartId);		
		mePart.setId(mePartId);

		// Fetching the application parts connected to the ME part
		applicationPartFromMEPIdlist= mePart.select(context, applicationPartSelects).getSelectDataList(SELECT_RELATIONSHIP_APPLICATION_PART_FROM_ID);
		if(applicationPartFromMEPIdlist!= null)
		{
			for(int ma=0; ma<applicationPartFromMEPIdlist.size(); ma++)
			{
				String appPartId= ((String)applicationPartFromMEPIdlist.elementAt(ma)).toString();
				mePart.setId(appPartId);
				applicationPartAFromAllList=mePart.select(context, contextSelects).getSelectDataList(SELECT_RELATIONSHIP_CONTEXT_ASSEMBLY_FROM_ID);
				if(applicationPartAFromAllList!= null)
				{
					for(int mb=0; mb<applicationPartAFromAllList.size(); mb++)
					{
						assemblyId= ((String)applicationPartAFromAllList.elementAt(mb)).toString();
						if(assemblyId.equals(mBOMId))
						{
							appPartMePartToId = appPartId;
							// This leaves only the inner loop. The outer loop goes on, so when
							// several application parts sit under the assembly, the last one found
							// is returned.
							break;
						}
					}
				}
			}
		}


		// Empty when no application part of this ME part is placed under mBOMId.
		return appPartMePartToId;


	}




	/**
	 * This method returns a MapList containing the line manufacturer data for an application part.
	 * @param context
	 * @param BUId - String representing the BU Id
	 * @param appPartID - String representing the application part Id
	 * @return - MapList containing line manufacturer data
	 * @throws Exception
	 */
	public MapList getApplicationPartData(Context context, String BUId, String appPartID) throws Exception {
		int size = 0;
		MapList avlDataList = new MapList();
		MapList mfgAssemblyData= new MapList();
		DomainObject dobAPartId=null;
		StringList avlList = new StringList();		
		StringList relList = new StringList();
		String appPartId = "";


		StringList relSelectList = new StringList(1);
		relSelectList.addElement(SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_ID);

		dobAPartId = new DomainObject();
		dobAPartId.setId(appPartID);
		BusinessObjectWithSelect relSelects = dobAPartId.select(context, relSelectList);
		relList = relSelects.getSelectDataList(SELECT_RELATIONSHIP_ALLOCATION_RESPONSIBILITY_TO_ID);
		if (relList != null) 
		{
			size = relList.size();
			for (int i = 0; i < size; i++) 
			{
				// Each object reached through allocation responsibility is read for line
				// manufacturer data. A null result adds nothing.
				appPartId = ((String)relList.elementAt(i)).toString();
				dobAPartId.setId(appPartId);
				avlDataList = getAVLDataList(context, dobAPartId, BUId);
				if(avlDataList!= null)
				{
					mfgAssemblyData.addAll(avlDataList);
				}

			}
		}
		return mfgAssemblyData;
	}

	/**
	 * This method checks the type of the given object against the application part type.
	 * @param context
	 * @param appPartID - String representing the object Id
	 * @return -  false if the object is of type application part, otherwise true.
	 * @throws Exception
	 */
	public boolean isApplicationPart(Context context, String appPartID) throws Exception
	{
		boolean isAppPart= true;
		String strAPType="";
		DomainObject dobAPartId=null;

		dobAPartId = new DomainObject();
		dobAPartId.setId(appPartID);
		strAPType= (String)dobAPartId.getType(context);
		//Checking if the part is of type application part
		if(strAPType.equals(TYPE_APPLICATION_PART))
		{
			// The result is inverted against the name. True means the object is not of the
			// application part type.
			isAppPart= false;
		}
		return isAppPart;
	}

	

	/**
	 * This method return the line manufacturer data for the application part/part passed
	 * into this method.
	 * @param context
	 * @param dObj - DomainObject of application part  
	 * @param BUId - String representing the BU Id for which data needs to be shown
	 * @return - MapList containing line manufacturer data
	 * @throws Exception
	 */
	public MapList getAVLDataList(Context context ,DomainObject dObj, String BUId) throws Exception {
		int size = 0;
		MapList mfgAssemblyData= new MapList();
		String appPartId = "";
		boolean isAllocAdded = false;
		BusinessObjectWithSelect bo = null;
		String sAllocId = "";
		StringList avlList = new StringList();
		StringList relList = new StringList();

		// Setting up select params
		StringList avlRelSelectList = new StringList(3);
		avlRelSelectList.addElement(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
		avlRelSelectList.addElement(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);
		avlRelSelectList.addElement(SELECT_MANUFACTURING_RESPONSIBILITY_FROM_ID);

		// Fetching the allocation and manufacturing responsibility data
		bo = dObj.select(context, avlRelSelectList);		
		relList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_FROM_ID);
		if (relList != null) 
		{
			// Paired with relList by index, so the same position gives the allocation's source and
			// its relationship id.
			StringList allocIdList = bo.getSelectDataList(SELECT_ALLOCATION_RESPONSIBILITY_REL_ID);
			size = relList.size();
			for (int i = 0; i < size; i++) 
			{
				boolean isEnopt= true;
				HashMap avlMap = new HashMap();
				String avlId = ((String)relList.elementAt(i)).toString();
				// Allocations whose from-object is of the application part type are dropped, with
				// no placeholder row.
				isEnopt = isApplicationPart(context, avlId);
				//Checking either the part is of type application part or not
				if(isEnopt)
				{
					if(avlId.equals(BUId) || "All".equals(BUId))
					{
						// Only the first matching allocation carries the part id and manufacturer.
						// Later ones show only location and allocation ids.
						if (isAllocAdded) {
							avlMap.put("mePartId", "");
							avlMap.put("ManufacturerId", "");

						} else {

							avlMap.put("mePartId", dObj.getObjectId(context));
							avlMap.put("ManufacturerId", bo.getSelectData(SELECT_MANUFACTURING_RESPONSIBILITY_FROM_ID));
						}
						avlMap.put("Location Id", avlId);
						avlMap.put("Allocation Responsibility Id", ((String)allocIdList.elementAt(i)).toString());
						mfgAssemblyData.add(avlMap);
						if (!isAllocAdded) {
							isAllocAdded = true;
						}
					}
					else
					{
						// A non-matching BU adds an all-empty row, so rows stay one per
						// non-application-part allocation.
						avlMap = new HashMap();
						avlMap.put("mePartId", "");
						avlMap.put("ManufacturerId", "");
						avlMap.put("Location Id", "");
						avlMap.put("Allocation Responsibility Id", "");
						mfgAssemblyData.add(avlMap);
					}
				}
			}
		}
		return mfgAssemblyData;
	}




}
